/*
 * Replacement for the Aliyun SLS Android log producer (stubs/): instead of sending logs to a log
 * store, it appends each one as a JSON line to a file of the app and tells the callback the result.
 */
package com.aliyun.sls.android.producer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LogProducerClient {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int producerId = NEXT_ID.incrementAndGet();
    private final File file;
    private final LogProducerCallback callback;

    public LogProducerClient(File file, LogProducerCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    public LogProducerResult addLog(Map<String, String> log) {
        String line = new JSONObject(log).toString();
        LogProducerResult result = LogProducerResult.LOG_PRODUCER_OK;
        String error = "";
        synchronized (LogProducerClient.class) {
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                result = LogProducerResult.LOG_PRODUCER_WRITE_ERROR;
                error = e.toString();
            }
        }
        if (callback != null) {
            callback.onCall(result.getCode(), error, line, producerId, 0);
        }
        return result;
    }
}
