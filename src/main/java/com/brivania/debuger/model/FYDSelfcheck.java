/*
 * Holds the self-check outcome as two flags in a single instance created on the first getInstance
 * call; both flags start false.
 */
package com.brivania.debuger.model;

/**
 * 内容摘要：自检结果
 */
public class FYDSelfcheck {
    private static FYDSelfcheck instance;
    private boolean check;
    private boolean enable;

    public static FYDSelfcheck getInstance() {
        if (instance == null) {
            instance = new FYDSelfcheck();
        }
        return instance;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
