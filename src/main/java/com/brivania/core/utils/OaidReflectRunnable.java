/*
 * Wraps FYOAIDHelper.reflectOaid in a Runnable, so that SDK start-up runs on whatever thread or
 * handler it is posted to, using the context captured at construction.
 */
package com.brivania.core.utils;

import android.content.Context;

class OaidReflectRunnable implements Runnable {

  final FYOAIDHelper helper;
  final Context context;

  OaidReflectRunnable(FYOAIDHelper helper, Context context) {
    this.helper = helper;
    this.context = context;
  }

  @Override public void run() {
    FYOAIDHelper.reflectOaid(helper, context);
  }
}
