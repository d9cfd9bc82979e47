package com.valvolin.common.statistic

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.SearchResultDealItemInfo
import com.valvolin.common.model.ShareStatisticInfoModel
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.DeviceId
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SdkVersionUtils
import com.valvolin.common.utils.XbActivityManager

// Statistic event methods of the StatisticManager object for search, articles, audio books,
// community and courses, and the linked-me and previous-page state they read. Declared elsewhere
// in StatisticManager:
//   private fun assembleArticleParamEventMap(articleInfo: ArticleInfo?, xbPageType: Int, xbPageName: String?, elementName: String?, xbReferrer: String?): Map<String, Any?>
//   private fun assembleCourseParamEventMap(productId: Long = 0L, chapterId: Long = 0L, resourceId: Long = 0L, contentName: String? = null): MutableMap<String, Any?>
//   private fun assembleShareParamEventMap(shareStatisticModel: ShareStatisticInfoModel): Map<String, Any?>
//   fun track(event: String, map: Map<String, Any?>? = null)
//   val utmMap: HashMap<String, String>
//   val utmBootstrapMap: HashMap<String, String>
object StatisticManager {

    /**
     * This is the previousPageName value used by assembleStatisticEventMap whenever a caller
     * passes none or a blank one.
     */
    var previousPageNameHolder: String? = null

    // 设置linkedMe attributes参数
    var linkedMeUdid: String? = null
    /**
     * These values are read into the request headers by assembleStatisticHeaderMap.
     */
    var linkedMeXbReferrer: String? = null
    var linkedMeH5Url: String? = null

    fun appSearchDealResultsClick(searchDealResultInfo: SearchResultDealItemInfo?) {
        val paramsEventMap = assembleStatisticEventMap()
        // Calling toString() on a nullable chain turns a missing item or field into the text
        // "null", so the key is never absent here.
        paramsEventMap["productName"] = searchDealResultInfo?.name.toString()
        paramsEventMap["productCode"] = searchDealResultInfo?.productCode.toString()
        paramsEventMap["productType"] = searchDealResultInfo?.productType.toString()
        paramsEventMap["productSubType"] = searchDealResultInfo?.productSubType.toString()
        track("appSearchDealResultsClick", paramsEventMap)
    }

    fun appSearchFullResultsShow(searchResultTypeList: MutableList<String>?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["searchResultTypeList"] = searchResultTypeList
        track("appSearchFullResultsShow", paramsEventMap)
    }

    /**
     * 热词点击
     */
    fun appSearchHotWordsClick(searchWord: String?, wordType: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["searchWord"] = searchWord
        paramsEventMap["wordType"] = wordType
        track("appSearchHotWordsClick", paramsEventMap)
    }

    fun appSearchLiveResultsClick(liveSn: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["liveSn"] = liveSn
        track("appSearchLiveResultsClick", paramsEventMap)
    }

    fun appSearchPageView() {
        track("appSearchPageView")
    }

    fun appSearchResultsClick(
        searchWord: String?,
        tabName: String?,
        pageName: String?,
        wordType: Int?,
        contentId: String?,
        searchResultType: String?
    ) {
        val paramsEventMap = assembleStatisticEventMap()
        // These keys are always written, even with null values, and they replace any same-named
        // keys that assembleStatisticEventMap produced.
        paramsEventMap["searchWord"] = searchWord
        paramsEventMap["tabName"] = tabName
        paramsEventMap["pageName"] = pageName
        paramsEventMap["contentId"] = contentId
        paramsEventMap["searchResultType"] = searchResultType

        // Only codes 1 to 3 are mapped. Null or any other value leaves wordType out of the event.
        when (wordType) {
            1 -> paramsEventMap["wordType"] = "热词"
            2 -> paramsEventMap["wordType"] = "历史记录"
            3 -> paramsEventMap["wordType"] = "用户输入"
        }

        track("appSearchResultsClick", paramsEventMap)
    }

    fun appSearchResultsShow(searchWord: String?, isHasResult: Boolean, tabName: String?, pageName: String?, wordType: Int?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["searchWord"] = searchWord
        // hasResult is a Boolean, not a string.
        paramsEventMap["hasResult"] = isHasResult
        paramsEventMap["tabName"] = tabName
        paramsEventMap["pageName"] = pageName

        // This uses the same code-to-label mapping as appSearchResultsClick, and unknown codes are
        // likewise omitted.
        when (wordType) {
            1 -> paramsEventMap["wordType"] = "热词"
            2 -> paramsEventMap["wordType"] = "历史记录"
            3 -> paramsEventMap["wordType"] = "用户输入"
        }

        track("appSearchResultsShow", paramsEventMap)
    }

    fun appSearchResultsTabButtonClick(tabName: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["tabName"] = tabName
        track("appSearchResultsTabButtonClick", paramsEventMap)
    }

    fun appSearchSuggestionClick(searchWord: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["searchWord"] = searchWord
        track("appSearchSuggestionClick", paramsEventMap)
    }

    fun appSearchUserResultsClick(userUuid: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["uuid"] = userUuid
        track("appSearchUserResultsClick", paramsEventMap)
    }

    fun appShareComponentPopUp(shareStatisticModel: ShareStatisticInfoModel) {
        track("appShareComponentPopUp", assembleShareParamEventMap(shareStatisticModel))
    }

    fun appSharePopUpGoToSharePageButtonClick(shareStatisticModel: ShareStatisticInfoModel) {
        track("appSharePopUpGoToSharePageButtonClick", assembleShareParamEventMap(shareStatisticModel))
    }

    fun appShareResult(shareStatisticModel: ShareStatisticInfoModel) {
        track("appShareResult", assembleShareParamEventMap(shareStatisticModel))
    }

    /**
     * 推送弹窗
     * @param pushOpenStatus 推送弹窗的跳转状态
     */
    fun appStartIdentity(pushOpenStatus: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["pushOpenStatus"] = pushOpenStatus
        track("appStartIdentity", paramsEventMap)
    }

    fun articleClick(articleInfo: ArticleInfo?, pageName: String?, xbPageType: Int, elementName: String?, xbReferrer: String?) {
        // The article is reported under the event name contentClick. Note that pageName is passed
        // after xbPageType to match the assembler's parameter order.
        track("contentClick", assembleArticleParamEventMap(articleInfo, xbPageType, pageName, elementName, xbReferrer))
    }

    fun articleDetailBottomExposure(articleInfo: ArticleInfo?, xbReferrer: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = articleInfo?.resourceId.toString()
        // courseProductId is added only when the article has a courseProduct.
        articleInfo?.courseProduct?.let {
            paramsEventMap["courseProductId"] = it.courseProductId.toString()
        }
        paramsEventMap["articleTitle"] = articleInfo?.title
        // A null articleInfo is reported as false rather than null.
        paramsEventMap["isProfessionalArticle"] = articleInfo?.isProfessionalType ?: false
        // Inside this check articleInfo is known to be non-null, so the column title is read
        // without a safe call.
        if (articleInfo?.isProfessionalType == true) {
            paramsEventMap["contentColumnOfVip"] = articleInfo.column?.title
        }
        paramsEventMap["permissionType"] = articleInfo?.permission
        paramsEventMap["xbReferrer"] = xbReferrer
        track("articleDetailBottomExposure", paramsEventMap)
    }

    fun articleDetailPageView(articleInfo: ArticleInfo?, xbReferrer: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = articleInfo?.resourceId.toString()
        articleInfo?.courseProduct?.let {
            paramsEventMap["courseProductId"] = it.courseProductId.toString()
        }
        paramsEventMap["articleTitle"] = articleInfo?.title
        paramsEventMap["isProfessionalArticle"] = articleInfo?.isProfessionalType ?: false
        if (articleInfo?.isProfessionalType == true) {
            // 2: 无需解锁；1: 可解锁；0: 需解锁但无剩余次数
            var vipTipsType:Int = 2
            if (articleInfo.isNeedShowUnlock) {
                if (articleInfo.isUnlocksRemainingEnable) {
                    vipTipsType = 1
                } else {
                    vipTipsType = 0
                }
            }
            paramsEventMap["vipBuyTipsType"] = vipTipsType
            paramsEventMap["contentColumnOfVip"] = articleInfo?.column?.title
        }
        paramsEventMap["xbReferrer"] = xbReferrer
        paramsEventMap["viewName"] = articleInfo?.viewType?.viewName
        // contentTag is added only when the list has at least one keyword. A null or empty list
        // leaves the key out.
        val keywords = articleInfo?.keywordsList()
        if (!keywords.isNullOrEmpty()) {
            paramsEventMap["contentTag"] = keywords
        }
        paramsEventMap["permissionType"] = articleInfo?.permission
        track("articleDetailPageView", paramsEventMap)
    }

    fun articlePublishPageButtonClick() {
        track("articlePublishPageButtonClick")
    }

    fun articlePublishPageView() {
        track("articlePublishPageView")
    }

    /**
     * 组装 页面级别 共有的 埋点 Map
     */
    public fun assembleStatisticEventMap(
        pageName: String? = null, previousPageName: String? = null
    ): MutableMap<String, Any?> {
        // Keys are written in a fixed order, so later writes win. The page keys go in first, then
        // utmMap, then utmBootstrapMap, so a bootstrap key overrides a utm key of the same name.
        // Callers that put keys after this call override all of them.
        val paramsEventMap = mutableMapOf<String, Any?>()
        // A blank pageName leaves the key out entirely rather than sending an empty value.
        if (!pageName.isNullOrBlank()) {
            paramsEventMap["pageName"] = pageName
        }
        // A null or blank argument falls back to previousPageNameHolder. The key is therefore
        // always present, and its value can be null when the holder is unset.
        if (previousPageName.isNullOrBlank()) {
            paramsEventMap["previousPageName"] = previousPageNameHolder
        } else {
            paramsEventMap["previousPageName"] = previousPageName
        }
        paramsEventMap["xbAppLifeId"] = XbBaseApplication.xbAppLifeId
        if (utmMap.isNotEmpty()) {
            utmMap.entries.forEach {
                paramsEventMap[it.key] = it.value
            }
        }
        if (utmBootstrapMap.isNotEmpty()) {
            utmBootstrapMap.entries.forEach {
                paramsEventMap[it.key] = it.value
            }
        }
        return paramsEventMap
    }

    /**
     * 每次上报在请求 Header 中携带
     */
    fun assembleStatisticHeaderMap(isPhonePermission: Boolean): Map<String, Any?> {
        // The header map is rebuilt on every call, so it reflects the current user, the activity
        // stack and the linkedMe values at that moment.
        val headHashMap = mutableMapOf<String, Any?>()
        headHashMap["partnerNo"] = NetworkModuleDelegate.getPartnerNo()
        headHashMap["updatePartnerNo"] = NetworkModuleDelegate.getUpdatePartnerNo()
        headHashMap["randomUdid"] = DeviceId.getRandomUdid()
        headHashMap["uuid"] = XbUserManager.getUserUUID()
        // userId is omitted when blank, while uuid and open_id are always written even if empty.
        if (!XbUserManager.getUserIdString().isBlank()) {
            headHashMap["userId"] = XbUserManager.getUserIdString()
        }
        headHashMap["udid"] = SdkVersionUtils.getDeviceId()
        headHashMap["open_id"] = XbUserManager.getUserOpenId()
        headHashMap["ua"] = RxRequestUtil.getUserAgent()

        headHashMap["sa_distinct_id"] = SensorsDataAPI.sharedInstance().distinctId
        headHashMap["page"] = XbActivityManager.getInstance().activitiesClassNamesString
        // Each linkedMe value is sent only when it is set and not blank. Null and blank values
        // leave their key out.
        if (linkedMeH5Url != null && linkedMeH5Url!!.isNotBlank()) {
            headHashMap["linkedH5url"] = linkedMeH5Url
        }
        if (linkedMeUdid != null && linkedMeUdid!!.isNotBlank()) {
            headHashMap["linkedUdid"] = linkedMeUdid
        }
        if (linkedMeXbReferrer != null && linkedMeXbReferrer!!.isNotBlank()) {
            headHashMap["linkedXbReferrer"] = linkedMeXbReferrer
        }
        // 获取当前Title
        val topActivity = XbActivityManager.getInstance().topActivity
        // A title is sent only when the top activity is a BaseActivity and returns a non-null
        // title.
        if (topActivity is BaseActivity) {
            val title = topActivity.getPageTitleString()
            if (title != null) {
                headHashMap["title"] = title
            }
        }
        return headHashMap
    }

    fun audioBookDetailPageButtonClick(resourceId: Long, buttonName: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = resourceId.toString()
        paramsEventMap["buttonName"] = buttonName
        track("audioBookDetailPageButtonClick", paramsEventMap)
    }

    fun audioBookDetailPageView(resourceId: Long, xbReferrer: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = resourceId.toString()
        paramsEventMap["xbReferrer"] = xbReferrer
        track("audioBookDetailPageView", paramsEventMap)
    }

    fun audioBookFreeAreaClick(resourceId: Long) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = resourceId.toString()
        track("audioBookFreeAreaClick", paramsEventMap)
    }

    fun audioBookListMemberAreaBookClick(resourceId: Long, tabName: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = resourceId.toString()
        // A null tabName is sent as the text "null" here, whereas the play-button event stores
        // null.
        paramsEventMap["tabName"] = tabName.toString()
        track("audioBookListMemberAreaBookClick", paramsEventMap)
    }

    fun audioBookListMemberAreaPlayButtonClick(resourceId: Long, tabName: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = resourceId.toString()
        paramsEventMap["tabName"] = tabName
        track("audioBookListMemberAreaPlayButtonClick", paramsEventMap)
    }

    fun audioFullPlay(resourceId: Long, resourceTitle: String?, courseProductId: Long, playProgress: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = resourceId.toString()
        paramsEventMap["resourceTitle"] = resourceTitle
        paramsEventMap["courseProductId"] = courseProductId.toString()
        // playProgress is added only when it is not blank.
        if (!playProgress.isNullOrBlank()) {
            paramsEventMap["playProgress"] = playProgress
        }
        track("audioFullPlay", paramsEventMap)
    }

    fun bookRadioClick(resourceId: Long, xbPageName: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        // resourceId is stored as a Long here, while the other audio events send it as a string.
        paramsEventMap["resourceId"] = resourceId
        // This overwrites any pageName set by assembleStatisticEventMap, even when xbPageName is
        // null.
        paramsEventMap["pageName"] = xbPageName
        track("bookRadioClick", paramsEventMap)
    }

    fun changeComparePageView() {
        track("changeComparePageView")
    }

    fun closePipBulletButtonClick() {
        track("closePipBulletButtonClick")
    }

    fun closePipToPageButtonClick() {
        track("closePipToPageButtonClick")
    }

    fun communityModulePostClick(bizType: Int, bizCode: String?, pageName: String?) {
        // pageName is routed through assembleStatisticEventMap, so a blank value is dropped
        // instead of being sent.
        val paramsEventMap = assembleStatisticEventMap(pageName = pageName)
        paramsEventMap["bizType"] = bizType.toString()
        paramsEventMap["bizCode"] = bizCode
        track("communityModulePostClick", paramsEventMap)
    }

    fun communityModulePostShow(bizType: Int, bizCode: String?, pageName: String?) {
        val paramsEventMap = assembleStatisticEventMap(pageName = pageName)
        paramsEventMap["bizType"] = bizType.toString()
        paramsEventMap["bizCode"] = bizCode
        track("communityModulePostShow", paramsEventMap)
    }

    fun communityRecoTaskButtonClick(status: Int, taskId: Long) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["status"] = status.toString()
        paramsEventMap["taskId"] = taskId.toString()
        track("communityRecoTaskButtonClick", paramsEventMap)
    }

    fun communityRecoTaskMoreButtonClick() {
        track("communityRecoTaskMoreButtonClick")
    }

    fun communityRecoTopicCardClick(cardId: Long, cardName: String?, rsPosition: Int) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["cardId"] = cardId.toString()
        paramsEventMap["cardName"] = cardName
        // Adds 1 to the received position, so a position of 0 is sent as 1.
        paramsEventMap["rsPosition"] = rsPosition.plus(1)
        track("communityRecoTopicCardClick", paramsEventMap)
    }

    fun contentPublishBulletShow(xbReferrer: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["xbReferrer"] = xbReferrer
        track("contentPublishBulletShow", paramsEventMap)
    }

    fun contentPublishButtonClick(buttonName: String?, xbReferrer: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["buttonName"] = buttonName
        paramsEventMap["xbReferrer"] = xbReferrer
        track("contentPublishButtonClick", paramsEventMap)
    }

    fun courseClick(productId: Long, goodsSn: String?, xbPageName: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        // productId is stored as a Long, and the pageName put below replaces any earlier value,
        // including null.
        paramsEventMap["productId"] = productId
        paramsEventMap["goodsSn"] = goodsSn
        paramsEventMap["pageName"] = xbPageName
        track("courseClick", paramsEventMap)
    }

    fun courseIndexPageView(productId: Long, courseName: String?) {
        // The course map is built with all default ids, and courseProductId is then added as a
        // string.
        val paramsEventMap = assembleCourseParamEventMap()
        paramsEventMap["courseProductId"] = productId.toString()
        paramsEventMap["courseName"] = courseName
        track("courseIndexPageView", paramsEventMap)
    }

    fun courseNaviTabClick(productId: Long, chapterId: Long, resourceId: Long, contentName: String?, rsName: Int) {
        // rsName is an Int and is sent as its decimal string.
        val paramsEventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
        paramsEventMap["rsName"] = rsName.toString()
        track("courseNaviTabClick", paramsEventMap)
    }

    fun courseOrderDetailPageView(productId: Long, flowId: Long, goodsSn: String?, skuSn: String?, courseType: String) {
        val paramsEventMap = assembleStatisticEventMap()
        // A non-positive id is sent as an empty string. For example, 0 becomes "" and 42 becomes
        // "42".
        paramsEventMap["productId"] = if (productId > 0) "$productId" else ""
        paramsEventMap["flowId"] = flowId.toString()
        paramsEventMap["goodsSn"] = goodsSn
        paramsEventMap["skuSn"] = skuSn
        paramsEventMap["courseType"] = courseType
        track("courseOrderDetailPageView", paramsEventMap)
    }

    fun courseOrderDetailPayButtonClick(productId: Long, flowId: Long, goodsSn: String?, skuSn: String?, courseType: String) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["productId"] = if (productId > 0) "$productId" else ""
        paramsEventMap["flowId"] = flowId.toString()
        paramsEventMap["goodsSn"] = goodsSn
        paramsEventMap["skuSn"] = skuSn
        paramsEventMap["courseType"] = courseType
        track("courseOrderDetailPayButtonClick", paramsEventMap)
    }

    // 支付成功之后，点击弹窗确定按钮
    fun coursePaySuccessBulletConfirmClick(flowId: Long, goodsSn: String?, skuSn: String?, productId: Long,  courseType: String, isCamp: Boolean) {
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["flowId"] = flowId.toString()
        paramsEventMap["goodsSn"] = goodsSn
        paramsEventMap["skuSn"] = skuSn
        // Unlike the order-detail events, a zero id is sent here as "0" rather than "".
        paramsEventMap["productId"] = productId.toString()
        paramsEventMap["courseType"] = courseType
        // The Boolean is encoded as the string "1" or "0".
        paramsEventMap["isCamp"] = if (isCamp) "1" else "0"
        track("coursePaySuccessBulletConfirmClick", paramsEventMap)
    }

}
