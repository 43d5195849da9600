/*
 * Stand-in for Tencent YSDK (stubs/): YSDK's sign-in, billing and anti-addiction services cannot be
 * had here. A login signs in a stand-in account (ids made afresh) on the platform asked and tells
 * the UserListener or the login callback on the main thread; buyGoods always answers unpaid unless
 * a test's own call sets the next answer. What the game tells YSDK is kept in the public fields so
 * that a test can see it.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    /** Flag of a pay when no account is signed in. */
    public static final int FLAG_LOGIN_EXPIRED = 3100;
    /** Flag of a pay that was not paid. */
    public static final int FLAG_NOT_PAID = 4001;
    /** Flag of a login UI closed without a login. */
    public static final int FLAG_LOGIN_CANCELLED = 1001;

    private static final IYsdkLoginController CONTROLLER = new IYsdkLoginController() {
        @Override
        public void onGameLoginSuccess() {
            gameLoginConfirmed = true;
        }
    };

    private static Handler mainHandler;
    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    private static UserLoginRet account;
    private static int nextLoginFlag;
    private static boolean closeNextLoginUi;
    private static boolean kickOutNextLogin;
    private static PayRet nextPayRet;

    // What YSDK was told.
    public static boolean initialized;
    public static boolean gameLoginConfirmed;
    public static boolean antiAddictGameStarted;
    public static Activity debugIconActivity;
    public static Activity pausedActivity;
    public static int lastRequestCode;
    public static AntiAddictRet lastAntiAddictReport;
    public static int antiAddictReportCount;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;
    public static Intent wxEntryIntent;

    public static void init() {
        initialized = true;
    }

    public static void showDebugIcon(Activity activity) {
        debugIconActivity = activity;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    /**
     * Signs in on the platform and tells the UserListener.
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = signIn(platform, false);
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    /**
     * Signs in on the config's first platform; with auto-login on, an account already signed in
     * there is reported again instead of a new one.
     */
    public static void loginWithUi(YsdkLoginConfig config, Activity activity, final IYsdkLoginCallback callback) {
        final boolean close = closeNextLoginUi;
        final boolean kickOut = kickOutNextLogin;
        closeNextLoginUi = false;
        kickOutNextLogin = false;
        final UserLoginRet ret = close ? result(FLAG_LOGIN_CANCELLED, config.platforms[0]) : signIn(config.platforms[0], config.autoLogin);
        if (kickOut) {
            account = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (close) {
                    callback.onYsdkLoginUiClose(ret);
                } else if (kickOut) {
                    callback.onYsdkLoginKickOut(ret);
                } else {
                    callback.onYsdkLoginSuccess(ret, CONTROLLER);
                }
            }
        });
    }

    public static void logout() {
        account = null;
    }

    public static void onPause(Activity activity) {
        pausedActivity = activity;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        lastAntiAddictReport = ret;
        antiAddictReportCount++;
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void setAntiAddictGameEnd() {
        antiAddictGameStarted = false;
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey, byte[] appResData, String midasExt, String orderId, PayListener listener) {
        pay(listener);
    }

    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] appResData, String orderId, PayListener listener) {
        pay(listener);
    }

    // Test controls: only a test calls these.

    /** The next login comes back with this flag and no account. */
    public static void failNextLogin(int flag) {
        nextLoginFlag = flag;
    }

    /** The next loginWithUi is closed by the user. */
    public static void closeNextLoginUi() {
        closeNextLoginUi = true;
    }

    /** The next loginWithUi signs in, then the account is kicked out. */
    public static void kickOutNextLogin() {
        kickOutNextLogin = true;
    }

    /** The next buyGoods answers this instead of unpaid. */
    public static void setNextPayRet(PayRet ret) {
        nextPayRet = ret;
    }

    /** Delivers an anti-addiction notice to the AntiAddictListener, as a time limit or a login limit. */
    public static void notifyAntiAddict(final AntiAddictRet ret, final boolean timeLimit) {
        post(new Runnable() {
            @Override
            public void run() {
                if (timeLimit) {
                    antiAddictListener.onTimeLimitNotify(ret);
                } else {
                    antiAddictListener.onLoginLimitNotify(ret);
                }
            }
        });
    }

    private static UserLoginRet signIn(ePlatform platform, boolean autoLogin) {
        int flag = nextLoginFlag;
        nextLoginFlag = 0;
        if (flag != 0) {
            return result(flag, platform);
        }
        if (!autoLogin || account == null || account.platform != platform.val) {
            account = result(0, platform);
            account.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            account.accessToken = UUID.randomUUID().toString().replace("-", "");
            account.payToken = UUID.randomUUID().toString().replace("-", "");
            account.pf = (platform == ePlatform.QQ ? "qq_m_qq" : "wechat_wx") + "-2001-android-stand-in";
            account.pf_key = UUID.randomUUID().toString().replace("-", "");
        }
        return account;
    }

    private static UserLoginRet result(int flag, ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.platform = platform.val;
        return ret;
    }

    /**
     * Unpaid (flag 4001) unless a test set the answer; with no account signed in, flag 3100.
     */
    private static void pay(final PayListener listener) {
        PayRet ret = nextPayRet;
        nextPayRet = null;
        if (ret == null) {
            ret = new PayRet();
            ret.ret = 1;
            ret.flag = account == null ? FLAG_LOGIN_EXPIRED : FLAG_NOT_PAID;
        }
        final PayRet answer = ret;
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(answer);
            }
        });
    }

    private static void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
