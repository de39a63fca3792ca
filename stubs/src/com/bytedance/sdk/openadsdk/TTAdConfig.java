// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): no network; loads and shows report
// back asynchronously on the main looper.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String mAppId;

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        /**
         * The setters after appId keep nothing in this stub, whereas Pangle's TTAdConfig.Builder
         * stores each setting.
         */
        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
