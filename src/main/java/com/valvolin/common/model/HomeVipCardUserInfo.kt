/*
 * Pairs a nullable XbUser with a nullable HomeVipCardUserVipExperienceInfo and carries both
 * through an Android Parcel, each as an int presence flag (0 for null, 1 for present) followed by
 * its own parcel data.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import kotlin.jvm.JvmOverloads

/**
 * 首页 vip 生日卡片的用户信息
 */
data class HomeVipCardUserInfo @JvmOverloads constructor(

    /**
     * 首页用户信息
     */
    var userInfo: XbUser? = null,

    /**
     * VIP 的体验情况
     */
    var userVipInfo: HomeVipCardUserVipExperienceInfo? = null

) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The writes must stay in this order, since createFromParcel reads userInfo's flag first;
        // swapping the two blocks would misalign every later read.
        if (userInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userInfo!!.writeToParcel(dest, flags)
        }
        if (userVipInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userVipInfo!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<HomeVipCardUserInfo> {
        override fun createFromParcel(parcel: Parcel): HomeVipCardUserInfo {
            return HomeVipCardUserInfo(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    XbUser.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    HomeVipCardUserVipExperienceInfo.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<HomeVipCardUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
