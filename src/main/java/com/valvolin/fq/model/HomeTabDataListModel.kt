/*
 * Holds the home page top tab config: the tab list, the type selected by default and a duration
 * for the new-people tab. It can be written to a Parcel and read back, and it answers lookups by
 * tab type. The Parcel form is a presence flag, a count, each tab's own parcel form, then the
 * selected type and the duration. The creator reads them back in that order. The lookup methods
 * scan items in list order and treat null items as having no tabs.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

/**
 * 首页顶部Tab数据模型
 */
@Keep
data class HomeTabDataListModel @JvmOverloads constructor(
    var items: List<HomeTabDataInfo>? = null/*所有Tab的数据*/,
    var selectedTabType: Int = 0/*默认选中哪一个Tab*/,
    var newUserTabDuration : Long = 0/*新人Tab时长*/
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeTabDataListModel> =
            object : Parcelable.Creator<HomeTabDataListModel> {
                override fun createFromParcel(parcel: Parcel): HomeTabDataListModel {
                    // A 0 flag means items was null when written; an empty list is written with
                    // flag 1 and size 0, so it comes back as an empty list, not null.
                    val items = if (parcel.readInt() == 0/*boolean值存储，0表示false，1表示true*/){
                        null
                    }else{
                        val list: MutableList<HomeTabDataInfo> = mutableListOf()
                        val size = parcel.readInt()
                        repeat(size){
                            list.add(HomeTabDataInfo.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                    return HomeTabDataListModel(
                        items,
                        parcel.readInt(),
                        parcel.readLong(),
                    )
                }

                override fun newArray(size: Int): Array<HomeTabDataListModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { element->
                element.writeToParcel(parcel,flags)
            }
        } ?: apply {
            parcel.writeInt(0)
        }
        parcel.writeInt(selectedTabType)
        parcel.writeLong(newUserTabDuration)
    }

    /**
     * serialize = false, used here and on the methods below, keeps fastjson from writing
     * getter-like methods out as JSON fields. This method replaces items with hot, discovery and
     * VIP tabs and selects hot. It adds no new-people tab, so isContainerNewPeopleTab stays false.
     */
    @JSONField(serialize = false)
    fun assembleDefaultData(){
        val tabDataList = mutableListOf<HomeTabDataInfo>()
        tabDataList.add(HomeTabDataInfo("推荐", HomeTabDataInfo.TAB_TYPE_POST_HOT))
        tabDataList.add(HomeTabDataInfo("发现", HomeTabDataInfo.TAB_TYPE_DISCOVERY))
        tabDataList.add(HomeTabDataInfo("会员", HomeTabDataInfo.TAB_TYPE_VIP))
        items = tabDataList
        selectedTabType = HomeTabDataInfo.TAB_TYPE_POST_HOT
    }

    /**
     * 对比2个结果对象是否一致
     */
    @JSONField(serialize = false)
    fun checkOtherHomeTabConfigIsDiff(other : HomeTabDataListModel? = null) : Boolean{
        // Returns true whenever no comparison can be made: items is null, other or its items is
        // null, the other list is empty, or the counts are unequal or zero. Returns false only
        // when both lists have the same count and the same type at each index. Titles are not
        // compared. For example, types [1,2,4] against [1,4,2] return true at index 1.
        items?.let { homeItems ->
            other?.items?.let { otherItems ->
                if (otherItems.isNotEmpty()){
                    //满足 数量一致，才可以继续判断是否一致
                    val homeItemCount = items?.size ?: 0
                    val otherItemCount = other?.items?.size ?: 0
                    if (homeItemCount > 0 && homeItemCount == otherItemCount){
                        homeItems.forEachIndexed { index, homeTabDataInfo ->
                            var isContain = other != null && other.items?.get(index) != null && other.items?.get(index)?.type == homeTabDataInfo.type
                            if (!isContain){
                                return true
                            }
                        }
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 当前服务端是否有配置当前的Tab
     */
    @JSONField(serialize = false)
    fun isContainerHotTab() : Boolean{
        items?.forEach {
            if (HomeTabDataInfo.TAB_TYPE_POST_HOT == it.type){
                return true
            }
        }
        return false
    }

    @JSONField(serialize = false)
    fun isContainerDiscoveryTab() : Boolean{
        items?.forEach {
            if (HomeTabDataInfo.TAB_TYPE_DISCOVERY == it.type){
                return true
            }
        }
        return false
    }

    @JSONField(serialize = false)
    fun isContainerNewPeopleTab() : Boolean{
        items?.forEach {
            if (HomeTabDataInfo.TAB_TYPE_NEW_PEOPLE == it.type){
                // Stops at the first new-people tab and reports it only if newUserTabDuration is
                // positive, so a listed tab with duration 0 counts as absent.
                return newUserTabDuration > 0
            }
        }
        return false
    }

    @JSONField(serialize = false)
    fun isContainerVipTab() : Boolean{
        items?.forEach {
            if (HomeTabDataInfo.TAB_TYPE_VIP == it.type){
                return true
            }
        }
        return false
    }


    @JSONField(serialize = false)
    fun getNewPeopleTabDuration(): Long{
        // Yields the duration only when a new-people tab is listed, else 0; unlike
        // isContainerNewPeopleTab it does not require the duration to be positive.
        return if (items?.find { HomeTabDataInfo.TAB_TYPE_NEW_PEOPLE == it.type } != null){
            return newUserTabDuration
        }else{
            return 0
        }
    }

    @JSONField(serialize = false)
    fun getTabIndexByType(tabType : Int = -1) : Int{
        // Returns the index of the first tab with that type, or -1 when none matches or items is
        // null; the default argument -1 matches none of the type constants.
        items?.let { homeItems ->
            homeItems.forEachIndexed {index,tab->
                if (tabType == tab.type){
                    return index
                }
            }
        }
        return -1
    }

    @JSONField(serialize = false)
    fun getSelectTabIndex(): Int{
        // Maps selectedTabType to a list position, or -1 if that type is not in items, as with the
        // constructor default of 0.
        items?.forEachIndexed { index, post1TabInfo ->
            if (selectedTabType == post1TabInfo.type){
                return index
            }
        }
        return -1
    }
}
