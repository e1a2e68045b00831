/*
 * Callback that SlipButton invokes with the new state after a release changes it.
 */
package com.quanenia.common;

public interface ToggleListener {

	public void onToggle(boolean on);

}
