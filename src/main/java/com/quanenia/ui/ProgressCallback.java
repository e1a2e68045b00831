/*
 * Callback that receives a progress value as an int through onProgress.
 */
package com.quanenia.ui;

/**
 * 更新进度的回调接口
 */
public interface ProgressCallback {
	public abstract void onProgress(int progress);
}
