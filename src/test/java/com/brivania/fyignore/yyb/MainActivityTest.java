/*
 * Runs the YYB demo's MainActivity with YSDKApi and FYServer behind it. Each test taps a button or
 * calls FYCombine directly, then waits for the game callback's logged JSON. YSDKApi's next-result
 * setters choose how login and pay turn out. The login() helper signs in and clears the log first,
 * so each later check sees only the step being tested.
 */
package com.brivania.fyignore.yyb;

import static com.brivania.FYTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.model.FYCombineInitInfo;
import com.brivania.combine.model.FYCombinePayInfo;
import com.brivania.combine.model.FYCombineResponse;
import com.brivania.combine.model.FYCombineUserCenterInfo;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYAliyunLogService;
import com.brivania.core.utils.FYStorageUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The demo's jobs through its own buttons, with the shipped container (FYCombineContainer). The
 * game's callbacks log each response's JSON, which is what these tests read.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The first game activity, started fresh for each test.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        main = startApp();
    }

    private void login() throws Exception {
        click(main, "button01");
        await(() -> FYCombineUser.getInstance().getOpenId() != null);
        // Clears the login's log lines so later logged() checks cannot match them.
        ShadowLog.clear();
    }

    @Test
    public void startOpensMainActivityWithItsButtonsAndInitsTheSdk() throws Exception {
        assertTrue(main instanceof MainActivity);
        // The layout tags its buttons "button00" to "button17".
        for (int i = 0; i < 18; i++) {
            assertTrue(main.getWindow().getDecorView().findViewWithTag(String.format("button%02d", i)) instanceof Button);
        }
        assertTrue(YSDKApi.initialized);
        assertSame(main, YSDKApi.debugIconActivity);
        assertEquals("1", new FYStorageUtils().getString("IS_DEBUG_DEVICE"));
        // The config request's path appears with escaped slashes, as it is logged inside JSON.
        await(() -> logged("\\/sit\\/fy\\/config"));
        FYCombineResponse[] init = new FYCombineResponse[1];
        // A proxy records only initCallback's response and ignores every other callback method.
        FYCombine.getInstance().doInit(new FYCombineInitInfo(), (FYCombine.FYCombineCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FYCombine.FYCombineCallback.class}, (proxy, method, args) -> {
                    init[0] = method.getName().equals("initCallback") ? (FYCombineResponse) args[0] : init[0];
                    return null;
                }));
        assertEquals(0, init[0].getStatus());
    }

    @Test
    public void loginIsVerifiedByTheServerBeforeTheGameHearsIt() throws Exception {
        click(main, "button01");
        await(() -> logged("\"extra\":\"weixin\""));
        String openId = FYCombineUser.getInstance().getOpenId();
        assertNotNull(openId);
        assertTrue(logged("{\"status\":0,\"data\":{\"user_id\":\"" + openId + "\",\"username\":\"" + openId + "\",\"token\""));
    }

    @Test
    public void loginFailuresReachTheGameWithTheirStatus() throws Exception {
        // A login failing with flag 3100 reaches the game as status 10001.
        YSDKApi.failNextLogin(3100);
        click(main, "button01");
        await(() -> logged("{\"status\":10001"));
        // Closing the login UI gives status 10002 and leaves no user.
        YSDKApi.closeNextLoginUi();
        click(main, "button01");
        await(() -> logged("{\"status\":10002,\"data\":{\"onLoginUiClose\""));
        assertNull(FYCombineUser.getInstance().getOpenId());
        ShadowLog.clear();
        // A kick-out ends with an empty status-0 response.
        YSDKApi.kickOutNextLogin();
        click(main, "button01");
        await(() -> logged("{\"status\":0,\"data\":{}}"));
    }

    @Test
    public void payIsUnpaidUnlessTheBillingAnswersPaid() throws Exception {
        login();
        // Cleared so the next assertion proves the pay flow showed the icon again.
        YSDKApi.debugIconActivity = null;
        click(main, "button02");
        // Billing with no paid result set yields status 11003 with the order id.
        await(() -> logged("{\"status\":11003,\"data\":{\"order_id\""));
        // The sit server marks its orders as sandbox ones, which shows YSDK's debug icon.
        assertNotNull(YSDKApi.debugIconActivity);
        PayRet paid = new PayRet();
        // ret 0 with payState 0 is the only result in these tests that yields status 0.
        paid.ret = 0;
        paid.payState = 0;
        YSDKApi.setNextPayRet(paid);
        click(main, "button02");
        await(() -> logged("{\"status\":0,\"data\":{\"order_id\""));
    }

    @Test
    public void payResultsMapToTheGamesStatusesAndTheOrderCarriesTheChannelParams() throws Exception {
        login();
        String openId = FYCombineUser.getInstance().getOpenId();
        PayRet cancelled = new PayRet();
        // payState 1 maps to the game's status -1.
        cancelled.payState = 1;
        YSDKApi.setNextPayRet(cancelled);
        click(main, "button02");
        await(() -> logged("{\"status\":-1,\"data\":{\"order_id\""));
        // The server made the YSDK token from getPaySpecialParams: amount 20 is 2 for YSDK.
        assertTrue(logged("payItem=com.mylafe.1053*2*1"));
        assertTrue(logged("&openid=" + openId + "&"));
        assertTrue(logged("&platform=weixin&"));
        ShadowLog.clear();
        PayRet expired = new PayRet();
        expired.ret = 1;
        // ret 1 with flag 3100 fails the pay with -1 and then logs out with an empty status 0.
        expired.flag = 3100;
        YSDKApi.setNextPayRet(expired);
        click(main, "button02");
        // A login that expired during pay fails the pay, then logs out.
        await(() -> logged("{\"status\":0,\"data\":{}}"));
        assertTrue(logged("{\"status\":-1,\"data\":{\"order_id\""));
        assertNull(FYCombineUser.getInstance().getOpenId());
    }

    @Test
    public void aRefusedOrderReachesTheGameAsPayFailure() throws Exception {
        login();
        FYCombinePayInfo info = new FYCombinePayInfo();
        info.setGoodsId("g1");
        info.setGoodsName("coin");
        // An amount of "0" is refused by the server before billing starts.
        info.setPayAmount("0");
        info.setGameOrderId("cp-1");
        FYCombine.getInstance().doPay(info);
        await(() -> logged("order refused: pay_amount must be a positive integer"));
        assertTrue(logged("{\"status\":-1,\"data\":{\"message\""));
        // The failure carries the game's own order id back to it.
        assertTrue(logged("\"game_order_id\":\"cp-1\""));
    }

    @Test
    public void switchAccountSignsInAnotherAccountAndDropsAFastSecondCall() throws Exception {
        login();
        String first = FYCombineUser.getInstance().getOpenId();
        click(main, "button03");
        // A second account call made right after the first is dropped.
        FYCombine.getInstance().doUserCenter(new FYCombineUserCenterInfo());
        await(() -> !first.equals(FYCombineUser.getInstance().getOpenId()));
        await(() -> logged("\"extra\":\"weixin\""));
        int logins = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FYSDK")) {
            // Counts ERROR-level lines under the FYSDK tag; the test expects exactly one after
            // both calls.
            logins += item.type == android.util.Log.ERROR ? 1 : 0;
        }
        assertEquals(1, logins);
    }

    @Test
    public void theDemoLoginUiOpensAgainAfterAKickOut() throws Exception {
        // Taps the config button before the kick-out, unlike the next test.
        click(main, "button00");
        YSDKApi.kickOutNextLogin();
        click(main, "button04");
        await(() -> logged("onLoginUiClose UserLoginRet{flag=0, platform=2"));
        assertTrue(YSDKApi.gameLoginConfirmed);
    }

    @Test
    public void theDemoLoginUiOpensBeforeTheConfigButtonWasTapped() throws Exception {
        click(main, "button04");
        await(() -> logged("onLoginUiClose UserLoginRet{flag=0, platform=2"));
    }

    @Test
    public void collectInfoReportsTheRoleData() throws Exception {
        click(main, "button06");
        File log = new File(FYAPP.getInstance().getApplication().getFilesDir(), FYAliyunLogService.LOG_FILE);
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("\"id\":\"10005001\""));
        // The role data is stored as escaped JSON inside the trace's extra string.
        assertTrue(text.contains("\\\"method\\\":\\\"createRole\\\""));
    }

    @Test
    public void logoutForgetsTheVerifiedUser() throws Exception {
        login();
        click(main, "button07");
        assertTrue(logged("{\"status\":0,\"data\":{}}"));
        assertNull(FYCombineUser.getInstance().getOpenId());
    }

    @Test
    public void exitPauseAndProductQueryReachTheContainer() throws Exception {
        FYCombine.getInstance().doExitGame();
        // Exit with no handler in this container answers -1 with empty data.
        assertTrue(logged("{\"status\":-1,\"data\":{}}"));
        ShadowLog.clear();
        FYCombine.getInstance().queryLocalProducts(new ArrayList<>(Collections.singletonList("g1")));
        assertTrue(logged("{\"status\":-1,\"data\":{}}"));
        FYCombine.getInstance().doPause();
        assertSame(main, YSDKApi.pausedActivity);
    }

    @Test
    public void lifecycleAndActivityResultsReachTheContainer() {
        // The activity result is passed on with its request code intact.
        shadowOf(main).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        assertEquals(7, YSDKApi.lastRequestCode);
        // The container keeps its first host: a second game activity is finished as it starts.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(second.get().isFinishing());
        // Driving the finished second activity through its lifecycle must leave the first host
        // running.
        second.pause().stop().restart().start().resume().pause().stop().destroy();
        assertFalse(main.isFinishing());
    }
}
