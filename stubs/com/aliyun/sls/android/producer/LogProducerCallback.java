/*
 * Replacement for the Aliyun SLS Android log producer (stubs/): the callback that hears the result
 * of each log handed to LogProducerClient.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {

    /**
     * @param resultCode a LogProducerResult code
     * @param errorInfo  "" on success, else what went wrong
     * @param logBytes   the log as it was written, one JSON line
     * @param producerId the client's id
     * @param shardId    always 0: one file
     */
    void onCall(int resultCode, String errorInfo, String logBytes, int producerId, int shardId);
}
