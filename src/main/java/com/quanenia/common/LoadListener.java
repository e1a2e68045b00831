package com.quanenia.common;

public interface LoadListener {
    public void onProgress(String progress, int fileSize);

    public void onFinished();
}
