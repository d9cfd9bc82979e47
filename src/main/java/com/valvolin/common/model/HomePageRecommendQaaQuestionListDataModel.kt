/*
 * Wraps a nullable list of recommended question entries and writes it into a Parcel by hand. The
 * list is preceded by a presence flag and a count. Each entry is written and read through the
 * entry type's own Parcelable methods rather than writeParcelable, so no class name is stored per
 * item. createFromParcel must read these values in exactly the order writeToParcel writes them.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 详解列表返回数据
 */
data class HomePageRecommendQaaQuestionListDataModel(
    var items: MutableList<HomePageRecommendQaaQuestionInfo>? = null
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list is written as a single 0, while an empty list writes 1 and then a size of 0,
        // so reading them back keeps null and empty apart.
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items?.size ?: 0)
            items?.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomePageRecommendQaaQuestionListDataModel> =
            object : Parcelable.Creator<HomePageRecommendQaaQuestionListDataModel> {
                override fun createFromParcel(source: Parcel): HomePageRecommendQaaQuestionListDataModel {
                    return HomePageRecommendQaaQuestionListDataModel(
                        if (source.readInt() == 0) null else source.readInt().let { size ->
                            ArrayList<HomePageRecommendQaaQuestionInfo>(size).apply {
                                repeat(size) {
                                    add(HomePageRecommendQaaQuestionInfo.CREATOR.createFromParcel(source))
                                }
                            }
                        }
                    )
                }

                override fun newArray(size: Int): Array<HomePageRecommendQaaQuestionListDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
