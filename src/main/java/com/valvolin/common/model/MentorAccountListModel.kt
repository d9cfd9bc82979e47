/*
 * Wraps a parcelable list of mentor accounts and finds a given user's account by comparing the
 * user's id string with each item's userId. Both lookups stop at the first match.
 */
package com.valvolin.common.model

import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import kotlinx.parcelize.Parcelize

@Parcelize
data class MentorAccountListModel(
    var items:List<MentorAccountModel>? = null
): Parcelable {
    /**
     * Excluded from fastjson output. Returns null when items is null, when the user or its id is
     * null or blank, or when no item matches.
     */
    @JSONField(serialize = false)
    fun getTargetUserMentorAccount(xbUser: XbUser? = null):MentorAccountModel?{
        var selectUser: MentorAccountModel? = null
        items?.let { itemList ->
            for (item in itemList){
                val useId = xbUser?.userIdString
                if(!useId.isNullOrBlank()){
                    if(xbUser?.userIdString == item.userId ){
                        selectUser = item
                        break
                    }
                }
            }
        }
        return selectUser
    }
    // 目标用户对应的账号是否带有商品
    @JSONField(serialize = false)
    fun isTargetUserContainerFansGroup(xbUser: XbUser? = null):Boolean{
        var selectUser: MentorAccountModel? = null
        items?.let { itemList ->
            for (item in itemList){
                val useId = xbUser?.userIdString
                if(!useId.isNullOrBlank()){
                    if(xbUser?.userIdString == item.userId ){
                        selectUser = item
                        break
                    }
                }
            }
        }
        // True only if a matching account exists and its adGoods is non-null.
        selectUser?.let { userItem ->
            userItem.adGoods?.let {
                return true
            }
        }
        return false
    }
}
