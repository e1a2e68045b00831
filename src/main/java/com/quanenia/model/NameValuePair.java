/*
 * Holds a name and a value string, set only through the two-argument constructor and read through
 * getters; the no-argument constructor leaves both null.
 */
package com.quanenia.model;

import java.io.Serializable;

/**
 * 特征对
 */
public final class NameValuePair implements Serializable {

  private String name;// 键名
  private String value;// 键值
  
  public NameValuePair() {
  }
  
  public NameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }
  
  public String getName() {
    return name;
  }
  
  public String getValue() {
    return value;
  }
  
}
