/*
 * Listens to every activity of the app once FYAPP.init registers it, and keeps two things: the
 * activity created or resumed last, and a count of started activities. FYAPP reads the first, and
 * isIsBackground derives from the second.
 */
package com.brivania.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 内容摘要：Activity 生命周期监听，记录顶层 Activity 与前后台状态
 */
public class FYCLifecycle implements Application.ActivityLifecycleCallbacks {
    private static FYCLifecycle instance;
    /**
     * Set on create and resume and never cleared, so it can point at a finished activity.
     */
    private Activity topActivity;
    /**
     * Starts minus stops seen since registration; an activity started before FYAPP.init is not
     * counted, though its stop is.
     */
    private int startedCount = 0;

    public static FYCLifecycle getInstance() {
        if (instance == null) {
            instance = new FYCLifecycle();
        }
        return instance;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * True while no activity of the app is started.
     */
    public boolean isIsBackground() {
        // For example, two starts and one stop leave 1, so the app counts as foreground; only at 0
        // or below is it background.
        return startedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set at creation too, so a new activity is top before it resumes.
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Paired with the decrement in onActivityStopped.
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
