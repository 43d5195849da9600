/*
 * Connects the game's combine layer to YSDK for login, payment and anti-addiction control. doInit
 * starts YSDK and registers this object as its user and anti-addiction listener. doLogin either
 * replays a cached successful login or opens LoginActivity; YSDK later answers through
 * OnLoginNotify, which caches each result and passes it to the game only while isInit is true.
 * Login tokens are copied into the YYBUserData singleton, which getLoginSpecialParams and
 * getPaySpecialParams read. doPay records the order, reports trace events and hands off to
 * buyGoods, whose PayListener turns YSDK results into payCallback statuses; anti-addiction notices
 * become dialogs or a web popup, guarded by one static flag.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.pay.tool.APMidasTools;
import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.combine.third.login.FYHelloBar;
import com.brivania.combine.third.login.YYBUserData;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.payreport.FYPayLogTrace;
import com.brivania.core.payreport.FYPayLogTraceInfo;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance is the game's container, YSDK's UserListener and its AntiAddictListener at once, so
 * login results, pay results and anti-addiction notices all land in the same fields.
 */
public class FYCombineContainerBackup implements FYCombine.FYCombineContainerProtocol, UserListener,AntiAddictListener {
    /**
     * Receives every result sent to the game and is read without a null check, so setCallback must
     * run before doInit, doLogin, doLogout or any pay call.
     */
    private FYCombine.FYCombineContainerCallback mCallback;
    private FYCombinePayInfo mPayInfo;
    /**
     * Static, so it outlives this instance: doInit and onCreate set it to the top activity,
     * onCreate compares against it to spot a second activity, and the anti-addiction dialogs and
     * the sandbox debug icon attach to it.
     */
    private static Activity mActivity;
    /**
     * Pay outcome kept by the PayListener callbacks: 0 after payState 0, 2 after payState 1 or
     * flag 4001, and 1 after flag 3100 or any other failing flag; payState 2, -1 and other states
     * leave it unchanged.
     */
    private int mPayStatus = 0;
    /**
     * Order data of the latest doPay, buy2Goods or buyGoods call; the pay callbacks read these
     * fields only when YSDK answers, so they report whichever order was stored last.
     */
    private String mOrderId;
    private String mCpOrderId;
    private String mNotifyURL;
    /**
     * Gate for OnLoginNotify: only while it is true are YSDK login results passed to the game.
     * doLoginQQ, doLoginWX, doSwitchAccount and the LoginActivity branch of doLogin set it; doInit
     * and onCreate clear it. A forwarded result does not clear it, so later notices also pass
     * until one of those two runs.
     */
    private Boolean isInit = false;
    private FYCoreConfigManager mCoreConfig;
    private FYCombineConfigManager mCombineConfig;
    /**
     * Last login result YSDK delivered to OnLoginNotify, stored whatever its flag; doLogin replays
     * it when the flag is 0, getPaySpecialParams takes tokens from it, and a pay failing with flag
     * 3100 sets it to null.
     */
    private UserLoginRet userLoginInfo;

    /**
     * True while an anti-addiction dialog or popup is on screen; while it is set, both execute
     * methods show nothing and report nothing to YSDK. Being static, the guard is shared by all
     * instances.
     */
    public static boolean mAntiAddictExecuteState = false;
    /**
     * Channel tag, "qq" or "weixin": login platform 1 maps to "qq" and platform 2 to "weixin", and
     * doLoginQQ and doLoginWX preset it before a login starts.
     */
    private String paramExe;

    /**
     * Copies of the latest successful login's pf, pf_key and open key; openkey holds the access
     * token for platform 2 and the pay token for platform 1.
     */
    private String pfKey = null;
   private String pf = null;
    private String openkey = null;
    /**
     * Only the two config singletons are fetched here; YSDK itself is started later, in doInit.
     */
    public FYCombineContainerBackup(){
        mCoreConfig = FYCoreConfigManager.getInstance();
        mCombineConfig = FYCombineConfigManager.getInstance();
    }

    @Override
    public void setCallback(FYCombine.FYCombineContainerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void doApplicationOnCreate() {

    }

    @Override
    public void doApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void doSetting(boolean isShow) {

    }

    @Override
    public void setDev(boolean isDev) {

    }

    @Override
    public void setDevURLMap(Map devURLMap) {

    }

    /**
     * 登录特殊参数
     */
    @Override
    public String getLoginSpecialParams() {
        // Yields a one-key JSON object such as {"login_type":"qq"} after a QQ login, taken from
        // YYBUserData rather than from paramExe.
        Map<String,String> params = new HashMap<String,String>();
        params.put("login_type", YYBUserData.getInstance().getParam_exe());
        JSONObject jsonObject = new JSONObject(params);
        return FYJSONUtils.jsonObjectToJSON(jsonObject);
    }

    /**
     * 支付特殊参数
     */
    @Override
    public String getPaySpecialParams(FYCombinePayInfo payInfo) {
        // Starts from the values stored in YYBUserData, then overrides them from userLoginInfo
        // when that holds a successful login (flag 0).
        String pf = YYBUserData.getInstance().getPf();
        String pfKey = YYBUserData.getInstance().getpfKey();
        String openkey = YYBUserData.getInstance().getOpenkey();
        String openId = YYBUserData.getInstance().getOpenid();
        String type = "1";
        String param_exe = YYBUserData.getInstance().getParam_exe();
        if(userLoginInfo!=null&&userLoginInfo.flag==0) {
            // Platform 2 supplies its access token as openkey and platform 1 its pay token; for
            // any other platform the YYBUserData value stays.
            if (userLoginInfo.platform == 2) {
                openkey = userLoginInfo.getAccessToken();
            } else if (userLoginInfo.platform == 1) {
                openkey = userLoginInfo.getPayToken();
            }
            pf = userLoginInfo.pf;
            pfKey = userLoginInfo.pf_key;
            openId = userLoginInfo.open_id;
            if (userLoginInfo.platform == 1) {
                param_exe = "qq";
                paramExe = "qq";
            } else if (userLoginInfo.platform == 2) {
                param_exe = "weixin";
                paramExe = "weixin";
            }
            // type records where the values came from: "1" when YYBUserData supplied them, "2"
            // when a cached successful login did.
            type ="2";
        }
        String payZoneid ="1";
        String maxNum ="1";
        String appmode ="1";
        // Integer division by 10: an amount of "1000" gives "100" and "5" gives "0"; a non-numeric
        // amount makes parseInt throw NumberFormatException before anything is reported.
        String amount =String.valueOf(Integer.parseInt(payInfo.getPayAmount())/10);
        String itemDesc = payInfo.getGoodsName();
        String itemName = payInfo.getGoodsName();
        // Shaped as id*amount*count, so goods "g01" at amount "1000" becomes "g01*100*1";
        // goodsmeta repeats the goods name as description and name.
        String payItem = payInfo.getGoodsId() + "*" + amount + "*1";

        Map<String,String> payParams = new HashMap<>();
        payParams.put("openid",openId);
        payParams.put("openkey",openkey);
        payParams.put("platform",param_exe);
        payParams.put("pf",pf);
        payParams.put("pfkey",pfKey);
        payParams.put("zoneid",payZoneid);
        payParams.put("payItem",payItem);
        payParams.put("goodsmeta",itemDesc+"*"+itemName);
        payParams.put("max_num",maxNum);
        payParams.put("appmode",appmode);
        payParams.put("amt",amount);

        Map<String,String> params = new HashMap<>();
        params.putAll(payParams);
        params.put("type",type);
        if(userLoginInfo!=null&&userLoginInfo.flag==0) {
            params.put("ret", FYStringUtils.clearNull(userLoginInfo.toString()));
        }

        // The trace report is sent on every call, whether or not a cached login exists.
        JSONObject jsonObject = new JSONObject(params);
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("10009002");
        info.setLevel("1");
        info.setProject("combine");
        info.setProjectVersion("3.3.39");
        info.setDesc("应用宝订单toekn信息");
        info.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYLogTrace.getInstance().report(info);

        // Only payParams is returned. "type" and "ret" go into the trace report above and never
        // reach the caller.
        return FYJSONUtils.mapToJSON(payParams);
    }

    @Override
    public void doInit(FYCombineInitInfo initInfo) {
        // Clearing the gate means a login notice arriving before a login is requested is cached by
        // OnLoginNotify but not forwarded to the game.
        isInit = false;
        // The activity on top at this moment becomes mActivity, which onCreate later compares
        // against.
        mActivity = FYAPP.getInstance().getTopActivity();
        FYLog.d("doInit");
        YSDKApi.init();
        // Registered right after init so OnLoginNotify and the anti-addiction callbacks in this
        // class receive YSDK's notices.
        YSDKApi.setUserListener(this);
        YSDKApi.setAntiAddictListener(this);
        //防沉迷界面实名注册成功或点击关闭后的回调接口：
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {

            // Finishes the top activity only when YYBUserData's extra string is "qq"; doLogin,
            // doLogout, doSwitchAccount and doLoginWX reset that string to empty.
            @Override
            public void onWindowClose() {
                String extrStr =YYBUserData.getInstance().getExtrStr();
                if("qq".equals(extrStr)){
                    FYAPP.getInstance().getTopActivity().finish();
                }
            }
        });
        // Both tick methods run once per doInit, before the init result is sent.
        tickReqTask();
        tickPreTask();

        // Initialisation is reported as successful (status 0) at once, without waiting for any
        // YSDK result.
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(0);
        mCallback.initCallback(response);
    }

    @Override
    public FYCombineResponse handleLoginResponse(FYCombineResponse response) {
        // Returns null for every response.
        return null;
    }

    @Override
    public void doLogin() {
        // Clears the extra string that the registration-window listener set up in doInit checks.
        YYBUserData.getInstance().setExtrStr("");
        // When a successful login is already cached, it is replayed to the game without opening
        // LoginActivity. doLogout does not clear userLoginInfo, so a login after a logout replays
        // the same account; a pay that finds the login expired drops it first.
        if(userLoginInfo!=null&&userLoginInfo.flag==0) {
            FYLog.d("222");
             if( userLoginInfo.flag==0) {
                if (userLoginInfo.platform == 2) {
                    openkey = userLoginInfo.getAccessToken();
                } else if (userLoginInfo.platform == 1) {
                    openkey = userLoginInfo.getPayToken();
                }
                pf = userLoginInfo.pf;
                pfKey = userLoginInfo.pf_key;
                YYBUserData.getInstance().setOpenkey(openkey);
                YYBUserData.getInstance().setOpenid(userLoginInfo.open_id);
                YYBUserData.getInstance().setPf(pf);
                YYBUserData.getInstance().setpfKey(pfKey);
            }
            FYCombineResponse response = new FYCombineResponse();
            switch (userLoginInfo.flag) {
                case 0:
                  
                    // A replayed success copies open_id into both user_id and username and sends
                    // the access token as token whatever the platform; the identity fields go out
                    // empty.
                    response.setStatus(0);
                    response.setDataValue("user_id", userLoginInfo.open_id);//渠道用户ID
                    response.setDataValue("username", userLoginInfo.open_id);//渠道用户名
                    response.setDataValue("token", userLoginInfo.getAccessToken());//token
                    response.setDataValue("identity_birthday", "");
                    response.setDataValue("identity_age", "");

                    // extra is set only for platform 1 or 2, and both branches map the platform
                    // the same way, so a cached QQ login reports "qq" even when paramExe held
                    // "weixin".
                    if (paramExe != null) {
                        if (userLoginInfo.platform == 1) {
                            paramExe = "qq";
                            response.setDataValue("extra", "qq");
                        } else if (userLoginInfo.platform == 2) {
                            paramExe = "weixin";
                            response.setDataValue("extra", "weixin");
                        }
                    } else {
                        if (paramExe == null) {
                            if (userLoginInfo.platform == 1) {
                                paramExe = "qq";
                                response.setDataValue("extra", "qq");
                            } else if (userLoginInfo.platform == 2) {
                                paramExe = "weixin";
                                response.setDataValue("extra", "weixin");
                            }
                        }
                    }

                    if (userLoginInfo.platform == 2) {
                        openkey = userLoginInfo.getAccessToken();
                    } else if (userLoginInfo.platform == 1) {
                        openkey = userLoginInfo.getPayToken();
                    }
                    //设置openkey
                    pf = userLoginInfo.pf;
                    pfKey = userLoginInfo.pf_key;

                    FYLog.d("pf2:"+pf +"pfKey2:"+pfKey);
                    YYBUserData.getInstance().setOpenkey(openkey);
                    YYBUserData.getInstance().setOpenid(userLoginInfo.open_id);
                    YYBUserData.getInstance().setPf(pf);
                    YYBUserData.getInstance().setpfKey(pfKey);
                    // Storing the channel tag lets getLoginSpecialParams and getPaySpecialParams
                    // see the replayed channel.
                    YYBUserData.getInstance().setParam_exe(paramExe);

                    // FYHelloBar is shown on the top activity before the result reaches the game,
                    // and the trace event follows the callback.
                    FYHelloBar.show(FYAPP.getInstance().getTopActivity(), "");
                    mCallback.loginCallback(response);

                    //上报日志
                    final FYLogTraceInfo info = new FYLogTraceInfo();
                    info.setId("10003001");
                    info.setLevel("1");
                    info.setProject("combine");
                    info.setProjectVersion("3.3.39");
                    info.setDesc("应用宝自动登录回调token信息"+ System.currentTimeMillis());
                    info.setExtra(FYStringUtils.clearNull(userLoginInfo.toString()));
                    FYLogTrace.getInstance().report(info);
                    return;
                case 3101:
                    Log.e("FYSDK","Login_NotRegisterRealName");
                     Toast.makeText(FYAPP.getInstance().getTopActivity(), "您的账号还没实名，请重新登录完成实名认证", Toast.LENGTH_LONG).show();
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                    return;
                case 3103:
                    Log.e("FYSDK","Login_NotRegisterRealName1");
                    Toast.makeText(FYAPP.getInstance().getTopActivity(), "您的账号还没实名，请重新登录完成实名认证", Toast.LENGTH_LONG).show();
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                    return;
                case 3105:
                    YSDKApi.logout();
                    response.setStatus(0);
                    mCallback.logoutCallback(response);
                    return;
                case 3100:
                case 1004:
                case 1005:
                case 2000:
                case 2001:
                    return;
                case 1001:
                    response.setStatus(10002);
                    mCallback.loginCallback(response);
                    return;
                case 1002:
                case 1003:
                default:
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                    return;
            }
        }else{
            FYLog.d("111");
            // isFastClick debounces repeated taps; a call judged too fast returns without opening
            // anything.
            if (APMidasTools.isFastClick()){
                return;
            }else {
                // isInit is set to true inside the log call's argument; the assignment is what
                // matters here, and dropping the line as mere logging would leave OnLoginNotify
                // ignoring the coming login.
                FYLog.d(isInit = true);
                Class loginClass = null;
                try {
                    // LoginActivity is loaded by name, then the Intent is built from the
                    // application context and started from the top activity.
                    loginClass = Class.forName("com.brivania.combine.third.login.LoginActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(FYAPP.getInstance().getApplication().getApplicationContext(),loginClass);
                FYAPP.getInstance().getTopActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void doLogout() {
        YYBUserData.getInstance().setExtrStr("");
        // Stops the anti-addiction reporting that doCollectInfo started on "enterServer";
        // YSDKApi.logout is not called here, so the YSDK session stays in place.
        YSDKApi.setAntiAddictGameEnd();//暂停防沉迷上报
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(0);
        // The logout is reported to the game with status 0 at once.
        mCallback.logoutCallback(response);
    }

    @Override
    public void doSwitchAccount() {
        YYBUserData.getInstance().setExtrStr("");
        // Unlike doLogin, any cached login is ignored and LoginActivity is opened unless the tap
        // is debounced.
        if (APMidasTools.isFastClick()){
            return;
        }else {
            // Opening the gate lets the login made in LoginActivity reach the game through
            // OnLoginNotify.
            isInit = true;
            Class loginClass = null;
            try {
                loginClass = Class.forName("com.brivania.combine.third.login.LoginActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(FYAPP.getInstance().getApplication().getApplicationContext(),loginClass);
            FYAPP.getInstance().getTopActivity().startActivity(intent);
        }
    }

    @Override
    public void doPay(final FYCombinePayInfo payInfo, FYCombineResponse payResponse) {
        // payResponse must carry "data" as a JSONObject; without it data is null and optString
        // throws NullPointerException.
        String orderId = (String) payResponse.getDataValue("order_id");
        String notifyURL = (String) payResponse.getDataValue("notify_url");
        JSONObject data = (JSONObject) payResponse.getDataValue("data");
        final String goodsTokenUrl = data.optString("urlParams");
        int isSandbox = data.optInt("is_sandbox");
        // is_sandbox 1 shows YSDK's debug icon on mActivity; optInt gives 0 for an absent key, so
        // the icon then stays hidden.
        if("1".equals(String.valueOf(isSandbox))){
            YSDKApi.showDebugIcon(mActivity);//测试环境
        }
        // The order fields are set here and again in buyGoods, which the last line of this method
        // calls with the same arguments.
        mPayInfo = payInfo;
        mOrderId = orderId;
        mCpOrderId = payInfo.getGameOrderId();
        mNotifyURL = notifyURL;

        mPayInfo = payInfo;

        // The server order id is also kept in YYBUserData.
        YYBUserData.getInstance().setOrderId(orderId);

        //log日志上报
        final FYPayLogTraceInfo info = new FYPayLogTraceInfo();
        // Event 1004 records the hand-off to the third-party pay API together with order id,
        // amount and goods id.
        info.setEventId("1004");
        info.setProject("combine");
        info.setProjectVersion("3.3.39");
        info.setDesc("调用第三方支付接口");
        info.setOpenId(FYCombineUser.getInstance().getOpenId());
        info.setPlayerId(payInfo.getPlayerId());
        info.setLevel("2");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("status", "success");
        params.put("order_id", orderId);
        params.put("pay_amount", payInfo.getPayAmount());
        params.put("goods_id", payInfo.getGoodsId());
        params.put("message", "成功");

        JSONObject jsonObject = new JSONObject(params);

        info.setExtra(FYJSONUtils.jsonObjectToJSON(jsonObject));
        FYPayLogTrace.getInstance().report(info);

        String payAmt = String.valueOf(Integer.parseInt(payInfo.getPayAmount())/10);

        //获取图标
        Bitmap bitmap = BitmapFactory.decodeResource(FYAPP.getInstance().getTopActivity().getResources(),
                FYResUtils.getDrawableId("sample_yuanbao"));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();//实例化输出流
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//将图片压缩到流中
        byte[] bytes = bos.toByteArray();

        // addPreTask receives the order id before YSDK is invoked.
        addPreTask(orderId);

        // Events 1006 and 1007 are both reported here, before buyGoods calls YSDK.
        FYPayLogTraceInfo preTraceInfo = new FYPayLogTraceInfo();
        preTraceInfo.setEventId("1006");
        preTraceInfo.setProject("combine");
        preTraceInfo.setProjectVersion("3.3.39");
        preTraceInfo.setDesc("开始拉起支付页面");
        preTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        preTraceInfo.setPlayerId(payInfo.getPlayerId());
        preTraceInfo.setLevel("2");
        Map<String, Object> preTraceParams = new HashMap<String, Object>();
        preTraceParams.put("status", "success");
        preTraceParams.put("order_id", orderId);
        preTraceParams.put("pay_amount", payInfo.getPayAmount());

        preTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(preTraceParams)));
        FYPayLogTrace.getInstance().report(preTraceInfo);
        FYPayLogTraceInfo callSDKTraceInfo = new FYPayLogTraceInfo();
        callSDKTraceInfo.setEventId("1007");
        callSDKTraceInfo.setProject("combine");
        callSDKTraceInfo.setProjectVersion("3.3.39");
        callSDKTraceInfo.setDesc("支付页面拉起完成");
        callSDKTraceInfo.setOpenId(FYCombineUser.getInstance().getOpenId());
        callSDKTraceInfo.setPlayerId(payInfo.getPlayerId());
        callSDKTraceInfo.setLevel("2");
        FYPayLogTrace.getInstance().report(callSDKTraceInfo);

        FYLog.d("goodsTokenUrl:"+goodsTokenUrl);

        // buyGoods makes the YSDK call; the outcome arrives later through its PayListener and
        // payCallback.
        this.buyGoods(payInfo, payResponse);
    }

    @Override
    public void queryLocalProducts(List<String> productIds) {
        // Local product queries are answered with status -1 at once.
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(-1);
        mCallback.queryLocalProductsCallback(response);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void doPause() {
        // Forwards the pause to YSDK with the current top activity.
        YSDKApi.onPause(FYAPP.getInstance().getTopActivity());
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void doUserCenter(FYCombineUserCenterInfo data) {
        // The user centre opens the account-switch flow, so it reaches LoginActivity through
        // doSwitchAccount.
        doSwitchAccount();
    }

    @Override
    public void doCollectInfo(Map collectInfo) {
        // String.valueOf turns a missing "method" into the text "null", so an absent key simply
        // matches nothing; a null map would throw.
        String method = String.valueOf(collectInfo.get("method"));
        // Entering a server starts anti-addiction reporting; doLogout ends it.
        if(method.equals("enterServer")){
            //开始防沉迷上报
            YSDKApi.setAntiAddictGameStart();
        }

    }

    @Override
    public void doExitGame() {
        // Exit requests are answered with status -1 each time.
        FYCombineResponse response = new FYCombineResponse();
        response.setStatus(-1);
        mCallback.exitGameCallback(response);
    }

    @Override
    public void onCreate() {
        // The gate is cleared on every onCreate, even when the new activity is then finished.
        isInit = false;
         // When mActivity is already set and a different activity is now on top, that newer
         // activity is finished and mActivity keeps the first one.
         if(mActivity!=null && !mActivity.equals(FYAPP.getInstance().getTopActivity())){
            Log.e("FYSDK","OncreateActivity");
           FYAPP.getInstance().getTopActivity().finish();
             return;
        }
        FYLog.d("onCreate");
        // Reached on the first creation or when the same activity is on top again; the top
        // activity is recorded.
        mActivity = FYAPP.getInstance().getTopActivity();
    }

    @Override
    public void onNewIntent(Intent intent) {


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed unchanged to YSDK.
        YSDKApi.onActivityResult(requestCode,resultCode,data);
    }
    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers no results.
        int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void checkLoginCallback(FYCombineResponse response) {

    }

    //ysdk回调
    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
         // The result is cached before any check, so even a notice that arrives while isInit is
         // false is kept for doLogin to replay.
         userLoginInfo = userLoginRet;
         FYLog.d("ret:"+userLoginRet.toString());
        // Only a successful login (flag 0) updates paramExe and the tokens in YYBUserData;
        // platform 2 gives the access token as openkey, platform 1 the pay token.
        if( userLoginRet.flag==0) {
            if (userLoginRet.platform == 2) {
                paramExe = "weixin";
                YYBUserData.getInstance().setParam_exe(paramExe);
                openkey = userLoginRet.getAccessToken();
            } else if (userLoginRet.platform == 1) {
                paramExe = "qq";
                YYBUserData.getInstance().setParam_exe(paramExe);
                openkey = userLoginRet.getPayToken();
            }
            pf = userLoginRet.pf;
            pfKey = userLoginRet.pf_key;
            FYLog.d("pf:"+pf +"pfKey:"+pfKey);
            YYBUserData.getInstance().setOpenkey(openkey);
            YYBUserData.getInstance().setOpenid(userLoginRet.open_id);
            YYBUserData.getInstance().setPf(pf);
            YYBUserData.getInstance().setpfKey(pfKey);

            //上报日志
            final FYLogTraceInfo info = new FYLogTraceInfo();
            info.setId("10003001");
            info.setLevel("1");
            info.setProject("combine");
            info.setProjectVersion("3.3.39");
            info.setDesc("应用宝登录回调toekn信息,时间:"+String.valueOf(System.currentTimeMillis()));
            info.setExtra(FYStringUtils.clearNull(userLoginRet.toString()));
            FYLogTrace.getInstance().report(info);
        }
        // Results reach the game only after a login was requested; see isInit.
        if(isInit) {
            FYLog.d(isInit);
            FYCombineResponse response = new FYCombineResponse();
            switch (userLoginRet.flag) {
                case 0:
                  
                    // As in doLogin's replay, open_id serves as both user id and username and the
                    // access token as token.
                    response.setStatus(0);
                    response.setDataValue("user_id", userLoginRet.open_id);//渠道用户ID
                    response.setDataValue("username", userLoginRet.open_id);//渠道用户名
                    response.setDataValue("token", userLoginRet.getAccessToken());//token
                    if (paramExe != null) {
                        if (userLoginRet.platform == 1) {
                            paramExe = "qq";
                            YYBUserData.getInstance().setParam_exe(paramExe);
                            response.setDataValue("extra", paramExe);
                        } else if (userLoginRet.platform == 2) {
                            paramExe = "weixin";
                            YYBUserData.getInstance().setParam_exe(paramExe);
                            response.setDataValue("extra", paramExe);
                        }
                    } else {
                        if (paramExe == null) {
                            if (userLoginRet.platform == 1) {
                                paramExe = "qq";
                                response.setDataValue("extra", "qq");
                            } else if (userLoginRet.platform == 2) {
                                paramExe = "weixin";
                                response.setDataValue("extra", "weixin");
                            }
                        }
                    }
                   FYHelloBar.show(FYAPP.getInstance().getTopActivity(), "");
                    // For a QQ login the top activity is finished once the banner is shown; a
                    // WeChat login leaves it open.
                    if("qq".equals(paramExe)){
                        FYAPP.getInstance().getTopActivity().finish();
                    }
                    response.setDataValue("identity_birthday", "");
                    response.setDataValue("identity_age", "");
                    mCallback.loginCallback(response);
                    return;
                // 3101 and 3103 (no real-name registration) show a toast and report 10001; 3100
                // reports 10001 without a toast.
                case 3103:
                   Toast.makeText(FYAPP.getInstance().getTopActivity(), "您的账号还没实名，请重新登录完成实名认证", Toast.LENGTH_LONG).show();
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                    return;
                case 3101:
                    Log.e("FYSDK","Login_NotRegisterRealName");
                       Toast.makeText(FYAPP.getInstance().getTopActivity(), "您的账号还没实名，请重新登录完成实名认证", Toast.LENGTH_LONG).show();
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                    return;
                case 3100:
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                    return;
                // 3105 logs out of YSDK and informs the game through logoutCallback with status 0,
                // not through loginCallback.
                case 3105:
                    YSDKApi.logout();
                    response.setStatus(0);
                    mCallback.logoutCallback(response);
                    return;
                // These flags end with no callback, so the game receives no result for them.
                case 1004:
                case 1005:
                case 2000:
                case 2001:
                    return;
                // 1001 reports 10002 and 1002 reports 10001, and both finish the top activity
                // first; 1003 and unlisted flags report 10001 and leave it open.
                case 1001:
                    response.setStatus(10002);
                    FYAPP.getInstance().getTopActivity().finish();
                    mCallback.loginCallback(response);
                    return;
                case 1003:
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                    return;
                case 1002:
                    response.setStatus(10001);
                    FYAPP.getInstance().getTopActivity().finish();
                    mCallback.loginCallback(response);
                    return;
                default:
                    response.setStatus(10001);
                    mCallback.loginCallback(response);
                    break;
            }
        }
    }

    public void doLoginQQ() {
        // isInit and paramExe are set before the YSDK login starts, so OnLoginNotify forwards its
        // result and already knows the channel.
        isInit = true;
        paramExe = "qq";
        YSDKApi.login(ePlatform.QQ);
    }

    public void doLoginWX() {
        // Unlike doLoginQQ, the WeChat path also clears YYBUserData's extra string.
        YYBUserData.getInstance().setExtrStr("");
        isInit = true;
        FYLog.d(isInit);
        paramExe = "weixin";
        YSDKApi.login(ePlatform.WX);
    }
    
    public void showDiffLogin(final Activity activity){
    	// The dialog is built on the given activity's UI thread; "本地账号" starts a QQ login and
    	// "拉起账号" a WeChat login, and neither button sets isInit.
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("异账号提示");
				builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
				builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	YSDKApi.login(ePlatform.QQ);
		            }
		        });
				builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	YSDKApi.login(ePlatform.WX);
		            }
		        });
				builder.show();
			}
		});
    }
    
    public void buy2Goods(final FYCombinePayInfo payInfo, FYCombineResponse payResponse){
    	//图标
        Bitmap bitmap = BitmapFactory.decodeResource(FYAPP.getInstance().getTopActivity().getResources(),
                FYResUtils.getDrawableId("sample_yuanbao"));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();//实例化输出流
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//将图片压缩到流中
        byte[] bytes = bos.toByteArray();//从流中获取图片数据	

			// Same integer division as getPaySpecialParams: an amount of "1000" prices the item at
			// 100.
			int priceNum = Integer.parseInt(payInfo.getPayAmount())/10;
		// One unit of one item, with the goods name used as both name and description.
		PayItem payItem = new PayItem();
			payItem.id = payInfo.getGoodsId();
            payItem.name = payInfo.getGoodsName();
	        payItem.desc = payInfo.getGoodsName();
	        payItem.price = priceNum;
	        payItem.num = 1;
	        payItem.unit = "个";
	        
		String orderId = (String) payResponse.getDataValue("order_id");
		String notifyURL = (String) payResponse.getDataValue("notify_url");
		
		mPayInfo = payInfo;
		mOrderId = orderId;
		mCpOrderId = payInfo.getGameOrderId();
		mNotifyURL = notifyURL;
		mPayInfo = payInfo;
    	
	    String appKey = "MIDAS_APP_KEY_PLACEHOLDER";
	    
	    // This YSDK overload takes the item, key, icon bytes and the order id twice; its results
	    // map to payCallback as in buyGoods.
	    YSDKApi.buyGoods(false,"1",
	    		payItem,
	    		appKey,
	            bytes,
	            orderId,
	            orderId,
	            new PayListener() {
	                @Override
	                public void OnPayNotify(PayRet ret) {
	                    FYCombineResponse response = new FYCombineResponse();
	                    // Same mapping as the listener in buyGoods: payState 0 gives status 0 and
	                    // every other state -1; flag 3100 also drops the cached login and logs
	                    // out, and 4001 gives 11003.
	                    if(ret.ret==0){
	                                switch(ret.payState)
	                                {
	                                    case 0:
	                                        mPayStatus = 0;
	                                        response.setStatus(0);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                                response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                    case 2:
	                                        response.setStatus(-1);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                                response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                                response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                    case 1:
	                                        mPayStatus = 2;
	                                        response.setStatus(-1);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                                response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                                response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                    case -1:
	                                        response.setStatus(-1);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                         response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                         response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;								
	                                    default:
	                                        response.setStatus(-1);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                                response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                }
	                    }else{
	                        switch(ret.flag){
	                            case 3100:
	                                mPayStatus = 1;
	                                response.setStatus(-1);
	                                response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                mCallback.payCallback(response);
	                                // The login expired: the next doLogin signs in again.
	                                userLoginInfo = null;
	                                doLogout();
	                                break;
	                            case 4001:
	                                mPayStatus = 2;
	                                response.setStatus(11003);
	                                response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                mCallback.payCallback(response);
	                                break;
	                            default:
	                                mPayStatus = 1;
	                                response.setStatus(-1);
	                                response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                mCallback.payCallback(response);
	                                break;
	                        }

	                    }
	                }
	            });
	    }

    public void buyGoods(final FYCombinePayInfo payInfo, FYCombineResponse payResponse){
    	//图标
        Bitmap bitmap = BitmapFactory.decodeResource(FYAPP.getInstance().getTopActivity().getResources(),
                FYResUtils.getDrawableId("sample_yuanbao"));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();//实例化输出流
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//将图片压缩到流中
        byte[] bytes = bos.toByteArray();//从流中获取图片数据

		// The pay token URL is read from data.url_params; a missing "data" entry makes this line
		// throw NullPointerException.
		String goodsTokenUrl = ((JSONObject) payResponse.getDataValue("data")).optString("url_params");
		String orderId = (String) payResponse.getDataValue("order_id");
		String notifyURL = (String) payResponse.getDataValue("notify_url");

		mPayInfo = payInfo;
		mOrderId = orderId;
		mCpOrderId = payInfo.getGameOrderId();
		mNotifyURL = notifyURL;
		mPayInfo = payInfo;

		FYLog.d("goodsTokenUrl:"+goodsTokenUrl);

	    // Zone "1" matches the zoneid sent by getPaySpecialParams; the icon bytes and order id go
	    // with the token URL.
	    YSDKApi.buyGoods("1",
	            goodsTokenUrl,
	            bytes,
	            orderId,
	            new PayListener() {
	                @Override
	                public void OnPayNotify(PayRet ret) {
	                    FYLog.d("OnPayNotify:"+ret.toString());
	                    FYCombineResponse response = new FYCombineResponse();
	                    // A zero ret means YSDK answered the pay; payState then decides, with 0
	                    // reported as success (status 0) and every other state as -1.
	                    if(ret.ret==0){
	                                switch(ret.payState)
	                                {
	                                    case 0:
	                                        mPayStatus = 0;
	                                        response.setStatus(0);
	                                        // Each response carries the server order id and the
	                                        // game order id twice, under game_order_id and
	                                        // cp_order_id, read from the fields when the notice
	                                        // arrives.
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                    case 2:
	                                        response.setStatus(-1);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                    // payState 1 also sets mPayStatus to 2; states 2, -1 and
	                                    // unlisted ones leave mPayStatus unchanged.
	                                    case 1:
	                                        mPayStatus = 2;
	                                        response.setStatus(-1);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                    case -1:
	                                        response.setStatus(-1);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                    default:
	                                        response.setStatus(-1);
	                                        response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                        response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                        mCallback.payCallback(response);
	                                        break;
	                                }
	                    }else{
	                        // A non-zero ret is judged by its flag instead.
	                        switch(ret.flag){
	                            // 3100 reports -1 and then runs doLogout, so the game sees
	                            // payCallback before logoutCallback.
	                            case 3100:
	                                mPayStatus = 1;
	                                response.setStatus(-1);
	                                response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                mCallback.payCallback(response);
	                                // The login expired: the next doLogin signs in again.
	                                userLoginInfo = null;
	                                doLogout();
	                                break;
	                            // 4001 is the only failure with its own status, 11003, and sets
	                            // mPayStatus to 2.
	                            case 4001:
	                                mPayStatus = 2;
	                                response.setStatus(11003);
	                                response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                mCallback.payCallback(response);
	                                break;
	                            // Every other flag reports -1 and sets mPayStatus to 1.
	                            default:
	                                mPayStatus = 1;
	                                response.setStatus(-1);
	                                response.setDataValue("order_id", FYStringUtils.clearNull(mOrderId));
	                                response.setDataValue("game_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                response.setDataValue("cp_order_id", FYStringUtils.clearNull(mCpOrderId));
	                                mCallback.payCallback(response);
	                                break;
	                        }
	                    }
	                }
	            });
	    }

    
    @Override
    public void onLoginLimitNotify(final AntiAddictRet ret) {
        FYLog.d("onLoginLimitNotify:"+ret.title+"type:"+ ret.ret);
        // Notices with a non-zero ret are only logged.
        if(ret.ret==0){
            FYCombineResponse response = new FYCombineResponse();
            // The _noplay families, xg_guset and xg_alltime_noplaytime take the forced path; the
            // _tip families and any unlisted family take the non-forced one.
            switch (ret.ruleFamily) {
                case "xg_holiday_noplay":
                    executeForceInstruction(ret);
                    break;
                case "xg_holiday_tip":
                    executeNotForceInstruction(ret);
                    break;
                case "xg_work_noplay":
                    executeForceInstruction(ret);
                    break;
                case "xg_work_tip":
                    executeNotForceInstruction(ret);
                    break;
                case "xg_guset":
                    executeForceInstruction(ret);
                    break;
                case "xg_alltime_noplaytime":
                    executeForceInstruction(ret);
                    break;
                default:
                    executeNotForceInstruction(ret);
                    break;
            }
        }

    }
    @Override
    public void onTimeLimitNotify(final AntiAddictRet ret) {
        FYLog.d("onTimeLimitNotify:"+ret.title+"type:"+ ret.ret);
        // Time-limit notices take the forced path whatever their rule family.
        if(ret.ret==0){
             executeForceInstruction(ret);
        }
    }

    private void executeNotForceInstruction(final AntiAddictRet ret) {
        // modal is copied into a final local so the click handlers can read it.
        final int modal = ret.modal;
        FYLog.d("executeNotForceInstruction:"+ret.title+"type:"+ ret.type);
        // Falls back to the top activity when no activity was recorded yet.
        if (mActivity == null) {
            mActivity = FYAPP.getInstance().getTopActivity();
        }
        // ret.type picks the UI: 1 and 2 an alert dialog, 3 a web page in a popup; other types
        // show nothing and are not reported.
        switch (ret.type) {
            case 1:
                // While another dialog is open, the guard drops this notice without reporting it.
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("已经阅读同意", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // modal 1 logs out, finishes the top activity and ends the process;
                            // any other modal just closes the dialog and clears the guard.
                            if (modal==1) {
                                YSDKApi.logout();
                                //根据modal判断是否需要退出游戏
                                FYAPP.getInstance().getTopActivity().finish();
                                System.exit(0);
                            }
                            changeExecuteState(false);
                        }
                    });
                    // Not cancelable, so back presses and outside touches cannot dismiss it; only
                    // the button closes it.
                    builder.setCancelable(false);
                    builder.show();
                    // YSDK is told the instruction was executed, with the current time, right
                    // after the dialog is shown.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 2:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("已经阅读同意", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (modal==1) {
                                YSDKApi.logout();
                                FYAPP.getInstance().getTopActivity().finish();
                                System.exit(0);
                            }
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    // The popup layout is inflated from the top activity, while the dialogs above
                    // use mActivity.
                    View popupView = View.inflate(FYAPP.getInstance().getTopActivity(), FYResUtils.getLayoutId("pop_window_web_layout"), null);
                    WebView popupWindowWebView = (WebView)popupView.findViewById(FYResUtils.getId("pop_window_webview"));
                    Button popupWindowCloseButton = (Button)popupView.findViewById(FYResUtils.getId("pop_window_close"));
                    //设置自定义的WebViewClient，不然打开网页时会调用系统浏览器
                    popupWindowWebView.getSettings().setJavaScriptEnabled(true); //设置使用够执行JS脚本
                    // A plain WebViewClient keeps page loads inside this WebView.
                    popupWindowWebView.setWebViewClient(new WebViewClient());
                    popupWindowWebView.loadUrl(ret.url);

                    // The popup is a fixed 1000 by 1000 pixels, whatever the screen size.
                    final PopupWindow popupWindow = new PopupWindow(popupView,1000,1000);

                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);  //控制是否可以关闭mPopWindow ,消失对话框
                    // Outside touches are off, so the close button is what dismisses the popup.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());


                    // Like the dialog button, the close button ends the process for modal 1;
                    // otherwise it dismisses the popup and clears the guard.
                    popupWindowCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v){
                            if (modal==1) {
                                YSDKApi.logout();
                                //根据modal判断是否需要退出游戏
                                FYAPP.getInstance().getTopActivity().finish();
                                System.exit(0);
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });

                    // Centered with no offset.
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);//然后调用这个方法，这就指定了弹出的位置

                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forced path: for types 1 and 2 the only button logs out, finishes the top activity and ends
     * the process whatever modal is; type 3 ends the process only when modal is 1.
     */
    public void executeForceInstruction(final AntiAddictRet ret) {
        final int modal = ret.modal;
        FYLog.d("executeNotForceInstruction:"+ret.title);
        if (mActivity == null) {
            mActivity = FYAPP.getInstance().getTopActivity();
        }
        // Types other than 1, 2 and 3 show nothing and are not reported to YSDK.
        switch (ret.type) {
            case 1:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("已经阅读同意", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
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
            case 2:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("已经阅读同意", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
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
            // Type 3 loads ret.url in a JavaScript-enabled WebView inside a fixed 1000 by 1000
            // popup, as the non-forced path does.
            case 3:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    View popupView = View.inflate(FYAPP.getInstance().getTopActivity(), FYResUtils.getLayoutId("pop_window_web_layout"), null);
                    WebView popupWindowWebView = (WebView)popupView.findViewById(FYResUtils.getId("pop_window_webview"));
                    Button popupWindowCloseButton = (Button)popupView.findViewById(FYResUtils.getId("pop_window_close"));
                    //设置自定义的WebViewClient，不然打开网页时会调用系统浏览器
                    popupWindowWebView.getSettings().setJavaScriptEnabled(true); //设置使用够执行JS脚本
                    popupWindowWebView.setWebViewClient(new WebViewClient());
                    popupWindowWebView.loadUrl(ret.url);

                    final PopupWindow popupWindow = new PopupWindow(popupView,1000,1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);  //控制是否可以关闭mPopWindow ,消失对话框
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    popupWindowCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v){
                            // Only here, in the popup, does the forced path let a modal other than
                            // 1 continue the game.
                            if (modal==1) {
                                //根据modal判断是否需要退出游戏
                                YSDKApi.logout();
                                FYAPP.getInstance().getTopActivity().finish();
                                System.exit(0);
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });

                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);//然后调用这个方法，这就指定了弹出的位置

                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }

                break;
            default:
                break;
        }
    }

    /**
     * The only writer of the static guard in this class; each execute method sets it before
     * showing UI and its close handlers reset it.
     */
    private void changeExecuteState(boolean executeState) {
        mAntiAddictExecuteState = executeState;
    }

    /**
     * YSDK relation and wake-up notices are accepted and ignored.
     */
    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {

    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {

    }

    /**
     * doPay calls addPreTask with each order id, and doInit calls tickReqTask and tickPreTask once
     * each.
     */
    private void addPreTask(String orderId) {
    }

   private void addReqTask(String orderId){
    }

    private void removePreTask(String orderId) {
    }

    private void tickPreTask() {
    }

    private void tickReqTask(){
    }

}
