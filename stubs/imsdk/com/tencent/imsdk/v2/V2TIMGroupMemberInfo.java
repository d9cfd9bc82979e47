// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// a member of a group. Called members only.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private String mUserID;
    private String mNickName;

    public String getUserID() {
        return mUserID;
    }

    public String getNickName() {
        return mNickName;
    }
}
