package com.brivania.core.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 内容摘要：请求签名
 */
public class FYSignUtils {

    /**
     * md5 of the params sorted by key as k=v joined by &amp;, with the key appended: {b=2, a=1} and
     * key "k" give md5("a=1&amp;b=2k"). Values are not URL-encoded; null becomes "".
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(FYStringUtils.clearNull(entry.getValue()));
        }
        return FYMD5Utils.md5(sb.toString() + FYStringUtils.clearNull(key));
    }
}
