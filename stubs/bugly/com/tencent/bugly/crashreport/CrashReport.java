// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport). The real SDK installs a
// crash handler with native parts and uploads every report to Bugly's servers; no report server is
// reached here, so init keeps the app id and the strategy and sends nothing. Called members only.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    private static String sAppId;
    private static boolean sDebug;
    private static UserStrategy sStrategy;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sDebug = isDebug;
        sStrategy = strategy;
    }

    /** Crashes the calling thread on purpose, to try the crash handling. */
    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test!");
    }

    public static class UserStrategy {
        private String mDeviceID;
        private String mDeviceModel;
        private String mAppChannel;
        private CrashHandleCallback mCrashHandleCallback;

        public UserStrategy(Context context) {
        }

        public UserStrategy setDeviceID(String deviceID) {
            mDeviceID = deviceID;
            return this;
        }

        public UserStrategy setDeviceModel(String deviceModel) {
            mDeviceModel = deviceModel;
            return this;
        }

        public UserStrategy setAppChannel(String appChannel) {
            mAppChannel = appChannel;
            return this;
        }

        public UserStrategy setCrashHandleCallback(CrashHandleCallback callback) {
            mCrashHandleCallback = callback;
            return this;
        }
    }

    /** Asked for extra data to attach when a crash is reported. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
