/*
 * Re-checks whether the OAID SDK's supplier class can be loaded. Only if it cannot, the fixed
 * error text goes to the helper's callback.
 */
package com.brivania.core.utils;

class OaidErrorRunnable implements Runnable {

  final FYOAIDHelper helper;

  OaidErrorRunnable(FYOAIDHelper helper) {
    this.helper = helper;
  }

  @Override public void run() {
    if (!FYOAIDHelper.tryReflect(helper)) {
      FYOAIDHelper.getCallback(helper).onOAIDReflectError("反射失败");
    }
  }
}
