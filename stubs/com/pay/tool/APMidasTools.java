/*
 * Replacement for Tencent Midas's APMidasTools (stubs/): only the fast-click guard that the
 * containers call.
 */
package com.pay.tool;

public class APMidasTools {
    private static final long FAST_CLICK_WINDOW_MS = 1000;
    private static long lastClickTime;

    /**
     * True when called again within one second of the last call that passed; a call that passes
     * starts a new window.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_WINDOW_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
