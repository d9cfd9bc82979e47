/*
 * Carries a push message's extra data through Android Parcel and adds predicates that classify it.
 * Each nullable Int travels as a presence flag followed by its value. The predicates are kept out
 * of fastjson output and decide between live and content, in-app display, and one-hour freshness.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class XbPushExtraModel constructor(
    var pushId: String? = null,
    var pushTitle: String? = null,
    var pushTarget: Int? = null,
    var pushGroupName: String? = null,
    var pushUserGroupType: Int? = null,
    var pushNotificationType: Int? = null,

    var icon: String? = null,

    var pushSource: Int? = null,


    var type: String? = null,
    var pushType: Int? = null,


    var redirectUrl: String? = null,

    var createTime: Long = 0,
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XbPushExtraModel> = object : Parcelable.Creator<XbPushExtraModel> {
            override fun createFromParcel(parcel: Parcel): XbPushExtraModel {
                // Arguments are evaluated top to bottom, so this read order must mirror
                // writeToParcel field by field, with createTime read last to match the final
                // writeLong.
                return XbPushExtraModel(
                    pushId = parcel.readString(),
                    pushTitle = parcel.readString(),
                    pushTarget = parcel.readInt().takeIf { it != 0 }?.let {
                        // Runs only when the flag just read was non-zero; a flag of 0 gives null
                        // without reading another int. For example, pushTarget 3 is written as 1,3
                        // and read back as 3, and a real 0 survives as 1,0.
                        parcel.readInt()
                    },
                    pushGroupName = parcel.readString(),
                    pushUserGroupType = parcel.readInt().takeIf { it != 0 }?.let {
                        parcel.readInt()
                    },
                    pushNotificationType = parcel.readInt().takeIf { it != 0 }?.let {
                        parcel.readInt()
                    },
                    icon = parcel.readString(),
                    pushSource = parcel.readInt().takeIf { it != 0 }?.let {
                        parcel.readInt()
                    },
                    type = parcel.readString(),
                    pushType = parcel.readInt().takeIf { it != 0 }?.let {
                        parcel.readInt()
                    },
                    redirectUrl = parcel.readString(),
                    createTime = parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<XbPushExtraModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(pushId)
        writeString(pushTitle)
        pushTarget.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(it)
            }
        }
        writeString(pushGroupName)
        pushUserGroupType.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(it)
            }
        }

        pushNotificationType.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(it)
            }
        }
        writeString(icon)

        pushSource.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(it)
            }
        }
        writeString(type)
        pushType.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(it)
            }
        }
        writeString(redirectUrl)
        writeLong(createTime)
    }

    /**
     * Without serialize = false, fastjson would treat this is-prefixed method as a getter and
     * write a liveType property.
     */
    @JSONField(serialize = false)
    fun isLiveType(): Boolean {
        return pushType == AppPushType.LIVE.value
    }

    @JSONField(serialize = false)
    fun isContentType(): Boolean {
        // A null pushType is not live, so it counts as content.
        return !isLiveType()
    }

    @JSONField(serialize = false)
    fun isInAppShow(): Boolean {
        // Both conditions must hold, and a null in either field gives false.
        return pushNotificationType == AppPushNotificationType.IN_APP_MESSAGE.value
                && type == XbPushConstants.MESSAGE_CUSTOM_TYPE
    }

    @JSONField(serialize = false)
    fun  isTimeValid(): Boolean {
        // A createTime of 0, the default, skips the age check and counts as valid.
        if (createTime == 0L) return true
        val sendTime = System.currentTimeMillis() - createTime
        // 60*60*1000 is 3,600,000 ms: a message 30 minutes old gives 1,800,000 and passes, while a
        // future createTime gives a negative age and also passes.
        return sendTime < 60 * 60 * 1000
    }

    /**
     * Leaves out pushTitle and createTime.
     */
    override fun toString(): String {
        return "XbPushExtraModel(pushId=$pushId, pushGroupName=$pushGroupName, pushTarget=$pushTarget, " +
                "pushUserGroupType=$pushUserGroupType, pushNotificationType=$pushNotificationType, " +
                "icon=$icon, pushSource=$pushSource, type=$type, pushType=$pushType, " +
                "redirectUrl=$redirectUrl)"
    }
}
