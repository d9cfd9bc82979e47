/*
 * Holds a received push message and carries it between Android components, either as a Parcelable
 * or as Serializable. Its derived flags are skipped by fastjson serialization and depend on the
 * nested extra model: a message counts as valid only when the extra has a non-empty pushId, and
 * the time check is handed to the extra. Parceling writes the three strings, then a presence
 * marker and the extra, and the creator reads them back in exactly that order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class XbPushModel(
    var messageTitle: String? = null,
    var messageContent: String? = null,
    var messageExtra: String? = null,
    var pushExtra: XbPushExtraModel? = null
) : Parcelable, Serializable {
    
    /**
     * 优先看推送标题，如果推送标题没有，就用extra里面带的
     */
    @get:JSONField(serialize = false)
    val titleString: String?
        get() {
            // A blank title, such as one made only of spaces, falls back to the extra's title,
            // which may itself be null.
            return if (messageTitle.isNullOrBlank()) {
                pushExtra?.pushTitle
            } else {
                messageTitle
            }
        }

    @get:JSONField(serialize = false)
    val isTimeValid: Boolean
        get() {
            // A message with no extra is treated as expired.
            return pushExtra?.isTimeValid() ?: false
        }
    
    @get:JSONField(serialize = false)
    val isValid: Boolean
        get() {
            return !pushExtra?.pushId.isNullOrEmpty()
        }
    
    override fun toString(): String {
        return "XbPushModel(messageTitle=$messageTitle, messageContent=$messageContent, messageExtra=$messageExtra, pushExtra=$pushExtra)"
    }
    
    override fun describeContents(): Int {
        return 0
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.messageTitle)
        parcel.writeString(this.messageContent)
        parcel.writeString(this.messageExtra)
        // The 0/1 marker lets the creator skip reading an extra that was never written, so it must
        // stay before the extra's own fields.
        if (this.pushExtra == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.pushExtra!!.writeToParcel(parcel, flags)
        }
    }
    
    /**
     * TIME_VALID works out to 60 × 60 × 1000 = 3,600,000 milliseconds.
     */
    companion object {
        /**
         * 一个小时内都认为是有效的
         */
        const val TIME_VALID = 60 * 60 * 1000L
        
        @JvmField
        val CREATOR: Parcelable.Creator<XbPushModel> = object : Parcelable.Creator<XbPushModel> {
            override fun createFromParcel(parcel: Parcel): XbPushModel {
                return XbPushModel(
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else XbPushExtraModel.CREATOR.createFromParcel(parcel)
                )
            }
            
            override fun newArray(size: Int): Array<XbPushModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
