/*
 * Demo screen that builds rows of buttons in code and drives the combined SDK with them. onCreate
 * builds the views, initialises the SDK and registers one callback object, whose handlers mostly
 * just log each response as JSON. Each overridden lifecycle method, plus onNewIntent and
 * onActivityResult, forwards its event to FYCombine. onClick dispatches on each button's string
 * tag, so every tag set in setupViews must match a branch string in onClick. The YSDK login UI
 * reads ysdkLoginConfig, and only the button00 branch builds it.
 */
package com.brivania.fyignore.yyb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivania.combine.FYCombine;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * These five links are paired one to one with the five titles below to form the privacy map
     * for the login config.
     */
    public static final String URL_YYB_SERVICE = "https://rule.tencent.com/rule/preview/62049e9c-bd24-4a3c-93e4-9c227d790422";
    public static final String URL_YYB_PRIVACY = "https://privacy.qq.com/document/preview/41461bd464274ce0b5e34181785f5c13";
    public static final String URL_CHILD_PROTECTION = "https://privacy.qq.com/mb/policy/kids-privacypolicy";
    public static final String URL_PERSONAL_COLLECTION = "https://privacy.qq.com/document/preview/391d74934b4f447487bc4fffbc3e5e5e";
    public static final String URL_THIRD_PARTY_SHARED = "https://privacy.qq.com/document/preview/e7e895203601428fadd149e0fae2e148";

    /**
     * The titles are the keys of that privacy map, and each maps to one link constant.
     */
    public static final String TEXT_SERVICE = "《服务协议》";
    public static final String TEXT_PRIVACY = "《隐私协议》";
    public static final String TEXT_CHILD_PROTECTION = "《儿童隐私保护声明》";
    public static final String TEXT_COLLECTION = "《个人信息收集清单》";
    public static final String TEXT_SHARED = "《第三方共享信息清单》";

    /**
     * Stays null until the button00 branch runs; both loginWithUi calls read it, including the
     * retry after a kick-out.
     */
    YsdkLoginConfig ysdkLoginConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // 初始化SDK
        FYCombine.getInstance().onCreate();

        // Only the game version is set on the init info.
        FYCombineInitInfo info = new FYCombineInitInfo();
        info.setGameVersion("1.0.0");
        // The debug flag is set as the string "1" before doInit, so it is already in place when
        // init runs.
        FYServerConfigManager.getInstance().setDebug("1");
        // The callback object passed here is where this class receives SDK results; most handlers
        // only log the response.
        FYCombine.getInstance().doInit(info, new FYCombine.FYCombineCallback() {

            @Override
            public void initCallback(FYCombineResponse response) {
                int status = response.getStatus();
            }

            @Override
            public void loginCallback(FYCombineResponse response) {
                FYLog.d(response.toJSON());
                // Login results also go to the Android log under the FYSDK tag, in addition to
                // FYLog.
                Log.e("FYSDK", response.toJSON());
            }

            @Override
            public void logoutCallback(FYCombineResponse response) {
                FYLog.d(response.toJSON());
            }

            @Override
            public void payCallback(FYCombineResponse response) {
                FYLog.d(response.toJSON());
            }

            @Override
            public void pausePageCallback(FYCombineResponse response) {
                FYLog.d(response.toJSON());
            }

            @Override
            public void exitGameCallback(FYCombineResponse response) {
                FYLog.d(response.toJSON());
            }

            @Override
            public void realNameCallback(FYCombineResponse response) {
                FYLog.d(response.toJSON());
            }

            @Override
            public void queryLocalProductsCallback(FYCombineResponse response) {
                FYLog.d(response.toJSON());
            }

            @Override
            public void bindCallback(FYCombineResponse response) {

            }
        });

        // 需要显示悬浮球，调用，不需要显示请删除
        YSDKApi.showDebugIcon(this);
    }

    @Override
    protected void onStart() {
        // onStart, onRestart and onNewIntent notify the SDK before calling super. The other
        // forwarded callbacks call super first; keep each method's order when adding hooks.
        FYCombine.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        FYCombine.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYCombine.getInstance().onResumed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        FYCombine.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FYCombine.getInstance().onPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FYCombine.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FYCombine.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on with its request and result codes unchanged, because this
        // activity handles no request codes itself.
        FYCombine.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 具体参考公司游戏的规范 以及一些第三方交互插件的参数要求
     */
    @Override
    public void onClick(View v) {
        // The cast relies on createButton giving every button a String tag; each branch below
        // compares that tag to a fixed name.
        String tag = (String)v.getTag();
        if (tag.equals("button00")) {
            // The keys are the displayed titles and the values are their links; a HashMap keeps no
            // insertion order.
            Map<String, String> privacyInfo = new HashMap<>();
            privacyInfo.put(TEXT_SERVICE, URL_YYB_SERVICE);
            privacyInfo.put(TEXT_PRIVACY, URL_YYB_PRIVACY);
            privacyInfo.put(TEXT_CHILD_PROTECTION, URL_CHILD_PROTECTION);
            privacyInfo.put(TEXT_COLLECTION, URL_PERSONAL_COLLECTION);
            privacyInfo.put(TEXT_SHARED, URL_THIRD_PARTY_SHARED);
            // The config is only built here; button04 runs this branch first while it is null.
            ysdkLoginConfig = new YsdkLoginConfig.Builder()
                    .configCouponViewShownInActivityClassName(MainActivity.class.getName())
                    .configYsdkAutoLogin(true)
                    .configPrivacyInfo(privacyInfo)
                    .configSkipYsdkAntiAddiction(false)
                    .configYsdkAntiAddictionDialog(false)
                    .configLoginPlatform(ePlatform.WX)  .configShowCloseButton(true)
                    .configShowLoginFailToast(true)
                    .configLoginUiOrientation(YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE)
                    .create();
        } else if (tag.equals("button01")) {
            // 调用登录接口拉去登录UI
            FYCombine.getInstance().doLogin();
        } else if (tag.equals("button02")) {
            // 支付接口
            // 创建订单接口
            String gameOrder = FYStringUtils.getRandomUUID();
            // Apart from the order id, every pay field is a fixed demo value. Each tap draws a
            // fresh random UUID for the order id, so repeated taps give distinct order ids.
            FYCombinePayInfo info = new FYCombinePayInfo();
            info.setPlayerId("200037_201231");
            info.setRoleName("200037_201231s");
            info.setPlayerLevel("1");
            info.setServerId("1");
            info.setServerName("server_name_001");
            info.setGoodsId("com.mylafe.1053");
            info.setGoodsName("20钻石");
            info.setPayAmount("20");
            info.setGameOrderId(gameOrder);
            info.setPaySignType("md5");
            info.setVipLevel("1");


            // No result is read from doPay; any outcome has to come back through the callback
            // object given to doInit.
            FYCombine.getInstance().doPay(info);
        } else if (tag.equals("button03")) {
            // 切换账号接口
            FYCombine.getInstance().doSwitchAccount();
        } else if (tag.equals("button04")) {
            // 用户中心接口
            if (ysdkLoginConfig == null) {
                // findViewWithTag searches from the window's root view, so it finds the button00
                // button even though that button sits in another row.
                onClick(v.getRootView().findViewWithTag("button00"));
            }
            // Opens the YSDK login UI with the config and this activity; the anonymous callback
            // below handles success, close, kick-out and anti-addiction events.
            YSDKApi.loginWithUi(ysdkLoginConfig, MainActivity.this, new IYsdkLoginCallback() {
                @Override
                public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController ctrl) {
                    Log.e("FYSDK", "onLoginUiClose " + ret.toString());
                    // After a YSDK login succeeds, the controller is told that the game side of
                    // the login is also done.
                    ctrl.onGameLoginSuccess();
                }

                @Override
                public boolean onYsdkLoginFail(UserLoginRet ret) {
                    return false;
                }

                @Override
                public void onYsdkLoginUiClose( UserLoginRet ret) {
                    Log.e("FYSDK", "onLoginUiClose " + ret.toString());
                }

                @Override
                public void onYsdkLoginKickOut(UserLoginRet ret)
                {
                    // A kick-out reopens the login UI with the same config and this same callback
                    // object. Every later kick-out therefore loops back to the login UI again.
                    YSDKApi.loginWithUi(ysdkLoginConfig, MainActivity.this, this);
                }

                @Override
                public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
                    // Both anti-addiction limits are only logged, through YSDK's Logger rather
                    // than android.util.Log.
                    Logger.d("FYSDK", "onAntiAddictionLoginLimit " + ret.toString());
                }

                @Override
                public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
                    Logger.d("FYSDK", "onAntiAddictionTimeLimit " + ret.toString());
                }
            });
        } else if (tag.equals("button05")) {
            // 收集基础数据接口，enterServer 进入游戏接口
            Map<String, String> userExtData = new HashMap<>();
            // The enterServer and createRole reports differ only in the method value; role id and
            // role name are the same fixed demo values.
            userExtData.put("method","enterServer");
            userExtData.put("roleId","200037_201231");
            userExtData.put("roleName","200037_201231s");
            // Each tap builds a new map, so no entries carry over from one report to the next.
            FYCombine.getInstance().doCollectInfo(userExtData);

        } else if (tag.equals("button06")) {
            // 收集基础数据接口，createRole 创建角色接口
            Map<String, String> userExtData = new HashMap<>();
            userExtData.put("method","createRole");
            userExtData.put("roleId","200037_201231");
            userExtData.put("roleName","200037_201231s");
            FYCombine.getInstance().doCollectInfo(userExtData);
        } else if (tag.equals("button07")) {
            // 注销登录接口
            FYCombine.getInstance().doLogout();
        } else if (tag.equals("button08")) {
        } else if (tag.equals("button09")) {
        } else if (tag.equals("button10")) {
        } else if (tag.equals("button11")) {
        } else if (tag.equals("button12")) {
        } else if (tag.equals("button13")) {
        } else if (tag.equals("button14")) {
        } else if (tag.equals("button15")) {
        } else if (tag.equals("button16")) {
        } else if (tag.equals("button17")) {
        }

    }

    /**
     * Builds one vertical column holding six horizontal rows of three buttons each. The column is
     * added with addContentView, which adds to the window's content instead of replacing it.
     */
    private void setupViews() {
        LinearLayout ll_view = new LinearLayout(this);
        ll_view.setOrientation(LinearLayout.VERTICAL);
        ll_view.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
        LinearLayout buttonLayout = createLinearLayout();
        ll_view.addView(buttonLayout);
        // The first argument is the button label and the second is the tag that onClick matches
        // on. Several buttons use their tag as their label.
        buttonLayout.addView(createButton("button00","button00"));
        buttonLayout.addView(createButton("登录","button01"));
        buttonLayout.addView(createButton("支付","button02"));
        LinearLayout buttonLayout1 = createLinearLayout();
        ll_view.addView(buttonLayout1);
        buttonLayout1.addView(createButton("切换账号","button03"));
        buttonLayout1.addView(createButton("用户中心","button04"));
        buttonLayout1.addView(createButton("button05","button05"));
        LinearLayout buttonLayout2 = createLinearLayout();
        ll_view.addView(buttonLayout2);
        buttonLayout2.addView(createButton("button06","button06"));
        buttonLayout2.addView(createButton("button07","button07"));
        buttonLayout2.addView(createButton("button08","button08"));
        LinearLayout buttonLayout3 = createLinearLayout();
        ll_view.addView(buttonLayout3);
        buttonLayout3.addView(createButton("button09","button09"));
        buttonLayout3.addView(createButton("button10","button10"));
        buttonLayout3.addView(createButton("button11","button11"));
        LinearLayout buttonLayout4 = createLinearLayout();
        ll_view.addView(buttonLayout4);
        buttonLayout4.addView(createButton("button12","button12"));
        buttonLayout4.addView(createButton("button13","button13"));
        buttonLayout4.addView(createButton("button14","button14"));
        LinearLayout buttonLayout5 = createLinearLayout();
        ll_view.addView(buttonLayout5);
        buttonLayout5.addView(createButton("button15","button15"));
        buttonLayout5.addView(createButton("button16","button16"));
        buttonLayout5.addView(createButton("button17","button17"));
        addContentView(ll_view, contentParams);

    }


    /**
     * Every button uses this activity as its click listener, so all clicks reach onClick and are
     * told apart only by their tag.
     */
    private Button createButton(String title,String tag) {
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button button = new Button(this);
        button.setLayoutParams(buttonParam);
        button.setText(title);
        button.setTag(tag);
        button.setOnClickListener(this);

        return button;
    }

    /**
     * Each row sizes itself to its content and lays its buttons out left to right.
     */
    private LinearLayout createLinearLayout() {
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(buttonParam);
        return layout;
    }
}
