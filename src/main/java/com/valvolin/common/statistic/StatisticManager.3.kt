package com.valvolin.common.statistic

import com.valvolin.common.model.ShareStatisticInfoModel

// This part of StatisticManager builds the share parameter event map from a share statistic model.
// Members of the class used here, declared in other parts:
//   fun assembleStatisticEventMap(String? = null, String? = null): MutableMap<String, Any?>
object StatisticManager {

    /**
     * 创建分享统计参数
     */
    private fun assembleShareParamEventMap(shareStatisticModel:ShareStatisticInfoModel? = null):Map<String,Any?>{
        val eventMap = assembleStatisticEventMap()
        // A null model returns just the base statistic map, with no share fields.
        shareStatisticModel?:let {
            return eventMap
        }
        eventMap["shareTitle"] = shareStatisticModel.shareTitle
        eventMap["shareContentType"] = shareStatisticModel.shareContentType.toString()
        eventMap["shareLink"] = shareStatisticModel.shareLink
        eventMap["shareImageUrl"] = shareStatisticModel.shareImageUrl
        // A blank button name leaves buttonType out rather than sending an empty value.
        if(!shareStatisticModel.buttonName.isNullOrBlank()) {
            eventMap["buttonType"] = shareStatisticModel.buttonName
        }
        eventMap["isSuccess"] = shareStatisticModel.isSuccess
        // Only these content types report the numeric share content id
        when(shareStatisticModel.shareContentType){
            1, 2, 18, 28, -> {
                // A shareExt that is null or not a whole number leaves shareContentId null, and a
                // numeric one is normalized, so "007" is reported as "7". Content types not listed
                // here omit the key entirely.
                eventMap["shareContentId"] = shareStatisticModel.shareExt?.toLongOrNull()?.toString()
            }
            8, 9, 10, -> {
                eventMap["shareContentId"] = shareStatisticModel.shareExt?.toLongOrNull()?.toString()
            }
            12, 13, 14, 21, 22, 23, -> {
                eventMap["shareContentId"] = shareStatisticModel.shareExt?.toLongOrNull()?.toString()
            }
        }

        return eventMap
    }
}
