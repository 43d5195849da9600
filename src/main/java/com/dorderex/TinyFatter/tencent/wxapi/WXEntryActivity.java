/*
 * Receives WeChat callbacks; all handling is inherited from YSDKWXEntryActivity.
 */
package com.dorderex.TinyFatter.tencent.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {

    //微信回调入口，处理交由YSDKWXEntryActivity完成
}
