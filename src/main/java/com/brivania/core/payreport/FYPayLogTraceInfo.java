/*
 * Adds the event, open id and player id fields to a trace, in the same map as the inherited
 * fields, so FYPayLogTrace reports them all together.
 */
package com.brivania.core.payreport;

import com.brivania.core.trace.FYLogTraceInfo;

/**
 * 内容摘要：支付埋点信息
 */
public class FYPayLogTraceInfo extends FYLogTraceInfo {

    public void setEventId(String eventId) {
        put("event_id", eventId);
    }

    public void setOpenId(String openId) {
        put("open_id", openId);
    }

    public void setPlayerId(String playerId) {
        put("player_id", playerId);
    }
}
