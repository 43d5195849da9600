/*
 * Keeps the client in step with a configuration server. A signed request fetches a server
 * timestamp and a device list. The timestamp sets a clock offset that the time getters apply, and
 * the device list drives three reporting flags. The singleton's constructor sends the first
 * request, and the first successful response starts a repeating timer. Each tick, when in the
 * foreground and not throttled, either advances lastSyncTime or requests again after a gap above
 * 1800. The class also caches a per-launch startup ID, a first-boot flag and a stored debug flag.
 */
package com.brivania.core.manager;

import com.brivania.core.trace.FYCLogService;
import com.brivania.core.utils.FYCLifecycle;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.utils.FYTimerPlus;
import com.brivania.core.utils.FYURLUtils;
import com.brivania.core.volley.FYVolley;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYServerConfigManager {
    private static FYServerConfigManager instance;

    /**
     * Tick period in seconds, handed to the timer in the constructor.
     */
    public static final int FYG_CONTROLLER_ONLINE_INTERVAL = 60;

    private long timeOffset; // 从服务器请求的时间戳和本地的时间差
    private String startUpId; // 启动唯一ID, 每次启动只生成一次
    /**
     * Holds the last string returned by getServerTime or getServerAccurateTime; each call
     * overwrites it.
     */
    private String serverTimeText;
    /**
     * Server-time value of the last sync or accepted tick. It is set before timer.start in
     * request(), so onTick never parses it while it is null.
     */
    String lastSyncTime;
    /**
     * Wall-clock millis of the last tick that isThrottled let through; it stays zero until then.
     */
    private long lastCheckTime;

    /**
     * Set to "1" after the first device scan in isReportLogIfNeed, so later calls return
     * reportLogIfNeed without scanning again.
     */
    private String deviceChecked;
    private boolean reportLogIfNeed;
    private boolean reportErrorLogIfNeed;
    private boolean reportPayLogIfNeed;
    private String firstBoot;
    /**
     * Device list from the last response that carried a non-empty array; a null or empty array
     * leaves the previous list in place.
     */
    private JSONArray devices;

    private FYVolley volley;


    FYTimerPlus timer;
    /**
     * True from construction until the first tick. Only responses that arrive before any tick
     * start the timer, so requests sent from onTick do not start it again.
     */
    boolean timerPending;
    boolean isBackground;

    private FYTimerPlus.FYTimerPlusListener tickListener = new FYTimerPlus.FYTimerPlusListener() {
        @Override
        public void onTick() {
            FYLog.d("计时器一分钟执行一次");
            isBackground = FYCLifecycle.getInstance().isIsBackground();
            timerPending = false;


            // Background ticks return before lastSyncTime is updated, so time spent in the
            // background counts toward the gap checked below.
            if (isThrottled()) {
                return;
            }

            if (isBackground) {
                FYLog.d("计时器后台不执行");
                return;
            }

            String timestamp = getServerTime();

            // lastSyncTime advances on every accepted tick, so del is the gap since the last tick
            // or sync. With lastSyncTime 3000 and a tick at 5000, del is 2000, which is above
            // 1800, so the code resyncs.
            long del = Math.abs(Long.valueOf(timestamp) - Long.valueOf(lastSyncTime));
            if (del > 30 * 60) {
                request();
            } else {
                lastSyncTime = timestamp;
            }
        }

        @Override
        public void onFinish() {
        }
    };

    private FYServerConfigManager() {
        volley = new FYVolley(0);
        timer = new FYTimerPlus();
        timer.setIntervalSecond(FYG_CONTROLLER_ONLINE_INTERVAL);
        timer.setListener(tickListener);
        // Lets the first successful response start the timer.
        timerPending = true;

        // 首次启动立即请求服务
        request();
    }

    public void doInit() {
    }

    //##########################
    // 服务接口调用
    //##########################

    /**
     * 申请与服务器数据同步
     */
    public void request() {

        final long startTime = System.currentTimeMillis();
        // The signed timestamp also serves as the send time passed to calibrateTime.
        final String timestamp = FYTimeUtils.getTimestamp();
        // An eight-character slice of a fresh UUID, so the signed input changes between requests.
        final String nonce = FYStringUtils.getRandomUUID().substring(0, 8);

        // 参数
        final Map<String, String> params = new HashMap<>();

        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);

        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);

        params.put("os", "1");

        params.put("timestamp", FYStringUtils.clearNull(timestamp));

        params.put("sign_type", "md5");

        params.put("sdk_version", "3.3.56");

        params.put("sign_nonce", nonce);

        params.put("sign_version", "1.0");

        // Signs the parameters gathered so far with the app key; sign is put in afterwards, so it
        // is not part of its own input.
        String mysign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", mysign);

        final String url = FYCoreUrlManager.getInstance().coreUrl();

        volley.setHttpMethod(0);

        volley.request(url, params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String responseString, Map netCodeMap) {
                long endTime = System.currentTimeMillis();
                // The call is reported before any check, so failed and malformed responses are
                // logged as well.
                FYCLogService.init()
                        .eventId("2001")
                        .desc(url)
                        .project("FYCore")
                        .projectVersion("3.3.56")
                        .addExtra("params", FYURLUtils.mapToURLParamPlus(params))
                        .addExtra("method", "GET")
                        .addExtra("isSuccess", String.valueOf(success))
                        .addExtra("startTime", String.valueOf(startTime))
                        .addExtra("endTime", String.valueOf(endTime))
                        .addExtra("duration", String.valueOf(endTime - startTime))
                        .addJsonExtra("response", FYStringUtils.clearNull(responseString))
                        .addNetCodeExtra(netCodeMap)
                        .addExtra("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID)
                        .addExtra("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID)
                        .netWorkReport();

                // Each guard below returns without touching the offset, devices or flags, so a
                // rejected response keeps the previous state.
                if (!success) {
                    return;
                }

                if (FYStringUtils.isEmpty(responseString)) {
                    return;
                }

                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(responseString);
                if (jsonObject == null) {
                    return;
                }

                String status = String.valueOf(jsonObject.optInt("status"));
                if (!"0".equals(status)) {
                    return;
                }

                JSONObject gameInfo = jsonObject.optJSONObject("data");
                if (gameInfo == null) {
                    return;
                }

                // Local receive time; together with the send timestamp it gives the round trip
                // that calibrateTime halves.
                String receivedTimestamp = FYTimeUtils.getTimestamp();
                String timestampServer = String.valueOf(gameInfo.optInt("timestamp"));
                calibrateTime(timestampServer, timestamp, receivedTimestamp);

                JSONArray devices = gameInfo.optJSONArray("devices");
                lastSyncTime = timestampServer;

                if (timerPending) {
                    if (timer != null) {
                        timer.start();
                    }
                }

                updateDevices(devices);

                // Both switches read the raw response array, not this.devices, so an empty array
                // still turns them off.
                applyErrorReportSwitch(devices);

                applyPayReportSwitch(devices);
            }
        });
    }

    /**
     * 支付日志上报开关
     */
    final void applyPayReportSwitch(JSONArray devices) {
        // A null or empty list turns pay reporting off. Otherwise the first entry whose device_id
        // is the all-versions or this-version pay key turns it on. With no match, the flag keeps
        // its previous value.
        if (devices == null) {
            setReportPayLogIfNeed(false);
            return;
        }

        if (devices.length() == 0) {
            setReportPayLogIfNeed(false);
            return;
        }

        // 设备ID;
        for (int i = 0; i < devices.length(); i++) {
            JSONObject obj = devices.optJSONObject(i);
            if (obj == null) {
                continue;
            }

            String deviceId = obj.optString("device_id");
            if (deviceId.equals("pay_report_off_android_all") || deviceId.equals("pay_report_off_android_3.3.56")) {
                setReportPayLogIfNeed(true);
                return;
            }
        }
    }

    /**
     * log错误上报开关
     */
    final void applyErrorReportSwitch(JSONArray devices) {
        // Same rules as applyPayReportSwitch, using the error_report keys and the error flag.
        if (devices == null) {
            setReportErrorLogIfNeed(false);
            return;
        }

        if (devices.length() == 0) {
            setReportErrorLogIfNeed(false);
            return;
        }

        // 设备ID;
        for (int i = 0; i < devices.length(); i++) {
            JSONObject obj = devices.optJSONObject(i);
            if (obj == null) {
                continue;
            }

            String deviceId = obj.optString("device_id");
            if (deviceId.equals("error_report_off_android_all") || deviceId.equals("error_report_off_android_3.3.56")) {
                setReportErrorLogIfNeed(true);
                return;
            }
        }
    }

    /**
     * 计算时间差: offset = server - (client2 - client1) / 2 - client1
     *
     * @param server  服务器时间戳
     * @param client1 请求发出时的本地时间戳
     * @param client2 收到响应时的本地时间戳
     */
    final void calibrateTime(String server, String client1, String client2) {
        if (FYStringUtils.isEmpty(server)) {
            return;
        }

        if (FYStringUtils.isEmpty(client1)) {
            return;
        }

        if (FYStringUtils.isEmpty(client2)) {
            return;
        }

        // Example: server 110, sent 100, received 105. The delta is (105-100)/2 = 2 after integer
        // division, so the offset is 110-2-100 = 8.
        long serverTime = Long.valueOf(server);
        long sentTime = Long.valueOf(client1);
        long receivedTime = Long.valueOf(client2);

        long delta = (receivedTime - sentTime) / 2;
        timeOffset = serverTime - delta - sentTime;
    }

    /**
     * 记录设备列表
     */
    final void updateDevices(JSONArray devices) {
        // A missing list clears reportLogIfNeed but keeps the stored devices and the deviceChecked
        // mark.
        if (devices == null) {
            setReportLogIfNeed(false);
            return;
        }

        if (devices.length() == 0) {
            setReportLogIfNeed(false);
            return;
        }

        this.devices = devices;
    }

    //##########################
    // 服务器获取时间
    //##########################

    /**
     * 精确到小数点后3位, 单位是s
     */
    public String getServerAccurateTime() {

        long now = System.currentTimeMillis();
        // Example: now 12345 ms gives 12.345, and an offset of 8 gives 20.345. The offset is added
        // as whole seconds, so it assumes second-based timestamps.
        double val = now / 1000.0;
        val += timeOffset;
        BigDecimal v = new BigDecimal(val);
        BigDecimal b = v.setScale(3, BigDecimal.ROUND_HALF_UP);
        serverTimeText = b.toPlainString();
        return serverTimeText;
    }

    /**
     * 获取时间戳: 服务器
     */
    public String getServerTime() {

        // Before any sync the offset is zero, so this is plain local time.
        serverTimeText = (Long.valueOf(FYTimeUtils.getTimestamp()) + timeOffset) + "";
        return serverTimeText;
    }

    //##########################
    // 启动唯一代码
    //##########################

    /**
     * 每次启动生成一个唯一代码
     */
    public String getStartUpId() {
        FYLog.d("从内存获取启动唯一ID>>startup_id:" + startUpId);

        // Generated once and kept in memory, so every call in the same process returns the same
        // ID.
        if (!FYStringUtils.isEmpty(startUpId)) {
            return startUpId;
        }

        String uuid = FYStringUtils.getRandomUUID();
        // MD5 of the random device ID, app ID, channel ID, current server time and a fresh UUID
        // concatenated.
        String id = FYMD5Utils.md5(
                // 设备唯一ID
                FYDeviceInfo.getRandomDeviceId() +

                        // appID
                        FYCoreConfigManager.getInstance().FY_GAME_APPID +

                        // 渠道ID
                        FYCoreConfigManager.getInstance().FY_GAME_CHANNELID +

                        // 时间戳
                        getServerTime() +

                        // UUID
                        uuid);

        startUpId = id;
        FYLog.d("生成设启动唯一ID>>startup_id:" + startUpId);

        return startUpId;
    }

    //##########################
    // 是否应该上传日志
    //##########################

    /**
     * 是否应该立即上传日志
     */
    public boolean isReportLogIfNeed() {
        String deviceId = FYDeviceInfo.getDeviceUUID();
        FYLog.d("deviceID:" + deviceId);

        if (devices == null) {
            return false;
        }

        if (devices.length() == 0) {
            return false;
        }

        // The scan runs only once. The flag becomes true when any entry's device_id equals this
        // device's UUID. Later list updates do not scan again.
        if (FYStringUtils.isEmpty(deviceChecked)) {
            for (int i = 0; i < devices.length(); i++) {
                JSONObject obj = devices.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                if (obj.optString("device_id").equals(deviceId)) {
                    reportLogIfNeed = true;
                    break;
                }
            }
            // 检查器检查完成
            deviceChecked = "1";
        }

        return reportLogIfNeed;
    }

    public boolean isReportErrorLogIfNeed() {
        return reportErrorLogIfNeed;
    }

    public boolean isReportPayLogIfNeed() {
        return reportPayLogIfNeed;
    }

    // 一秒内重复触发时返回true
    private boolean isThrottled() {
        long now = System.currentTimeMillis();
        long del = now - lastCheckTime;

        // The first call sees a large del and passes. A clock that moved backwards gives del of
        // zero or less, which also passes and resets lastCheckTime.
        if (del > 0 && del < 1000) {
            return true;
        }

        lastCheckTime = now;

        return false;
    }

    //##########################
    // 设置
    //##########################

    public void setReportLogIfNeed(boolean reportLogIfNeed) {
        this.reportLogIfNeed = reportLogIfNeed;
    }

    public void setReportErrorLogIfNeed(boolean reportErrorLogIfNeed) {
        this.reportErrorLogIfNeed = reportErrorLogIfNeed;
    }


    public void setReportPayLogIfNeed(boolean reportPayLogIfNeed) {
        this.reportPayLogIfNeed = reportPayLogIfNeed;
    }

    /**
     * 设置调试开关
     *
     * @param isDebug "1"为开启, 其他值为关闭
     */
    public void setDebug(String isDebug) {
        // Null or empty input leaves the stored flag unchanged. "1" stores "1", and any other
        // value stores "0".
        if (isDebug == null || isDebug.isEmpty()) {
            return;
        }
        FYStorageUtils sp = new FYStorageUtils();
        if ("1".equals(isDebug)) {
            sp.setString("IS_DEBUG_DEVICE", "1");
        } else {
            sp.setString("IS_DEBUG_DEVICE", "0");
        }
    }

    //##########################
    // 获取第一次启动标记
    //##########################

    /**
     * 获取是否是第一次启动, 根据本地存储的标记判断, "1"为首次启动
     */
    public String getFristBoot() {

        // 是否已经判断过
        if ("1".equals(firstBoot) || "0".equals(firstBoot)) {
            return firstBoot;
        }

        // Runs only on the first call per process; after it, the field short-circuits.
        FYStorageUtils sp = new FYStorageUtils();
        String storedFirstBoot = sp.getString("FY_BASE_FIRST_BOOT");

        // Any stored value other than "0", including none at all, counts as a first boot. The code
        // writes "0" so that later launches return "0".
        if (!"0".equals(storedFirstBoot)) {
            sp.setString("FY_BASE_FIRST_BOOT", "0");
            firstBoot = "1";
            return firstBoot;
        }

        firstBoot = "0";
        return firstBoot;
    }

    public static FYServerConfigManager getInstance() {

        // The first call builds the instance, which also sends the first request().
        if (instance == null) {
            instance = new FYServerConfigManager();
        }

        return instance;
    }
}
