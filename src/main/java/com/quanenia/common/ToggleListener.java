package com.quanenia.common;

public abstract interface ToggleListener {

	public abstract void onToggle(boolean on);

}
