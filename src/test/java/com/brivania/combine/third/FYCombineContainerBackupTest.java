/*
 * Exercises FYCombineContainerBackup end to end under Robolectric. Each test starts from a fresh
 * process, names the backup class as the container, and launches the app through the splash to
 * MainActivity. Buttons are tapped by tag, and YSDKApi's test hooks inject login, pay and
 * anti-addiction results. Outcomes are checked through the SDK's log lines, toasts, dialogs and
 * FYCombineUser's open id, using await because FYVolley answers on its own threads.
 */
package com.brivania.combine.third;

import static com.brivania.FYTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivania.combine.FYCombine;
import com.brivania.combine.manager.FYCombineUser;
import com.brivania.combine.third.login.FYHelloBar;
import com.brivania.combine.third.login.LoginActivity;
import com.brivania.combine.third.login.qqLoginActivity;
import com.brivania.core.utils.FYResUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of FYCombineContainerBackup, named as the container in the settings: the login chooser,
 * the cached-login replay, anti-addiction notices, the different-account dialog and the hello bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FYCombineContainerBackupTest {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The order matters: the statics are reset and the container named before startApp, so the
        // app starts with the backup container.
        freshProcess();
        useContainer(FYCombineContainerBackup.class);
        main = startApp();
    }

    /**
     * button01 is the login button; with no cached login it opens LoginActivity. That activity is
     * started here by hand, since Robolectric only records the intent.
     */
    private Activity openChooser() {
        click(main, "button01");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return startedActivity(intent);
    }

    @Test
    public void weChatFromTheChooserLogsInAndBackIsConsumed() throws Exception {
        Activity chooser = openChooser();
        // Back on the chooser must return true, meaning the key event is consumed.
        assertTrue(chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        chooser.findViewById(FYResUtils.getId("weixinbutton")).performClick();
        assertTrue(chooser.isFinishing());
        await(() -> FYCombineUser.getInstance().getOpenId() != null);
        assertTrue(logged("{\"status\":0,\"data\":{\"user_id\":\"" + FYCombineUser.getInstance().getOpenId()));
        assertTrue(logged("\"extra\":\"weixin\""));
    }

    @Test
    public void qqFromTheChooserLogsInAndTheQqScreenIsFinished() throws Exception {
        Activity chooser = openChooser();
        chooser.findViewById(FYResUtils.getId("qqbutton")).performClick();
        // QQ goes through a separate qqLoginActivity, which the test later expects to be
        // finishing.
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(qqLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity qq = startedActivity(intent);
        await(() -> FYCombineUser.getInstance().getOpenId() != null);
        assertTrue(logged("\"extra\":\"qq\""));
        assertTrue(qq.isFinishing());
    }

    @Test
    public void aCachedLoginIsReplayedWithoutTheChooser() throws Exception {
        openChooser().findViewById(FYResUtils.getId("weixinbutton")).performClick();
        await(() -> FYCombineUser.getInstance().getOpenId() != null);
        String openId = FYCombineUser.getInstance().getOpenId();
        // Clearing the logs and the open id leaves only the cached login for the next tap to
        // replay.
        ShadowLog.clear();
        FYCombineUser.getInstance().setOpenId(null);
        click(main, "button01");
        // No chooser is started; instead the replay shows the 登录成功 toast and restores the same
        // open id.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        await(() -> openId.equals(FYCombineUser.getInstance().getOpenId()));
    }

    @Test
    public void aLoginThatExpiredDuringPayIsNotReplayed() throws Exception {
        openChooser().findViewById(FYResUtils.getId("weixinbutton")).performClick();
        await(() -> FYCombineUser.getInstance().getOpenId() != null);
        // A ret of 1 with FLAG_LOGIN_EXPIRED makes the pay report status -1 with an order id, and
        // the next login tap shows the chooser again.
        PayRet expired = new PayRet();
        expired.ret = 1;
        expired.flag = YSDKApi.FLAG_LOGIN_EXPIRED;
        YSDKApi.setNextPayRet(expired);
        click(main, "button02");
        await(() -> logged("{\"status\":-1,\"data\":{\"order_id\""));
        // Past the chooser's fast-click window, the next login opens the chooser again.
        Thread.sleep(1000);
        openChooser();
    }

    @Test
    public void anInterruptedPermissionRequestIsIgnored() {
        // Results with empty arrays, as an interrupted permission request delivers, must not throw
        // in either container or in the chooser.
        new FYCombineContainer().onRequestPermissionsResult(1, new String[0], new int[0]);
        new FYCombineContainerBackup().onRequestPermissionsResult(1, new String[0], new int[0]);
        openChooser().onRequestPermissionsResult(1, new String[0], new int[0]);
    }

    @Test
    public void loginFlagsMapToTheGamesStatuses() throws Exception {
        openChooser();
        // Each failNextLogin code makes the next login fail: 1001 maps to status 10002, 3103 to
        // 10001, and 3105 to status 0 with empty data and no open id.
        YSDKApi.failNextLogin(1001);
        YSDKApi.login(ePlatform.WX);
        await(() -> logged("{\"status\":10002,\"data\":{}}"));
        YSDKApi.failNextLogin(3103);
        YSDKApi.login(ePlatform.WX);
        await(() -> logged("{\"status\":10001,\"data\":{}}"));
        // Clearing the logs first ensures the status 0 line that is awaited comes from the 3105
        // login and not from earlier output.
        ShadowLog.clear();
        YSDKApi.failNextLogin(3105);
        YSDKApi.login(ePlatform.WX);
        await(() -> logged("{\"status\":0,\"data\":{}}"));
        assertNull(FYCombineUser.getInstance().getOpenId());
    }

    /**
     * Builds an anti-addiction notice whose title carries its type, so each dialog or popup can be
     * told apart.
     */
    private static AntiAddictRet notice(int type, String ruleFamily) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.ruleFamily = ruleFamily;
        ret.title = "防沉迷提示" + type;
        ret.content = "content";
        ret.url = "https://example.invalid/notice";
        return ret;
    }

    @Test
    public void antiAddictionNoticesShowOneAtATime() throws Exception {
        YSDKApi.notifyAntiAddict(notice(1, "xg_work_tip"), false);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("防沉迷提示1", shadowOf(dialog).getTitle().toString());
        assertEquals(1, YSDKApi.antiAddictReportCount);
        // A forced notice while the first is open is neither shown nor reported.
        YSDKApi.notifyAntiAddict(notice(2, "xg_holiday_noplay"), true);
        // Running the looper gives a second dialog the chance to appear before the check that none
        // did.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, YSDKApi.antiAddictReportCount);
        // Not forced and modal 0: reading it only closes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The state flag clears once the first dialog is dismissed, which lets the next notice be
        // shown.
        await(() -> !FYCombineContainerBackup.mAntiAddictExecuteState);
        YSDKApi.notifyAntiAddict(notice(3, "xg_alltime_noplaytime"), false);
        // The third notice shows in a popup window rather than a dialog, and the report count
        // rises to 2.
        await(() -> YSDKApi.antiAddictReportCount == 2);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("防沉迷提示3", YSDKApi.lastAntiAddictReport.title);
    }

    @Test
    public void theDifferentAccountDialogLogsInThePlatformPicked() throws Exception {
        // A new container instance is used directly; pressing the positive button of the dialog it
        // shows makes the QQ login the cached one.
        new FYCombineContainerBackup().showDiffLogin(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("异账号提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The QQ login is now the cached one, replayed at the next login without the chooser.
        click(main, "button01");
        assertNull(shadowOf(main).getNextStartedActivity());
        await(() -> logged("\"extra\":\"qq\""));
    }

    @Test
    public void theHelloBarShowsItsMessage() {
        // The two-argument form ignores its text and shows the plain 登录成功 toast, while the
        // three-argument form puts its text into the hello bar's custom toast view.
        FYHelloBar.show(main, "ignored");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        FYHelloBar.show(main, RuntimeEnvironment.getApplication(), "欢迎回来");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(FYResUtils.getId("tvHelloBarUserMsg"));
        assertEquals("欢迎回来", text.getText().toString());
    }

    @Test
    public void enterServerStartsAntiAddictionReportingAndLogoutEndsIt() {
        // button05 enters the server and starts anti-addiction reporting. button07 logs out, which
        // stops the reporting, clears the open id and logs status 0.
        click(main, "button05");
        assertTrue(YSDKApi.antiAddictGameStarted);
        FYCombineUser.getInstance().setOpenId("someone");
        click(main, "button07");
        assertFalse(YSDKApi.antiAddictGameStarted);
        assertNull(FYCombineUser.getInstance().getOpenId());
        assertTrue(logged("{\"status\":0,\"data\":{}}"));
    }
}
