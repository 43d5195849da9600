/*
 * Starts FYTimer and FYTimerPlus with a two-second finish and records each callback with the
 * thread it ran on. Both must tick twice and then finish, all on the main looper. Neither may fire
 * again after finishing.
 */
package com.brivania.core.utils;

import static com.brivania.FYTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * FYTimer and FYTimerPlus tick on the main thread until their finish second.
 */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /**
     * Records each tick and finish with the thread it ran on; listens to either timer.
     */
    static class Recorder implements FYTimer.FYTimerListener, FYTimerPlus.FYTimerPlusListener {
        /**
         * Callback names in arrival order, such as "tick@main".
         */
        final List<String> heard = new ArrayList<>();

        /**
         * Tells the main looper from any other thread by comparing the current looper with the
         * main one.
         */
        private String thread() {
            return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
        }

        @Override
        public void onTick() {
            heard.add("tick@" + thread());
        }

        @Override
        public void onFinish() {
            heard.add("finish@" + thread());
        }
    }

    @Test
    public void bothTimersTickOnTheMainThreadAndFinish() throws Exception {
        Recorder timer = new Recorder();
        Recorder timerPlus = new Recorder();
        FYTimer t = new FYTimer();
        // A finish second of 2 gives two ticks and then one finish.
        t.setFinishSecond(2);
        t.setListener(timer);
        FYTimerPlus p = new FYTimerPlus();
        p.setFinishSecond(2);
        p.setListener(timerPlus);
        t.start();
        p.start();
        await(() -> timer.heard.size() == 3 && timerPlus.heard.size() == 3);
        // The last tick comes before the finish.
        List<String> expected = List.of("tick@main", "tick@main", "finish@main");
        assertEquals(expected, timer.heard);
        assertEquals(expected, timerPlus.heard);
        // Waiting past another tick period and draining the main looper shows that no timer fires
        // after onFinish.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, timer.heard.size());
        assertEquals(3, timerPlus.heard.size());
    }
}
