// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// a user's online status. Called members only.
package com.tencent.imsdk.v2;

public class V2TIMUserStatus {
}
