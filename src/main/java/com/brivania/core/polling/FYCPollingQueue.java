/*
 * Keeps a persistent first-in-first-out queue of polling tasks for one flag and sends the head
 * task's request after a delay counted in seconds. Keys are flag_taskId. They are held in an
 * in-memory list and map, and mirrored in storage as a list under flag_FY_POLL_REQUEST_QUEUE_LIST
 * plus one map per task, encrypted when cryptKey is non-empty. The constructor reloads both. tick
 * starts a chain of delayed runs on the main looper; each run takes the head task and hands its
 * response to the listener. A response does not schedule anything itself, so the chain goes on
 * when the listener calls next(taskId) to drop the task, or retry(seconds) to poll the same head
 * again.
 */
package com.brivania.core.polling;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FYCPollingQueue {

	/**
	 * Prefix of every stored and in-memory key, so queues with different flags keep separate lists
	 * and task maps in the same storage.
	 */
	private String flag;
	private String cryptKey;
	/**
	 * Queue order of flag_taskId keys; index 0 is polled next. After loadCache it can hold keys
	 * with no entry in tasks.
	 */
	private ArrayList<String> taskIds;
	private Map<String, FYCPollingQueueTask> tasks;
	/**
	 * True from tick until a scheduled run finds the queue empty; while true, tick does nothing.
	 */
	boolean polling;
	/**
	 * Delay before the next run in seconds; scheduleNext multiplies it by 1000, so the default 1
	 * waits 1000 ms.
	 */
	int timeInterval;
	/**
	 * Responses received for the current head since the last reset; removeTask and next set it
	 * back to 0.
	 */
	int retryTimes;
	FYCPollingQueueListener listener;
	private FYVolley volley;
	private FYStorageUtils storage;
	private Handler handler;

	public FYCPollingQueue(String flag, FYCPollingQueueListener listener) {
		this(flag, null, listener);
	}

	public FYCPollingQueue(String flag, String cryptKey, FYCPollingQueueListener listener) {
		this.flag = flag;
		this.cryptKey = cryptKey;
		this.listener = listener;
		taskIds = new ArrayList<String>();
		tasks = new HashMap<String, FYCPollingQueueTask>();
		polling = false;
		timeInterval = 1;
		retryTimes = 0;
		volley = new FYVolley(1);
		storage = new FYStorageUtils();
		handler = new Handler(Looper.getMainLooper());
		loadCache(buildKey("FY_POLL_REQUEST_QUEUE_LIST"));
	}

	private void loadCache(String key) {
		List<String> cacheList = null;
		try {
			// A failed read is printed and treated like an empty cache.
			cacheList = storage.getList(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cacheList == null || cacheList.isEmpty()) {
			return;
		}
		// Every cached key joins the queue even when its task map is missing or empty; such keys
		// get no tasks entry and peekNextTask drops them when they reach the head.
		taskIds.addAll(cacheList);
		for (String flagTaskId : cacheList) {
			Map<String, String> cacheMap;
			if (FYStringUtils.isEmpty(cryptKey)) {
				cacheMap = storage.getMap(flagTaskId);
			} else {
				cacheMap = storage.getDecryptMap(flagTaskId, cryptKey);
			}
			if (cacheMap == null || cacheMap.isEmpty()) {
				continue;
			}
			tasks.put(flagTaskId, FYCPollingQueueTask.getTask(cacheMap));
		}
		FYLog.d("flag:" + flag + ">>cacheList:" + taskIds);
		FYLog.d("flag:" + flag + ">>cacheMap:" + tasks);
	}

	public void addTask(FYCPollingQueueTask task) {
		if (task == null) {
			FYLog.d("task null");
			return;
		}
		if (FYStringUtils.isEmpty(task.getTaskId())) {
			FYLog.d("taskId empty");
			return;
		}
		if (FYStringUtils.isEmpty(task.getUrl())) {
			FYLog.d("url empty");
			return;
		}
		// Memory and storage are written under one lock; adding a taskId already queued appends
		// its key again while tasks keeps only the newer task.
		synchronized (this) {
			// 添加任务至队列
			addToQueue(buildKey(task.getTaskId()), task);
			// 保存存储
			saveTask(buildKey(task.getTaskId()), task);
		}
	}

	public List<FYCPollingQueueTask> getAllTask() {
		synchronized (this) {
			if (taskIds.isEmpty()) {
				// Returns null, not an empty list, when nothing is queued; entries can be null for
				// keys restored without a map.
				return null;
			}
			List<FYCPollingQueueTask> taskList = new ArrayList<FYCPollingQueueTask>();
			for (String flagTaskId : taskIds) {
				taskList.add(tasks.get(flagTaskId));
			}
			return taskList;
		}
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public FYCPollingQueueTask getTask(String taskId) {
		if (FYStringUtils.isEmpty(taskId)) {
			return null;
		}
		synchronized (this) {
			if (taskIds.isEmpty()) {
				return null;
			}
			// Callers pass the bare taskId; the flag prefix is added here to match the stored key.
			String flagTaskId = buildKey(taskId);
			return tasks.get(flagTaskId);
		}
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public void next(String taskId) {
		// Removal resets the interval to 1, so the following task is polled after 1000 ms with
		// retryTimes 0.
		removeTask(taskId);
		scheduleNext();
	}

	/**
	 * Unlike removeTask, this leaves retryTimes and timeInterval unchanged and schedules nothing.
	 */
	public void removeAllTask() {
		synchronized (this) {
			if (taskIds.isEmpty()) {
				return;
			}
			// 遍历副本，移除时不会跳过元素
			List<String> flagTaskIds = new ArrayList<String>(taskIds);
			for (int i = 0; i < flagTaskIds.size(); i++) {
				final String flagTaskId = flagTaskIds.get(i);
				if (FYStringUtils.isEmpty(flagTaskId)) {
					continue;
				}
				// 移除内存中的任务
				removeFromMemory(flagTaskId);
				// 移除存储中的任务
				removeFromStorage(flagTaskId);
			}
		}
	}

	public void removeTask(String taskId) {
		if (FYStringUtils.isEmpty(taskId)) {
			FYLog.d("taskId empty");
			return;
		}
		// 移除任务记录
		removeEntry(buildKey(taskId));
		// 重置时间间隔
		resetBackoff();
	}

	/**
	 * Keeps the head task in place and polls it again; retry(5) posts the next run 5000 ms later.
	 */
	public void retry(int timeIntervalInSec) {
		// 设置时间间隔
		this.timeInterval = timeIntervalInSec;
		// 开始轮询
		scheduleNext();
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public void setTimeInterval(int timeIntervalInSec) {
		this.timeInterval = timeIntervalInSec;
	}

	public void tick() {
		// 如果正在轮训，直接退出
		if (polling) {
			return;
		}
		// Set before scheduling so a second tick before the first run posts no duplicate chain.
		polling = true;
		// 开始轮训
		scheduleNext();
	}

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
			// 更新任务
			mergeParams(buildKey(taskId), params);
			// 更新存储
			updateStoredParams(buildKey(taskId), params);
		}
	}

	/**
	 * Runs after the response took the count and before the listener call, so the first response
	 * reports retryTimes 0 and a next() in the listener starts the next task at 0.
	 */
	final void incrementRetry() {
		retryTimes++;
	}

	final FYCPollingQueueTask peekNextTask() {
		String flagTaskId;
		FYCPollingQueueTask task;
		synchronized (this) {
			// Only the read is locked; removeEntry takes the lock again and the recursive call
			// rereads the head, so keys with no task are dropped one by one until a task or an
			// empty queue is found.
			if (taskIds.isEmpty()) {
				return null;
			}
			flagTaskId = taskIds.get(0);
			if (FYStringUtils.isEmpty(flagTaskId)) {
				return null;
			}
			task = tasks.get(flagTaskId);
		}
		// 若任务为 null，移除该记录并重新分发
		if (task == null) {
			removeEntry(flagTaskId);
			return peekNextTask();
		}
		return task;
	}

	private void addToQueue(String flagTaskId, FYCPollingQueueTask task) {
		taskIds.add(flagTaskId);
		tasks.put(flagTaskId, task);
	}

	private String buildKey(String taskId) {
		return flag + "_" + taskId;
	}

	private void mergeParams(String flagTaskId, Map<String, String> params) {
		// Merges into the task's own params map, adding new keys and overwriting existing ones:
		// {a=1} merged with {a=2, b=3} gives {a=2, b=3}. A missing task or null params leaves
		// memory unchanged.
		FYCPollingQueueTask task = tasks.get(flagTaskId);
		if (task == null) {
			return;
		}
		Map<String, String> oldParams = task.getParams();
		if (oldParams == null) {
			return;
		}
		oldParams.putAll(params);
		task.setParams(oldParams);
		tasks.put(flagTaskId, task);
	}

	private void removeEntry(String flagTaskId) {
		if (FYStringUtils.isEmpty(flagTaskId)) {
			FYLog.d("flagTaskId empty");
			return;
		}
		synchronized (this) {
			// 移除内存中的任务
			removeFromMemory(flagTaskId);
			// 移除存储中的任务
			removeFromStorage(flagTaskId);
		}
	}

	private void removeFromMemory(String flagTaskId) {
		taskIds.remove(flagTaskId);// 从内存中移除
		tasks.remove(flagTaskId);// 从内存中移除
	}

	private void removeFromStorage(String flagTaskId) {
		// Both the key in the flag's list and the task's own map are deleted, so loadCache will
		// not restore the task.
		storage.removeListItem(buildKey("FY_POLL_REQUEST_QUEUE_LIST"), flagTaskId);// 从存储中移除
		storage.removeValue(flagTaskId);// 从存储中移除
	}

	private void request(final FYCPollingQueueTask task) {
		if (task == null) {
			return;
		}
		volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {

			@Override
			public void onResponse(boolean is_success, String result, Map headers) {
				// 解析网络状态码
				FYNetErrorResponse errResponse = new FYNetErrorResponse(headers, false);
				// The status code is read from the response headers; is_success is not used by
				// this callback.
				int code = errResponse.getNetCode();
				FYCPollingQueueResponse response = new FYCPollingQueueResponse();
				response.setResult(result);
				response.setHttpStatus(code);
				response.setTimeInterval(timeInterval);
				response.setTask(task);
				response.setRetryTimes(retryTimes);
				// 增加尝试次数
				incrementRetry();
				// No scheduleNext follows; if the listener calls neither next nor retry, polling
				// stays true and later tick calls return at once.
				if (listener != null) {
					listener.response(response);
				}
			}
		});
	}

	private void resetBackoff() {
		retryTimes = 0;
		timeInterval = 1;
	}

	private void saveTask(String flagTaskId, FYCPollingQueueTask task) {
		// 保存任务记录
		storage.setListItem(buildKey("FY_POLL_REQUEST_QUEUE_LIST"), flagTaskId);
		Map<String, String> taskMap = task.getMap();
		if (FYStringUtils.isEmpty(cryptKey)) {
			storage.setMap(flagTaskId, taskMap);
		} else {
			storage.setEncryptMap(flagTaskId, taskMap, cryptKey);
		}
	}

	private void scheduleNext() {
		// The delay is read when the run is posted, so a later setTimeInterval only affects runs
		// posted after it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				FYCPollingQueueTask task = peekNextTask();
				if (task != null) {
					request(task);
				} else {
					// Only an empty queue ends the chain and lets tick start a new one.
					polling = false;
				}
			}
		}, timeInterval * 1000);
	}

	private void updateStoredParams(String flagTaskId, Map<String, String> params) {
		Map<String, String> taskMap;
		if (FYStringUtils.isEmpty(cryptKey)) {
			// Works on the stored copy apart from memory: it is read with the same cryptKey rule
			// as saveTask, rebuilt into a task, merged and written back; any missing piece leaves
			// storage unchanged.
			taskMap = storage.getMap(flagTaskId);
		} else {
			taskMap = storage.getDecryptMap(flagTaskId, cryptKey);
		}
		if (taskMap == null) {
			return;
		}
		FYCPollingQueueTask task = FYCPollingQueueTask.getTask(taskMap);
		if (task == null) {
			return;
		}
		Map<String, String> oldParams = task.getParams();
		if (oldParams == null) {
			return;
		}
		oldParams.putAll(params);
		task.setParams(oldParams);
		taskMap = task.getMap();
		if (FYStringUtils.isEmpty(cryptKey)) {
			storage.setMap(flagTaskId, taskMap);
		} else {
			storage.setEncryptMap(flagTaskId, taskMap, cryptKey);
		}
	}

	public interface FYCPollingQueueListener {

		public void response(FYCPollingQueueResponse response);
	}
}
