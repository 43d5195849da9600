/*
 * Sends a trace to the log service under the trace topic; FYCombine uses it for role data.
 */
package com.brivania.core.trace;

/**
 * 内容摘要：日志埋点上报
 */
public class FYLogTrace {
    private static FYLogTrace instance;

    public static FYLogTrace getInstance() {
        if (instance == null) {
            instance = new FYLogTrace();
        }
        return instance;
    }

    public void report(FYLogTraceInfo info) {
        // The log service copies the map before adding topic and time.
        FYAliyunLogService.getInstance().addLog("trace", info.getLog());
    }
}
