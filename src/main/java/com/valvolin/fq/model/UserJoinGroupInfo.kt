/*
 * Describes whether and how to show a join-group QR code, and lets it travel as a Serializable, as
 * fastjson JSON or through an Android Parcel. writeToParcel and CREATOR must stay in step: both
 * handle the eight fields in constructor order, with booleans as ints.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class UserJoinGroupInfo @JvmOverloads constructor(
        // 是否自动弹窗
        var autoPopup: Boolean = false,
        // 是否显示入群二维码
        var displayJoinGroupButton: Boolean = false,

        var qrCodeType: Int = 0,
        // 入群二维码
        var qrCodeUrl: String? = null,
        // 密钥
        var secretKey: String? = null,
        // 二维码背景图
        var qrCodeBackgroundUrl: String? = null,
        // 按钮文案
        var buttonText: String? = null,
        var redirectUrl: String? = null
) : Serializable, Parcelable {

    /**
     * serialize = false keeps this alias of displayJoinGroupButton out of fastjson output.
     */
    @get:JSONField(serialize = false)
    val isQrCodeShow: Boolean
        get() = displayJoinGroupButton

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as ints, true as 1 and false as 0; the reader treats any nonzero
        // value as true.
        dest.writeInt(if (autoPopup) 1 else 0)
        dest.writeInt(if (displayJoinGroupButton) 1 else 0)
        dest.writeInt(qrCodeType)
        dest.writeString(qrCodeUrl)
        dest.writeString(secretKey)
        dest.writeString(qrCodeBackgroundUrl)
        dest.writeString(buttonText)
        dest.writeString(redirectUrl)
    }

    companion object {
        /**
         * Known values for qrCodeType, though the field accepts any Int.
         */
        const val QR_CODE_TYPE_BANBAN = 0
        const val QR_CODE_TYPE_GROUP = 1

        @JvmField
		val CREATOR: Parcelable.Creator<UserJoinGroupInfo> = object : Parcelable.Creator<UserJoinGroupInfo> {
            override fun createFromParcel(source: Parcel): UserJoinGroupInfo {
                // Arguments are read in order, so a field added or moved in writeToParcel must
                // change here in the same place.
                return UserJoinGroupInfo(
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readInt(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString())
            }

            override fun newArray(size: Int): Array<UserJoinGroupInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
