package com.valvolin.fq.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.valvolin.common.xblog.XbLog;

/**
 * Takes the results of JPush tag-check and mobile-number operations that XbPushMessageReceiver
 * hands on, and logs whether each one (by its sequence) succeeded or failed with which code.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";

    private static volatile TagAliasOperatorHelper instance;

    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (instance == null) {
                    instance = new TagAliasOperatorHelper();
                }
            }
        }
        return instance;
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        logResult("check tag", jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        logResult("mobile number", jPushMessage);
    }

    private void logResult(String action, JPushMessage jPushMessage) {
        if (jPushMessage == null) {
            return;
        }
        if (jPushMessage.getErrorCode() == 0) {
            XbLog.v(TAG, action + " success, sequence " + jPushMessage.getSequence());
        } else {
            XbLog.e(TAG, action + " failed, sequence " + jPushMessage.getSequence()
                    + ", errorCode " + jPushMessage.getErrorCode());
        }
    }
}
