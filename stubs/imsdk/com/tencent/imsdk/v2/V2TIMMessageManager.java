// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// messages. Messages are built here as the SDK builds them; sending needs a login, which never
// happens, so it fails with ERR_SDK_NOT_LOGGED_IN. Called members only.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<V2TIMAdvancedMsgListener> mListeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        mListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return V2TIMMessage.text(text);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return V2TIMMessage.custom(data, description, extension);
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (callback != null) {
            mHandler.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "sdk not logged in"));
        }
        return message == null ? null : message.getMsgID();
    }
}
