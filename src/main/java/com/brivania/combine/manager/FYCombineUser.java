package com.brivania.combine.manager;

/**
 * 内容摘要：FY 服务器校验通过的登录用户
 */
public class FYCombineUser {
    private static FYCombineUser instance;
    private String openId;

    public static FYCombineUser getInstance() {
        if (instance == null) {
            instance = new FYCombineUser();
        }
        return instance;
    }

    /**
     * null until a login is verified, and again after logout.
     */
    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
