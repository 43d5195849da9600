package com.brivania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivania.server.FYServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the demo under Robolectric, the app's host here (README: the start command): the FY server
 * stand-in, then GameApplication and the launcher splash, which opens MainActivity. Writes
 * target/screen.png, prints the buttons' labels, then taps the tags listed in -Dclick (for example
 * -Dclick=button01,button02) in turn, printing what the SDK logs and the game's callbacks receive.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FYDemoLauncher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        FYServer.start();
        Activity main = FYTestSupport.startApp();
        runFor(2000);
        View root = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png, " + main.getClass().getName());
        printButtons(root);
        for (String tag : System.getProperty("click", "").split(",")) {
            if (!tag.trim().isEmpty()) {
                System.out.println("== tap " + tag.trim());
                FYTestSupport.click(main, tag.trim());
                runFor(3000);
            }
        }
    }

    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("button " + view.getTag() + ": " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Lets the main looper and FYVolley's threads run for a while.
     */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
