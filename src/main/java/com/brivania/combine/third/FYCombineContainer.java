/*
 * Connects the combine SDK's container protocol to YSDK login and payment. doInit builds two YSDK
 * login configs: auto-login is on for doLogin and off for doSwitchAccount. Each successful login
 * caches the open id, tokens, pf and pf_key in instance fields and in the YYBUserData singleton,
 * and getPaySpecialParams later builds the token-buy parameters from that cache. doPay reports
 * trace events and hands the server order to buyGoods, whose PayListener turns YSDK results into
 * payCallback responses. Anti-addiction prompts show as dialogs or web popups, guarded by a static
 * in-progress flag, and setCallback and doInit must run before any login or pay call.
 */
package com.brivania.combine.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pay.tool.APMidasTools;
import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.combine.third.login.YYBUserData;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.payreport.FYPayLogTrace;
import com.brivania.core.payreport.FYPayLogTraceInfo;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function:应用宝登录、支付容器类。
 */
public class FYCombineContainer implements FYCombine.FYCombineContainerProtocol {
    /**
     * Must be set through setCallback before doInit or any login or pay call, because every result
     * path here, doInit included, calls a method on it without a null check.
     */
    private FYCombine.FYCombineContainerCallback mCallback;//接口回调对象
    private Boolean isInit = false;
    private static Activity mActivity = null;// 供QQ与微信拉起悬浮窗口登录
    private String mOrderId;//记录平台订单ID
    private String mCpOrderId;//记录CP订单ID
    private String mNotifyURL;//记录回调地址
    /**
     * Only the pay listeners write it: 0 after payState 0, 2 after payState 1 or flag 4001, and 1
     * after flag 3100 or any other failing flag; payStates -1 and 2 leave the previous value in
     * place.
     */
    private int mPayStatus = 0;//记录支付状态
    /**
     * Static, so one guard is shared by every container instance; it is set before an
     * anti-addiction prompt appears and cleared when that prompt is closed, which keeps a second
     * prompt from stacking on the first.
     */
    public static boolean mAntiAddictExecuteState = false;// 防沉迷指令是否在执行的状态
    private FYCombinePayInfo mPayInfo;
    /**
     * pf, pfKey and openkey hold the values from the latest login that returned flag 0, and the
     * same values are copied into YYBUserData at that moment.
     */
    private String pfKey = null;
    private String pf = null;
    private String openkey = null;
    /**
     * Holds "qq" or "weixin". The login success callbacks, getPaySpecialParams, doLoginQQ and
     * doLoginWX all write it, and a login reporting a platform other than 1 or 2 leaves the
     * previous value.
     */
    private String paramExe;
    private FYCoreConfigManager mCoreConfig = FYCoreConfigManager.getInstance();//核心配置管理类
    private FYCombineConfigManager mCombineConfig = FYCombineConfigManager.getInstance();//聚合配置管理类
    /**
     * These three titles are the keys of the privacy map that doInit passes to both login configs,
     * each mapped to a URL read from the combine config.
     */
    public static final String TEXT_CHILD_PROTECTION = "《儿童隐私保护声明》";
    public static final String TEXT_PRIVACY = "《隐私协议》";
    public static final String TEXT_SERVICE = "《服务协议》";
    /**
     * Both configs are built in doInit and stay null until then, so doLogin and doSwitchAccount
     * must not run first; the only difference between them is the auto-login setting.
     */
    private YsdkLoginConfig ysdkLoginConfig;
    private YsdkLoginConfig ysdkSwitchAccountLoginConfig;

    /**
     * @param callback 接口回调对象
     */
    @Override
    public void setCallback(FYCombine.FYCombineContainerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * @return 登录特殊字段
     */
    @Override
    public String getLoginSpecialParams() {
        // Yields a one-key JSON object in which "login_type" maps to the platform string ("qq" or
        // "weixin") that the last successful login stored in YYBUserData.
        Map<String, String> params = new HashMap<String, String>();
        YYBUserData userData = YYBUserData.getInstance();
        String param_exe = userData.getParam_exe();
        params.put("login_type", param_exe);
        JSONObject jsonObject = new JSONObject(params);
        return FYJSONUtils.jsonObjectToJSON(jsonObject);
    }

    /**
     * @return 支付特殊字段
     */
    @Override
    public String getPaySpecialParams(FYCombinePayInfo payInfo) {
        // Starts from the values cached in YYBUserData, which a login made through another
        // container instance may have written; type "1" marks this cached source.
        String pf = YYBUserData.getInstance().getPf();
        String pfKey = YYBUserData.getInstance().getpfKey();
        String openkey = YYBUserData.getInstance().getOpenkey();
        String openid = YYBUserData.getInstance().getOpenid();
        String param_exe = YYBUserData.getInstance().getParam_exe();
        String type = "1";
        // When this instance holds a login result with flag 0, its fresh values replace the cached
        // ones and type becomes "2". For weixin (2) the openkey is the access token, and for QQ
        // (1) it is the pay token; any other platform keeps the cached openkey and platform
        // string.
        if (userLoginInfo != null && userLoginInfo.flag == 0) {
            // platform: 2 微信, 1 QQ
            if (userLoginInfo.platform == 2) {
                openkey = userLoginInfo.getAccessToken();
            } else if (userLoginInfo.platform == 1) {
                openkey = userLoginInfo.getPayToken();
            }
            pf = userLoginInfo.pf;
            pfKey = userLoginInfo.pf_key;
            openid = userLoginInfo.open_id;
            if (userLoginInfo.platform == 1) {
                param_exe = "qq";
                paramExe = "qq";
            } else if (userLoginInfo.platform == 2) {
                param_exe = "weixin";
                paramExe = "weixin";
            }
            type = "2";
        }


        // Integer division by ten, so a payAmount of "600" gives 60 and "605" also gives 60, and
        // payItem then reads goodsId*60*1. A non-numeric amount throws NumberFormatException here.
        int intGoodsAmount = Integer.parseInt(payInfo.getPayAmount()) / 10;
        String goodsAmount = String.valueOf(intGoodsAmount);
        String payitem = payInfo.getGoodsId() + "*" + goodsAmount + "*" + "1";
        // Only this map is returned. The type and ret entries go into a separate copy that is used
        // only for the trace report below.
        Map<String, String> tokenBuy = new HashMap<String, String>();
        tokenBuy.put("openid", openid);
        tokenBuy.put("openkey", openkey);
        tokenBuy.put("platform", param_exe);
        tokenBuy.put("pf", pf);
        tokenBuy.put("pfkey", pfKey);
        tokenBuy.put("zoneid", "1");
        tokenBuy.put("payItem", payitem);
        // The goods name fills both halves of the meta field, for example "Gem*Gem".
        tokenBuy.put("goodsmeta", payInfo.getGoodsName() + "*" + payInfo.getGoodsName());
        tokenBuy.put("max_num", "1");
        tokenBuy.put("appmode", "1");
        tokenBuy.put("amt", goodsAmount);
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(tokenBuy);
        params.put("type", type);
        // The full UserLoginRet string is added only when the values came from this instance's own
        // successful login, the same case that sets type "2".
        if (userLoginInfo != null && userLoginInfo.flag == 0) {
            params.put("ret", FYStringUtils.clearNull(userLoginInfo.toString()));
        }

        JSONObject jsonObject = new JSONObject(params);

        // Every call reports one trace event before returning, and the event carries the complete
        // parameter set, including the openkey and pfkey.
        FYLogTraceInfo logTraceInfo = new FYLogTraceInfo();
        logTraceInfo.setId("10009002");
        logTraceInfo.setLevel("1");
        logTraceInfo.setProject("combine");
        logTraceInfo.setProjectVersion("3.3.39");
        logTraceInfo.setDesc("应用宝订单toekn信息");
        logTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYLogTrace.getInstance().report(logTraceInfo);

        // The returned JSON holds openid, openkey, platform, pf, pfkey, zoneid "1", payItem,
        // goodsmeta, max_num "1", appmode "1" and amt; amt equals the per-unit amount inside
        // payItem.
        return FYJSONUtils.mapToJSON(tokenBuy);
    }

    /**
     * @return 设置开发模式
     */
    @Override
    public void setDev(boolean enableLog) {

    }

    /**
     * @param map
     * @return 设置开发环境地址
     */
    @Override
    public void setDevURLMap(Map map) {

    }

    /**
     * @param initInfo 初始化对象
     * @return 执行初始化
     */
    @Override
    public void doInit(FYCombineInitInfo initInfo) {
        // Stores the current top activity in the static mActivity. The login UI, the coupon view
        // class name and the sandbox debug icon all use it, so a null top activity here throws at
        // the getClass calls below.
        isInit = false;
        mActivity = FYAPP.getInstance().getTopActivity();
        FYLog.d("doInit");
        // 初始化ysdk框架
        YSDKApi.init();
        // The config extras are read under the exact keys "service_url", "privacy_url" and
        // "child_Url", including the mixed case of the last one, and the values go into the map
        // unchanged.
        String serviceUrl = mCombineConfig.getCombineExtra("service_url");
        String privacyUrl = mCombineConfig.getCombineExtra("privacy_url");
        String childUrl = mCombineConfig.getCombineExtra("child_Url");
        Map<String, String> map = new HashMap<>();
        map.put(TEXT_SERVICE, serviceUrl);
        map.put(TEXT_PRIVACY, privacyUrl);
        map.put(TEXT_CHILD_PROTECTION, childUrl);
        // Sensor landscape is the default; only FY_GAME_ORIENTATION equal to "1" switches both
        // login UIs to sensor portrait.
        YsdkLoginConfig.YsdkLoginUiOrientation config = YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE;
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
            config = YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT;
        }
        // Config used by doLogin: auto-login on, WX and QQ as the offered platforms, YSDK's own
        // anti-addiction check skipped, and a close button and failure toast shown.
        ysdkLoginConfig = new YsdkLoginConfig.Builder()
                .configCouponViewShownInActivityClassName(mActivity.getClass().getName())
                .configYsdkAutoLogin(true)
                .configPrivacyInfo(map)
                .configSkipYsdkAntiAddiction(true)
                .configYsdkAntiAddictionDialog(true)
                .configLoginPlatform(ePlatform.WX, ePlatform.QQ)
                .configShowCloseButton(true)
                .configShowLoginFailToast(true)
                .configLoginUiOrientation(config)
                .create();

        // Config used by doSwitchAccount; every setting matches the one above except that
        // auto-login is off.
        ysdkSwitchAccountLoginConfig = new YsdkLoginConfig.Builder()
                .configCouponViewShownInActivityClassName(mActivity.getClass().getName())
                .configYsdkAutoLogin(false)
                .configPrivacyInfo(map)
                .configSkipYsdkAntiAddiction(true)
                .configYsdkAntiAddictionDialog(true)
                .configLoginPlatform(ePlatform.WX, ePlatform.QQ)
                .configShowCloseButton(true)
                .configShowLoginFailToast(true)
                .configLoginUiOrientation(config)

                .create();
        // Both tick calls run before the callback. Init is then reported as status 0
        // synchronously, without waiting for any result from YSDK.
        tickPreTask();
        tickReqTask();
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(0);
        mCallback.initCallback(response);
    }

    /**
     * @return 登录
     */
    @Override
    public void doLogin() {
        // Clears the extra string held in YYBUserData before the login UI opens, so nothing left
        // from an earlier session carries into this login.
        YYBUserData.getInstance().setExtrStr("");
        // Results arrive only through this callback object. Success, kick-out and UI close each
        // end in a call on mCallback, while the failure hook and both anti-addiction hooks report
        // nothing.
        YSDKApi.loginWithUi(ysdkLoginConfig, mActivity, new IYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController control) {

                // Tells YSDK the game accepted the login before the result is examined, even when
                // flag is non-zero.
                control.onGameLoginSuccess();
                // Stored after every success callback, whatever its flag; getPaySpecialParams
                // checks for flag 0 itself before using it.
                userLoginInfo = ret;
                // flag 0 is the only case treated as a usable login; any other flag reports status
                // 10001 with no data fields.
                if (ret.flag == 0) {
                    if (ret.platform == 2) {
                        paramExe = "weixin";
                        YYBUserData.getInstance().setParam_exe(paramExe);
                        openkey = userLoginInfo.getAccessToken();
                    } else if (ret.platform == 1) {
                        paramExe = "qq";
                        YYBUserData.getInstance().setParam_exe(paramExe);
                        openkey = userLoginInfo.getPayToken();
                    }
                    pf = userLoginInfo.pf;
                    pfKey = userLoginInfo.pf_key;
                    FYLog.d("pf:" + pf);
                    // These writes to the YYBUserData singleton are what getLoginSpecialParams and
                    // getPaySpecialParams read later, even from another container instance.
                    YYBUserData.getInstance().setOpenkey(openkey);
                    YYBUserData.getInstance().setOpenid(userLoginInfo.open_id);
                    YYBUserData.getInstance().setPf(pf);
                    YYBUserData.getInstance().setpfKey(pfKey);
                    FYCombineResponse response = new FYCombineResponse();
                    response.setStatus(0);
                    // user_id and username both carry the open id. token is always the access
                    // token, even for QQ, where the cached openkey is the pay token instead.
                    response.setDataValue("user_id", ret.open_id);
                    response.setDataValue("username", ret.open_id);
                    response.setDataValue("token", ret.getAccessToken());
                    response.setDataValue("extra", paramExe);
                    FYBaseToast.show("登录成功");
                    // The identity fields are always sent as empty strings.
                    response.setDataValue("identity_birthday", "");
                    response.setDataValue("identity_age", "");
                    mCallback.loginCallback(response);
                } else {
                    FYCombineResponse response = new FYCombineResponse();
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                }

            }

            @Override
            public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
            }

            @Override
            public boolean onYsdkLoginFail(UserLoginRet ret) {
                // Returns false and sends nothing to mCallback, so a failed login produces no
                // loginCallback from this container.
                return false;
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet ret) {
                // A kick-out from the YSDK login is passed to the game as a logout with status 0.
                FYCombineResponse response = new FYCombineResponse();
                response.setStatus(0);
                mCallback.logoutCallback(response);
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet ret) {
                // Closing the login UI reports status 10002 through loginCallback, with the YSDK
                // result string under the key "onLoginUiClose".
                FYCombineResponse response = new FYCombineResponse();
                response.setStatus(10002);
                response.setDataValue("onLoginUiClose", ret.toString());
                mCallback.loginCallback(response);
            }

            @Override
            public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
            }
        });
    }

    /**
     * @return 退出账号
     */
    @Override
    public void doLogout() {
        // The logout is only local: it clears the cached extra string and reports status 0 at
        // once. YSDKApi.logout is not called here, and the tokens cached in YYBUserData are left
        // in place.
        YYBUserData.getInstance().setExtrStr("");
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(0);
        mCallback.logoutCallback(response);

    }

    /**
     * @return 退出游戏
     */
    @Override
    public void doExitGame() {
        // Always reports status -1 to exitGameCallback without showing a dialog or contacting
        // YSDK.
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(-1);
        mCallback.exitGameCallback(response);
    }

    /**
     * @param productIdList 商品列表
     * @return 查询商品
     */
    @Override
    public void queryLocalProducts(List<String> productIdList) {
        // No products are looked up; for any list, including an empty one, the callback gets
        // status -1 straight away.
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(-1);
        mCallback.queryLocalProductsCallback(response);
    }

    /**
     * @return 校验登录
     */
    @Override
    public void checkLoginCallback(FYCombineResponse response) {
    }

    /**
     * @param response 登录结果
     * @return 处理后的登录结果
     */
    @Override
    public FYCombineResponse handleLoginResponse(FYCombineResponse response) {
        // Returns null for every response passed in.
        return null;
    }

    /**
     * @param data 设置值
     * @return 设置项
     */
    @Override
    public void doSetting(boolean data) {

    }

    /**
     * @return 支付接口
     */
    @Override
    public void doPay(FYCombinePayInfo payInfo, FYCombineResponse orderResponse) {
        // orderResponse must carry order_id and notify_url as strings and a JSONObject under
        // "data". A missing "data" makes the optString call below throw NullPointerException.
        String orderId = (String) orderResponse.getDataValue("order_id");
        String notifyURL = (String) orderResponse.getDataValue("notify_url");
        JSONObject orderData = (JSONObject) orderResponse.getDataValue("data");
        // This token is only logged further down; buyGoods reads the order data again under the
        // key "url_params" and passes that value to YSDK.
        String goodsTokenUrl = orderData.optString("urlParams");//token
        boolean isSandbox = false;
        // optInt yields 0 when is_sandbox is missing, so only an explicit 1 turns sandbox mode on
        // and shows the YSDK debug icon over mActivity.
        String ret = String.valueOf(orderData.optInt("is_sandbox"));
        if ("1".equals(ret)) {
            isSandbox = true;
        }
        if (isSandbox) {
            YSDKApi.showDebugIcon(mActivity);//沙箱环境下显示调试图标
        }

        // These fields are what the pay listener in buyGoods reports back, so they are set before
        // the purchase starts; a second doPay before the first result arrives overwrites them.
        mPayInfo = payInfo;
        mOrderId = orderId;
        mCpOrderId = payInfo.getGameOrderId();
        mNotifyURL = notifyURL;
        mPayInfo = payInfo;
        // The platform order id is also stored in YYBUserData, alongside the login tokens.
        YYBUserData.getInstance().setOrderId(orderId);

        // Three pay trace events follow in fixed order, each at level 2 and with the player and
        // open ids. All of them are sent before buyGoods runs, so they record the call sequence,
        // not the pay outcome.
        FYPayLogTraceInfo payInfoTraceInfo = new FYPayLogTraceInfo();
        payInfoTraceInfo.setEventId("1004");
        payInfoTraceInfo.setProject("combine");
        payInfoTraceInfo.setProjectVersion("3.3.39");
        payInfoTraceInfo.setDesc("调用第三方支付接口");
        payInfoTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        payInfoTraceInfo.setPlayerId(payInfo.getPlayerId());
        payInfoTraceInfo.setLevel("2");
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("status", "success");
        traceMap.put("order_id", orderId);
        traceMap.put("pay_amount", payInfo.getPayAmount());
        traceMap.put("goods_id", payInfo.getGoodsId());
        traceMap.put("message", "成功");
        JSONObject traceJson = new JSONObject(traceMap);
        payInfoTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(traceJson));
        FYPayLogTrace.getInstance().report(payInfoTraceInfo);

        String payAmount = payInfo.getPayAmount();
        // Uses the same tenfold reduction as getPaySpecialParams, so "1000" becomes 100. A
        // non-numeric amount throws here, after the first trace event is sent but before the other
        // two and before the purchase.
        int intGoodsAmount = Integer.parseInt(payAmount) / 10;
        String goodsAmount = String.valueOf(intGoodsAmount);
        // Decodes the drawable named "sample_yuanbao" from the top activity's resources and
        // encodes it as a PNG at quality 100; the drawable must resolve to a bitmap for compress
        // to succeed.
        Bitmap bmp = BitmapFactory.decodeResource(FYAPP.getInstance().getTopActivity().getResources(), FYResUtils.getDrawableId("sample_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        addPreTask(orderId);
        FYPayLogTraceInfo payInfoPreTraceInfo = new FYPayLogTraceInfo();
        payInfoPreTraceInfo.setEventId("1006");
        payInfoPreTraceInfo.setProject("combine");
        payInfoPreTraceInfo.setProjectVersion("3.3.39");
        payInfoPreTraceInfo.setDesc("开始拉起支付页面");
        payInfoPreTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        payInfoPreTraceInfo.setPlayerId(payInfo.getPlayerId());
        payInfoPreTraceInfo.setLevel("2");
        Map<String, String> preTraceMap = new HashMap<>();
        preTraceMap.put("status", "success");
        preTraceMap.put("order_id", orderId);
        preTraceMap.put("pay_amount", payInfo.getPayAmount());
        JSONObject preTraceJson = new JSONObject(preTraceMap);
        payInfoPreTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(preTraceJson));
        FYPayLogTrace.getInstance().report(payInfoPreTraceInfo);

        FYPayLogTraceInfo callSDKTraceInfo = new FYPayLogTraceInfo();
        callSDKTraceInfo.setEventId("1007");
        callSDKTraceInfo.setProject("combine");
        callSDKTraceInfo.setProjectVersion("3.3.39");
        callSDKTraceInfo.setDesc("支付页面拉起完成");
        callSDKTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        callSDKTraceInfo.setPlayerId(payInfo.getPlayerId());
        callSDKTraceInfo.setLevel("2");
        FYPayLogTrace.getInstance().report(callSDKTraceInfo);
        FYLog.d("goodsTokenUrl:" + goodsTokenUrl);

        // Passes the original order response on; buyGoods reads the order id, notify URL and token
        // from it again and starts the YSDK purchase.
        buyGoods(payInfo, orderResponse);
    }

    /**
     * @return 暂停接口
     */
    @Override
    public void doPause() {
        // Forwards the pause to YSDK with the current top activity, not the stored mActivity.
        YSDKApi.onPause(FYAPP.getInstance().getTopActivity());
    }

    /**
     * @return 用户中心接口
     */
    @Override
    public void doUserCenter(FYCombineUserCenterInfo info) {
        // The user center opens the switch-account login flow, not a separate page.
        doSwitchAccount();
    }

    /**
     * @return collectInfo
     */
    @Override
    public void doCollectInfo(Map dataMap) {

    }

    /**
     * @return 切换账号接口
     */
    @Override
    public void doSwitchAccount() {
        // The extra string is cleared even when the fast-click check below drops the request.
        YYBUserData.getInstance().setExtrStr("");
        // A call that APMidasTools counts as a fast repeated click is dropped silently, and the
        // game gets no callback.
        if (!APMidasTools.isFastClick()) {
            // Result handling matches doLogin, but with the config that has auto-login off; in the
            // callbacks, the only difference is that a failed login is logged here.
            YSDKApi.loginWithUi(ysdkSwitchAccountLoginConfig, mActivity, new IYsdkLoginCallback() {
                @Override
                public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController control) {

                    control.onGameLoginSuccess();
                    userLoginInfo = ret;
                    // Only flag 0 counts as success. Weixin (2) stores the access token as
                    // openkey, QQ (1) stores the pay token, and the result is written to
                    // YYBUserData exactly as in doLogin.
                    if (ret.flag == 0) {
                        if (ret.platform == 2) {
                            paramExe = "weixin";
                            YYBUserData.getInstance().setParam_exe(paramExe);
                            openkey = userLoginInfo.getAccessToken();
                        } else if (ret.platform == 1) {
                            paramExe = "qq";
                            YYBUserData.getInstance().setParam_exe(paramExe);
                            openkey = userLoginInfo.getPayToken();
                        }
                        pf = userLoginInfo.pf;
                        pfKey = userLoginInfo.pf_key;
                        FYLog.d("pf:" + pf);
                        YYBUserData.getInstance().setOpenkey(openkey);
                        YYBUserData.getInstance().setOpenid(userLoginInfo.open_id);
                        YYBUserData.getInstance().setPf(pf);
                        YYBUserData.getInstance().setpfKey(pfKey);
                        FYCombineResponse response = new FYCombineResponse();
                        response.setStatus(0);
                        response.setDataValue("user_id", ret.open_id);
                        response.setDataValue("username", ret.open_id);
                        response.setDataValue("token", ret.getAccessToken());
                        response.setDataValue("extra", paramExe);
                        FYBaseToast.show("登录成功");
                        response.setDataValue("identity_birthday", "");
                        response.setDataValue("identity_age", "");
                        mCallback.loginCallback(response);
                    } else {
                        FYCombineResponse response = new FYCombineResponse();
                        response.setStatus(10001);
                        mCallback.loginCallback(response);
                    }

                }

                @Override
                public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
                }

                @Override
                public boolean onYsdkLoginFail(UserLoginRet ret) {
                    // Logs the failed result and, as in doLogin, sends nothing to mCallback.
                    FYLog.d("UserLoginRet:" + ret.toString());
                    return false;
                }

                @Override
                public void onYsdkLoginKickOut(UserLoginRet ret) {
                    // A kick-out during account switching is also reported as a logout with status
                    // 0.
                    FYCombineResponse response = new FYCombineResponse();
                    response.setStatus(0);
                    mCallback.logoutCallback(response);
                }

                @Override
                public void onYsdkLoginUiClose(UserLoginRet ret) {
                    // Closing the switch-account UI reports status 10002 with the YSDK result
                    // string, as doLogin does.
                    FYCombineResponse response = new FYCombineResponse();
                    response.setStatus(10002);
                    response.setDataValue("onLoginUiClose", ret.toString());
                    mCallback.loginCallback(response);
                }

                @Override
                public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
                }
            });

        }
    }

    /**
     * @return Application onCreate
     */
    @Override
    public void doApplicationOnCreate() {

    }

    /**
     * @return Application attachBaseContext
     */
    @Override
    public void doApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void onCreate() {
        isInit = false;
        // mActivity is static and outlives this instance. When it already points to a different
        // activity, the newly created top activity is finished and mActivity keeps the earlier one
        // as the login host.
        if (mActivity != null && !mActivity.equals(FYAPP.getInstance().getTopActivity())) {
            Log.e("FYSDK", "OncreateActivity");
            FYAPP.getInstance().getTopActivity().finish();
            return;
        }
        FYLog.d("onCreate");
        // Reached on the first creation, or when the same activity is created again; isInit has
        // been reset above in both cases.
        mActivity = FYAPP.getInstance().getTopActivity();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded whatever its request code; nothing here filters or handles it
        // locally.
        YSDKApi.onActivityResult(requestCode, resultCode, data);// 将结果转交YSDK处理
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onDestroy() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers no results.
        int res = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
    }

    /**
     * Starts a QQ login directly, without the login UI or either config. paramExe is set to "qq"
     * before any result arrives.
     */
    public void doLoginQQ() {
        isInit = true;
        paramExe = "qq";
        YSDKApi.login(ePlatform.QQ);
    }

    /**
     * The WX counterpart of doLoginQQ; it also clears the cached extra string first and logs the
     * isInit value.
     */
    public void doLoginWX() {
        YYBUserData.getInstance().setExtrStr("");
        isInit = true;
        FYLog.d("" + isInit);
        paramExe = "weixin";
        YSDKApi.login(ePlatform.WX);
    }

    /**
     * The last UserLoginRet handed to a login success callback, whatever its flag; null until the
     * first one arrives.
     */
    private UserLoginRet userLoginInfo; // 保存登录成功拉起用户信息.

    public void showDiffLogin(final Activity activity) {
        // The dialog is built and shown inside runOnUiThread, so this method can be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                // The positive button starts a QQ login and the neutral button a WX login. The
                // dialog keeps its default cancel behaviour, so dismissing it starts neither.
                builder.setPositiveButton("本地账号", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.QQ);
                    }
                });
                builder.setNeutralButton("拉起账号", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.WX);
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * 执行警告提醒和强制提醒指令
     *
     * @param ret 防沉迷提示的所有信息
     */
    private void executeNotForceInstruction(final AntiAddictRet ret) {
        // ret.type picks the form: 1 and 2 show a plain dialog, 3 shows a web popup, and any other
        // type does nothing at all.
        final int modal = ret.modal;// 为1时确认后退出游戏
        FYLog.d("executeNotForceInstruction:" + ret.title + "type:" + ret.type);
        // Falls back to the top activity when no host has been stored yet, because the dialog
        // needs an activity context.
        if (mActivity == null) {
            mActivity = FYAPP.getInstance().getTopActivity();
        }
        switch (ret.type) {
            case 1:
            case 2: {
                // Skipped entirely while another prompt is up, so an instruction arriving then is
                // neither shown nor reported to YSDK.
                if (!mAntiAddictExecuteState) {
                    // 1.修改执行状态
                    changeExecuteState(true);
                    // 2.弹窗
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    // With modal 1, confirming logs out of YSDK, finishes the top activity and
                    // ends the process; otherwise it only clears the in-progress flag.
                    builder.setPositiveButton("已经阅读同意", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (modal == 1) {
                                YSDKApi.logout();
                                FYAPP.getInstance().getTopActivity().finish();
                                System.exit(0);
                            }
                            changeExecuteState(false);
                        }
                    });
                    // Not cancelable, so the back key or an outside tap cannot close the dialog
                    // and leave the flag stuck at true.
                    builder.setCancelable(false);
                    builder.show();
                    // The execution is reported to YSDK as soon as the prompt is shown, not when
                    // the player confirms it.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }

                break;
            }
            case 3: {
                if (!mAntiAddictExecuteState) {
                    // 1.修改执行状态
                    changeExecuteState(true);

                    // 2.通过popwindow弹框 显示指定页面的内容
                    View popupView = View.inflate(FYAPP.getInstance().getTopActivity(), FYResUtils.getLayoutId("pop_window_web_layout"), null);
                    // The layout "pop_window_web_layout" must contain views with ids
                    // "pop_window_webview" and "pop_window_close". The WebView loads ret.url with
                    // JavaScript enabled, and its plain WebViewClient keeps navigation inside the
                    // view.
                    WebView popupWindowWebView = (WebView) popupView.findViewById(FYResUtils.getId("pop_window_webview"));
                    Button popupWindowCloseButton = (Button) popupView.findViewById(FYResUtils.getId("pop_window_close"));
                    WebSettings webSetting = popupWindowWebView.getSettings();
                    webSetting.setJavaScriptEnabled(true);
                    popupWindowWebView.setWebViewClient(new WebViewClient());
                    popupWindowWebView.loadUrl(ret.url);
                    // Fixed at 1000 by 1000 pixels and shown centred. Outside touches do not
                    // dismiss it, so only the close button clears the in-progress flag.
                    final PopupWindow popupWindow = new PopupWindow(popupView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindowCloseButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Follows the same modal rule as the dialog: modal 1 ends the process,
                            // otherwise the popup closes and the flag is cleared.
                            if (modal == 1) {
                                YSDKApi.logout();
                                FYAPP.getInstance().getTopActivity().finish();
                                System.exit(0);
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 执行强制提醒指令
     *
     * @param ret 防沉迷提示的所有信息
     */

    public void executeForceInstruction(final AntiAddictRet ret) {
        // Built the same way as executeNotForceInstruction. The difference lies in the type 1 and
        // 2 dialog, whose confirm button ends the game whatever modal holds.
        final int modal = ret.modal;// 为1时关闭弹窗后退出游戏
        FYLog.d("executeNotForceInstruction:" + ret.title);
        if (mActivity == null) {
            mActivity = FYAPP.getInstance().getTopActivity();
        }
        switch (ret.type) {
            case 1:
            case 2: {
                if (!mAntiAddictExecuteState) {
                    // 1.修改执行状态
                    changeExecuteState(true);
                    // 2.弹窗
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("已经阅读同意", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Every confirmation logs out, finishes the top activity and calls
                            // System.exit(0); modal is not consulted in this branch.
                            YSDKApi.logout();
                            FYAPP.getInstance().getTopActivity().finish();
                            System.exit(0);
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }

                break;
            }
            case 3: {
                // Type 3 behaves exactly like the non-force popup, including the modal check on
                // close.
                if (!mAntiAddictExecuteState) {
                    // 1.修改执行状态
                    changeExecuteState(true);

                    // 2.通过popwindow弹框 显示指定页面的内容
                    View popupView = View.inflate(FYAPP.getInstance().getTopActivity(), FYResUtils.getLayoutId("pop_window_web_layout"), null);
                    WebView popupWindowWebView = (WebView) popupView.findViewById(FYResUtils.getId("pop_window_webview"));
                    Button popupWindowCloseButton = (Button) popupView.findViewById(FYResUtils.getId("pop_window_close"));
                    WebSettings webSetting = popupWindowWebView.getSettings();
                    webSetting.setJavaScriptEnabled(true);
                    popupWindowWebView.setWebViewClient(new WebViewClient());
                    popupWindowWebView.loadUrl(ret.url);
                    final PopupWindow popupWindow = new PopupWindow(popupView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindowCloseButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (modal == 1) {
                                YSDKApi.logout();
                                FYAPP.getInstance().getTopActivity().finish();
                                System.exit(0);
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 更改执行状态为指定状态
     *
     * @param changeState 要执行的状态
     */
    private void changeExecuteState(boolean changeState) {
        // Writes the static flag, so the change is visible to every container instance.
        mAntiAddictExecuteState = changeState;
    }

    /**
     * Builds a PayItem for the YSDK buyGoods overload that takes the item fields directly, not the
     * server token that buyGoods uses.
     */
    public void buy2Goods(final FYCombinePayInfo payInfo, final FYCombineResponse orderResponse) {

        Bitmap bmp = BitmapFactory.decodeResource(FYAPP.getInstance().getTopActivity().getResources(), FYResUtils.getDrawableId("sample_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        PayItem payItem = new PayItem();

        payItem.id = payInfo.getGoodsId();
        payItem.name = payInfo.getGoodsName();
        payItem.desc = payInfo.getGoodsName();
        // The price uses the same tenfold reduction, so "600" gives 60 per item, with num fixed at
        // 1 and unit "个".
        payItem.price = Integer.parseInt(payInfo.getPayAmount()) / 10;
        payItem.num = 1;
        payItem.unit = "个";

        String orderId = (String) orderResponse.getDataValue("order_id");
        String notifyURL = (String) orderResponse.getDataValue("notify_url");
        mPayInfo = payInfo;
        mOrderId = orderId;
        mCpOrderId = payInfo.getGameOrderId();
        mNotifyURL = notifyURL;
        mPayInfo = payInfo;
        // Passes zone "1", the item, the PNG bytes and the order id in two argument slots. The
        // listener maps results exactly as the one in buyGoods does.
        YSDKApi.buyGoods(false, "1", payItem, "YOUR_APP_KEY", bytes, orderId, orderId, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                // Declared inside the listener, this response hides the method parameter of the
                // same name.
                FYCombineResponse orderResponse = new FYCombineResponse();
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case -1:
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        case 0:
                            mPayStatus = 0;
                            orderResponse.setStatus(0);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        case 1:
                            mPayStatus = 2;
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        case 2:
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        default:
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        case 3100:
                            // 回调后退出登录
                            mPayStatus = 1;
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            doLogout();
                            break;
                        case 4001:
                            mPayStatus = 2;
                            orderResponse.setStatus(11003);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        default:
                            mPayStatus = 1;
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Starts the YSDK purchase from the token the server issued for the order. It loads the same
     * PNG, stores the order ids for the listener and calls buyGoods with zone "1".
     */
    public void buyGoods(final FYCombinePayInfo payInfo, final FYCombineResponse orderResponse) {
        Bitmap bmp = BitmapFactory.decodeResource(FYAPP.getInstance().getTopActivity().getResources(), FYResUtils.getDrawableId("sample_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        // Reads the token under "url_params" from the order's "data" JSONObject; a missing "data"
        // throws NullPointerException here.
        JSONObject orderData = (JSONObject) orderResponse.getDataValue("data");
        String goodsTokenUrl = orderData.optString("url_params");//token
        String orderId = (String) orderResponse.getDataValue("order_id");
        String notifyURL = (String) orderResponse.getDataValue("notify_url");
        // Stored before calling YSDK because the listener reads mOrderId and mCpOrderId when the
        // result arrives, not these locals.
        mPayInfo = payInfo;
        mOrderId = orderId;
        mCpOrderId = payInfo.getGameOrderId();
        mNotifyURL = notifyURL;
        mPayInfo = payInfo;
        FYLog.d("goodsTokenUrl:" + goodsTokenUrl);
        YSDKApi.buyGoods("1", goodsTokenUrl, bytes, orderId, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                FYLog.d("OnPayNotify:" + ret.toString());
                // Each notification sends exactly one response. Every branch sets order_id, plus
                // game_order_id and cp_order_id, which both carry the game's order id, after
                // clearNull.
                FYCombineResponse orderResponse = new FYCombineResponse();
                // When ret is 0, payState decides the status. Only payState 0 gives status 0 and
                // sets mPayStatus to 0. payState 1 gives -1 and sets mPayStatus to 2, while -1, 2
                // or any other value give -1 and leave mPayStatus alone.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case -1:
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        case 0:
                            mPayStatus = 0;
                            orderResponse.setStatus(0);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        case 1:
                            mPayStatus = 2;
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        case 2:
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        default:
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                    }
                } else {
                    // When ret is non-zero, flag decides. 3100 reports -1 and then logs out, 4001
                    // reports 11003, and any other flag reports -1; 3100 and the default set
                    // mPayStatus to 1, and 4001 sets it to 2.
                    switch (ret.flag) {
                        case 3100:
                            // 回调后退出登录
                            mPayStatus = 1;
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            // doLogout runs after payCallback, so the game receives the pay result
                            // first and the logout callback second.
                            doLogout();
                            break;
                        case 4001:
                            mPayStatus = 2;
                            orderResponse.setStatus(11003);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                        default:
                            mPayStatus = 1;
                            orderResponse.setStatus(-1);
                            orderResponse.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
                            orderResponse.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
                            orderResponse.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
                            mCallback.payCallback(orderResponse);
                            break;
                    }
                }
            }
        });
    }

    private void addPreTask(String orderId) {

    }

    private void tickPreTask() {
    }

    private void removePreTask(String orderId) {

    }

    private void addReqTask(String orderId) {
    }

    private void tickReqTask() {
    }
}
