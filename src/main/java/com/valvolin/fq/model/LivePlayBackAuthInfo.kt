/*
 * Holds the outcome of a playback permission check, with a message and a link, and carries it
 * across a Parcel. A nullable permission is written as a presence marker plus value, and CREATOR
 * decodes that marker.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class LivePlayBackAuthInfo(
    var watchLivePermission: Int? = AUTH_TYPE_FAIL,
    var warnMsg: String? = null,
    var jumpUrl: String? = null
) : Parcelable {
    companion object {
        // 鉴权失败
        const val AUTH_TYPE_FAIL = 0
        // 鉴权通过
        const val AUTH_TYPE_PASS = 1
        // 没有会员
        const val AUTH_TYPE_NO_VIP = 2

        @JvmField
        val CREATOR: Parcelable.Creator<LivePlayBackAuthInfo> = object : Parcelable.Creator<LivePlayBackAuthInfo> {
            override fun createFromParcel(parcel: Parcel): LivePlayBackAuthInfo {
                // A leading 0 yields null without reading further. Otherwise the next int is the
                // permission, so the ints 1, 2 decode to AUTH_TYPE_NO_VIP.
                return LivePlayBackAuthInfo(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<LivePlayBackAuthInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Not serialized by fastjson. Null, AUTH_TYPE_FAIL and AUTH_TYPE_NO_VIP all return false, and
     * only AUTH_TYPE_PASS returns true.
     */
    @JSONField(serialize = false)
    fun isCheckAuthSuccess() = watchLivePermission == AUTH_TYPE_PASS

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 先写是否为空的标记，非空时再写值
        val permission = watchLivePermission
        if (permission == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(permission)
        }
        // The strings must follow the permission block so that createFromParcel reads them after
        // the marker and optional int.
        parcel.writeString(warnMsg)
        parcel.writeString(jumpUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
