/*
 * Shows a full-screen splash image that fades in and then opens the activity whose class name
 * comes from the combine config. onCreate sets the cutout mode, orientation and layout, then
 * setupSplashAnimation attaches the fade, whose end callback calls startNextActivity. Separately,
 * onPostCreate starts a two-step handler chain (100 ms, then 300 ms) that puts the layout into
 * sticky immersive mode.
 */
package com.brivania.combine.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYCombineSplashActivity extends Activity {
    /**
     * 闪屏界面动画时间
     */
    private int splashDuration;

    /**
     * 闪屏界面动画时间配置
     */
    private String splashTimeText;

    /**
     * Both hide runnables go through this one handler, so removeCallbacks in postHideUi can cancel
     * a pending step.
     */
    private final Handler handler = new Handler();

    /**
     * The Runnable that hides the system UI
     */
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            // These flags hide the status and navigation bars; IMMERSIVE_STICKY lets a swipe show
            // them only briefly, and the LAYOUT flags keep content sized as if the bars were
            // absent.
            splashLayout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    };

    /**
     * The main layout
     */
    View splashLayout;

    /**
     * Second stage of the hide chain: it posts hideUiRunnable another 300 ms later.
     */
    private final Runnable scheduleHideUiRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleHideUi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cutout mode exists only from Android P; SHORT_EDGES lets the splash draw into the notch
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attrs = getWindow()
                    .getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);
        }

        // 0横屏，其他竖屏
        String code = FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION;
        // Only the exact string "0" selects landscape; null or any other value gives portrait.
        if ("0".equals(code)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout is looked up by name in the host package at runtime.
        int layoutId = this.getResources().getIdentifier("fysdk_splash", "layout", this.getPackageName());
        setContentView(layoutId);

        splashLayout = findViewById(FYResUtils.getId("fy_splash_layout"));

        setupSplashAnimation();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The bars are hidden about 100 + 300 = 400 ms after onPostCreate.
        postHideUi(100);
    }

    void scheduleHideUi() {
        handler.postDelayed(hideUiRunnable, 300);
    }

    /**
     * 初始化动画效果
     */
    private void setupSplashAnimation() {
        // The value is in milliseconds: "1500" gives 1500; "abc" throws and falls back to 1000, as
        // does an empty value.
        splashTimeText = FYCombineConfigManager.getInstance().FY_PLATFORM_SPLASH_TIME;
        if (!FYStringUtils.isEmpty(splashTimeText)) {
            try {
                splashDuration = Integer.valueOf(splashTimeText);
            } catch (Exception e) {
                FYLog.d(e.toString());
                splashDuration = 1000;
            }
        } else {
            splashDuration = 1000;
        }

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setRepeatMode(Animation.REVERSE);
        // Zero repeats means the fade runs once, so onAnimationEnd fires a single time after
        // splashDuration.
        animation.setRepeatCount(0);
        animation.setDuration(splashDuration);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                startNextActivity();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        int id = getResources().getIdentifier("fysdk_splash_image_view", "id", getPackageName());
        ImageView imageView = (ImageView) findViewById(id);
        imageView.setAnimation(animation);
    }

    /**
     * 开始下一步的Activity
     */
    final void startNextActivity() {
        try {
            // finish runs only after startActivity; if the class can't be loaded, the exception is
            // printed and the splash stays on screen.
            Class<?> activityClass = Class.forName(FYCombineConfigManager.getInstance().FY_PLATFORM_ACTIVITY);
            startActivity(new Intent(this, activityClass));
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void postHideUi(int delayMillis) {
        // Removing first leaves at most one pending step, so repeated calls restart the delay
        // instead of stacking.
        handler.removeCallbacks(scheduleHideUiRunnable);
        handler.postDelayed(scheduleHideUiRunnable, delayMillis);
    }

}
