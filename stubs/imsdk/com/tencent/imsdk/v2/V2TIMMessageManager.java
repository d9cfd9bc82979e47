// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// messages. Messages are built here as the SDK builds them; a logged-in user's message is sent (to
// nobody else: the stand-in has no other users) and comes back to its callback with the sender, the
// profile set and the group, as the SDK does; logged out it fails with ERR_SDK_NOT_LOGGED_IN. No
// message from anybody else arrives. Called members only.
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
        String sender = V2TIMManager.getInstance().loginUser();
        if (sender != null && message != null) {
            V2TIMUserFullInfo self = V2TIMManager.getInstance().selfInfo();
            message.sent(sender, self.getNickName(), self.getFaceUrl(), groupID);
        }
        if (callback != null) {
            mHandler.post(() -> {
                if (sender != null && message != null) callback.onSuccess(message);
                else callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "sdk not logged in");
            });
        }
        return message == null ? null : message.getMsgID();
    }
}
