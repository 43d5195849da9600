/*
 * Checks two Tencent entry points. QQShareUtils shares report to standard output, which the test
 * captures. WXEntryActivity passes its intent to YSDKApi and finishes.
 */
package com.brivania.fyignore.yyb;

import static com.brivania.FYTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.dorderex.TinyFatter.tencent.wxapi.WXEntryActivity;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * QQ share through QQShareUtils, and WeChat's entry activity.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentEntryPointsTest {

    @Test
    public void sharesReachTheListenerWithTheImageGiven() throws Exception {
        freshProcess();
        // Sharing needs the started app, so the process is reset and the demo launched first.
        startApp();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured as UTF-8 and restored in finally, even if a share throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            QQShareUtils.shareImage("/sdcard/shot.png");
            QQShareUtils.shareToQzone("/sdcard/shot.png");
            // An empty image path is reported with an error line instead of "ok".
            QQShareUtils.shareImage("");
        } finally {
            System.setOut(out);
        }
        assertEquals("ok\nok\nerrno image to share\n", printed.toString("UTF-8"));
    }

    @Test
    public void theWeChatEntryHandsItsIntentOnAndFinishes() {
        // The command-type extra lets the test confirm the same intent reached YSDKApi.
        Intent intent = new Intent().putExtra("_wxapi_command_type", 1);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // The entry activity finishes as soon as it is set up.
        assertTrue(entry.isFinishing());
        assertEquals(1, YSDKApi.wxEntryIntent.getIntExtra("_wxapi_command_type", 0));
    }
}
