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

    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
    }

    @Test
    public void bothTimersTickOnTheMainThreadAndFinish() throws Exception {
        List<String> timer = new ArrayList<>();
        List<String> timerPlus = new ArrayList<>();
        FYTimer t = new FYTimer();
        t.setFinishSecond(2);
        t.setListener(new FYTimer.FYTimerListener() {
            @Override
            public void onTick() {
                timer.add("tick@" + thread());
            }

            @Override
            public void onFinish() {
                timer.add("finish@" + thread());
            }
        });
        FYTimerPlus p = new FYTimerPlus();
        p.setFinishSecond(2);
        p.setListener(new FYTimerPlus.FYTimerPlusListener() {
            @Override
            public void onTick() {
                timerPlus.add("tick@" + thread());
            }

            @Override
            public void onFinish() {
                timerPlus.add("finish@" + thread());
            }
        });
        t.start();
        p.start();
        await(() -> timer.size() == 3 && timerPlus.size() == 3);
        // The finish is posted before the last tick.
        List<String> expected = List.of("tick@main", "finish@main", "tick@main");
        assertEquals(expected, timer);
        assertEquals(expected, timerPlus);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, timer.size());
        assertEquals(3, timerPlus.size());
    }
}
