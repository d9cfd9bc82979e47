/*
 * Carries an optional list of default questions through a Parcel. A marker int keeps a null list
 * apart from an empty one, and each item is written and read with its own type's parcel code.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatRefreshQuestionListModel(var items: List<AiChatConfigDefaultQuestionModel>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout: 0 for null. Otherwise 1, then the size, then each item, so two items give 1, 2,
        // item, item. An empty list gives 1, 0.
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items!!.size) // size
            for (item in items!!) {
                item.writeToParcel(dest, flags) // item
            }
        }
    }
    companion object CREATOR : Parcelable.Creator<AiChatRefreshQuestionListModel> {
        override fun createFromParcel(source: Parcel): AiChatRefreshQuestionListModel {
            var items: MutableList<AiChatConfigDefaultQuestionModel>? = null
            // 0 表示列表为 null
            if (source.readInt() != 0) {
                items = mutableListOf()
                val size = source.readInt() // size
                for (i in 0 until size) {
                    // Each item is rebuilt by its type's CREATOR, which reads what
                    // item.writeToParcel wrote.
                    items.add(AiChatConfigDefaultQuestionModel.CREATOR.createFromParcel(source)) // item
                }
            }
            return AiChatRefreshQuestionListModel(
                items
            )
        }

        override fun newArray(size: Int): Array<AiChatRefreshQuestionListModel?> =
            arrayOfNulls(size)
    }
}
