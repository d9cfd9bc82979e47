/*
 * Holds the optional sections of a VIP page (two tip dialogs, a video module and three item
 * blocks) and carries them through an Android Parcel. For each field, in a fixed order,
 * writeToParcel writes an int flag: 0 for null, or 1 followed by the nested object's own parcel
 * data. createFromParcel reads those flags in the same order and hands each non-null section to
 * that type's CREATOR. The two sides must change together, because adding or reordering a field on
 * only one side shifts every later read.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * des：公共模块（会员弹窗、视频、直播介绍、工具介绍、福利）
 */
data class VipPageCommonDataModel @JvmOverloads constructor(
    /** 体验会员弹窗 */
    var experienceMemberWindow: VipPageTipDialogModel? = null,
    /** 非会员弹窗 */
    var nonmemberWindow: VipPageTipDialogModel? = null,
    /** 公共视频模块 */
    var videoModule: VipPageVideoModule? = null,
    /** 直播介绍 */
    var liveIntroduction: VipPageCommonItemModel? = null,
    /** 工具介绍 */
    var toolsIntroduction: VipPageCommonItemModel? = null,
    /** 福利 */
    var welfareIntroduction: VipPageCommonItemModel? = null
) : AbsLabelModel(), Parcelable, Serializable {

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * mechanism looks up when rebuilding this type.
     */
    companion object CREATOR : Parcelable.Creator<VipPageCommonDataModel> {
        override fun createFromParcel(parcel: Parcel): VipPageCommonDataModel {
            // Arguments are evaluated left to right, so each readInt consumes a flag just before
            // its payload. For example, the flags 0 then 1 leave experienceMemberWindow null and
            // read nonmemberWindow from the bytes that follow.
            return VipPageCommonDataModel(
                if (parcel.readInt() == 0) null else VipPageTipDialogModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else VipPageTipDialogModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else VipPageVideoModule.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else VipPageCommonItemModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else VipPageCommonItemModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else VipPageCommonItemModel.CREATOR.createFromParcel(
                    parcel
                ),
            )
        }

        override fun newArray(size: Int): Array<VipPageCommonDataModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 without taking the nested objects' own describeContents into account.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With the 0 marker the reader skips this section's payload entirely, because nothing else
        // is written for a null field.
        if (experienceMemberWindow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            experienceMemberWindow!!.writeToParcel(parcel, flags)
        }

        if (nonmemberWindow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nonmemberWindow!!.writeToParcel(parcel, flags)
        }
        // The field order here must match the positional constructor arguments in
        // createFromParcel.
        if (videoModule == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoModule!!.writeToParcel(parcel, flags)
        }
        if (liveIntroduction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            liveIntroduction!!.writeToParcel(parcel, flags)
        }

        if (toolsIntroduction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            toolsIntroduction!!.writeToParcel(parcel, flags)
        }

        // This is the last field written, and createFromParcel also reads it last.
        if (welfareIntroduction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            welfareIntroduction!!.writeToParcel(parcel, flags)
        }
    }

}
