package com.brivania.combine.third.login;

import android.app.Activity;
import android.os.Bundle;

import com.brivania.combine.third.FYCombineContainerBackup;

/**
 * QQ login picked in LoginActivity. The container finishes this screen when the QQ login returns.
 */
public class qqLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YYBUserData.getInstance().setExtrStr("qq");
        new FYCombineContainerBackup().doLoginQQ();
    }
}
