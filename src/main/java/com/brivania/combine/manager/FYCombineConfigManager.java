/*
 * Reads the three combine settings from the core settings once, on the first getInstance, and
 * keeps them as public fields; FYCombine uses FY_COMBINE_CONTAINER to pick its channel container.
 */
package com.brivania.combine.manager;

import com.brivania.core.manager.FYCoreConfigManager;

/**
 * 内容摘要：聚合配置，来自 fy_config.properties
 */
public class FYCombineConfigManager {
    private static FYCombineConfigManager instance;

    /**
     * 闪屏时间，毫秒
     */
    public String FY_PLATFORM_SPLASH_TIME;
    /**
     * 闪屏后打开的 Activity 的完整类名
     */
    public String FY_PLATFORM_ACTIVITY;
    /**
     * FYCombine 创建的渠道容器的完整类名
     */
    public String FY_COMBINE_CONTAINER;

    /**
     * Each field is null when the settings file lacks its key, and later changes to the settings
     * are not seen.
     */
    private FYCombineConfigManager() {
        FY_PLATFORM_SPLASH_TIME = getCombineExtra("FY_PLATFORM_SPLASH_TIME");
        FY_PLATFORM_ACTIVITY = getCombineExtra("FY_PLATFORM_ACTIVITY");
        FY_COMBINE_CONTAINER = getCombineExtra("FY_COMBINE_CONTAINER");
    }

    public static FYCombineConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCombineConfigManager();
        }
        return instance;
    }

    /**
     * Looks the key up in the core settings at each call, unlike the fields above.
     */
    public String getCombineExtra(String key) {
        return FYCoreConfigManager.getInstance().getValue(key);
    }
}
