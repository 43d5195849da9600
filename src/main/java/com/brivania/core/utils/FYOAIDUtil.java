package com.brivania.core.utils;

import com.brivania.core.api.FYOAIDControllerInterface;

/**
 * 内容摘要：OAID 缓存；设备取不到时使用本地保存的 OAID
 */
public class FYOAIDUtil {
    private static String cachedOaid;

    static void setCachedOaid(String oaid) {
        cachedOaid = oaid;
    }

    static String getCachedOaid() {
        return cachedOaid;
    }

    /**
     * Falls back to the id stored under FYCORE_OAID_STORAGE_KEY; with none stored, the controller
     * hears an error.
     */
    static void handleEmptyOaid(FYOAIDUtil util, FYOAIDControllerInterface controller) {
        String stored = new FYStorageUtils().getString("FYCORE_OAID_STORAGE_KEY");
        if (FYStringUtils.isEmpty(stored)) {
            controller.onOAIDGetError("设备获取oaid失败");
        } else {
            setCachedOaid(stored);
            controller.onOAIDGetComplete(stored);
        }
    }
}
