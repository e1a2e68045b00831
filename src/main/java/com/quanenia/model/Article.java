package com.quanenia.model;

import java.io.Serializable;

/**
 * 歌曲实体对象
 */
public final class Article implements Serializable {

  private int songId;// 歌曲ID
  private String title;// 标题
  private String artist;// 歌手
  private int duration;// 时长
  /**
   * The album field has no getter or setter and is set only through the full constructor.
   */
  private String album;// 专辑
  private String url;// 地址

  public Article() {
  }

  public Article(int songId, String title, String artist, int duration, String album, String url) {
    this.songId = songId;
    this.title = title;
    this.artist = artist;
    this.duration = duration;
    this.album = album;
    this.url = url;
  }

  public String getTitle() {
    return title;
  }

  public String getArtist() {
    return artist;
  }

  public int getDuration() {
    return duration;
  }

  public String getUrl() {
    return url;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getSongId() {
    return songId;
  }

  public void setSongId(int songId) {
    this.songId = songId;
  }
}
