/*
 * Stand-in for Tencent YSDK (stubs/): a goods item to buy.
 */
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id;
    public String name;
    public String desc;
    public int price;
    public int num;
    public String unit;
}
