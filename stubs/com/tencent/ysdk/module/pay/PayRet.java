/*
 * Stand-in for Tencent YSDK (stubs/): a pay result: ret 0 with payState 0 is paid; ret not 0 carries a flag.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;
}
