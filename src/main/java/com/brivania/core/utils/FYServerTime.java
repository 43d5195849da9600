/*
 * Keeps an estimate of the server clock as an offset from the local clock.
 * getServerTimeWithRequest asks the server for its time, and on success stores timeOffset.
 * getServerTime adds that offset to the local time. A failed request or an empty or non-integer
 * reply raises failCount and calls setServerTime, which schedules another request after
 * retryDelay. Requests therefore repeat until one succeeds.
 */
package com.brivania.core.utils;

import android.os.Handler;

import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYServerTime {

    private static FYServerTime instance;
    private FYVolley volley = new FYVolley(0);
    private int retryDelay = 5000;
    private int failCount = 0;

    private FYServerTime() {}

    public static FYServerTime getInstance() {
        if (instance == null) {
            instance = new FYServerTime();
        }
        return instance;
    }

    /**
     * Zero until a request succeeds, so until then getServerTime returns plain local time.
     */
    Long timeOffset = 0L;

    public long getServerTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    public void getServerTimeWithRequest() {
        Long startTime = System.currentTimeMillis();
        volley.setHttpMethod(0);
        volley.setTimeout(1);
        HashMap<String, String> header = new HashMap<>();
        volley.request("", header, new FYVolley.FYVolleyResponse() {
            @Override public void onResponse(boolean success, String result, Map headers) {
                if (success) {
                    JSONObject json = FYJSONUtils.jsonToJSONObject(result);
                    long endTime = System.currentTimeMillis();
                    String server = json.optString("");
                    if (FYStringUtils.isEmpty(server)) {
                        increaseRetryDelay();
                        setServerTime();
                    } else {
                        if (FYStringUtils.isInteger(server)) {
                            // Offset between server and local clock, corrected by half the round trip
                            timeOffset = Long.valueOf(server) - (endTime - startTime) / 2 - startTime;
                        } else {
                            increaseRetryDelay();
                            setServerTime();
                        }
                    }
                } else {
                    increaseRetryDelay();
                    setServerTime();
                }
            }
        });
    }

    public void setServerTime() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getServerTimeWithRequest();
            }
        };
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        Handler handler = new Handler();
        handler.postDelayed(runnable, retryDelay);
    }

    /**
     * The delay stays 5000 ms for the first nine failures, then becomes 10000 from the 10th, 20000
     * from the 20th and 30000 from the 30th. failCount is never reset.
     */
    final void increaseRetryDelay() {
        failCount += 1;
        if (failCount >= 10) {
            retryDelay = 10000;
        }
        if (failCount >= 20) {
            retryDelay = 20000;
        }
        if (failCount >= 30) {
            retryDelay = 30000;
        }
    }
}
