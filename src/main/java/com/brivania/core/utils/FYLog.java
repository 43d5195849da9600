package com.brivania.core.utils;

import android.util.Log;

/**
 * 内容摘要：SDK 日志，统一使用 FYSDK 标签
 */
public class FYLog {
    private static final String TAG = "FYSDK";

    /**
     * Takes any value, so a Boolean or a number can be logged as it is.
     */
    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
