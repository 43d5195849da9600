/*
 * Called back with either the OAID text or an error message when fetching the OAID ends.
 */
package com.brivania.core.api;

/**
 * 内容摘要：获取 OAID 的结果，由调用方实现
 */
public interface FYOAIDControllerInterface {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(String error);
}
