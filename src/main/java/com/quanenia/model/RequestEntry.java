/*
 * Bundles a request's type number, parameter map and callback in public mutable fields, with no
 * checks.
 */
package com.quanenia.model;

import com.quanenia.common.EventCallback;

import java.util.Map;

public final class RequestEntry {
  public int type;// 类型
  public Map params;// 请求参数
  public EventCallback handler;// 回调处理模块

  public RequestEntry() {
  }

  public RequestEntry(int type, Map params, EventCallback handler) {
    this.type = type;
    this.params = params;
    this.handler = handler;
  }

}
