package com.quanenia.download;

/** 文件下载进度监听接口 */
public interface DownloadProgressListener {
  
  /**
   * @param progress  进度数据
   */
  public void onProgress(int progress);
  
  /** 取消 通知 */
  public void onCancel();
  
  /** 完成 通知 */
  public void onComplete();

}
