/*
 * Collects the game's payment fields in one map keyed by the names the order request uses; doPay
 * sends a copy of that map to the FY server and passes the object itself to the container. Each
 * getter reads the same map the setters write.
 */
package com.brivania.combine.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容摘要：支付参数；getParams 是向服务器下单时发送的形式
 */
public class FYCombinePayInfo {
    /**
     * Each setter writes one key; setting a field again replaces it, and a null value is stored as
     * null.
     */
    private final Map<String, String> params = new HashMap<>();

    public void setPlayerId(String playerId) {
        params.put("player_id", playerId);
    }

    public void setRoleName(String roleName) {
        params.put("role_name", roleName);
    }

    public void setPlayerLevel(String playerLevel) {
        params.put("player_level", playerLevel);
    }

    public void setServerId(String serverId) {
        params.put("server_id", serverId);
    }

    public void setServerName(String serverName) {
        params.put("server_name", serverName);
    }

    public void setGoodsId(String goodsId) {
        params.put("goods_id", goodsId);
    }

    public void setGoodsName(String goodsName) {
        params.put("goods_name", goodsName);
    }

    /**
     * An integer string; the containers divide it by 10 for YSDK.
     */
    public void setPayAmount(String payAmount) {
        params.put("pay_amount", payAmount);
    }

    public void setGameOrderId(String gameOrderId) {
        params.put("game_order_id", gameOrderId);
    }

    public void setPaySignType(String paySignType) {
        params.put("pay_sign_type", paySignType);
    }

    public void setVipLevel(String vipLevel) {
        params.put("vip_level", vipLevel);
    }

    public String getPlayerId() {
        return params.get("player_id");
    }

    public String getGoodsId() {
        return params.get("goods_id");
    }

    public String getGoodsName() {
        return params.get("goods_name");
    }

    public String getPayAmount() {
        return params.get("pay_amount");
    }

    public String getGameOrderId() {
        return params.get("game_order_id");
    }

    /**
     * A fresh copy on every call, so keys that doPay and serverRequest add to it, such as sign, do
     * not change this object.
     */
    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
