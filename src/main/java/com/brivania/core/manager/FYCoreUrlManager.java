/*
 * Builds the address of the server settings request from the current base URL.
 */
package com.brivania.core.manager;

/**
 * 内容摘要：核心接口地址
 */
public class FYCoreUrlManager {
    private static FYCoreUrlManager instance;

    public static FYCoreUrlManager getInstance() {
        if (instance == null) {
            instance = new FYCoreUrlManager();
        }
        return instance;
    }

    /**
     * 服务器配置同步地址
     */
    public String coreUrl() {
        // The base URL is read at each call, so this follows setEnvironmentType; with base URL B
        // it gives B followed by config.
        return FYCUrlService.getInstance().getBaseUrl() + "config";
    }
}
