// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// how a message shows as an offline push. Called members only.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
