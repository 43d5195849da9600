package com.brivania.core.manager;

import com.brivania.core.utils.FYStringUtils;

/**
 * 内容摘要：服务器环境，按环境类型选择 FY 服务器地址
 */
public class FYCUrlService {
    private static FYCUrlService instance;
    private String baseUrl = FYCoreConfigManager.getInstance().getValue("FY_SERVER_URL");

    public static FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    /**
     * Takes FY_SERVER_URL_&lt;type&gt; from the settings, for example FY_SERVER_URL_sit; a type
     * without its own URL uses FY_SERVER_URL.
     */
    public void setEnvironmentType(String type) {
        String url = FYCoreConfigManager.getInstance().getValue("FY_SERVER_URL_" + type);
        baseUrl = FYStringUtils.isEmpty(url) ? FYCoreConfigManager.getInstance().getValue("FY_SERVER_URL") : url;
    }

    /**
     * Ends with "/", so a path is appended as it is.
     */
    public String getBaseUrl() {
        return baseUrl;
    }
}
