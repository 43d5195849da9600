/*
 * Counts seconds on a java.util.Timer thread and delivers tick and finish events to a listener on
 * the main thread. Each run adds intervalSecond to currentSecond and posts message 0 for a tick.
 * Once currentSecond reaches finishSecond, the timer is cancelled and message 1 is posted for the
 * finish. TimerHandler turns those messages into onTick and onFinish calls, and skips them when no
 * listener is set.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class FYTimer {

    /**
     * Seconds in 365 days. As the default finishSecond, it lets an unchanged timer run until stop
     * is called.
     */
    public static final int YEAR = 31536000;

    int finishSecond = YEAR;
    int intervalSecond = 1;
    int currentSecond = 0;
    private FYTimerListener listener;

    private Timer timer = new Timer();

    /**
     * Bound to the main Looper, so listener calls happen on the main thread even though counting
     * runs on the timer thread.
     */
    Handler handler = new TimerHandler(Looper.getMainLooper());

    public int getCurrentSecond() {
        return currentSecond;
    }

    public int getFinishSecond() {
        return finishSecond;
    }

    public int getIntervalSecond() {
        return intervalSecond;
    }

    public FYTimerListener getListener() {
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

    public void setListener(FYTimerListener listener) {
        this.listener = listener;
    }

    private class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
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
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Example: with interval 1, finish 3 and current 0, ticks come at 1, 2 and 3
                // seconds, and the third is followed by finish. start does not reset
                // currentSecond, so a value preset through setCurrentSecond shortens the run.
                currentSecond += intervalSecond;
                Message tickMsg = new Message();
                tickMsg.what = 0;
                handler.sendMessage(tickMsg);
                if (currentSecond >= finishSecond) {
                    // The last tick is posted before the finish message, so onFinish comes last.
                    stop();
                    Message finishMsg = handler.obtainMessage();
                    finishMsg.what = 1;
                    handler.sendMessage(finishMsg);
                }
            }
        };

        // The interval is in seconds and is converted to milliseconds for both the first delay and
        // the period.
        timer.scheduleAtFixedRate(timerTask, intervalSecond * 1000, intervalSecond * 1000);
    }

    /**
     * A cancelled Timer cannot schedule tasks again, so start works only once per instance.
     */
    public void stop() {
        timer.cancel();
    }

    public interface FYTimerListener {
        void onTick();

        void onFinish();
    }
}
