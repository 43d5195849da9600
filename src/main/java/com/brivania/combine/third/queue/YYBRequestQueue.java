/*
 * Keeps a persistent FIFO queue of report requests and sends them one at a time on the main
 * looper. Each task is stored under a key formed from the queue flag and its id, both in memory
 * (cacheList for order, cacheMap for content) and in FYStorageUtils, which also holds the id list
 * so that pending tasks are reloaded on construction. tick starts a loop: startRequest waits
 * delay, findFirst picks the head, request sends it, and the response either keeps or drops the
 * task before startRequest runs again. The loop stops when the queue is empty. A failure counter
 * shared by all tasks stretches the delay and eventually drops a failing task.
 */
package com.brivania.combine.third.queue;

import android.os.Handler;
import android.os.Looper;

import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.third.login.YYBUserData;
import com.brivania.core.payreport.FYPayLogTrace;
import com.brivania.core.payreport.FYPayLogTraceInfo;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 内容摘要：通用上报请求队列
 */
public class YYBRequestQueue {
    /**
     * Suffix of the storage key that holds the ordered id list; with flag "pay" the key is
     * "pay_REQUEST_QUEUE_LIST".
     */
    private final static String REQUEST_QUEUE_LIST = "REQUEST_QUEUE_LIST";

    /**
     * 用于区分不同的任务队列
     */
    private String flag;

    /**
     * 用于加密
     */
    private String password;

    private FYVolley volley;

    private FYStorageUtils storageUtils;

    /**
     * Holds keys already prefixed by appendFlag; its order is the send order.
     */
    private ArrayList<String> cacheList;

    private Map<String, FYRequestQueueTask> cacheMap;

    /**
     * True from tick until findFirst finds nothing, which keeps a second tick from starting a
     * parallel loop.
     */
    private boolean isExecuting;

    /**
     * Wait in milliseconds before each send: 1000 normally, 10000 after more than 10 straight
     * failures.
     */
    private int delay;

    /**
     * Counts failures across tasks, not per task; any removal through removeTask or a settled
     * response resets it to 0.
     */
    private int failureTimes;

    private YYBRequestQueueListener requestQueueListener;

    /**
     * Bound to the main looper, so every send and response step runs on the UI thread whichever
     * thread called tick.
     */
    private Handler mHandler;

    public YYBRequestQueue(String flag) {
        this(flag, null, null);
    }

    public YYBRequestQueue(String flag, String password) {
        this(flag, password, null);
    }

    public YYBRequestQueue(String flag, YYBRequestQueueListener l) {
        this(flag, null, l);
    }

    public YYBRequestQueue(String flag, String password, YYBRequestQueueListener l) {
        this.flag = flag;
        this.password = password;
        requestQueueListener = l;

        cacheList = new ArrayList<String>();
        cacheMap = new HashMap<String, FYRequestQueueTask>();
        isExecuting = false;
        delay = 1000;
        failureTimes = 0;
        volley = new FYVolley(1);
        storageUtils = new FYStorageUtils();
        mHandler = new Handler(Looper.getMainLooper());
        // Loading in the constructor lets a new queue with the same flag pick up tasks saved
        // before the process ended.
        loadFromStorage(appendFlag(REQUEST_QUEUE_LIST));
    }

    public void addTask(FYRequestQueueTask task) {
        if (task == null) {
            FYLog.i("task null");
            return;
        }
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
            return;
        }
        if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
            return;
        }
        synchronized (this) {
            // Adding an existing taskId again puts a second key into cacheList, while cacheMap
            // keeps only the newer task.
            addTaskToCache(appendFlag(task.getTaskId()), task);
            addTaskToStorage(appendFlag(task.getTaskId()), task);
        }
    }

    /**
     * 队列中如果有taskId对应的任务, 更新其params中的值(put其params)
     *
     * @param taskId taskId
     * @param params params
     */
    public void updateTask(String taskId, Map params) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        if (params == null || params.isEmpty()) {
            FYLog.i("params empty");
            return;
        }
        synchronized (this) {
            // Both copies are patched: params are merged with putAll, so new keys are added and
            // existing keys overwritten. A task that is missing or has null params is left
            // unchanged.
            updateTaskFromCache(appendFlag(taskId), params);
            updateTaskFromStorage(appendFlag(taskId), params);
        }
    }

    public void removeTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        removeTaskWithFlagTaskId(appendFlag(taskId));
        // Removing a task by hand also clears the failure backoff.
        resetDelay();
    }

    public FYRequestQueueTask getTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            return null;
        }
        synchronized (this) {
            // An empty queue returns null rather than an empty list, here and in getAllTask.
            if (cacheList.isEmpty()) {
                return null;
            }
            String flagTaskId = appendFlag(taskId);
            return cacheMap.get(flagTaskId);
        }
    }

    public List<FYRequestQueueTask> getAllTask() {
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            List<FYRequestQueueTask> tasks = new ArrayList<FYRequestQueueTask>();
            for (String flagTaskId : cacheList) {
                FYRequestQueueTask task = cacheMap.get(flagTaskId);
                // A key without a loaded task adds a null entry to the list.
                tasks.add(task);
            }
            return tasks;
        }
    }

    public void tick() {
        if (isExecuting) {
            return;
        }

        // Calls are expected on one thread; this check and set are not synchronized.
        isExecuting = true;
        startRequest();
    }

    private String appendFlag(String extra) {
        return flag + "_" + extra;
    }

    private void loadFromStorage(String flagOfKey) {
        List<String> flagTaskIds = null;
        try {
            flagTaskIds = storageUtils.getList(flagOfKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flagTaskIds == null || flagTaskIds.isEmpty()) {
            return;
        }
        // Ids are added even when their stored map turns out empty, so the queue can hold keys
        // with no task; findFirst removes those.
        cacheList.addAll(flagTaskIds);
        for (String flagTaskId : flagTaskIds) {
            Map map = null;
            if (FYStringUtils.isEmpty(password)) {
                map = storageUtils.getMap(flagTaskId);
            } else {
                map = storageUtils.getDecryptMap(flagTaskId, password);
            }
            if(map == null || map.isEmpty()){
                continue;
            }
            FYRequestQueueTask task = FYRequestQueueTask.getTask(map);
            cacheMap.put(flagTaskId, task);
        }
        FYLog.d("flag:" + flag + ">>cacheList:" + cacheList);
        FYLog.d("flag:" + flag + ">>cacheMap:" + cacheMap);
    }

    private void removeTaskWithFlagTaskId(String flagTaskId) {
        if (FYStringUtils.isEmpty(flagTaskId)) {
            FYLog.i("flagTaskId empty");
            return;
        }
        synchronized (this) {
            removeTaskFromCache(flagTaskId);
            removeTaskFromStorage(flagTaskId);
        }
    }

    private FYRequestQueueTask findFirst() {
        FYRequestQueueTask task = null;
        String flagTaskId = null;
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            // Only the head is read; the task stays queued until its response decides whether it
            // is removed.
            flagTaskId = cacheList.get(0);
            if (FYStringUtils.isEmpty(flagTaskId)) {
                return null;
            }
            task = cacheMap.get(flagTaskId);
        }
        if (task == null) {
            // A head key with no task is removed from memory and storage, and the search moves on
            // to the next key.
            removeTaskWithFlagTaskId(flagTaskId);
            return findFirst();
        }
        return task;
    }

    private void startRequest() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FYRequestQueueTask task = findFirst();
                if (task == null) {
                    // The loop stops here; a later tick restarts it.
                    isExecuting = false;
                } else {
                    request(task);
                }
            }
        }, delay);
    }

    private void request(final FYRequestQueueTask task) {
        FYPayLogTraceInfo startInfo = new FYPayLogTraceInfo();
        startInfo.setEventId("1009");
        startInfo.setProject("combine");
        startInfo.setProjectVersion("3.3.39");
        startInfo.setDesc("开始上报票据信息");
        startInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        startInfo.setPlayerId(YYBUserData.getInstance().getPlayerId());
        startInfo.setLevel("2");
        Map startExtra = new HashMap<>();
        startExtra.put("status", "success");
        startExtra.put("message", "成功");
        startExtra.put("order_id", YYBUserData.getInstance().getOrderId());
        startInfo.setExtra(FYJSONUtils.mapToJSON(startExtra));
        FYPayLogTrace.getInstance().report(startInfo);

        volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String response, Map headers) {
                FYPayLogTraceInfo info = new FYPayLogTraceInfo();
                info.setEventId("1010");
                info.setProject("combine");
                info.setProjectVersion("3.3.39");
                info.setDesc("上报票据信息结果");
                info.setOpenId(FYCombineUser.getInstance().getOpenId());
                info.setPlayerId("");
                // 请求失败或无法解析时保留任务重试
                boolean needReReport = true;
                // A failed request, an empty body or unparsable JSON leaves needReReport true, so
                // the task is kept for retry.
                if (isSuccess && !FYStringUtils.isEmpty(response)) {
                    JSONObject object = FYJSONUtils.jsonToJSONObject(response);
                    if (object != null) {
                        FYLog.d(response);
                        // A missing status reads as 0 and counts as success.
                        int status = object.optInt("status", 0);
                        Map extra = new HashMap<>();
                        if(status == 0){
                            extra.put("status", "success");
                            extra.put("message", "成功");
                        }else {
                            extra.put("message", FYStringUtils.clearNull(response));
                            extra.put("status", "failure");
                        }
                        extra.put("order_id", YYBUserData.getInstance().getOrderId());
                        info.setExtra(FYJSONUtils.mapToJSON(extra));
                        FYPayLogTrace.getInstance().report(info);
                        // Only status 2 keeps the task. Status 0 and any other value remove it,
                        // for example status 1 is traced as failure but still dropped.
                        needReReport = (status == 2);
                    }
                }
                if (needReReport) {
                    upDelay(appendFlag(task.getTaskId()));
                } else {
                    removeTaskWithFlagTaskId(appendFlag(task.getTaskId()));
                    resetDelay();
                }
                if (requestQueueListener != null) {
                    // The listener sees the shared counter as it is after this response: 0 after a
                    // removal, and the new count after a retry.
                    task.setFailureTimes(failureTimes);
                    requestQueueListener.response(isSuccess, response, headers, task);
                }
                // The loop always continues; the next pass picks the same head again after a
                // retry, or the next task after a removal.
                startRequest();
            }
        });
    }

    private void upDelay(String flagTaskId) {
        failureTimes += 1;
        // Example: the 11th failure in a row sets delay to 10000 ms, and the 21st drops the head
        // task and restores 1000 ms and 0.
        if (failureTimes > 10) {
            delay = 10000;
        }
        if (failureTimes > 20) {
            removeTaskWithFlagTaskId(flagTaskId);
            resetDelay();
        }
    }

    private void resetDelay() {
        failureTimes = 0;
        delay = 1000;
    }

    private void addTaskToCache(String flagTaskId, FYRequestQueueTask task) {
        cacheList.add(flagTaskId);
        cacheMap.put(flagTaskId, task);
    }

    private void addTaskToStorage(String flagTaskId, FYRequestQueueTask task) {
        // The id list in storage mirrors cacheList, so loadFromStorage rebuilds the same order.
        storageUtils.setListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);
        Map map = task.getMap();
        // An empty password stores the map plainly; otherwise the password variants of the storage
        // calls are used, and loading must use the same password.
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }

    private void updateTaskFromCache(String flagTaskId, Map params) {
        FYRequestQueueTask task = cacheMap.get(flagTaskId);
        if (task == null) {
            return;
        }
        Map tParams = task.getParams();
        if (tParams == null) {
            return;
        }
        tParams.putAll(params);
        task.setParams(tParams);
        cacheMap.put(flagTaskId, task);
    }

    private void updateTaskFromStorage(String flagTaskId, Map params) {
        Map map = null;
        if (FYStringUtils.isEmpty(password)) {
            map = storageUtils.getMap(flagTaskId);
        } else {
            map = storageUtils.getDecryptMap(flagTaskId, password);
        }
        if (map == null) {
            return;
        }
        // The stored copy is rebuilt into a task, patched and written back, so storage matches the
        // in-memory update.
        FYRequestQueueTask task = FYRequestQueueTask.getTask(map);
        if (task == null) {
            return;
        }
        Map tParams = task.getParams();
        if (tParams == null) {
            return;
        }
        tParams.putAll(params);
        task.setParams(tParams);
        map = task.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }

    private void removeTaskFromCache(String flagTaskId) {
        // ArrayList.remove drops only the first matching key, so a duplicate key stays queued
        // until its own turn.
        cacheList.remove(flagTaskId);
        cacheMap.remove(flagTaskId);
    }

    private void removeTaskFromStorage(String flagTaskId) {
        storageUtils.removeListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);
        storageUtils.removeValue(flagTaskId);
    }

    public interface YYBRequestQueueListener {
        void response(boolean isSuccess, String response, Map headers, FYRequestQueueTask task);
    }
}
