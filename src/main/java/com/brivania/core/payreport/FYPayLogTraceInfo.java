package com.brivania.core.payreport;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容摘要：支付埋点信息
 */
public class FYPayLogTraceInfo {
    final Map<String, String> log = new HashMap<>();

    public void setEventId(String eventId) {
        log.put("event_id", eventId);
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

    public void setOpenId(String openId) {
        log.put("open_id", openId);
    }

    public void setPlayerId(String playerId) {
        log.put("player_id", playerId);
    }

    public void setLevel(String level) {
        log.put("level", level);
    }

    public void setExtra(String extra) {
        log.put("extra", extra);
    }
}
