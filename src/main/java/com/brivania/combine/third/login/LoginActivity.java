/*
 * Full-screen login chooser with a QQ button and a WeChat button. QQ opens qqLoginActivity; WeChat
 * calls doLoginWX on a FYCombineContainerBackup created in onCreate. Either way, this screen then
 * finishes. Activity results go to YSDKApi, and the back key is swallowed so the chooser can't be
 * dismissed without a choice.
 */
package com.brivania.combine.third.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brivania.combine.third.FYCombineContainerBackup;
import com.brivania.core.utils.FYResUtils;
import com.tencent.ysdk.api.YSDKApi;

public class LoginActivity extends Activity {
    private FYCombineContainerBackup combineContainer;
    private Button qqbutton;
    private Button weixinbutton;
    /******************************************************************************************************************/
    /************************************************* 生命周期监听 *****************************************************/
    /******************************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(FYResUtils.getLayoutId("yyblogin"));
        combineContainer  = new FYCombineContainerBackup();
        qqbutton = (Button) findViewById(FYResUtils.getId("qqbutton"));
        weixinbutton = (Button) findViewById(FYResUtils.getId("weixinbutton"));

        qqbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // The chooser finishes right after starting the QQ screen, so that screen doesn't
                // return here.
                intent.setClass(LoginActivity.this,qqLoginActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();

            }
        });

        weixinbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WeChat login runs through the container, and this activity closes at once
                // without waiting for its result.
                combineContainer.doLoginWX();
                LoginActivity.this.finish();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are passed on so YSDK can complete login flows it started from this activity.
        YSDKApi.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers no results.
        int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back; any other key returns false without calling super, so the
        // activity reports it unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return  true;
        }
        return false;
    }
}
