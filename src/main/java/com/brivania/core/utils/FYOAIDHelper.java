/*
 * Reads the OAID through an SDK that is reached only by reflection. reflectOaid has tryReflect
 * store the SDK's supplier class in reflectClass. It then builds a dynamic proxy of the SDK's
 * listener interface, backed by OaidReflectHandler, and hands it to the SDK's static InitSdk. When
 * the SDK later calls the proxy, the handler uses the stored class to read the identifier from the
 * supplier object, caches it in oaid and passes it, or an error, to the callback. reflectClass
 * must therefore be set before the proxy is called.
 */
package com.brivania.core.utils;

import android.content.Context;

import com.brivania.core.api.FYOAIDReflectInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FYOAIDHelper {

  private FYOAIDHelper() {
  }

  private static FYOAIDHelper instance;

  // Classes of the device's OAID SDK, found by reflection; absent where that SDK isn't packaged.
  private static final String SDK_HELPER_CLASS = "com.bun.miitmdid.core.MdidSdkHelper";
  private static final String SDK_LISTENER_CLASS = "com.bun.miitmdid.interfaces.IIdentifierListener";
  private static final String SDK_SUPPLIER_CLASS = "com.bun.miitmdid.interfaces.IdSupplier";

  private FYOAIDReflectInterface callback;
  private boolean supported;
  private String oaid;
  private Class reflectClass;

  public static FYOAIDHelper getInstance() {
    if (instance == null) {
      instance = new FYOAIDHelper();
    }
    return instance;
  }

  public String getOAID(Context context, FYOAIDReflectInterface callback) {
    return "";
  }

  class OaidReflectHandler implements InvocationHandler {
    /**
     * Every call on the listener proxy ends here and returns an empty string, whatever the method.
     * OnSupport with a true first argument reads the identifier from args[1], the supplier object.
     * A false first argument leads to no callback at all. Any other method name marks the device
     * unsupported and reports the fixed error text, as does any exception thrown while reading.
     */
    @Override public Object invoke(Object proxy, Method method, Object[] args) {
      try {
        if ("OnSupport".equals(method.getName())) {
          if ((Boolean) args[0]) {
            setSupported(FYOAIDHelper.this, true);
            FYLog.d("OnSupport:" + getCachedOaid());
            Class reflectClass = getReflectClass();
            // getOAID is looked up on the class that tryReflect stored, then invoked on the
            // supplier instance the SDK passed in.
            Method getOAID = reflectClass.getDeclaredMethod("getOAID");
            setOaid((String) getOAID.invoke(args[1]));
            getCallback(FYOAIDHelper.this).onOAIDReflect(getCachedOaid());
          }
        } else {
          setSupported(FYOAIDHelper.this, false);
          getCallback(FYOAIDHelper.this).onOAIDReflectError("反射失败");
        }
      } catch (Exception e) {
        getCallback(FYOAIDHelper.this).onOAIDReflectError("反射失败");
      }
      return "";
    }
  }

  static FYOAIDReflectInterface getCallback(FYOAIDHelper helper) {
    return helper.callback;
  }

  static void setSupported(FYOAIDHelper helper, boolean supported) {
    helper.supported = supported;
  }

  String getCachedOaid() {
    return oaid;
  }

  void setOaid(String oaid) {
    this.oaid = oaid;
  }

  Class getReflectClass() {
    return reflectClass;
  }

  /**
   * True when the OAID SDK's supplier class can be loaded; it is kept for OnSupport.
   */
  static boolean tryReflect(FYOAIDHelper helper) {
    try {
      helper.reflectClass = Class.forName(SDK_SUPPLIER_CLASS);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  /**
   * Starts the OAID SDK with a proxy listener that OaidReflectHandler answers. Where the SDK is
   * missing, this only logs.
   */
  static void reflectOaid(FYOAIDHelper helper, Context context) {
    try {
      if (!tryReflect(helper)) {
        throw new ClassNotFoundException(SDK_SUPPLIER_CLASS);
      }
      Class listener = Class.forName(SDK_LISTENER_CLASS);
      // The proxy is defined in the listener interface's own class loader, where that interface is
      // visible.
      Object proxy = Proxy.newProxyInstance(listener.getClassLoader(), new Class[]{listener}, helper.new OaidReflectHandler());
      // InitSdk is static, so the receiver passed to invoke is null.
      Class.forName(SDK_HELPER_CLASS).getDeclaredMethod("InitSdk", Context.class, boolean.class, listener).invoke(null, context, true, proxy);
    } catch (Exception e) {
      FYLog.d("reflectOaid:" + e);
    }
  }
}
