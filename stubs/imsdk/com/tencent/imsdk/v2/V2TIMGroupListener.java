// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// group events. Called members only.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMGroupListener {
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onReceiveRESTCustomData(String groupID, byte[] customData) {
    }
}
