// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// a message: its kind, sender and text or custom payload. Called members only.
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_PRIORITY_NORMAL = 2;

    private final String mMsgID = UUID.randomUUID().toString();
    private int mElemType;
    private V2TIMTextElem mTextElem;
    private V2TIMCustomElem mCustomElem;
    private String mSender;
    private String mNickName;
    private String mFaceUrl;
    private String mGroupID;
    private boolean mSelf;

    static V2TIMMessage text(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.mElemType = V2TIM_ELEM_TYPE_TEXT;
        message.mTextElem = new V2TIMTextElem(text);
        message.mSelf = true;
        return message;
    }

    static V2TIMMessage custom(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = new V2TIMMessage();
        message.mElemType = V2TIM_ELEM_TYPE_CUSTOM;
        message.mCustomElem = new V2TIMCustomElem(data, description, extension);
        message.mSelf = true;
        return message;
    }

    /** Marks the message sent by the given user to the group, as the SDK fills it in on sending. */
    void sent(String sender, String nickName, String faceUrl, String groupID) {
        mSender = sender;
        mNickName = nickName;
        mFaceUrl = faceUrl;
        mGroupID = groupID;
    }

    public String getMsgID() {
        return mMsgID;
    }

    public int getElemType() {
        return mElemType;
    }

    public V2TIMTextElem getTextElem() {
        return mTextElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return mCustomElem;
    }

    public String getSender() {
        return mSender;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getFaceUrl() {
        return mFaceUrl;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public boolean isSelf() {
        return mSelf;
    }
}
