/*
 * Stand-in for Tencent YSDK (stubs/): the login UI's settings; only auto-login and the platforms change what the stand-in does.
 */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;

public class YsdkLoginConfig {
    public final boolean autoLogin;
    public final ePlatform[] platforms;

    private YsdkLoginConfig(Builder builder) {
        autoLogin = builder.autoLogin;
        platforms = builder.platforms;
    }

    public enum YsdkLoginUiOrientation {
        SENSOR_LANDSCAPE,
        SENSOR_PORTRAIT
    }

    public static class Builder {
        private boolean autoLogin;
        private ePlatform[] platforms = {ePlatform.WX};

        /**
         * The setters that only return this builder ignore their argument in this stub, unlike
         * YSDK, whose login UI uses these settings; only auto-login and platforms are kept.
         */
        public Builder configCouponViewShownInActivityClassName(String className) {
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public Builder configPrivacyInfo(Map<String, String> privacyInfo) {
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            this.platforms = platforms;
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            return this;
        }

        public YsdkLoginConfig create() {
            return new YsdkLoginConfig(this);
        }
    }
}
