package com.valvolin.common.statistic

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.XbPushModel

/**
 * Builds analytics event parameters for each content type on top of the map from
 * assembleStatisticEventMap.
 */
class StatisticManager {

    private fun assembleArticleParamEventMap(
        articleInfo: ArticleInfo? = null,
        xbPageType: Int = 0,
        xbPageName: String? = null,
        elementName: String? = null,
        xbReferrer: String? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        // When articleInfo is null, toString on the nullable chain gives the text "null" rather
        // than a null value. The contentId line below behaves the same way.
        eventParamsMap["resourceId"] = articleInfo?.resourceId.toString()
        eventParamsMap["contentId"] = articleInfo?.resourceId.toString()
        eventParamsMap["contentTitle"] = articleInfo?.title
        // A null articleInfo falls through to the plain article type.
        if (articleInfo?.isProfessionalType() == true) {
            eventParamsMap["contentType"] = "专业文章"
        } else {
            eventParamsMap["contentType"] = "文章"
        }
        val keywords = articleInfo?.keywordsList()
        if (!keywords.isNullOrEmpty()) {
            eventParamsMap["contentTag"] = keywords
        }
        // 顶置位置
        eventParamsMap["topPlace"] = articleInfo?.attention ?: 0
        // Optional keys are added only when non-blank, so a missing key means the value was unset.
        if (!xbPageName.isNullOrBlank()) {
            eventParamsMap["pageName"] = xbPageName
        }
        if (!elementName.isNullOrBlank()) {
            eventParamsMap["elementName"] = elementName
        }
        // Page type 0, the default, means no tab, so tabName is left out entirely.
        if (xbPageType > 0) {
            eventParamsMap["tabName"] = getTabTypeNameString(xbPageType)
        }
        if (!xbReferrer.isNullOrBlank()) {
            eventParamsMap["xbReferrer"] = xbReferrer
        }
        return eventParamsMap
    }


    private fun assembleCourseParamEventMap(
        productId: Long = 0L,
        chapterId: Long = 0L,
        resourceId: Long = 0L,
        contentName: String = ""
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        // Ids of zero or below are sent as an empty string rather than "0", so an unset id and the
        // default look the same.
        eventParamsMap["productId"] = if (productId > 0L) "$productId" else ""
        eventParamsMap["chapterId"] = if (chapterId > 0L) "$chapterId" else ""
        eventParamsMap["resourceId"] = if (resourceId > 0L) "$resourceId" else ""
        eventParamsMap["contentName"] = contentName
        return eventParamsMap
    }


    private fun assembleHotspotParamEventMap(
        hotspotInfo: EventFeedDataInfo? = null,
        xbPageName: String? = null,
        elementName: String? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        // The safe call before toString keeps these values null when hotspot data is absent,
        // unlike the article, post and question maps.
        eventParamsMap["hotEventsId"] = hotspotInfo?.eventId?.toString()
        eventParamsMap["hotEventsTitle"] = hotspotInfo?.eventTitle
        eventParamsMap["contentId"] = hotspotInfo?.mainContent?.contentId?.toString()
        eventParamsMap["contentTitle"] = hotspotInfo?.mainContent?.contentTitle
        eventParamsMap["marketInfo"] = hotspotInfo?.marketInfoCodeList
        if (!xbPageName.isNullOrBlank()) {
            eventParamsMap["pageName"] = xbPageName
        }
        if (!elementName.isNullOrBlank()) {
            eventParamsMap["elementName"] = elementName
        }
        return eventParamsMap
    }

    private fun assemblePostParamEventMap(
        postInfo: PostInfo? = null,
        xbPageType: Int = 0,
        xbPageName: String? = null,
        elementName: String? = null,
        xbReferrer: String? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        // As with articles, a null postInfo stores the text "null" for both postId and contentId.
        eventParamsMap["postId"] = postInfo?.postId.toString()
        eventParamsMap["contentId"] = postInfo?.postId.toString()
        eventParamsMap["contentType"] = "帖子"
        val keywords = postInfo?.keywordsList()
        if (!keywords.isNullOrEmpty()) {
            eventParamsMap["contentTag"] = keywords
        }
        // 顶置位置
        eventParamsMap["topPlace"] = postInfo?.attention ?: 0
        // This defaults to the text "0", while topPlace defaults to the number 0.
        eventParamsMap["vipType"] = postInfo?.vipType?.toString() ?: "0"
        if (postInfo?.isXbVipTypeLock() == true) {
            eventParamsMap["isLocked"] = "1"
        } else {
            eventParamsMap["isLocked"] = "0"
        }
        // Only the first topic is reported. With no topic, topicId and topicName are absent.
        postInfo?.firstTopicOrNull()?.let {
            eventParamsMap["topicId"] = it.topicId.toString()
            eventParamsMap["topicName"] = it.name
        }
        // Only bizType 1 counts as an answer. A null postInfo or any other value is reported as
        // "post".
        if (postInfo?.bizType == 1) {
            eventParamsMap["postType"] = "answer"
        } else {
            eventParamsMap["postType"] = "post"
        }
        if (postInfo?.isContainerInsurance() == true) {
            eventParamsMap["postBizType"] = "ins"
        } else {
            eventParamsMap["postBizType"] = "fq"
        }
        if (xbPageType > 0) {
            eventParamsMap["tabName"] = getTabTypeNameString(xbPageType)
        }
        if (!xbPageName.isNullOrBlank()) {
            eventParamsMap["pageName"] = xbPageName
        }
        if (!elementName.isNullOrBlank()) {
            eventParamsMap["elementName"] = elementName
        }
        if (!xbReferrer.isNullOrBlank()) {
            eventParamsMap["xbReferrer"] = xbReferrer
        }
        return eventParamsMap
    }


    private fun assemblePushParamEventMap(
        xbPushModel: XbPushModel? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        // Every push key is always written, even when its value is null, so this map always has
        // the same set of keys.
        eventParamsMap["pushId"] = xbPushModel?.pushExtra?.pushId
        eventParamsMap["pushTitle"] = xbPushModel?.titleString
        eventParamsMap["pushContent"] = xbPushModel?.messageContent
        eventParamsMap["pushUrl"] = xbPushModel?.pushExtra?.redirectUrl
        eventParamsMap["type"] = xbPushModel?.pushExtra?.type
        eventParamsMap["pushType"] = xbPushModel?.pushExtra?.pushType
        eventParamsMap["pushSource"] = xbPushModel?.pushExtra?.pushSource
        eventParamsMap["pushTarget"] = xbPushModel?.pushExtra?.pushTarget
        eventParamsMap["pushUserGroupType"] = xbPushModel?.pushExtra?.pushUserGroupType
        eventParamsMap["pushGroupName"] = xbPushModel?.pushExtra?.pushGroupName
        eventParamsMap["pushNotificationType"] = xbPushModel?.pushExtra?.pushNotificationType
        return eventParamsMap
    }


    private fun assembleQuestionParamEventMap(
        questionInfo: QaaQuestionInfo? = null,
        xbPageName: String? = null,
        elementName: String? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        // A null questionInfo stores the text "null" here, not a null value.
        eventParamsMap["quesId"] = questionInfo?.questionId.toString()
        if (!xbPageName.isNullOrBlank()) {
            eventParamsMap["pageName"] = xbPageName
        }
        if (!elementName.isNullOrBlank()) {
            eventParamsMap["elementName"] = elementName
        }
        return eventParamsMap
    }

}
