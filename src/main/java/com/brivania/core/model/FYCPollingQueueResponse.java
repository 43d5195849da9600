/*
 * Carries what one polling request returned, together with the task it belongs to and its retry
 * count, to the queue's listener.
 */
package com.brivania.core.model;

import com.brivania.core.polling.FYCPollingQueueTask;

/**
 * 内容摘要：轮询队列一次请求的结果，交给队列的监听者
 */
public class FYCPollingQueueResponse {
    private String result;
    private int httpStatus;
    private int timeInterval;
    /**
     * The task that was sent, so the listener can tell which request this answer belongs to.
     */
    private FYCPollingQueueTask task;
    private int retryTimes;

    public void setResult(String result) {
        this.result = result;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public FYCPollingQueueTask getTask() {
        return task;
    }

    public void setTask(FYCPollingQueueTask task) {
        this.task = task;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }
}
