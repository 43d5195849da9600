package com.brivania.core.base;

import android.app.Activity;
import android.app.Application;

import com.brivania.core.utils.FYCLifecycle;

/**
 * 内容摘要：SDK 应用入口，保存 Application 与当前顶层 Activity
 */
public class FYAPP {
    private static FYAPP instance;
    private Application application;

    public static FYAPP getInstance() {
        if (instance == null) {
            instance = new FYAPP();
        }
        return instance;
    }

    /**
     * Call from Application.attachBaseContext, before any other SDK call. Activities created from
     * then on are tracked by FYCLifecycle.
     */
    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(FYCLifecycle.getInstance());
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The activity created or resumed last; it stays set after that activity finishes.
     */
    public Activity getTopActivity() {
        return FYCLifecycle.getInstance().getTopActivity();
    }
}
