/*
 * Lazily created singleton that keeps the single current third-party login listener; setListener
 * replaces any earlier one.
 */
package com.brivania.combine.third.listener;

/**
 * 内容摘要：登录回调储存
 */
public class FYPListenerHolder {
    private static FYPListenerHolder instance;
    private FYPlatformListener listener;

    public static FYPListenerHolder getInstence() {
        if (instance == null) {
            instance = new FYPListenerHolder();
        }
        return instance;
    }

    public FYPlatformListener getListener() {
        return listener;
    }

    public void setListener(FYPlatformListener listener) {
        this.listener = listener;
    }
}
