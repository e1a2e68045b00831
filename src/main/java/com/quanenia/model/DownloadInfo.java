/*
 * Describes one file to download: its source URL, the name and extension to save it under, and how
 * much is already cached. DownloadThread uses start as the write offset and treats a nonzero end
 * as the signal to resume with a Range request. The four-argument constructor leaves both at 0,
 * which means a fresh download.
 */
package com.quanenia.model;

import java.io.Serializable;

/**
 * 文件下载信息
 */
public final class DownloadInfo implements Serializable {
  private String url;// 下载地址
  private String name;// 文件名
  private String ext;// 扩展名
  private int end;// 文件大小
  private int start;// 缓存文件大小

  private String singer;// 歌手
  private String versionName;// 版本号

  public DownloadInfo() {
  }

  public DownloadInfo(String name, String url, String ext, String versionName) {
    this.name = name;
    this.url = url;
    this.ext = ext;
    this.versionName = versionName;
  }

  public DownloadInfo(String name, String singer, String ext, int start, int end, String url, String versionName) {
    this.name = name;
    this.singer = singer;
    this.ext = ext;
    this.start = start;
    this.end = end;
    this.url = url;
    this.versionName = versionName;
  }

  public String getUrl() {
    return url;
  }

  public String getName() {
    return name;
  }

  public int getStart() {
    return start;
  }

  /**
   * Takes a boxed Integer, so passing null throws a NullPointerException on unboxing.
   */
  public void setStart(Integer start) {
    this.start = start;
  }

  public int getEnd() {
    return end;
  }

  public void setEnd(Integer end) {
    this.end = end;
  }

  public String getExt() {
    return ext;
  }

  public String getSinger() {
    return singer;
  }

  public String getVersionName() {
    return versionName;
  }

}
