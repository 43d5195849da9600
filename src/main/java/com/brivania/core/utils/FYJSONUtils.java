package com.brivania.core.utils;

import java.util.HashMap;
import java.util.Iterator;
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
     * The object's values as text, JSON null as null; null for null, empty or malformed text.
     */
    public static Map<String, String> jsonToMap(String json) {
        JSONObject object = jsonToJSONObject(json);
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : object.optString(key));
        }
        return map;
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
