/*
 * Holds the mine page's separately loaded sections in nullable fields, where null means that
 * section has not arrived. isDataSuccess judges readiness from which fields are filled, and
 * resetMainData sets every field back to null so that a reload starts from empty.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.AiVipModel
import com.valvolin.common.model.MinePageFunctionInfo
import com.valvolin.common.model.MinePagePurchasedCourseModel
import com.valvolin.common.model.MinePageUserVipInfo
import com.valvolin.common.model.PersonalDataCountModel
import com.valvolin.common.model.WechatSubscribeModel
import com.valvolin.common.user_export.XbUserManager

data class MinePageDataHolder(
    var wechatSubscribeModel: WechatSubscribeModel? = null,
    var userVipInfo: MinePageUserVipInfo? = null,
    var aiVipInfo: AiVipModel? = null,
    var personalDataCountModel: PersonalDataCountModel? = null,
    var minePageFunction: MutableList<MinePageFunctionInfo>? = null,
    var userCourseList: MutableList<UserCourseInfo>? = null,
    var purchasedCourseModel: MinePagePurchasedCourseModel? = null,
){

    fun isDataSuccess(): Boolean {
        return if (XbUserManager.isLogin()){
            // When logged in, five sections must be non-null; wechatSubscribeModel and
            // purchasedCourseModel are not checked, so their absence never blocks readiness.
            minePageFunction != null && personalDataCountModel != null && userCourseList != null && userVipInfo != null && aiVipInfo != null
        } else {
            // When logged out, only the function list is required.
            minePageFunction != null
        }
    }

    fun resetMainData(){
        wechatSubscribeModel = null
        personalDataCountModel = null
        minePageFunction = null
        userCourseList = null
        userVipInfo = null
        purchasedCourseModel = null
        aiVipInfo = null
    }
}
