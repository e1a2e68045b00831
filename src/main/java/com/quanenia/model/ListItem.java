/*
 * Holds one list entry, identified by a string key and an int view type, along with optional
 * display text, an attached View, JSON data, a database row id, an editing flag and a page count,
 * all set through setters. The static resolveType turns a key string into the type number used for
 * the view type. It returns -1 for keys it doesn't know.
 */
package com.quanenia.model;

import android.view.View;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry in a list, keyed by a string and a view type, which can also hold its view, its JSON
 * data and its database row id.
 */
public final class ListItem implements Serializable {
  private String key;// 键
  private int viewType;// 类型

  private String tag;// 标签
  private String name;// 名称
  private String content;// 内容

  private boolean editing;
  private View view;
  private long rowId;
  private JSONObject json;

  /**
   * Stored as given, with no range check.
   */
  private int totalPages;
  @SuppressWarnings("unused")
  private boolean pending;

  public ListItem() {
  }

  public ListItem(String key, int viewType) {
    this.key = key;
    this.viewType = viewType;
    pending = false;
  }

  /**
   * 装配item类型索引
   * @param itemKey  item主键
   * @return 类型索引
   */
  public static int resolveType(String itemKey) {
    // Only exact, case-sensitive matches count: five keys share 6, flight is 7, the list and
    // widget keys take 8 to 16, and null or any other key gives -1, e.g. resolveType("weather")
    // returns 14.
    int type;
    if ("train_list".equals(itemKey))
      type = 8;
    else if ("flight_list".equals(itemKey))
      type = 9;
    else if ("news_list".equals(itemKey))
      type = 10;
    else if ("movie_list".equals(itemKey))
      type = 11;
    else if ("life_list".equals(itemKey))
      type = 12;
    else if ("lorrery_list".equals(itemKey))
      type = 13;
    else if ("weather".equals(itemKey))
      type = 14;
    else if ("crane".equals(itemKey))
      type = 15;
    else if ("link".equals(itemKey))
      type = 16;
    else if ("flight".equals(itemKey))
      type = 7;
    else if ("simple_html".equals(itemKey) || "news".equals(itemKey) || "movie".equals(itemKey) || "server_notice".equals(itemKey) || "stock".equals(itemKey))
      type = 6;
    else
      type = -1;

    return type;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public int getViewType() {
    return viewType;
  }

  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public boolean isEditing() {
    return editing;
  }

  public void setEditing(boolean editing) {
    this.editing = editing;
  }

  public View getView() {
    return view;
  }

  public void setView(View view) {
    this.view = view;
  }

  public long getRowId() {
    return rowId;
  }

  public void setRowId(long rowId) {
    this.rowId = rowId;
  }
  
  public JSONObject getJson() {
    return json;
  }

  public void setJson(JSONObject json) {
    this.json = json;
  }

  public String getContent() {
    // Null content reads as an empty string, so callers can append or measure it without a null
    // check.
    return content == null ? "" : content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getTotalPages() {
    return totalPages;
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }

}
