/*
 * Counts the same way as FYTimer, but runs on a single-thread ScheduledExecutorService with the
 * interval given directly in seconds. Each run adds intervalSecond to currentSecond and posts a
 * tick message to a handler on the main thread. Reaching finishSecond shuts the executor down and
 * posts a finish message, and TimerPlusHandler passes both kinds of message to the listener.
 * Because stop also drops the executor, a stopped instance cannot start again.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FYTimerPlus {

    public static final int YEAR = 31536000;

    int finishSecond = YEAR;
    int intervalSecond = 1;
    int currentSecond = 0;
    private FYTimerPlusListener listener;

    /**
     * stop sets this to null. start and stop check for null, so calls made after stop do nothing.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * Bound to the main Looper, so onTick and onFinish run on the main thread, not on the executor
     * thread.
     */
    Handler handler = new TimerPlusHandler(Looper.getMainLooper());

    public int getCurrentSecond() {
        return currentSecond;
    }

    public int getFinishSecond() {
        return finishSecond;
    }

    public int getIntervalSecond() {
        return intervalSecond;
    }

    public FYTimerPlusListener getListener() {
        return listener;
    }

    public void setCurrentSecond(int currentSecond) {
        this.currentSecond = currentSecond;
    }

    public void setFinishSecond(int finishSecond) {
        this.finishSecond = finishSecond;
    }

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

    public void setListener(FYTimerPlusListener listener) {
        this.listener = listener;
    }

    private class TimerPlusHandler extends Handler {

        public TimerPlusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onTick();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onFinish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void start() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Example: with interval 2 and finish 5, currentSecond becomes 2, 4 and then 6.
                // The third run posts its tick and then finishes, since 6 >= 5.
                currentSecond += intervalSecond;
                Message tickMsg = new Message();
                tickMsg.what = 0;
                handler.sendMessage(tickMsg);
                if (currentSecond >= finishSecond) {
                    // Stopping here does not end the current run. Its tick was posted before the
                    // finish message.
                    stop();
                    Message finishMsg = handler.obtainMessage();
                    finishMsg.what = 1;
                    handler.sendMessage(finishMsg);
                }
            }
        };

        if (executor != null) {
            executor.scheduleAtFixedRate(runnable, intervalSecond, intervalSecond, TimeUnit.SECONDS);
        }
    }

    public void stop() {
        if (executor != null) {
            // After shutdown, no further periodic runs of the scheduled task are started.
            executor.shutdown();
            executor = null;
        }
    }

    public interface FYTimerPlusListener {
        void onTick();

        void onFinish();
    }
}
