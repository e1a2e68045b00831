/*
 * Callback interface with one method, onTriggered, that signals an action was triggered.
 */
package com.quanenia.ui;

/**
 * 点动作的回调接口
 */
public interface ActionCallback {
	public abstract void onTriggered();
}
