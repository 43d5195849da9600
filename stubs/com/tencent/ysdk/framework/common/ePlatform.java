/*
 * Stand-in for Tencent YSDK (stubs/): the login platforms, QQ (1) and WeChat (2).
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1),
    WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }
}
