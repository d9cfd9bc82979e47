/*
 * Receives JPush callbacks and routes them onward, logging each one under one tag. Arrived
 * notifications and pass-through messages go to XbPushNotification.onPushReceive. Opened
 * notifications go to onPushNotificationClick, after an analytics open event. Alias, tag,
 * check-tag and mobile-number results also run the base class handler, and their error code goes
 * to XbPushManager.INSTANCE (with the sequence) or to TagAliasOperatorHelper. A new registration
 * id is handed to XbPushManager, while command, connection, dismiss and multi-action callbacks
 * only log.
 */
package com.valvolin.fq.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.valvolin.common.xblog.XbLog;

/**
 * Description: 极光推送缺省的接收器
 */
public class XbPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Shared log tag for every callback in this receiver, so all push traffic can be filtered with
     * one tag.
     */
    private static final String TAG = "XB_PUSH_LOG_";

    /**
     * 别名操作回调
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        XbLog.v(TAG, "[onAliasOperatorResult] " + jPushMessage.getErrorCode());
        super.onAliasOperatorResult(context, jPushMessage);
        // The manager is told only after the base handler runs; JPush hands back the sequence
        // given with the alias request, so the manager gets both the outcome and which request it
        // answers.
        XbPushManager.INSTANCE.onAliasOperatorResult(jPushMessage.getErrorCode(), jPushMessage.getSequence());
    }

    /**
     * 标签查询操作回调
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        XbLog.v(TAG, "[onCheckTagOperatorResult] " + jPushMessage.getErrorCode());
        // Unlike alias and tag results, check-tag results go to TagAliasOperatorHelper with the
        // whole message, and this happens before the base handler rather than after it.
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    /**
     * 命令消息返回
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        XbLog.v(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * 网络连接的回调
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        XbLog.v(TAG, "[onConnected] " + isConnected);
    }

    /**
     * 回调自定义信息（透传消息）
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        XbLog.v(TAG, "[onMessage] " + customMessage);
        // Pass-through messages take the same path as arrived notifications: title, content and
        // extras go to XbPushNotification and onPushReceive runs.
        new XbPushNotification(context,
                customMessage.title,
                customMessage.message,
                customMessage.extra
        ).onPushReceive();
    }

    /**
     * 手机号操作回调
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        XbLog.v(TAG, "[onMobileNumberOperatorResult] " + jPushMessage.getErrorCode());
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 多动作的回调
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        XbLog.v(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // The tapped button is identified by this string extra on the click intent; a null value
        // means no button value was sent, and the method stops after logging.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        //根据 Action参数来区分 点击的是那一个Button
        if (nActionExtra == null) {
            XbLog.v(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each known value only logs which button was pressed; any other non-null value falls
        // through to the undefined branch, and no other action is taken.
        if (nActionExtra.equals("my_extra1")) {
            XbLog.v(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            XbLog.v(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            XbLog.v(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            XbLog.v(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    /**
     * 接收通知的回调
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        XbLog.v(TAG, "[onNotifyMessageArrived] " + notificationMessage);
        // Arrived notifications are not displayed here; title, content and extras are passed to
        // XbPushNotification and its onPushReceive runs.
        new XbPushNotification(context,
                notificationMessage.notificationTitle,
                notificationMessage.notificationContent,
                notificationMessage.notificationExtras
        ).onPushReceive();
    }

    /**
     * 接收通知被取消的回调
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        XbLog.v(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    /**
     * 通知被打开的回调
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // The analytics open event is recorded only when both context and message are present, and
        // its last argument is always passed as null.
        if (context != null && notificationMessage != null) {
            PushAutoTrackHelper.trackJPushAppOpenNotification(notificationMessage.notificationExtras, notificationMessage.notificationTitle,
                    notificationMessage.notificationContent, null);
        }
        XbLog.v(TAG, "[onNotifyMessageOpened] " + notificationMessage);
        // An opened notification is handled as a click: its target opens, as for the app's own
        // notifications in ProcessFilterActivity; it is not shown again.
        new XbPushNotification(context,
                notificationMessage.notificationTitle,
                notificationMessage.notificationContent,
                notificationMessage.notificationExtras
        ).onPushNotificationClick();
    }

    /**
     * 更新registrationId的回调
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        XbLog.v(TAG, "[onRegister] " + registrationId);
        // 设置registrationId
        XbPushManager.INSTANCE.receiverRegistrationId(registrationId);
    }

    /**
     * 标签操作回调
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        XbLog.v(TAG, "[onTagOperatorResult] " + jPushMessage.getErrorCode());
        super.onTagOperatorResult(context, jPushMessage);
        // Tag results follow the same order as alias results: base handler first, then error code
        // and sequence to XbPushManager.
        XbPushManager.INSTANCE.onTagsOperatorResult(jPushMessage.getErrorCode(), jPushMessage.getSequence());
    }
}
