/*
 * Looks up resource ids in the application's own package by name and type through
 * Resources.getIdentifier. An unknown name gives 0, so callers must check for 0 before using the
 * id.
 */
package com.brivania.core.utils;

import android.app.Application;

import com.brivania.core.base.FYAPP;

/**
 * 内容摘要：按名称查找应用资源 ID，找不到时为 0
 */
public class FYResUtils {

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    private static int getIdentifier(String name, String type) {
        Application app = FYAPP.getInstance().getApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
