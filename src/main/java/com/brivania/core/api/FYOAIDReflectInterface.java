/*
 * Called back with the text found by reflection, or with an error text.
 */
package com.brivania.core.api;

/**
 * 内容摘要：反射获取 OAID 的结果
 */
public interface FYOAIDReflectInterface {

    void onOAIDReflect(String result);

    void onOAIDReflectError(String result);
}
