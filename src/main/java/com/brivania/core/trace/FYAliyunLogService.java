/*
 * Hands every trace, payment and network log to one log producer client, built on the first
 * getInstance with a log file in the app's files folder and a callback that records results. Each
 * entry gets its topic and a timestamp added.
 */
package com.brivania.core.trace;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYTimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 内容摘要：日志服务，把埋点交给日志生产者；结果由 FYAliyunLogServiceCallback 记录
 */
public class FYAliyunLogService {
    public static final String LOG_FILE = "fy_trace_log.jsonl";
    private static FYAliyunLogService instance;
    private final LogProducerClient client;

    private FYAliyunLogService() {
        // Needs FYAPP.init to have stored the Application first.
        File file = new File(FYAPP.getInstance().getApplication().getFilesDir(), LOG_FILE);
        client = new LogProducerClient(file, new FYAliyunLogServiceCallback(this));
    }

    public static FYAliyunLogService getInstance() {
        if (instance == null) {
            instance = new FYAliyunLogService();
        }
        return instance;
    }

    /**
     * @param topic trace, pay or network
     */
    public void addLog(String topic, Map<String, String> fields) {
        // Copies the fields so the caller's map is left as it was; topic and time are written
        // after, replacing any fields of those names.
        Map<String, String> log = new HashMap<>(fields);
        log.put("topic", topic);
        log.put("time", FYTimeUtils.getTimestamp());
        client.addLog(log);
    }
}
