/*
 * Application entry that hands its context to FYAPP and the combined SDK in attachBaseContext.
 * Android calls attachBaseContext before onCreate, so that step runs first; onCreate then picks
 * the server environment before calling the SDK's own onCreate hook.
 */
package com.brivania.fyignore.yyb;

import android.app.Application;
import android.content.Context;

import com.brivania.combine.FYCombine;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCUrlService;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 1. 设置环境，测试设置sit【务必在正式打包时去掉，确保拉去线上正式环境】
        FYCUrlService.getInstance().setEnvironmentType("sit");
        // 2. 调用完成初始化SDK
        FYCombine.getInstance().doApplicationOnCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // FYAPP is initialised before the SDK attach hook runs.
        FYAPP.getInstance().init(this);
        FYCombine.getInstance().doApplicationAttachBaseContext(base);
    }
}
