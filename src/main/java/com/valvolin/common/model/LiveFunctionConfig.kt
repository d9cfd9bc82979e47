/*
 * Bundles fourteen optional feature settings for a live session into one Parcelable, so the whole
 * set can pass between Android components in one Parcel. writeToParcel writes the fields in
 * declaration order. Each field gets an int presence flag, 0 for null and 1 otherwise, and a
 * present field's own parcel data follows its flag. CREATOR.createFromParcel reads the flags back
 * in the same order and passes the results by position to the constructor. The parcel carries no
 * field names, so the writer, the constructor parameter list and the reader must keep the same
 * field order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is a nullable var defaulting to null, so LiveFunctionConfig() builds an empty
 * config. As a data class, its equals, hashCode and copy cover all fourteen fields.
 */
data class LiveFunctionConfig(

    var head: FunctionConfigHead? = null,
    var qrCode: FunctionConfigQrCode? = null,
    var feedback: FunctionConfigFeedBack? = null,
    var reload: FunctionConfigReload? = null,
    var share: FunctionConfigShare? = null,
    var clarity: FunctionConfigClarity? = null,
    var answer: FunctionConfigAnswer? = null,
    var activity: FunctionConfigActivity? = null,
    var buyMessage: FunctionConfigBuyMessage? = null,
    var playbackList: FunctionConfigPlaybackList? = null,
    var notice: FunctionConfigNotice? = null,
    var treasureChest: FunctionConfigTreasureChest? = null,
    var hiddenMessage: FunctionConfigHiddenMessage? = null,
    var barrageCommonWords: FunctionConfigBarrageCommonWords? = null
) :
    Parcelable {

    /**
     * Example: if head is null and qrCode is set, the parcel starts with 0, then 1, then qrCode's
     * own data, then the flag for feedback.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (head == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The safe call is still needed after the null check because head is a mutable var,
            // and Kotlin will not smart-cast such a property to non-null.
            head?.writeToParcel(parcel, flags)
        }
        if (qrCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            qrCode?.writeToParcel(parcel, flags)
        }


        if (feedback == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            feedback?.writeToParcel(parcel, flags)
        }
        if (reload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            reload?.writeToParcel(parcel, flags)
        }
        if (share == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            share?.writeToParcel(parcel, flags)
        }
        if (clarity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            clarity?.writeToParcel(parcel, flags)
        }
        if (answer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            answer?.writeToParcel(parcel, flags)
        }
        if (activity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            activity?.writeToParcel(parcel, flags)
        }
        if (buyMessage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            buyMessage?.writeToParcel(parcel, flags)
        }
        if (playbackList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            playbackList?.writeToParcel(parcel, flags)
        }
        if (notice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            notice?.writeToParcel(parcel, flags)
        }
        if (treasureChest == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            treasureChest?.writeToParcel(parcel, flags)
        }
        if (hiddenMessage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            hiddenMessage?.writeToParcel(parcel, flags)
        }
        // This is the last field written. A field added to the class must be written here and read
        // at the matching position in createFromParcel.
        if (barrageCommonWords == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            barrageCommonWords?.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors, for this object itself.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks for
     * when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LiveFunctionConfig> {
        /**
         * Kotlin evaluates constructor arguments left to right. Each flag read is therefore
         * followed at once by that field's nested createFromParcel, which must consume exactly the
         * bytes its writeToParcel produced before the next flag is read.
         */
        override fun createFromParcel(parcel: Parcel): LiveFunctionConfig {
            // Each field is preceded by a presence flag: 0 means null
            return LiveFunctionConfig(
                if (parcel.readInt() == 0) null else FunctionConfigHead.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigQrCode.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigFeedBack.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigReload.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigShare.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigClarity.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigAnswer.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigActivity.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigBuyMessage.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigPlaybackList.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigNotice.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigTreasureChest.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigHiddenMessage.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FunctionConfigBarrageCommonWords.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for when the framework
         * unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<LiveFunctionConfig?> {
            return arrayOfNulls(size)
        }
    }
}
