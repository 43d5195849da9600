/*
 * Shows a short toast with the Application as context, so no activity is needed.
 */
package com.brivania.core.utils;

import android.widget.Toast;

import com.brivania.core.base.FYAPP;

/**
 * 内容摘要：短提示
 */
public class FYBaseToast {

    /**
     * FYAPP.init must have run first.
     */
    public static void show(String msg) {
        Toast.makeText(FYAPP.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
