/*
 * Process-wide holder for the current Tencent user's login fields (pf, openkey, pfKey, openid,
 * userId, param_exe) and the order and player ids used in pay tracing. It is created lazily
 * through getInstance, and callers share one instance by setting and reading its fields. extrStr,
 * orderId and playerId are read through FYStringUtils.clearNull; the other getters return the
 * stored value, null included.
 */
package com.brivania.combine.third.login;

import com.brivania.core.utils.FYStringUtils;

public class YYBUserData {


    private static YYBUserData instance;

    private String extrStr;

    public String getExtrStr() {
        // clearNull is applied on read, so callers of these three getters don't handle a stored
        // null themselves.
        return FYStringUtils.clearNull(extrStr);
    }

    public void setExtrStr(String extrStr) {
        this.extrStr = extrStr;
    }

    private String orderId;

    public String getOrderId() {
        return FYStringUtils.clearNull(orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId=orderId;
    }
    private String playerId;

    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public void setPlayerId(String playerId) {
        this.playerId=playerId;
    }

    public static YYBUserData getInstance(){
        // The null check is not synchronized, so the first call is expected on a single thread.
        if(instance == null){
            instance = new YYBUserData();
        }
        return instance;
    }

    /**
     * Every field below starts null and is returned as stored, without clearNull.
     */
    private String pf = null;//来源
    private String openkey = null;//鉴权码
    private String pfKey = null;
    private String userId = null;
    private String param_exe = null;
    private String openid = null;

    public String getPf() {
        return pf;
    }
    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getOpenkey() {
        return openkey;
    }
    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }

    public String getpfKey() {
        return pfKey;
    }
    public void setpfKey(String pfKey) {
        this.pfKey = pfKey;
    }

    public String getParam_exe() {
        return param_exe;
    }
    public void setParam_exe(String param_exe)  {this.param_exe = param_exe;}

    public String getOpenid() {
        return openid;
    }
    public void setOpenid(String openid) {this.openid = openid;}

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String userDataToString(){
        // Pairs are joined with no separator, e.g. "pf:xpfKey:k...". pfKey is appended directly,
        // so a null shows as the text null, while the other three values go through clearNull.
        return "pf:" + FYStringUtils.clearNull(pf) + "pfKey:" + pfKey + "openKey:" + FYStringUtils.clearNull(openkey) + "openId:" + FYStringUtils.clearNull(openid);
    }
}
