package com.quanenia.download;

/** 文件下载进度监听接口 */
public interface DownloadProgressListener {
  
  /**
   * @param progress  进度数据
   */
  public void onProgress(int progress);
  
  /** 完成 通知 */
  public void onComplete();
  
  /** 开始 通知 */
  public void onStart();

}
