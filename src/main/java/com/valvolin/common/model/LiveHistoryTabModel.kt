/*
 * Holds two lists that are addressed as one flat sequence of tabs, with the tag entries first and
 * the anchor users after them. The position helpers map a flat index onto one of the lists and
 * return its type, id or display name, while isEmpty and isNotEmpty count both lists. The helpers
 * are marked serialize = false for fastjson, so they are not written as JSON properties.
 * Parcelling writes anchorList before tagList, each with a null flag and a size, and CREATOR reads
 * them back in that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 描述：直播历史Tab集合
 */
data class LiveHistoryTabModel @JvmOverloads constructor(
    var anchorList: List<XbUser>? = null,
    var tagList: List<LiveHistoryTabItemModel>? = null
) : Parcelable, Serializable {

    /**
     * Returns TYPE_TAG when the position falls below the size of a non-empty tagList. It returns
     * TYPE_USER when the position is at or past the tags, or when there are no tags but anchors
     * exist, and -1 when both lists are empty. For example, with 2 tags, positions 0 and 1 give
     * TYPE_TAG and position 3 gives TYPE_USER.
     */
    @Suppress("unused")
    @JSONField(serialize = false)
    fun getTagTypeForPosition(position: Int = 0): Int {
        val tagListSize = tagList?.size ?: 0
        val isValidateType0 = !tagList.isNullOrEmpty() && position < tagListSize
        val isValidateType1 = !tagList.isNullOrEmpty() && position >= tagListSize
        val isValidateType2 = tagList.isNullOrEmpty() && !anchorList.isNullOrEmpty()

        return when {
            isValidateType0 -> TYPE_TAG
            isValidateType1 -> TYPE_USER
            isValidateType2 -> TYPE_USER
            else -> -1
        }
    }

    /**
     * Uses the same branching as getTagTypeForPosition, but user positions are shifted back by the
     * tag count. For example, with 2 tags, position 3 reads anchorList[1].userId. An index outside
     * either list, or no matching case, falls through to the trailing -1.
     */
    @Suppress("unused")
    @JSONField(serialize = false)
    fun getTagIdForPosition(position: Int = 0): Long {
        val tagListSize = tagList?.size ?: 0
        val isValidateType0 = !tagList.isNullOrEmpty() && position < tagListSize
        val isValidateType1 = !tagList.isNullOrEmpty() && position >= tagListSize
        val isValidateType2 = tagList.isNullOrEmpty() && !anchorList.isNullOrEmpty()

        return when {
            isValidateType0 -> tagList?.getOrNull(position)?.id
            isValidateType1 -> anchorList?.getOrNull(position - tagListSize)?.userId
            isValidateType2 -> anchorList?.getOrNull(position)?.userId
            else -> null
        } ?: -1
    }

    /**
     * Returns the tag label or the anchor's userNameFormat under the same index mapping, and null
     * when the index matches nothing.
     */
    @Suppress("unused")
    @JSONField(serialize = false)
    fun getTagNameForPosition(position: Int = 0): String? {
        val tagListSize = tagList?.size ?: 0
        val isValidateType0 = !tagList.isNullOrEmpty() && position < tagListSize
        val isValidateType1 = !tagList.isNullOrEmpty() && position >= tagListSize
        val isValidateType2 = tagList.isNullOrEmpty() && !anchorList.isNullOrEmpty()

        return when {
            isValidateType0 -> tagList?.getOrNull(position)?.label
            isValidateType1 -> anchorList?.getOrNull(position - tagListSize)?.userNameFormat
            isValidateType2 -> anchorList?.getOrNull(position)?.userNameFormat
            else -> null
        }
    }

    @Suppress("unused")
    @JSONField(serialize = false)
    fun isEmpty(): Boolean {
        return !isNotEmpty()
    }

    /**
     * True when the two lists together hold at least one entry; a null list counts as zero.
     */
    @Suppress("unused")
    @JSONField(serialize = false)
    fun isNotEmpty(): Boolean {
        val tagListSize = tagList?.size ?: 0
        val userListSize = anchorList?.size ?: 0
        return tagListSize + userListSize > 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (anchorList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(anchorList!!.size)
            for (i in anchorList!!.indices) {
                anchorList!![i].writeToParcel(parcel, flags)
            }
        }
        if (tagList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tagList!!.size)
            for (i in tagList!!.indices) {
                tagList!![i].writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE_TAG = 0
        const val TYPE_USER = 1

        @JvmField
        val CREATOR: Parcelable.Creator<LiveHistoryTabModel> = object : Parcelable.Creator<LiveHistoryTabModel> {
            override fun createFromParcel(parcel: Parcel): LiveHistoryTabModel {
                var anchorList: ArrayList<XbUser>? = null
                if (parcel.readInt() != 0) {
                    val anchorListSize = parcel.readInt()
                    anchorList = ArrayList(anchorListSize)
                    for (i in 0 until anchorListSize) {
                        anchorList.add(XbUser.CREATOR.createFromParcel(parcel))
                    }
                }

                var tagList: ArrayList<LiveHistoryTabItemModel>? = null
                if (parcel.readInt() != 0) {
                    val tagListSize = parcel.readInt()
                    tagList = ArrayList(tagListSize)
                    for (i in 0 until tagListSize) {
                        tagList.add(LiveHistoryTabItemModel.CREATOR.createFromParcel(parcel))
                    }
                }

                return LiveHistoryTabModel(anchorList, tagList)
            }

            override fun newArray(size: Int): Array<LiveHistoryTabModel?> {
                return arrayOfNulls<LiveHistoryTabModel>(size)
            }
        }
    }

}
