/*
 * Keeps a persistent first-in-first-out queue of request tasks for one flag and sends them one at
 * a time, retrying the head until it succeeds. Keys are flag_taskId. They are held in an in-memory
 * list and map, and mirrored in storage under flag_REQUEST_QUEUE_LIST plus one map per task,
 * encrypted when cryptKey is non-empty. tick starts a chain of delayed runs on the main looper.
 * Each response is logged as a network event. Success then removes the task and resets the delay,
 * while failure raises the failure count and may lengthen the delay. The chain reschedules itself
 * until the queue is empty.
 */
package com.brivania.core.queue;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.trace.FYCLogService;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYURLUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FYRequestQueue {

	private String flag;
	private ArrayList<String> taskIds;
	private Map<String, FYRequestQueueTask> tasks;
	private String cryptKey;
	/**
	 * Delay in milliseconds before the next run; 1000 by default and after each success, raised by
	 * incrementFailure.
	 */
	private int timeInterval;
	/**
	 * True from tick until a run finds the queue empty; tick does nothing meanwhile.
	 */
	boolean running;
	/**
	 * Failed responses since the last success or removeTask.
	 */
	int failureTimes;
	private FYVolley volley;
	private FYStorageUtils storage;
	private Handler handler;
	FYRequestQueueListener listener;

	public FYRequestQueue(String flag) {
		this(flag, null, null);
	}

	public FYRequestQueue(String flag, String cryptKey) {
		this(flag, cryptKey, null);
	}

	public FYRequestQueue(String flag, FYRequestQueueListener listener) {
		this(flag, null, listener);
	}

	public FYRequestQueue(String flag, String cryptKey, FYRequestQueueListener listener) {
		this.flag = flag;
		this.cryptKey = cryptKey;
		this.listener = listener;
		taskIds = new ArrayList<String>();
		tasks = new HashMap<String, FYRequestQueueTask>();
		running = false;
		timeInterval = 1000;
		failureTimes = 0;
		volley = new FYVolley(1);
		storage = new FYStorageUtils();
		handler = new Handler(Looper.getMainLooper());
		// Restores tasks saved by earlier instances with the same flag before any task can be
		// added.
		loadCache(buildKey("REQUEST_QUEUE_LIST"));
	}

	private void loadCache(String key) {
		List<String> cacheList = null;
		try {
			cacheList = storage.getList(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cacheList == null || cacheList.isEmpty()) {
			return;
		}
		// Keys whose stored map is missing still join the queue with no tasks entry; peekNextTask
		// drops them when they reach the head.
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
			tasks.put(flagTaskId, FYRequestQueueTask.getTask(cacheMap));
		}
		FYLog.d("flag:" + flag + ">>cacheList:" + taskIds);
		FYLog.d("flag:" + flag + ">>cacheMap:" + tasks);
	}

	public void addTask(FYRequestQueueTask task) {
		// 如果任务为 null，直接返回
		if (task == null) {
			FYLog.i("task null");
			return;
		}
		// 如果任务的 taskId 为空，直接返回
		if (FYStringUtils.isEmpty(task.getTaskId())) {
			FYLog.i("taskId empty");
			return;
		}
		// 如果任务的 url 为空，直接返回
		if (FYStringUtils.isEmpty(task.getUrl())) {
			FYLog.i("url empty");
			return;
		}
		// Memory and storage are written under one lock; a taskId already queued gets its key
		// appended again while tasks keeps only the newer task.
		synchronized (this) {
			// 添加任务至队列
			addToQueue(buildKey(task.getTaskId()), task);
			// 保存存储
			saveTask(buildKey(task.getTaskId()), task);
		}
	}

	public List<FYRequestQueueTask> getAllTask() {
		synchronized (this) {
			// Null, not an empty list, when empty; entries may be null for keys restored without a
			// map.
			if (taskIds.isEmpty()) {
				return null;
			}
			List<FYRequestQueueTask> taskList = new ArrayList<FYRequestQueueTask>();
			for (String flagTaskId : taskIds) {
				taskList.add(tasks.get(flagTaskId));
			}
			return taskList;
		}
	}

	public FYRequestQueueTask getTask(String taskId) {
		if (FYStringUtils.isEmpty(taskId)) {
			return null;
		}
		synchronized (this) {
			if (taskIds.isEmpty()) {
				return null;
			}
			String flagTaskId = buildKey(taskId);
			return tasks.get(flagTaskId);
		}
	}

	/**
	 * Clears the failure count and delay but schedules nothing; an active chain picks up the new
	 * head on its next run.
	 */
	public void removeTask(String taskId) {
		if (FYStringUtils.isEmpty(taskId)) {
			FYLog.i("taskId empty");
			return;
		}
		// 移除任务记录
		removeEntry(buildKey(taskId));
		// 重置时间间隔
		resetBackoff();
	}

	public void tick() {
		// 如果正在轮训，直接退出
		if (running) {
			return;
		}
		// Set before scheduling so a repeated tick posts no second chain while one is active.
		running = true;
		// 开始请求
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
		// The in-memory task and the stored copy are merged separately, so each is updated only
		// where it exists.
		synchronized (this) {
			// 更新任务
			mergeParams(buildKey(taskId), params);
			// 更新存储
			updateStoredParams(buildKey(taskId), params);
		}
	}

	/**
	 * The checks run in order and the last true one wins: failures 1 to 10 keep the current delay,
	 * 11 gives 10000 ms, 21 gives 20000 ms, and 31 or more gives 30000 ms.
	 */
	final void incrementFailure() {
		// 失败次数 +1
		failureTimes++;
		// 当失败次数超过 10 次之后，以 10s 的尝试频率重连
		if (failureTimes > 10) {
			timeInterval = 10000;
		}
		// 当失败次数超过 20 次之后，以 20s 的尝试频率重连
		if (failureTimes > 20) {
			timeInterval = 20000;
		}
		// 当失败次数超过 30 次之后，以 30s 的尝试频率重连
		if (failureTimes > 30) {
			timeInterval = 30000;
		}
	}

	final FYRequestQueueTask peekNextTask() {
		String flagTaskId;
		FYRequestQueueTask task;
		// Only the read is locked; removeEntry relocks, and the recursion skips each key with no
		// task until it finds a task or an empty queue.
		synchronized (this) {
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

	final void removeEntry(String flagTaskId) {
		if (FYStringUtils.isEmpty(flagTaskId)) {
			FYLog.i("flagTaskId empty");
			return;
		}
		synchronized (this) {
			// 移除内存中的任务
			removeFromMemory(flagTaskId);
			// 移除存储中的任务
			removeFromStorage(flagTaskId);
		}
	}

	private void addToQueue(String flagTaskId, FYRequestQueueTask task) {
		taskIds.add(flagTaskId);
		tasks.put(flagTaskId, task);
	}

	private String buildKey(String taskId) {
		return flag + "_" + taskId;
	}

	private void mergeParams(String flagTaskId, Map<String, String> params) {
		FYRequestQueueTask task = tasks.get(flagTaskId);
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

	private void removeFromMemory(String flagTaskId) {
		taskIds.remove(flagTaskId);// 从内存中移除
		tasks.remove(flagTaskId);// 从内存中移除
	}

	private void removeFromStorage(String flagTaskId) {
		// Deleting both the list key and the task map keeps loadCache from restoring the task.
		storage.removeListItem(buildKey("REQUEST_QUEUE_LIST"), flagTaskId);// 从存储中移除
		storage.removeValue(flagTaskId);// 从存储中移除
	}

	private void request(final FYRequestQueueTask task) {
		// Taken before the call so the logged duration covers the whole request; a start of 1000
		// and an end of 1250 log 250.
		final long startTime = System.currentTimeMillis();
		volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {

			@Override
			public void onResponse(boolean is_success, String result, Map headers) {
				// 网络事件埋点
				final long endTime = System.currentTimeMillis();
				// Logs the url, params, outcome, timing, response body and the code from the
				// headers, with app and channel ids from the config manager, whatever the outcome.
				FYCLogService.init().eventId("2001")
								    .desc(task.getUrl())
								    .project("FYCore")
								    .projectVersion("3.3.56")
								    .addExtra("params", FYURLUtils.mapToURLParamPlus(task.getParams()))
								    .addExtra("method", "POST")
								    .addExtra("isSuccess", String.valueOf(is_success))
								    .addExtra("startTime", String.valueOf(startTime))
								    .addExtra("endTime", String.valueOf(endTime))
								    .addExtra("duration", String.valueOf(endTime - startTime))
								    .addJsonExtra("response", FYStringUtils.clearNull(result))
								    .addNetCodeExtra(headers)
								    .addExtra("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID)
								    .addExtra("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID)
								    .netWorkReport();
				// A failed task stays at the head, so later tasks wait until it succeeds or is
				// removed.
				if (is_success) {
					// 从队列中移除任务
					removeEntry(buildKey(task.getTaskId()));
					// 重置时间和尝试次数
					resetBackoff();
				} else {
					// 增加尝试次数
					incrementFailure();
				}
				// 请求回调
				if (listener != null) {
					// Set only when a listener exists; it holds the count after this response, so
					// the first failure reports 1 and a success reports 0.
					task.setFailureTimes(failureTimes);
					listener.response(is_success, result, headers, task);
				}
				// 安排下一次请求
				scheduleNext();
			}
		});
	}

	final void resetBackoff() {
		failureTimes = 0;
		timeInterval = 1000;
	}

	private void saveTask(String flagTaskId, FYRequestQueueTask task) {
		// 保存任务记录
		storage.setListItem(buildKey("REQUEST_QUEUE_LIST"), flagTaskId);
		Map<String, String> taskMap = task.getMap();
		if (FYStringUtils.isEmpty(cryptKey)) {
			storage.setMap(flagTaskId, taskMap);
		} else {
			storage.setEncryptMap(flagTaskId, taskMap, cryptKey);
		}
	}

	final void scheduleNext() {
		// The delay is read when the run is posted, so the interval chosen by the last response
		// applies to this run.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				FYRequestQueueTask task = peekNextTask();
				if (task != null) {
					request(task);
				} else {
					// Only an empty queue ends the chain; after that, tick can start a new one.
					running = false;
				}
			}
		}, timeInterval);
	}

	private void updateStoredParams(String flagTaskId, Map<String, String> params) {
		Map<String, String> taskMap;
		// Reads the stored copy with the same cryptKey rule as saveTask, merges params into it and
		// writes it back; a missing map, task or params map leaves storage unchanged.
		if (FYStringUtils.isEmpty(cryptKey)) {
			taskMap = storage.getMap(flagTaskId);
		} else {
			taskMap = storage.getDecryptMap(flagTaskId, cryptKey);
		}
		if (taskMap == null) {
			return;
		}
		FYRequestQueueTask task = FYRequestQueueTask.getTask(taskMap);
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

	public interface FYRequestQueueListener {

		public void response(boolean is_success, String result, Map headers, FYRequestQueueTask task);
	}
}
