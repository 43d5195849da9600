/*
 * Builds URL query or form text from a map in the map's own iteration order, encoding each key and
 * value as UTF-8 form data.
 */
package com.brivania.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 内容摘要：URL 参数工具
 */
public class FYURLUtils {

    /**
     * k=v pairs joined by &amp;, keys and values URL-encoded (a space becomes +); null becomes "".
     */
    public static String mapToURLParamPlus(Map map) {
        StringBuilder sb = new StringBuilder();
        // A null map gives the empty string, which FYVolley treats as having no query.
        if (map == null) {
            return "";
        }
        try {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this line is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
