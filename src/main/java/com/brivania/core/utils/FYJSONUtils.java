package com.brivania.core.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容摘要：JSON 工具
 */
public class FYJSONUtils {

    public static String jsonObjectToJSON(JSONObject jsonObject) {
        return jsonObject.toString();
    }

    public static String mapToJSON(Map map) {
        return new JSONObject(map).toString();
    }

    /**
     * Returns null for null, empty or malformed text.
     */
    public static JSONObject jsonToJSONObject(String json) {
        if (FYStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
