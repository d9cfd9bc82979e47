/*
 * Groups the nullable results that the index analysis view needs into one mutable object, and puts
 * a StatusError slot beside each data section to hold its failure. Every field is a var that
 * defaults to null, so the holder starts empty and is filled one field at a time.
 */
package com.valvolin.model

import com.valvolin.common.model.MemberGuideModel
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.common.model.UserMemberInfo
import com.valvolin.common.network.entity.StatusError

class IndexAnalysisDataHolder(
    var userMemberInfo: UserMemberInfo? = null,//会员信息
    var memberGuide: MemberGuideModel? = null,//会员弹窗
    var stockValuationDataModel: StockValuationDataModel? = null,//指标分析-估值分析
    var stockValuationStatusError: StatusError? = null,//指标分析-错误提示
    var indexAnalysisRatingDataModel: StockDailyReportValuationResult? = null,//指标分析-评级
    var indexAnalysisRatingStatusError: StatusError? = null,//指标分析-评级-错误提示

    var liveClipList: List<StockDetailLiveClipModel>? = null,//直播切片

    var indexRoeDataModel: IndexRoeDataModel? = null,//roe评级
    var indexRoeStatusError: StatusError? = null,//roe评级-错误提示
    var indexDivYieldDataModel: IndexDivYieldDataModel? = null,//股利再投资
    var indexDivYieldStatusError: StatusError? = null//股利再投资-错误提示
) {

    /**
     * The getter reads none of the fields and returns true in every state.
     */
    val isDataSuccess: Boolean
        get() {
            return true
        }
}
