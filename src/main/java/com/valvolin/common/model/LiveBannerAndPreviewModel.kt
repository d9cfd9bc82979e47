/*
 * Bundles a subtitle with two optional lists of live items, a banner list and a preview list, so
 * the whole group can travel through an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * must stay in step. Both handle the subtitle first, then for each list an int flag (0 for null, 1
 * otherwise), its size and its items. Any change to this order or count on one side misaligns
 * every later field on the other.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播banner和预告组合在一起
 * @ClassName：LiveBannerAndPreviewModel
 */
data class LiveBannerAndPreviewModel @JvmOverloads constructor(
        /**
         * 副标题
         */
        var subTitle: String? = null,
        /**
         * 直播banner数据
         */
        var bannerList: List<LiveListItemDataModel>? = null,
        /**
         * 直播列表的预览数据
         */
        var previewList: List<LiveListItemDataModel>? = null
): Parcelable {

    /**
     * Example: subtitle "x", no banner list and a two-item preview list write "x", 0, 1, 2, item,
     * item.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subTitle)
        if (bannerList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many items to read. An empty
            // list writes 1 then 0 and reads back as an empty list, not null.
            parcel.writeInt(bannerList!!.size)
            for (item in bannerList!!) {
                parcel.writeParcelable(item, flags)
            }
        }
        if (previewList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(previewList!!.size)
            for (item in previewList!!) {
                parcel.writeParcelable(item, flags)
            }
        }
    }

    /**
     * Zero means the contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveBannerAndPreviewModel> {
            // A zero marker means the list was null; items are kept as read, even if null
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): LiveBannerAndPreviewModel {
                return LiveBannerAndPreviewModel(
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        // The loop reads exactly size items, consuming the same bytes the writer
                        // produced.
                        val list = ArrayList<LiveListItemDataModel?>(size)
                        for (i in 0 until size) {
                            // This class's class loader is used to rebuild each item.
                            list.add(parcel.readParcelable<LiveListItemDataModel>(LiveBannerAndPreviewModel::class.java.classLoader))
                        }
                        list as List<LiveListItemDataModel>
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        val list = ArrayList<LiveListItemDataModel?>(size)
                        for (i in 0 until size) {
                            list.add(parcel.readParcelable<LiveListItemDataModel>(LiveBannerAndPreviewModel::class.java.classLoader))
                        }
                        list as List<LiveListItemDataModel>
                    })
            }

            // Returns an array of nulls, which the caller fills when reading arrays of this type.
            override fun newArray(size: Int): Array<LiveBannerAndPreviewModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
