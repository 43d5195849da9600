/*
 * Stand-in for the Tencent open SDK (stubs/): no QQ app is here, so a share is checked and answered
 * at once: onComplete with what was shared, or onError when the image path is missing.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /**
     * Image share: the path is under "imageLocalUrl".
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(params, params.getString("imageLocalUrl"), listener);
    }

    /**
     * Qzone share: the paths are under "imageUrl"; the first one must be there.
     */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        answer(params, images == null || images.isEmpty() ? null : images.get(0), listener);
    }

    private void answer(Bundle params, String image, IUiListener listener) {
        if (image == null || image.isEmpty()) {
            listener.onError(new UiError("no image to share"));
            return;
        }
        JSONObject shared = new JSONObject();
        try {
            shared.put("app_id", appId);
            for (String key : params.keySet()) {
                shared.put(key, String.valueOf(params.get(key)));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(e.toString()));
            return;
        }
        listener.onComplete(shared);
    }
}
