/*
 * Shows login notices as toasts. One overload shows fixed text through FYBaseToast. The other
 * inflates a custom bar view, fills in the message and shows it near the top, offset by 5 dp.
 */
package com.brivania.combine.third.login;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;

/**
 * 内容摘要：登录提示框
 */
public class FYHelloBar {

    public static void show(Activity activity, String msg) {
        // The shown text is fixed whatever activity or msg is passed.
        FYBaseToast.show("登录成功");
    }

    public static void show(Activity activity, Context appContext, String msg) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A null parent is passed because a Toast view has no container at inflate time.
        View helloBarView = inflater.inflate(FYResUtils.getLayoutId("fyyb_hellobar"), null);
        TextView tvHelloBarUserMsg = (TextView) helloBarView.findViewById(FYResUtils.getId("tvHelloBarUserMsg"));

        if (msg != null) {
            tvHelloBarUserMsg.setText(msg);
        }

        Toast toast = new Toast(appContext);
        // The offset is measured against the current top activity's density, not the passed
        // activity.
        toast.setGravity(Gravity.TOP, 0, dip2px(FYAPP.getInstance().getTopActivity(), 5));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(helloBarView);
        toast.show();
    }

    private static int dip2px(Activity activity, float dpValue) {
        float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 5 dp at density 2.75 is 13.75 + 0.5 = 14.25, truncated to
        // 14 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
