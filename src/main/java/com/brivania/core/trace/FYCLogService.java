/*
 * Collects one network event through chained calls and sends it to the log service under the
 * network topic. Named fields go into the top-level map, while addExtra, addJsonExtra and
 * addNetCodeExtra build a JSON object that is written into the map as text only when netWorkReport
 * runs.
 */
package com.brivania.core.trace;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容摘要：网络事件埋点，链式设置后由 netWorkReport 上报
 */
public class FYCLogService {
    /**
     * Top-level fields of the entry.
     */
    private final Map<String, String> log = new HashMap<>();
    /**
     * Written into the entry as extra text at report time.
     */
    private final JSONObject extra = new JSONObject();

    /**
     * A fresh builder each call, so separate events never share fields.
     */
    public static FYCLogService init() {
        return new FYCLogService();
    }

    public FYCLogService eventId(String eventId) {
        log.put("event_id", eventId);
        return this;
    }

    public FYCLogService desc(String desc) {
        log.put("desc", desc);
        return this;
    }

    public FYCLogService project(String project) {
        log.put("project", project);
        return this;
    }

    public FYCLogService projectVersion(String projectVersion) {
        log.put("project_version", projectVersion);
        return this;
    }

    public FYCLogService addExtra(String key, String value) {
        return put(key, value);
    }

    /**
     * JSON object text is kept as an object; any other text as a string.
     */
    public FYCLogService addJsonExtra(String key, String json) {
        // For {"a":1} the extra holds an object; for abc it holds the string abc.
        JSONObject object = FYJSONUtils.jsonToJSONObject(json);
        return put(key, object == null ? json : object);
    }

    /**
     * Adds net_code, the HTTP status code from FYVolley's map.
     */
    public FYCLogService addNetCodeExtra(Map netCodeMap) {
        // -1 when the map has no integer code.
        return put("net_code", new FYNetErrorResponse(netCodeMap, false).getNetCode());
    }

    public void netWorkReport() {
        // The extra is turned into text here, so extras added after a report appear only in a
        // later one; each call sends a new entry.
        log.put("extra", extra.toString());
        FYAliyunLogService.getInstance().addLog("network", log);
    }

    /**
     * A key set twice keeps the last value.
     */
    private FYCLogService put(String key, Object value) {
        try {
            extra.put(key, value);
        } catch (JSONException e) {
            // 仅 key 为 null 时发生
        }
        return this;
    }
}
