package com.valvolin.common.statistic

import com.valvolin.common.model.SearchResultDealItemInfo
import com.valvolin.common.model.StockInFundModel

// Page-view and click tracking methods for accounts, AI conversations, apps and courses.
class StatisticManager {

    /**
     * track is called with the event name alone, without an assembled map.
     */
    fun accountBandPageView() {
        track("accountBandPageView")
    }

    /**
     * pageName is handed to assembleStatisticEventMap here instead of being put under a "pageName"
     * key, as the other events do.
     */
    fun adFansGroupButtonClick(authorId: String?, pageName: String?) {
        val map = assembleStatisticEventMap(pageName)
        map["authorId"] = authorId
        track("adFansGroupButtonClick", map)
    }

    fun adSpaceAtTheTopOfTheIndexOpportunityPageClick(adSpaceId: String?) {
        val map = assembleStatisticEventMap()
        map["adSpaceId"] = adSpaceId
        track("adSpaceAtTheTopOfTheIndexOpportunityPageClick", map)
    }

    fun adSpaceAtTheTopOfTheIndexOpportunityPageShow(adSpaceId: String?) {
        val map = assembleStatisticEventMap()
        map["adSpaceId"] = adSpaceId
        track("adSpaceAtTheTopOfTheIndexOpportunityPageShow", map)
    }

    fun addGroupAssistantClick(pageName: String?, productId: Long) {
        val map = assembleStatisticEventMap()
        map["pageName"] = pageName
        // Long IDs are stored as decimal strings, so 42L becomes "42". A zero ID is sent as "0",
        // not left out.
        map["productId"] = productId.toString()
        track("addGroupAssistantClick", map)
    }

    fun addGroupAssistantPopupButtonClick(pageName: String?, productId: Long) {
        val map = assembleStatisticEventMap()
        map["pageName"] = pageName
        map["productId"] = productId.toString()
        track("addGroupAssistantPopupButtonClick", map)
    }

    fun addGroupAssistantPopupShow(pageName: String?, productId: Long) {
        val map = assembleStatisticEventMap()
        map["pageName"] = pageName
        map["productId"] = productId.toString()
        track("addGroupAssistantPopupShow", map)
    }

    fun addToOptionalButtonClick(
        pageName: String?,
        buttonName: String?,
        searchDealResultInfo: SearchResultDealItemInfo?,
        searchStockInFundInfo: StockInFundModel?
    ) {
        val map = assembleStatisticEventMap()
        // toString on a null String? yields the text "null", so these keys never hold null.
        // Elsewhere, such as pageName in addGroupAssistantClick, null is stored as is.
        map["pageName"] = pageName.toString()
        map["buttonName"] = buttonName.toString()
        // Each product field takes the deal item's value first and falls back to the fund model
        // field by field. A deal item with a null name therefore gets the fund's fundName beside
        // its own code. When both are null, the value is null.
        map["productName"] =
            searchDealResultInfo?.name ?: searchStockInFundInfo?.fundName
        map["productCode"] =
            searchDealResultInfo?.productCode ?: searchStockInFundInfo?.productCode
        map["productType"] =
            searchDealResultInfo?.productType ?: searchStockInFundInfo?.productType
        map["productSubType"] =
            searchDealResultInfo?.productSubType ?: searchStockInFundInfo?.productSubType
        track("addToOptionalButtonClick", map)
    }

    fun aiCategoryDirectClick(category: String?) {
        val map = assembleStatisticEventMap()
        map["category"] = category
        track("aiCategoryDirectClick", map)
    }

    fun aiConversationDetailPageView(sessionType: String?) {
        val map = assembleStatisticEventMap()
        map["sessionType"] = sessionType
        track("aiConversationDetailPageView", map)
    }

    fun aiConversationFailedMsgReloadClick(
        sessionId: String?,
        sessionType: String?,
        question: String?
    ) {
        val map = assembleStatisticEventMap()
        map["sessionId"] = sessionId
        map["sessionType"] = sessionType
        map["question"] = question
        track("aiConversationFailedMsgReloadClick", map)
    }

    fun aiConversationHistoryMsgLoad(msgCount: Int?) {
        val map = assembleStatisticEventMap()
        // msgCount is stored without conversion, so it stays an Int and null is kept as null.
        map["msgCount"] = msgCount
        track("aiConversationHistoryMsgLoad", map)
    }

    /**
     * The assembled map is passed even though no keys are added to it.
     */
    fun aiConversationIndexPageView() {
        track("aiConversationIndexPageView", assembleStatisticEventMap())
    }

    fun aiConversationMsgButtonClick(
        sessionId: String?,
        sessionType: String?,
        msgId: String?,
        buttonName: String?
    ) {
        val map = assembleStatisticEventMap()
        map["sessionId"] = sessionId
        map["sessionType"] = sessionType
        map["msgId"] = msgId
        map["buttonName"] = buttonName
        track("aiConversationMsgButtonClick", map)
    }

    fun aiConversationNewSession(sessionId: String?, sessionType: String?) {
        val map = assembleStatisticEventMap()
        map["sessionId"] = sessionId
        map["sessionType"] = sessionType
        track("aiConversationNewSession", map)
    }

    fun aiConversationRelevantMsgClick(
        sessionId: String?,
        sessionType: String?,
        msgId: String?,
        relevantQuestion: String?
    ) {
        val map = assembleStatisticEventMap()
        map["sessionId"] = sessionId
        map["sessionType"] = sessionType
        map["msgId"] = msgId
        map["relevantQuestion"] = relevantQuestion
        track("aiConversationRelevantMsgClick", map)
    }

    fun aiHotQuestionClick(sessionId: String?, sessionType: String?, question: String?) {
        val map = assembleStatisticEventMap()
        map["sessionId"] = sessionId
        map["sessionType"] = sessionType
        map["question"] = question
        track("aiHotQuestionClick", map)
    }

    fun aiMsgSendClick(sessionType: String?, question: String?) {
        val map = assembleStatisticEventMap()
        map["sessionType"] = sessionType
        map["question"] = question
        track("aiMsgSendClick", map)
    }

    fun appBottomNaviButtonClick(buttonName: String?) {
        val map = assembleStatisticEventMap()
        map["buttonName"] = buttonName
        track("appBottomNaviButtonClick", map)
    }

    fun appClearCache(videoCache: String?, totalCache: String?) {
        val map = assembleStatisticEventMap()
        map["videoCache"] = videoCache
        map["totalCache"] = totalCache
        track("appClearCache", map)
    }

    fun appCourseAggregationCampClick(
        productId: Long,
        flowId: Long,
        rsPosition: Int,
        goodsSn: String?
    ) {
        val map = assembleStatisticEventMap()
        map["productId"] = productId.toString()
        map["flowId"] = flowId.toString()
        // rsPosition arrives zero-based and is reported one-based, so 0 becomes "1" and 4 becomes
        // "5". At Int.MAX_VALUE the addition wraps to Int.MIN_VALUE before conversion.
        map["rsPosition"] = (rsPosition + 1).toString()
        map["goodsSn"] = goodsSn
        // The snake_case event names here differ from the camelCase ones elsewhere. track gets the
        // string exactly as written, so changing its style changes the recorded event.
        track("app_course_aggregation_camp_click", map)
    }

    fun appCourseAggregationCourseClick(
        productId: Long,
        flowId: Long,
        rsPosition: Int,
        goodsSn: String?
    ) {
        val map = assembleStatisticEventMap()
        map["productId"] = productId.toString()
        map["flowId"] = flowId.toString()
        // Same one-based shift as the camp click: position 2 is reported as "3".
        map["rsPosition"] = (rsPosition + 1).toString()
        map["goodsSn"] = goodsSn
        track("app_course_aggregation_course_click", map)
    }

    fun appDeepLinkSourceReport(h5Udid: String?, flowId: String?) {
        val map = assembleStatisticEventMap()
        // A null h5Udid or flowId is sent as the text "null", not as an absent value.
        map["h5Udid"] = h5Udid.toString()
        map["flowId"] = flowId.toString()
        track("appDeepLinkSourceReport", map)
    }

    fun appHomeSearchIconClick() {
        track("appHomeSearchIconClick")
    }

    fun appHomepageCampClick(productId: Long, flowId: Long, rsPosition: Int, goodsSn: String?) {
        val map = assembleStatisticEventMap()
        map["productId"] = productId.toString()
        map["flowId"] = flowId.toString()
        // Same one-based shift: position 0 is reported as "1".
        map["rsPosition"] = (rsPosition + 1).toString()
        map["goodsSn"] = goodsSn
        track("app_homepage_camp_click", map)
    }

    fun appMsgCenterMsgListButtonClick(senderId: Long, senderName: String?, msgId: Long) {
        val map = assembleStatisticEventMap()
        map["senderId"] = senderId.toString()
        map["senderName"] = senderName
        map["msgId"] = msgId.toString()
        track("appMsgCenterMsgListButtonClick", map)
    }

    fun appMsgCenterMsgListPageView(senderId: Long, senderName: String?) {
        val map = assembleStatisticEventMap()
        map["senderId"] = senderId.toString()
        map["senderName"] = senderName
        track("appMsgCenterMsgListPageView", map)
    }

    fun appMsgCenterTypeListButtonClick(senderId: Long, senderName: String?) {
        val map = assembleStatisticEventMap()
        map["senderId"] = senderId.toString()
        map["senderName"] = senderName
        track("appMsgCenterTypeListButtonClick", map)
    }

}
