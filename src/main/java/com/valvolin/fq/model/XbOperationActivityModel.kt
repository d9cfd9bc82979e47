/*
 * Holds the settings for one operation activity: an id, a window switch with a max count, a window
 * type (web page or action), an action type, three URLs and a second switch flag. Instances cross
 * Android component boundaries as a Parcelable, where CREATOR rebuilds them by reading fields in
 * exactly the order writeToParcel writes them. Marking the helper checks with serialize = false
 * keeps fastjson from emitting them as JSON fields.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class XbOperationActivityModel @JvmOverloads constructor(
    var activityId: Long = 0L,
    var activityWindowSwitch: Boolean = false,
    var activityWindowSwitchMaxCount: Int = -1,
    var activityWindowType: Int = ACTIVITY_WINDOW_TYPE_WEBVIEW,
    var activityActionType: Int = ACTIVITY_ACTION_TYPE_NORMAL,
    var activityWindowUrl: String? = null,
    var bannerUrl: String? = null,
    var h5JumpUrl: String? = null,
    var switchFlag: Boolean = false
) : Serializable, Parcelable {
    companion object {
        const val ACTIVITY_WINDOW_TYPE_WEBVIEW = 1 // 网页
        const val ACTIVITY_WINDOW_TYPE_ACTION = 2 // 动作

        const val ACTIVITY_ACTION_TYPE_NORMAL = 0 // 常规动作

        @JvmField
        val CREATOR = object : Parcelable.Creator<XbOperationActivityModel> {
            // Booleans travel as ints, so any nonzero value reads back as true; reordering these
            // reads would shift every later field.
            override fun createFromParcel(parcel: Parcel) =
                XbOperationActivityModel(
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int) = arrayOfNulls<XbOperationActivityModel>(size)
        }
    }

    /**
     * 开关
     */
    @JSONField(serialize = false)
    fun isActivitySwitch(): Boolean {
        // Both flags must be on, e.g. switchFlag true with activityWindowSwitch false yields
        // false.
        return switchFlag && activityWindowSwitch
    }

    /**
     * 动作
     */
    @JSONField(serialize = false)
    fun isActivityWindowTypeAction() = activityWindowType == ACTIVITY_WINDOW_TYPE_ACTION

    /**
     * 网页
     */
    @JSONField(serialize = false)
    fun isActivityWindowTypeWebView() =
        activityWindowType == ACTIVITY_WINDOW_TYPE_WEBVIEW

    /**
     * The parcel holds no file descriptors, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three nullable URLs are written with writeString, which accepts null and reads back as
     * null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(activityId)
        out.writeInt(if (activityWindowSwitch) 1 else 0)
        out.writeInt(activityWindowSwitchMaxCount)
        out.writeInt(activityWindowType)
        out.writeInt(activityActionType)
        out.writeString(activityWindowUrl)
        out.writeString(bannerUrl)
        out.writeString(h5JumpUrl)
        out.writeInt(if (switchFlag) 1 else 0)
    }
}
