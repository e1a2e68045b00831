/*
 * Callback with a single no-argument method, onEvent, that returns nothing.
 */
package com.quanenia.ui;

/** 回调 */
public interface MusicEventListener
{
  public abstract void onEvent();
}
