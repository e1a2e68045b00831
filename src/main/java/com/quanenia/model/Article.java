package com.quanenia.model;

import java.io.Serializable;

/**
 * 新闻实体对象
 */
public final class Article implements Serializable {

  private int rank;// 排列号
  private String title;// 标题
  private String summary;// 摘要
  private int duration;// 时长
  /**
   * The note field has no getter or setter and is set only through the full constructor.
   */
  private String note;// 相关
  private String imageUrl;// 图片网址

  public Article() {
  }

  public Article(int rank, String title, String summary, int duration, String note, String imageUrl) {
    this.rank = rank;
    this.title = title;
    this.summary = summary;
    this.duration = duration;
    this.note = note;
    this.imageUrl = imageUrl;
  }

  public String getTitle() {
    return title;
  }

  public String getSummary() {
    return summary;
  }

  public int getDuration() {
    return duration;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }
}
