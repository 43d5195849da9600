package com.brivania.core.networkservice;

import com.brivania.core.utils.FYLog;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

/**
 * 内容摘要：网络结果的状态码
 */
public class FYNetErrorResponse {
    private final int netCode;

    /**
     * @param headers the map FYVolley hands to onResponse
     * @param log     true to log the code
     */
    public FYNetErrorResponse(Map headers, boolean log) {
        Object code = headers == null ? null : headers.get(FYVolley.NET_CODE);
        netCode = code instanceof Integer ? (Integer) code : -1;
        if (log) {
            FYLog.d("netCode:" + netCode);
        }
    }

    /**
     * The HTTP status code, -1 when no answer came.
     */
    public int getNetCode() {
        return netCode;
    }
}
