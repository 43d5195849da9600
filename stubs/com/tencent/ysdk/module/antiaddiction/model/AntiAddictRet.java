/*
 * Stand-in for Tencent YSDK (stubs/): an anti-addiction notice (type 1, 2 dialog, 3 web page).
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int modal;
    public int type;
    public String title;
    public String content;
    public String url;
    public String ruleFamily;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", type=" + type + ", modal=" + modal + ", ruleFamily=" + ruleFamily + ", title=" + title + "}";
    }
}
