/*
 * Holds the optional feature settings for playback and makes them Parcelable so they can be passed
 * between Android components. writeToParcel emits, for each property in declaration order, an int
 * presence flag (0 for null, 1 for present) followed by the value. CREATOR.createFromParcel reads
 * the same sequence back into the constructor by position. The write order and the read order must
 * match exactly, so a new property has to be added at the same position on both sides.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class PlayBackFunctionConfig(
    var head: FunctionConfigHead? = null,
    var qrCode: FunctionConfigQrCode? = null,
    var clarity: FunctionConfigClarity? = null,
    var activity: FunctionConfigActivity? = null,
    var buyMessage: FunctionConfigBuyMessage? = null,
    var homework: FunctionConfigHomework? = null,
    var treasureChest: FunctionConfigTreasureChest? = null,
    var outline: FunctionConfigOutline? = null,
    var playbackImLimit: Int? = 30 //回放IM消息拉取限制
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayBackFunctionConfig> = object :
            Parcelable.Creator<PlayBackFunctionConfig> {
            // Constructor arguments are evaluated left to right, so each flag is read just before
            // its own value; each nested CREATOR consumes only its own fields from the shared
            // parcel.
            override fun createFromParcel(source: Parcel): PlayBackFunctionConfig =
                PlayBackFunctionConfig(
                    if (source.readInt() == 0) null else FunctionConfigHead.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else FunctionConfigQrCode.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else FunctionConfigClarity.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else FunctionConfigActivity.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else FunctionConfigBuyMessage.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else FunctionConfigHomework.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else FunctionConfigTreasureChest.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else FunctionConfigOutline.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else source.readInt()
                )

            override fun newArray(size: Int): Array<PlayBackFunctionConfig?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no property writes a file descriptor.
     */
    override fun describeContents(): Int = 0
    /**
     * For example, with only qrCode set and playbackImLimit 30, this writes 0, then 1 and the
     * qrCode data, then 0 six times, then 1, 30.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (head == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            head!!.writeToParcel(dest, flags)
        }
        if (qrCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            qrCode!!.writeToParcel(dest, flags)
        }
        if (clarity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            clarity!!.writeToParcel(dest, flags)
        }
        if (activity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            activity!!.writeToParcel(dest, flags)
        }
        if (buyMessage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            buyMessage!!.writeToParcel(dest, flags)
        }
        if (homework == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            homework!!.writeToParcel(dest, flags)
        }
        if (treasureChest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            treasureChest!!.writeToParcel(dest, flags)
        }
        if (outline == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            outline!!.writeToParcel(dest, flags)
        }
        // A null limit writes only a 0 flag, and reading it back yields null rather than the
        // default 30.
        if (playbackImLimit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(playbackImLimit!!)
        }
    }
}
