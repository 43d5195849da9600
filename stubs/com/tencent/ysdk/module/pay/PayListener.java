/*
 * Stand-in for Tencent YSDK (stubs/): hears the result of buyGoods.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {

    void OnPayNotify(PayRet ret);
}
