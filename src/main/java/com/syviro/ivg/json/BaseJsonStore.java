package com.syviro.ivg.json;

/**
 * 列表类接口的返回（data 是行的列表）。
 */
public class BaseJsonStore extends JsonData {
}
