/*
 * Holds one address-book entry as four strings (name, phone, email, address), each with a plain
 * getter and setter; every field stays null until set, and nothing checks formats.
 */
package com.quanenia.model;

import java.io.Serializable;

/**
 * 通讯录
 */
public final class Contact implements Serializable {

  private String name;// 姓名
  private String phone;// 号码
  private String email;// 邮箱
  private String address;// 地址

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

}
