/*
 * Callback that reports progress text with a source number, then completion.
 */
package com.quanenia.common;

public interface LoadListener {
    public void onProgress(String text, int source);

    public void onFinished();
}
