/*
 * Stand-in for Tencent YSDK (stubs/): hears the anti-addiction register window close.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {

    void onWindowClose();
}
