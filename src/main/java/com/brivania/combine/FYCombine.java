/*
 * Passes each call from the game to one channel container, whose class is named in the settings
 * and built by reflection the first time getInstance runs. The container reports back through
 * containerCallback, which hands most results straight to the game's FYCombineCallback but first
 * has the FY server check a channel login with status 0. Payment goes the other way: doPay asks
 * the server for an order and only then calls the container. Both server calls are signed in
 * serverRequest, and they share the open id held in FYCombineUser, which a verified login sets and
 * a logout clears. doInit must come before any result, as it stores the game callback.
 */
package com.brivania.combine;

import android.content.Context;
import android.content.Intent;

import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function:聚合 SDK 入口。游戏的每个调用都交给配置中的渠道容器（FY_COMBINE_CONTAINER），容器的结果
 * 经 FY 服务器校验登录、创建订单后交给游戏的 FYCombineCallback。
 */
public class FYCombine {
    /**
     * Built on the first getInstance call; that call reads the settings through
     * FYCoreConfigManager, so FYAPP.init must already have run.
     */
    private static FYCombine instance;
    /**
     * The only container; every lifecycle and do* call below is passed to it, and it receives
     * containerCallback in the constructor.
     */
    private final FYCombineContainerProtocol container;
    /**
     * Carries the login and order requests made by serverRequest.
     */
    private final FYVolley volley = new FYVolley(1);
    /**
     * Set only by doInit; every container result, and every refusal from the server, ends up here.
     */
    private FYCombineCallback gameCallback;//游戏回调对象

    /**
     * The container's route back: init, pay, exit and product results pass through unchanged, a
     * logout first clears the open id, and a channel login with status 0 is checked by the server
     * before the game sees it.
     */
    private final FYCombineContainerCallback containerCallback = new FYCombineContainerCallback() {
        @Override
        public void initCallback(FYCombineResponse response) {
            gameCallback.initCallback(response);
        }

        @Override
        public void loginCallback(FYCombineResponse response) {
            // Only a channel login (status 0) is verified; every other status goes to the game as
            // it is.
            if (response.getStatus() == 0) {
                // The game hears of this login only when the server answers, through verifyLogin.
                verifyLogin(response);
            } else {
                gameCallback.loginCallback(response);
            }
        }

        @Override
        public void logoutCallback(FYCombineResponse response) {
            // Cleared before the game is told, so an order placed from the game's logout handler
            // no longer carries the old open id.
            FYCombineUser.getInstance().setOpenId(null);
            gameCallback.logoutCallback(response);
        }

        @Override
        public void payCallback(FYCombineResponse response) {
            gameCallback.payCallback(response);
        }

        @Override
        public void exitGameCallback(FYCombineResponse response) {
            gameCallback.exitGameCallback(response);
        }

        @Override
        public void queryLocalProductsCallback(FYCombineResponse response) {
            gameCallback.queryLocalProductsCallback(response);
        }
    };

    /**
     * Class.forName needs the full class name from FY_COMBINE_CONTAINER, and newInstance needs a
     * public no-argument constructor; a missing setting, an unknown class, a failing constructor
     * or a class that is not a container all end as the IllegalStateException below.
     */
    private FYCombine() {
        try {
            container = (FYCombineContainerProtocol) Class.forName(FYCombineConfigManager.getInstance().FY_COMBINE_CONTAINER).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("FY_COMBINE_CONTAINER", e);
        }
        // Wired before the constructor returns, so the container has its callback before any
        // forwarded call can reach it.
        container.setCallback(containerCallback);
    }

    public static FYCombine getInstance() {
        if (instance == null) {
            instance = new FYCombine();
        }
        return instance;
    }

    /**
     * This and the lifecycle methods below pass the call to the container unchanged and add
     * nothing of their own.
     */
    public void doApplicationOnCreate() {
        container.doApplicationOnCreate();
    }

    /**
     * If this is the first SDK call, getInstance creates the container here, which reads the
     * settings file through the Application that FYAPP.init stored.
     */
    public void doApplicationAttachBaseContext(Context context) {
        container.doApplicationAttachBaseContext(context);
    }

    public void onCreate() {
        container.onCreate();
    }

    public void onStart() {
        container.onStart();
    }

    public void onRestart() {
        container.onRestart();
    }

    public void onResumed() {
        container.onResumed();
    }

    public void onNewIntent(Intent intent) {
        container.onNewIntent(intent);
    }

    public void onPaused() {
        container.onPaused();
    }

    public void onStop() {
        container.onStop();
    }

    public void onDestroy() {
        container.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        container.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param callback 游戏回调对象，之后的每个结果都交给它
     */
    public void doInit(FYCombineInitInfo initInfo, FYCombineCallback callback) {
        // Stored before the container starts, so an init result the container reports at once
        // already has a game callback to reach.
        gameCallback = callback;
        container.doInit(initInfo);
    }

    /**
     * The result arrives in containerCallback.loginCallback; a status 0 goes to verifyLogin first.
     */
    public void doLogin() {
        container.doLogin();
    }

    public void doSwitchAccount() {
        container.doSwitchAccount();
    }

    public void doLogout() {
        container.doLogout();
    }

    public void doUserCenter(FYCombineUserCenterInfo info) {
        container.doUserCenter(info);
    }

    public void doExitGame() {
        container.doExitGame();
    }

    public void doPause() {
        container.doPause();
    }

    /**
     * The container answers through queryLocalProductsCallback, which passes the result on as it
     * is.
     */
    public void queryLocalProducts(List<String> productIdList) {
        container.queryLocalProducts(productIdList);
    }

    /**
     * 上报角色数据后交给渠道容器。Keys: method (enterServer or createRole), roleId, roleName.
     */
    public void doCollectInfo(Map<String, String> dataMap) {
        // The trace is reported before the container is called; dataMap must not be null, as it is
        // read here. For method enterServer, desc becomes 角色信息:enterServer and extra holds the
        // whole map as JSON.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("10005001");
        info.setLevel("1");
        info.setProject("combine");
        info.setProjectVersion("3.3.39");
        info.setDesc("角色信息:" + dataMap.get("method"));
        info.setExtra(FYJSONUtils.mapToJSON(dataMap));
        FYLogTrace.getInstance().report(info);
        container.doCollectInfo(dataMap);
    }

    /**
     * 支付：FY 服务器用支付参数与渠道支付特殊参数创建订单，订单交给渠道容器支付。A refused order reaches
     * the game as payCallback -1.
     */
    public void doPay(final FYCombinePayInfo payInfo) {
        // getParams returns a copy, so the keys added here and in serverRequest never reach
        // payInfo, and each doPay starts from the game's fields only.
        Map<String, String> params = payInfo.getParams();
        params.put("pay_special_params", container.getPaySpecialParams(payInfo));
        // The open id from the last verified login, or the cleared value when no login is
        // verified.
        params.put("open_id", FYStringUtils.clearNull(FYCombineUser.getInstance().getOpenId()));
        // Nothing is passed to the container until the server answers; a refused order never
        // reaches container.doPay.
        serverRequest("order", params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String responseString, Map netCodeMap) {
                // Null when the request failed, the answer is not JSON, its status is not 0, or it
                // has no data object.
                JSONObject data = serverData(success, responseString);
                if (data == null) {
                    // The refusal carries the server's raw text and the game_order_id of the order
                    // that failed.
                    FYCombineResponse response = refused(-1, responseString);
                    response.setDataValue("game_order_id", FYStringUtils.clearNull(payInfo.getGameOrderId()));
                    gameCallback.payCallback(response);
                    return;
                }
                // Status 0 with the server's order fields; optString gives an empty string for a
                // missing order_id or notify_url, and optJSONObject gives null for a missing data.
                FYCombineResponse orderResponse = new FYCombineResponse();
                orderResponse.setStatus(0);
                orderResponse.setDataValue("order_id", data.optString("order_id"));
                orderResponse.setDataValue("notify_url", data.optString("notify_url"));
                orderResponse.setDataValue("data", data.optJSONObject("data"));
                // The payment result reaches the game later, when the container calls payCallback.
                container.doPay(payInfo, orderResponse);
            }
        });
    }

    /**
     * 登录校验：FY 服务器确认渠道用户后记录 open id，再由容器处理并检查结果。A refused login reaches the
     * game as 10001.
     */
    private void verifyLogin(final FYCombineResponse response) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a missing value into the text "null", so a channel response without
        // extra sends extra=null.
        params.put("user_id", String.valueOf(response.getDataValue("user_id")));
        params.put("token", String.valueOf(response.getDataValue("token")));
        params.put("extra", String.valueOf(response.getDataValue("extra")));
        // Lets the container add its own channel fields to the check.
        params.put("login_special_params", container.getLoginSpecialParams());
        serverRequest("login", params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String responseString, Map netCodeMap) {
                JSONObject data = serverData(success, responseString);
                if (data == null) {
                    // The game gets 10001 with the server's raw text; the open id stays as it was.
                    gameCallback.loginCallback(refused(10001, responseString));
                    return;
                }
                // Stored before the container handles the response, so the container and any later
                // doPay see the new id; a missing open_id is stored as an empty string.
                FYCombineUser.getInstance().setOpenId(data.optString("open_id"));
                // A container that keeps the response as it is returns null.
                FYCombineResponse handled = container.handleLoginResponse(response);
                if (handled == null) {
                    handled = response;
                }
                // The container sees the final response just before the game does.
                container.checkLoginCallback(handled);
                gameCallback.loginCallback(handled);
            }
        });
    }

    /**
     * Signed like FYServerConfigManager's request: app_id, channel_id, timestamp and sign_type join
     * the params before the sign.
     */
    private void serverRequest(String path, Map<String, String> params, FYVolley.FYVolleyResponse response) {
        // Adds four keys to the caller's map, so the map is changed in place.
        FYCoreConfigManager config = FYCoreConfigManager.getInstance();
        params.put("app_id", config.FY_GAME_APPID);
        params.put("channel_id", config.FY_GAME_CHANNELID);
        params.put("timestamp", FYTimeUtils.getTimestamp());
        params.put("sign_type", "md5");
        // The sign is computed last so it covers every other key, including the four just added;
        // sign itself is not part of what it signs, and a key added after this line would go
        // unsigned.
        params.put("sign", FYSignUtils.sign(params, config.FY_GAME_APPKEY));
        // The base URL ends with a slash, so a path such as order is appended as it is.
        volley.request(FYCUrlService.getInstance().getBaseUrl() + path, params, response);
    }

    /**
     * Builds a failure answer: the given status, and the server's raw text with null cleared under
     * message.
     */
    private static FYCombineResponse refused(int status, String responseString) {
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(status);
        response.setDataValue("message", FYStringUtils.clearNull(responseString));
        return response;
    }

    /**
     * The "data" object of a status 0 answer, else null.
     */
    private static JSONObject serverData(boolean success, String responseString) {
        // A failed request is not parsed at all.
        JSONObject json = success ? FYJSONUtils.jsonToJSONObject(responseString) : null;
        // A missing status counts as -1, so {"data":{}} is refused like {"status":1}.
        if (json == null || json.optInt("status", -1) != 0) {
            FYLog.d("server refused:" + responseString);
            return null;
        }
        // A status 0 answer without a data object also gives null, so the caller treats it as
        // refused, though nothing is logged.
        return json.optJSONObject("data");
    }

    /**
     * 游戏回调
     */
    public interface FYCombineCallback {
        void initCallback(FYCombineResponse response);

        /**
         * Gets channel statuses other than 0 unchanged, a verified login after the container has
         * handled it, and 10001 when the server refuses.
         */
        void loginCallback(FYCombineResponse response);

        /**
         * By the time this runs the open id is already cleared.
         */
        void logoutCallback(FYCombineResponse response);

        /**
         * Gets -1 with message and game_order_id when the server refuses the order; otherwise
         * whatever the container reports.
         */
        void payCallback(FYCombineResponse response);

        void pausePageCallback(FYCombineResponse response);

        void exitGameCallback(FYCombineResponse response);

        void realNameCallback(FYCombineResponse response);

        void queryLocalProductsCallback(FYCombineResponse response);

        void bindCallback(FYCombineResponse response);
    }

    /**
     * 渠道容器的结果回调，由 FYCombine 实现
     */
    public interface FYCombineContainerCallback {
        void initCallback(FYCombineResponse response);

        void loginCallback(FYCombineResponse response);

        void logoutCallback(FYCombineResponse response);

        void payCallback(FYCombineResponse response);

        void exitGameCallback(FYCombineResponse response);

        void queryLocalProductsCallback(FYCombineResponse response);
    }

    /**
     * 渠道容器协议
     */
    public interface FYCombineContainerProtocol {
        /**
         * FYCombine calls this once, in its constructor.
         */
        void setCallback(FYCombineContainerCallback callback);

        /**
         * Sent to the server as login_special_params during verifyLogin.
         */
        String getLoginSpecialParams();

        /**
         * Sent to the server as pay_special_params when the order is created.
         */
        String getPaySpecialParams(FYCombinePayInfo payInfo);

        void setDev(boolean isDev);

        void setDevURLMap(Map devURLMap);

        void doInit(FYCombineInitInfo initInfo);

        void doLogin();

        void doLogout();

        void doExitGame();

        void queryLocalProducts(List<String> productIdList);

        /**
         * Called after the server check and handleLoginResponse, with the response the game is
         * about to get.
         */
        void checkLoginCallback(FYCombineResponse response);

        /**
         * @return 处理后的登录结果，null 表示保持原结果
         */
        FYCombineResponse handleLoginResponse(FYCombineResponse response);

        void doSetting(boolean isShow);

        /**
         * orderResponse holds order_id, notify_url and the server's data object.
         */
        void doPay(FYCombinePayInfo payInfo, FYCombineResponse orderResponse);

        void doPause();

        void doUserCenter(FYCombineUserCenterInfo info);

        /**
         * Receives the same map that doCollectInfo traced, unchanged.
         */
        void doCollectInfo(Map dataMap);

        void doSwitchAccount();

        void doApplicationOnCreate();

        void doApplicationAttachBaseContext(Context context);

        void onCreate();

        void onStart();

        void onResumed();

        void onRestart();

        void onStop();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        void onPaused();

        void onDestroy();

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
