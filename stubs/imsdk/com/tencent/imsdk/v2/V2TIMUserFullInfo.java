// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// a user's profile. Called members only.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private String mNickname;
    private String mFaceUrl;

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setFaceUrl(String faceUrl) {
        mFaceUrl = faceUrl;
    }

    public String getNickName() {
        return mNickname;
    }

    public String getFaceUrl() {
        return mFaceUrl;
    }
}
