/*
 * Holds the fields of one trace in a map of string names to string values, which the reporters
 * pass to the log service. Each setter writes one fixed key, and subclasses add more through put.
 */
package com.brivania.core.trace;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容摘要：日志埋点信息
 */
public class FYLogTraceInfo {
    private final Map<String, String> log = new HashMap<>();

    public void setId(String id) {
        put("id", id);
    }

    public void setLevel(String level) {
        put("level", level);
    }

    public void setProject(String project) {
        put("project", project);
    }

    public void setProjectVersion(String projectVersion) {
        put("project_version", projectVersion);
    }

    public void setDesc(String desc) {
        put("desc", desc);
    }

    public void setExtra(String extra) {
        put("extra", extra);
    }

    /**
     * The fields set so far, the form in which the trace is reported.
     */
    public Map<String, String> getLog() {
        // The live map, not a copy, so changes after this call show in it.
        return log;
    }

    /**
     * Protected so a subclass adds its fields to the same map; a repeated key keeps the last
     * value.
     */
    protected void put(String key, String value) {
        log.put(key, value);
    }
}
