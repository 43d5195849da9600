/*
 * Sends a payment trace to the log service under the pay topic, the same way FYLogTrace sends
 * ordinary traces under trace.
 */
package com.brivania.core.payreport;

import com.brivania.core.trace.FYAliyunLogService;

/**
 * 内容摘要：支付埋点上报
 */
public class FYPayLogTrace {
    private static FYPayLogTrace instance;

    public static FYPayLogTrace getInstance() {
        if (instance == null) {
            instance = new FYPayLogTrace();
        }
        return instance;
    }

    public void report(FYPayLogTraceInfo info) {
        // getLog gives the trace's own map; the log service copies it before adding topic and
        // time.
        FYAliyunLogService.getInstance().addLog("pay", info.getLog());
    }
}
