/*
 * Generic callback that receives any number of untyped arguments for an event.
 */
package com.quanenia.common;

public interface EventCallback {
    public void onEvent(Object... args);
}
