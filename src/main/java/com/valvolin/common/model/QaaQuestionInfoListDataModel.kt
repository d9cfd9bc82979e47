/*
 * Wraps a list of questions with a total count and parcels them. Each item goes through
 * writeParcelable, which also records the item's class, so readParcelable can locate
 * QaaQuestionInfo's CREATOR. As a data class it compares total and items, and the items compare by
 * questionId only.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 问答板块
 * 自定义搜索 问答tab 问题列表model
 */
data class QaaQuestionInfoListDataModel(
    var total: Long = 0L,
    var items: List<QaaQuestionInfo>? = null,
)  : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(total)
        // The presence flag keeps a null list distinct from an empty one; total is always written
        // first.
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items?.size ?: 0)
            items?.forEach {
                dest.writeParcelable(it, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<QaaQuestionInfoListDataModel> {
        override fun createFromParcel(parcel: Parcel): QaaQuestionInfoListDataModel {
            val total = parcel.readLong()
            val items = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                mutableListOf<QaaQuestionInfo>().apply {
                    for (i in 0 until count) {
                        // The class loader lets readParcelable resolve QaaQuestionInfo. The !!
                        // relies on every written element being non-null, which the list's element
                        // type ensures on the writing side.
                        add(parcel.readParcelable(QaaQuestionInfoListDataModel::class.java.classLoader)!!)
                    }
                }
            }
            return QaaQuestionInfoListDataModel(total, items)
        }

        override fun newArray(size: Int): Array<QaaQuestionInfoListDataModel?> = arrayOfNulls(size)
    }
}
