/*
 * Carries a lock status, an optional QR code URL and an optional service team list through a
 * Parcel. The order is status, URL, list flag, count, then each entry via its own writeToParcel.
 * CREATOR reads them back in that same sequence.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Vip服务—卷轴内容对象。
 *
 * @param lockStatus 模块锁定状态。
 * @param superServiceTeamList 服务团队集合。
 */
data class HomeVipServeRollModel @JvmOverloads constructor(
    var lockStatus: Int = -1,
    var qrCodeUrl: String? = null,
    var superServiceTeamList: List<HomeVipCardsContentInfo>? = null,
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(lockStatus)
        // writeString accepts null, so a missing URL needs no separate flag. readString returns it
        // as null.
        parcel.writeString(qrCodeUrl)
        // A null list writes only 0. A list of three writes 1, 3 and then three entries back to
        // back.
        if (superServiceTeamList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(superServiceTeamList!!.size)
            superServiceTeamList!!.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeVipServeRollModel> {
            override fun createFromParcel(parcel: Parcel): HomeVipServeRollModel {
                // Reordering these named arguments would change the read order and misalign every
                // later field.
                return HomeVipServeRollModel(
                    lockStatus = parcel.readInt(),
                    qrCodeUrl = parcel.readString(),
                    superServiceTeamList = if (parcel.readInt() == 0) null else ArrayList<HomeVipCardsContentInfo>()
                        .apply { repeat(parcel.readInt()) { add(HomeVipCardsContentInfo.CREATOR.createFromParcel(parcel)) } }
                )
            }

            override fun newArray(size: Int): Array<HomeVipServeRollModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
