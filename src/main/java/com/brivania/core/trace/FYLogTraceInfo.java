package com.brivania.core.trace;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容摘要：日志埋点信息
 */
public class FYLogTraceInfo {
    final Map<String, String> log = new HashMap<>();

    public void setId(String id) {
        log.put("id", id);
    }

    public void setLevel(String level) {
        log.put("level", level);
    }

    public void setProject(String project) {
        log.put("project", project);
    }

    public void setProjectVersion(String projectVersion) {
        log.put("project_version", projectVersion);
    }

    public void setDesc(String desc) {
        log.put("desc", desc);
    }

    public void setExtra(String extra) {
        log.put("extra", extra);
    }
}
