package com.brivania.core.utils;

import android.content.Context;

import com.brivania.core.api.FYOAIDReflectInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class FYOAIDHelper {

  private FYOAIDHelper() {
  }

  private static FYOAIDHelper instance;

  public static FYOAIDHelper getInstance() {
    if (instance == null) {
      instance = new FYOAIDHelper();
    }
    return instance;
  }

  /**
   * Always returns an empty string and never invokes the callback.
   */
  public String getOAID(Context context, FYOAIDReflectInterface callback) {
    String oaid = "";
    return oaid;
  }

  /**
   * Handles calls made through a dynamic proxy. Every call returns an empty string.
   */
  class OaidReflectHandler implements InvocationHandler {
    @Override public Object invoke(Object o, Method method, Object[] objects) {
      try {
        if ("OnSupport".equals(method.getName())) {
          // If the first argument is false, nothing is recorded and the callback is not told. A
          // null here throws on unboxing and lands in the catch.
          if ((Boolean) objects[0]) {
            setSupported(FYOAIDHelper.this, true);
            FYLog.d("OnSupport:" + getCachedOaid());
            Class reflectClass = getReflectClass();
            Method getOAID = reflectClass.getDeclaredMethod("getOAID");
            setOaid((String) getOAID.invoke(objects[1]));
            getCallback(FYOAIDHelper.this).onOAIDReflect(getCachedOaid());
          }
        } else {
          // Any method other than OnSupport marks the helper unsupported and reports an error.
          setSupported(FYOAIDHelper.this, false);
          getCallback(FYOAIDHelper.this).onOAIDReflectError("反射失败");
        }
      } catch (Exception e) {
        getCallback(FYOAIDHelper.this).onOAIDReflectError("反射失败");
      }
      return "";
    }
  }
}
