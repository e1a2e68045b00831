package com.quanenia.model;

import java.io.Serializable;

/**
 * 音频实体对象
 */
public final class Track implements Serializable {

  private String title;// 专辑
  private String artist;// 歌手
  private String cover;// 专辑封面
  /**
   * The favourite flag has no setter, so it is fixed once the object is built.
   */
  private boolean favorite;
  /**
   * pageSize and pageNumber are stored as given; nothing here checks their range.
   */
  private int pageSize;// 起始
  private int pageNumber;// 页码
  private String path;// 路径

  public Track() {
  }

  public Track(String title, String artist, String cover, boolean favorite, int pageSize, int pageNumber, String path) {
    this.title = title;
    this.artist = artist;
    this.cover = cover;
    this.favorite = favorite;
    this.pageSize = pageSize;
    this.pageNumber = pageNumber;
    this.path = path;
  }

  public String getTitle() {
    return title;
  }

  public String getArtist() {
    return artist;
  }

  public String getCover() {
    return cover;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public String getPath() {
    return path;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
  }

  public void setPath(String path) {
    this.path = path;
  }

}
