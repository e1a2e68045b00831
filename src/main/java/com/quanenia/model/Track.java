package com.quanenia.model;

import java.io.Serializable;

/**
 * 票务列表缓存对象
 */
public final class Track implements Serializable {

  private String title;// 标题
  private String tickets;// 票务列表
  private String sortKey;// 排序方式
  /**
   * The last-page flag has no setter, so it is fixed once the object is built.
   */
  private boolean lastPage;
  /**
   * currentPage and totalPages are stored as given; nothing here checks their range.
   */
  private int currentPage;// 当前页
  private int totalPages;// 总页数
  private String category;// 类别

  public Track() {
  }

  public Track(String title, String tickets, String sortKey, boolean lastPage, int currentPage, int totalPages, String category) {
    this.title = title;
    this.tickets = tickets;
    this.sortKey = sortKey;
    this.lastPage = lastPage;
    this.currentPage = currentPage;
    this.totalPages = totalPages;
    this.category = category;
  }

  public String getTitle() {
    return title;
  }

  public String getTickets() {
    return tickets;
  }

  public String getSortKey() {
    return sortKey;
  }

  public boolean isLastPage() {
    return lastPage;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public int getTotalPages() {
    return totalPages;
  }

  public String getCategory() {
    return category;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTickets(String tickets) {
    this.tickets = tickets;
  }

  public void setSortKey(String sortKey) {
    this.sortKey = sortKey;
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }

  public void setCategory(String category) {
    this.category = category;
  }

}
