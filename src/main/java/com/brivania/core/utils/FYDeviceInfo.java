package com.brivania.core.utils;

/**
 * 内容摘要：设备信息；设备 ID 首次生成后保存在本地存储
 */
public class FYDeviceInfo {
    private static String totalMemory;

    /**
     * A random id made on first use and kept, so it stays the same across starts.
     */
    public static String getRandomDeviceId() {
        return getOrCreate("FY_RANDOM_DEVICE_ID");
    }

    /**
     * The device UUID, made on first use and kept; the server's device list is matched against it.
     */
    public static String getDeviceUUID() {
        return getOrCreate("FY_DEVICE_UUID");
    }

    /**
     * Total memory in MB, as MemInfoReader reads it.
     */
    public static void setTotalMemory(String memory) {
        totalMemory = memory;
    }

    private static String getOrCreate(String key) {
        FYStorageUtils storage = new FYStorageUtils();
        String id = storage.getString(key);
        if (FYStringUtils.isEmpty(id)) {
            id = FYStringUtils.getRandomUUID();
            storage.setString(key, id);
        }
        return id;
    }
}
