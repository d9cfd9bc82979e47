/*
 * Describes one video definition choice by id and display name, plus local UI state for whether it
 * is selected and its bitrate index. Fastjson skips isSelected and bitrateIndex, and the parcel
 * carries only templateId and templateName, so both kinds of copy lose that state. The companion
 * pairs each display name with an id and maps a live-stream name to a drawable.
 */
package com.valvolin.fq.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes

import cn.udesk.R

import com.alibaba.fastjson.annotation.JSONField

@SuppressLint("ParcelCreator")
data class DefinitionModel(
    /** 清晰度ID*/
    var templateId: String? = null,
    /** 清晰度名称**/
    var templateName: String? = null
) : Parcelable {
    /** 是否已选择 **/
    @JSONField(serialize = false)
    var isSelected = false

    /** 清晰度索引 **/
    @JSONField(serialize = false)
    var bitrateIndex = -1

    override fun describeContents(): Int = 0

    /**
     * Only the two constructor fields are written, so after createFromParcel isSelected is false
     * and bitrateIndex is -1 again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(templateId)
        writeString(templateName)
    }

    /**
     * Each display name has a matching id with the same suffix, for example TEMPLATE_NAME_SD and
     * TEMPLATE_ID_SD.
     */
    companion object {
        /** 标清 **/
        const val TEMPLATE_NAME_FD = "标清"
        /** 高清 **/
        const val TEMPLATE_NAME_SD = "高清"
        /** 超清 **/
        const val TEMPLATE_NAME_HD = "超清"
        /** 标清 **/
        const val TEMPLATE_ID_FD = "FD"
        /** 高清 **/
        const val TEMPLATE_ID_SD = "SD"
        /** 超清 **/
        const val TEMPLATE_ID_HD = "HD"

        @JvmField
        val CREATOR: Parcelable.Creator<DefinitionModel> =
            object : Parcelable.Creator<DefinitionModel> {
            override fun createFromParcel(parcel: Parcel): DefinitionModel {
                return DefinitionModel(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DefinitionModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Matches display names, not ids: "高清" yields the gaoqing icon, while null, an unknown
         * name or an id such as "HD" returns 0.
         */
        @JSONField(serialize = false)
        @DrawableRes
        fun getLiveDefinitionIconResIdByTemplateName(templateName: String? = null): Int {
            return when (templateName) {
                TEMPLATE_NAME_FD -> {
                    R.drawable.icon_live_stream_biaoqing
                }

                TEMPLATE_NAME_SD -> {
                    R.drawable.icon_live_stream_gaoqing
                }

                TEMPLATE_NAME_HD -> {
                    R.drawable.icon_live_stream_chaoqing
                }

                else -> 0
            }
        }
    }
}
