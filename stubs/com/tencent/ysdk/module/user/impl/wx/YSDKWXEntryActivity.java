/*
 * Stand-in for Tencent YSDK (stubs/): WeChat's entry activity; it hands its intent to YSDKApi and finishes.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;

public class YSDKWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YSDKApi.wxEntryIntent = getIntent();
        finish();
    }
}
