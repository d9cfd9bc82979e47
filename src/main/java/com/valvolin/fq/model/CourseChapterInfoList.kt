/*
 * Holds a course's chapter list together with its free trial resources and the user's purchase and
 * expiry state, and passes all of it between Android components as a Parcelable. Three predicates
 * derive display and expiry decisions from these fields and are marked so fastjson does not
 * serialize them. writeToParcel and CREATOR.createFromParcel must stay in the same field order.
 * Each nullable list or Int is preceded by an int presence marker, so a null value round-trips as
 * null.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class CourseChapterInfoList(
    var items: List<CourseChapterInfo>? = null,          //章节列表数据
    var chapterResourceCount: Int = 0,                   //章节资源计数
    var freeResources: List<CourseResourceDetailModel>? = null,  //免费试看资源
    var isPurchased: Boolean = false,                    //是否已购买
    var userExpireStatus: Int? = null,                   //用户过期状态（0：未过期; 1:退款过期; 2:已过期）
    var userExpireAt: Long = 0,                          //用户过期时间
    var isOpenExpire: Boolean = false,                    //是否开启课程到期
    var goodsLink: String? = null,                      //商品链接
) : Parcelable {

    /**
     * 是否首次购买
     */
    @JSONField(serialize = false)
    fun isFirstPurchased(): Boolean {
        // True only when expiry is switched on and no expiry status has been set at all; a status
        // of 0 makes it false.
        return isOpenExpire && userExpireStatus == null
    }

    /**
     * 是否显示免费试看资源
     */
    @JSONField(serialize = false)
    fun isShowFreeResource(): Boolean {
        // A null list and an empty list both hide the trial section, as does any purchase.
        return !isPurchased && !freeResources.isNullOrEmpty()
    }

    /**
     * 用户课程是否过期
     */
    @JSONField(serialize = false)
    fun isUserExpired(): Boolean {
        // Status 2 counts as expired even when isOpenExpire is false, while status 1 counts only
        // when it is true. For example, isOpenExpire=false with status 1 gives false, and with
        // status 2 gives true.
        return (isOpenExpire && userExpireStatus == STATUS_REFUND_EXPIRED) || (userExpireStatus == STATUS_EXPIRED)
    }

    /**
     * Field order here is the wire format read back by CREATOR, so adding or reordering a field
     * needs the same change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 列表与可空值先写入是否存在的标记
        val items = items
        if (items == null) {
            parcel.writeInt(0)
        } else {
            // A list of two chapters is written as 1, 2, then two nested records. An empty list is
            // written as 1, 0 and reads back as an empty list, not null.
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (info in items) {
                // Each element writes its own record, and CourseChapterInfo.CREATOR reads it back
                // at the matching position.
                info.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(chapterResourceCount)
        val freeResources = freeResources
        if (freeResources == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(freeResources.size)
            for (model in freeResources) {
                model.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (isPurchased) 1 else 0)
        val userExpireStatus = userExpireStatus
        // A status of 2 is written as 1 then 2. Null is written as the single marker 0.
        if (userExpireStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userExpireStatus)
        }
        parcel.writeLong(userExpireAt)
        parcel.writeInt(if (isOpenExpire) 1 else 0)
        // Parcel.writeString accepts null, and readString returns it unchanged.
        parcel.writeString(goodsLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * The values follow the userExpireStatus field comment. Refund-expired is 1 and expired is
         * 2, so they are not in severity order.
         */
        const val STATUS_UNEXPIRED = 0  //课程未过期（已购）
        const val STATUS_EXPIRED = 2    //课程已过期（已购）
        const val STATUS_REFUND_EXPIRED = 1    //课程退款过期（已购）

        @JvmField
        val CREATOR: Parcelable.Creator<CourseChapterInfoList> = object : Parcelable.Creator<CourseChapterInfoList> {
            override fun createFromParcel(parcel: Parcel): CourseChapterInfoList {
                val items = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<CourseChapterInfo>(size)
                    for (i in 0 until size) {
                        list.add(CourseChapterInfo.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val chapterResourceCount = parcel.readInt()
                val freeResources = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<CourseResourceDetailModel>(size)
                    for (i in 0 until size) {
                        list.add(CourseResourceDetailModel.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val isPurchased = parcel.readInt() != 0
                // The value int is read only when the marker is nonzero, which mirrors how
                // writeToParcel omits it for null.
                val userExpireStatus = if (parcel.readInt() != 0) parcel.readInt() else null
                val userExpireAt = parcel.readLong()
                val isOpenExpire = parcel.readInt() != 0
                val goodsLink = parcel.readString()
                return CourseChapterInfoList(
                    items,
                    chapterResourceCount,
                    freeResources,
                    isPurchased,
                    userExpireStatus,
                    userExpireAt,
                    isOpenExpire,
                    goodsLink
                )
            }

            override fun newArray(size: Int): Array<CourseChapterInfoList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
