package com.brivania.core.queue;

import com.brivania.core.utils.FYJSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容摘要：请求队列任务；getMap 与 getTask 互为存取形式
 */
public class FYRequestQueueTask {
    private String taskId;
    private String url;
    private Map<String, String> params;
    private int failureTimes;

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    /**
     * The queue's failure count when its listener last heard of this task.
     */
    public void setFailureTimes(int failureTimes) {
        this.failureTimes = failureTimes;
    }

    /**
     * task_id, url and params (as JSON text), the form a task is stored in.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        map.put("task_id", taskId);
        map.put("url", url);
        map.put("params", params == null ? null : FYJSONUtils.mapToJSON(params));
        return map;
    }

    /**
     * Builds a task from the keys of getMap; params may be missing.
     */
    public static FYRequestQueueTask getTask(Map<String, String> map) {
        FYRequestQueueTask task = new FYRequestQueueTask();
        task.read(map);
        return task;
    }

    protected void read(Map<String, String> map) {
        taskId = map.get("task_id");
        url = map.get("url");
        params = FYJSONUtils.jsonToMap(map.get("params"));
    }
}
