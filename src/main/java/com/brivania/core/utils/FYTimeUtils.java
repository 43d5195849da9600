package com.brivania.core.utils;

/**
 * 内容摘要：时间工具
 */
public class FYTimeUtils {

    /**
     * Local Unix time in whole seconds, as text.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
