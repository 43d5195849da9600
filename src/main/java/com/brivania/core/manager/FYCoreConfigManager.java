/*
 * Loads the settings file from the app assets on the first getInstance and answers every later
 * lookup from that loaded copy. The four game fields are copied out once at load, while getValue
 * reads the loaded settings directly.
 */
package com.brivania.core.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 内容摘要：核心配置，读取 assets 中的 fy_config.properties（一次）
 */
public class FYCoreConfigManager {
    /**
     * Read from the assets folder, not from storage.
     */
    private static final String CONFIG_FILE = "fy_config.properties";
    private static FYCoreConfigManager instance;
    private final Properties config = new Properties();

    public String FY_GAME_APPID;
    public String FY_GAME_CHANNELID;
    public String FY_GAME_APPKEY;
    /**
     * "0" landscape, "1" portrait.
     */
    public String FY_GAME_ORIENTATION;

    /**
     * Needs FYAPP.init to have stored the Application first, as the assets come from it. A missing
     * or unreadable file is only logged, leaving empty settings in which every key is null.
     */
    private FYCoreConfigManager() {
        try (InputStream in = FYAPP.getInstance().getApplication().getAssets().open(CONFIG_FILE)) {
            config.load(in);
        } catch (IOException e) {
            FYLog.d("config:" + e);
        }
        // Copied once here, so each is null when its key is absent.
        FY_GAME_APPID = getValue("FY_GAME_APPID");
        FY_GAME_CHANNELID = getValue("FY_GAME_CHANNELID");
        FY_GAME_APPKEY = getValue("FY_GAME_APPKEY");
        FY_GAME_ORIENTATION = getValue("FY_GAME_ORIENTATION");
    }

    public static FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    /**
     * The setting of that name, or null when the settings file lacks it.
     */
    public String getValue(String key) {
        return config.getProperty(key);
    }
}
