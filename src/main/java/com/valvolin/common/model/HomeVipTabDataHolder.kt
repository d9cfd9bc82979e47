/*
 * Holds what the vip tab request returns: an ordered list of module types plus three optional
 * section models. isDataSuccess counts the holder as loaded only when that list has at least one
 * entry, and resetMainData sets all four fields back to null. When parcelled, the list is written
 * first, then each nested model behind an int marker that is 1 when the model is present and 0
 * when it is null. The parcel constructor reads the same markers in the same order, so both sides
 * must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

// 请求接口回来的数据，在此类的成员变量下
data class HomeVipTabDataHolder(
    // 模块的顺序
    var templateTypeOrder: MutableList<String>? = null,
    var vipPageCommonDataModel: VipPageCommonDataModel? = null,
    // vip服务
    var vipPageServiceInfo: HomeVipCardsContentModel? = null,
    // vip课程
    var vipPageVipCourseInfo: HomeVipCardsContentModel? = null

) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeVipTabDataHolder> {
            override fun createFromParcel(parcel: Parcel) = HomeVipTabDataHolder(parcel)
            override fun newArray(size: Int) = arrayOfNulls<HomeVipTabDataHolder?>(size)
        }
    }

    /**
     * createStringArrayList gives null when writeStringList was handed a null list, so a null
     * order stays null after the round trip.
     */
    private constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readInt().let {
            // The marker written in writeToParcel decides this read; only a nonzero marker makes
            // the nested model's own data get read, and a 0 consumes nothing more.
            if (it == 0) null else VipPageCommonDataModel.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().let {
            // Service and course info share one type and one creator, so only their position in
            // the parcel tells which field each value belongs to.
            if (it == 0) null else HomeVipCardsContentModel.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().let {
            if (it == 0) null else HomeVipCardsContentModel.CREATOR.createFromParcel(parcel)
        }
    ) {
    }

    @JSONField(serialize = false)
    fun isDataSuccess() = !templateTypeOrder.isNullOrEmpty()

    @JSONField(serialize = false)
    fun resetMainData() {
        // After this call isDataSuccess returns false until the fields are filled again.
        templateTypeOrder = null
        vipPageCommonDataModel = null
        vipPageServiceInfo = null
        vipPageVipCourseInfo = null
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeVipTabDataHolder) return false

        if (templateTypeOrder != other.templateTypeOrder) return false
        if (vipPageCommonDataModel != other.vipPageCommonDataModel) return false
        if (vipPageServiceInfo != other.vipPageServiceInfo) return false
        if (vipPageVipCourseInfo != other.vipPageVipCourseInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = templateTypeOrder?.hashCode() ?: 0
        result = 31 * result + (vipPageCommonDataModel?.hashCode() ?: 0)
        result = 31 * result + (vipPageServiceInfo?.hashCode() ?: 0)
        result = 31 * result + (vipPageVipCourseInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HomeVipTabDataHolder(templateTypeOrder=$templateTypeOrder, vipPageCommonDataModel=$vipPageCommonDataModel, vipPageServiceInfo=$vipPageServiceInfo, vipPageVipCourseInfo=$vipPageVipCourseInfo)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(templateTypeOrder)
        // run returns the Unit from writeToParcel, which is never null, so the elvis branch writes
        // 0 only when the model itself is null.
        vipPageCommonDataModel?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        vipPageServiceInfo?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        vipPageVipCourseInfo?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }
}
