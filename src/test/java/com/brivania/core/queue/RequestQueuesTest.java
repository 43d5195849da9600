/*
 * Drives FYRequestQueue, YYBRequestQueue and FYCPollingQueue against FYServer with tasks aimed at
 * a path that answers and one that returns 404. Each queue is started with tick() and reports each
 * send through its listener. That listener's record is the main evidence of send order, retries
 * and removal. Queues are opened by name, and reopening a name shows what was persisted. The
 * sealed YYB queue also needs the password it was written with.
 */
package com.brivania.core.queue;

import static com.brivania.FYTestSupport.*;
import static org.junit.Assert.*;

import com.brivania.combine.third.queue.YYBRequestQueue;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.polling.FYCPollingQueue;
import com.brivania.core.polling.FYCPollingQueueTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three request queues against the FY server stand-in: config answers, an unknown path is a
 * 404.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestQueuesTest {
    /**
     * URL of a path that answers; built after freshProcess() so it uses that run's base URL.
     */
    private String ok;
    /**
     * URL of a path that answers 404, used to force a failed send.
     */
    private String missing;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        ok = FYCUrlService.getInstance().getBaseUrl() + "config";
        missing = FYCUrlService.getInstance().getBaseUrl() + "missing";
    }

    /**
     * Builds the raw map FYRequestQueueTask.getTask and FYCPollingQueueTask.getTask read. The
     * params value is a JSON string whose "k" key later tests update or read back.
     */
    private static Map<String, String> taskMap(String id, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("task_id", id);
        map.put("url", url);
        map.put("params", "{\"k\":\"v\"}");
        return map;
    }

    @Test
    public void theRequestQueueSendsInOrderRemovesSentTasksAndRetriesFailures() throws Exception {
        // Listener callbacks may arrive off the test thread, so the record is a synchronized list.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        FYRequestQueue queue = new FYRequestQueue("rq", (success, result, headers, task) -> heard.add(task.getTaskId() + ":" + success));
        queue.addTask(FYRequestQueueTask.getTask(taskMap("a", ok)));
        queue.addTask(FYRequestQueueTask.getTask(taskMap("b", missing)));
        queue.addTask(FYRequestQueueTask.getTask(taskMap("c", ok)));
        // Nothing is sent until tick(), so all three tasks are queued first.
        queue.tick();
        await(() -> heard.size() >= 3);
        assertEquals("a:true", heard.get(0));
        assertEquals("b:false", heard.get(1));
        // The failed head is sent again before anything behind it.
        assertEquals("b:false", heard.get(2));
        // Removing the failing head lets the queue move on to "c", after which it is empty.
        queue.removeTask("b");
        await(() -> queue.getAllTask() == null);
        assertTrue(heard.contains("c:true"));
        // A new queue with the same name reads the same persisted store, so it is empty too.
        assertNull(new FYRequestQueue("rq").getAllTask());
    }

    @Test
    public void queuedTasksOutliveTheQueueAndTheEncryptedOnesNeedTheirPassword() {
        // The queue object is dropped at once; the task must still be there for a second queue
        // with the same name.
        new FYRequestQueue("plain").addTask(FYRequestQueueTask.getTask(taskMap("x", ok)));
        FYRequestQueue reopened = new FYRequestQueue("plain");
        assertEquals(ok, reopened.getTask("x").getUrl());
        Map<String, String> update = new HashMap<>();
        update.put("k", "v2");
        // The update map replaces the "k" param, and the change is persisted for the next queue
        // opened by that name.
        reopened.updateTask("x", update);
        assertEquals("v2", new FYRequestQueue("plain").getTask("x").getParams().get("k"));

        new YYBRequestQueue("sealed", "password").addTask(FYRequestQueueTask.getTask(taskMap("y", ok)));
        assertEquals("v", new YYBRequestQueue("sealed", "password").getTask("y").getParams().get("k"));
        // With the wrong password the stored entry cannot be read, and getAllTask yields a
        // one-element list holding null rather than null itself.
        assertEquals(Collections.singletonList(null), new YYBRequestQueue("sealed", "other").getAllTask());
    }

    @Test
    public void theYybQueueDropsAnsweredTasksAndKeepsFailedOnes() throws Exception {
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        YYBRequestQueue queue = new YYBRequestQueue("yyb", (success, result, headers, task) -> heard.add(task.getTaskId() + ":" + success));
        queue.addTask(FYRequestQueueTask.getTask(taskMap("answered", ok)));
        queue.addTask(FYRequestQueueTask.getTask(taskMap("lost", missing)));
        queue.tick();
        await(() -> heard.size() >= 3);
        assertEquals("answered:true", heard.get(0));
        // The third report is the failed task sent again, which shows it stayed queued; the
        // answered one is gone.
        assertEquals("lost:false", heard.get(2));
        assertNull(queue.getTask("answered"));
        assertNotNull(queue.getTask("lost"));
    }

    @Test
    public void thePollingQueueReportsEachAnswerAndWaitsForNextOrRetry() throws Exception {
        List<FYCPollingQueueResponse> heard = Collections.synchronizedList(new ArrayList<>());
        FYCPollingQueue queue = new FYCPollingQueue("poll", heard::add);
        queue.addTask(FYCPollingQueueTask.getTask(taskMap("p", missing)));
        queue.addTask(FYCPollingQueueTask.getTask(taskMap("q", ok)));
        queue.tick();
        // The polling queue reports only its head and then waits, so exactly one response arrives.
        await(() -> heard.size() == 1);
        assertEquals(404, heard.get(0).getHttpStatus());
        assertEquals(0, heard.get(0).getRetryTimes());
        // retry(1) sends the same head again and stamps the response with that retry count.
        queue.retry(1);
        await(() -> heard.size() == 2);
        assertEquals("p", heard.get(1).getTask().getTaskId());
        assertEquals(1, heard.get(1).getRetryTimes());
        // next("p") drops "p" and sends "q", whose response starts again at zero retries.
        queue.next("p");
        await(() -> heard.size() == 3);
        assertEquals(200, heard.get(2).getHttpStatus());
        assertEquals(0, heard.get(2).getRetryTimes());
        // Only "q" is left in the persisted store.
        assertEquals(1, new FYCPollingQueue("poll", null).getAllTask().size());
    }

    @Test
    public void aNextFromTheListenerStartsTheNextTaskWithNoRetries() throws Exception {
        List<FYCPollingQueueResponse> heard = Collections.synchronizedList(new ArrayList<>());
        // A one-element array lets the listener lambda reach the queue it is passed to.
        FYCPollingQueue[] queue = new FYCPollingQueue[1];
        queue[0] = new FYCPollingQueue("chain", response -> {
            heard.add(response);
            // Calling next inside the listener chains the tasks without any outside retry or next
            // call.
            queue[0].next(response.getTask().getTaskId());
        });
        queue[0].addTask(FYCPollingQueueTask.getTask(taskMap("first", ok)));
        queue[0].addTask(FYCPollingQueueTask.getTask(taskMap("second", ok)));
        queue[0].tick();
        await(() -> heard.size() == 2);
        assertEquals("second", heard.get(1).getTask().getTaskId());
        assertEquals(0, heard.get(1).getRetryTimes());
    }
}
