/*
 * Callback that receives the third-party login result as one string.
 */
package com.brivania.combine.third.listener;

/**
 * 内容摘要：三方登录监听
 */
public interface FYPlatformListener {

    void fypLoginCallback(String data);
}
