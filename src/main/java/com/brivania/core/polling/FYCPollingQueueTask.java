/*
 * A queue task stored and rebuilt in the same task_id, url and params form as FYRequestQueueTask.
 */
package com.brivania.core.polling;

import com.brivania.core.queue.FYRequestQueueTask;

import java.util.Map;

/**
 * 内容摘要：轮询队列任务，存取形式与 FYRequestQueueTask 相同
 */
public class FYCPollingQueueTask extends FYRequestQueueTask {

    /**
     * Hides the parent's getTask so the rebuilt object is a polling task.
     */
    public static FYCPollingQueueTask getTask(Map<String, String> map) {
        FYCPollingQueueTask task = new FYCPollingQueueTask();
        task.read(map);
        return task;
    }
}
