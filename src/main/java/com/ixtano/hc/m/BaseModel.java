/*
 * Common superclass of the SDK's data models. It holds no members; ConfigModel extends it and
 * calls its no-arg constructor implicitly.
 */
package com.ixtano.hc.m;

/**
 * 数据模型基类
 */
public class BaseModel {
}
