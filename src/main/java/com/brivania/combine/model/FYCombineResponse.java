/*
 * Holds one result as an integer status and an ordered map of named values, which toJSON writes as
 * {"status":...,"data":{...}}.
 */
package com.brivania.combine.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容摘要：接口结果，status 与 data 字典
 */
public class FYCombineResponse {
    /**
     * Zero until set, so a new response reads as status 0.
     */
    private int status;
    /**
     * Keeps keys in the order they were first set.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A String, or a JSONObject for an order's "data".
     */
    public Object getDataValue(String key) {
        return data.get(key);
    }

    public void setDataValue(String key, Object value) {
        data.put(key, value);
    }

    /**
     * {"status":0,"data":{...}}
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            // The map is wrapped in a new JSONObject at each call, so later changes show in the
            // next toJSON.
            json.put("data", new JSONObject(data));
        } catch (JSONException e) {
            // 键均非 null，不会发生
        }
        return json.toString();
    }
}
