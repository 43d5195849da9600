package com.brivania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivania.combine.FYCombine;
import com.brivania.combine.activity.FYCombineSplashActivity;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.third.FYCombineContainer;
import com.brivania.combine.third.FYCombineContainerBackup;
import com.brivania.combine.third.login.YYBUserData;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYAliyunLogService;
import com.brivania.server.FYServer;
import com.pay.tool.APMidasTools;
import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: a fresh process (Robolectric keeps static fields between tests of one
 * run), the FY server stand-in, waiting for FYVolley's threads, and the app's start.
 */
public final class FYTestSupport {

    private FYTestSupport() {
    }

    /**
     * Starts the FY server and forgets what earlier tests left in the SDK's singletons, as a new
     * process would.
     */
    public static void freshProcess() throws Exception {
        FYServer.start();
        FYServer.DEVICES.clear();
        FYServer.clockOffsetSeconds = 0;
        for (Class<?> c : new Class<?>[]{FYCombine.class, FYServerConfigManager.class, FYCombineUser.class,
                YYBUserData.class, FYAliyunLogService.class, FYCombineContainer.class, FYCombineContainerBackup.class,
                FYCoreConfigManager.class, FYCombineConfigManager.class, YSDKApi.class, APMidasTools.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    f.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null);
                }
            }
        }
        ShadowLog.clear();
    }

    /**
     * Names the container that FYCombine creates, as the settings would.
     */
    public static void useContainer(Class<?> container) {
        FYCombineConfigManager.getInstance().FY_COMBINE_CONTAINER = container.getName();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds, letting FYVolley's
     * threads answer.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /**
     * Launches the splash as Android would, lets it run out and starts the activity it opens.
     */
    public static Activity startApp() {
        Activity splash = Robolectric.buildActivity(FYCombineSplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash did not move on");
        }
        return startedActivity(next);
    }

    /**
     * Starts the activity of an intent that the app sent.
     */
    @SuppressWarnings("unchecked")
    public static Activity startedActivity(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity activity, String tag) {
        View button = activity.getWindow().getDecorView().findViewWithTag(tag);
        button.performClick();
    }

    /**
     * True once a log line (any tag) holds the text.
     */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
