package com.brivania.core.utils;

import java.util.UUID;

/**
 * 内容摘要：字符串工具
 */
public class FYStringUtils {

    /**
     * null becomes "", any other value is returned as it is.
     */
    public static String clearNull(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 36 characters, for example "3f2b...-...".
     */
    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * An optional minus sign followed by digits only.
     */
    public static boolean isInteger(String str) {
        return str != null && str.matches("-?\\d+");
    }
}
