package com.valvolin.common.statistic

import com.valvolin.common.model.InvestmentStrategyItemModel
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.XbPushModel

// Statistic tracking functions for live, timeline, video, user centre and fund manager pages.
// Members declared in other parts of this object that this code uses:
// fun assembleCourseParamEventMap(productId: Long, chapterId: Long, resourceId: Long, pageName: String? = null): MutableMap<String, Any?>
// fun assemblePostParamEventMap(postInfo: PostInfo?, xbPageType: Int = 0, pageName: String? = null, buttonName: String? = null, xbReferrer: String? = null): MutableMap<String, Any?>
// private fun assemblePushParamEventMap(xbPushModel: XbPushModel?): MutableMap<String, Any?>
// fun assembleStatisticEventMap(pageName: String? = null, xbReferrer: String? = null): MutableMap<String, Any?>
// fun track(event: String, map: MutableMap<String, Any?>? = null)
// fun getTabTypeNameString(xbPageType: Int): String
object StatisticManager {
    var linkedMeH5Url: String? = null

    var linkedMeUdid: String? = null

    var linkedMeXbReferrer: String? = null

    //上一个页面
    var previousPageNameHolder: String? = null

    // Assigned in the object's init block
    val MAIN_BANNER_AND_TOPIC_RS_POSITION_START_PART: String
    val MAIN_TOPIC_HORI_SCROLL_CARD_ITEM_RS_POSITION_START_PART: String

    fun fqHomePageMsgButtonClick() {
        track("fqHomePageMsgButtonClick")
    }

    fun fqLiveApPageBottomButtonClick(
        liveSn: String?,
        pageStatus: String?,
        buttonName: String?,
        xbReferrer: String?,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["pageStatus"] = pageStatus
        map["buttonName"] = buttonName
        // Only a non-blank referrer is written, so null, "" or "  " never overwrite what
        // assembleStatisticEventMap put in the map.
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }
        track("fqLiveApPageBottomButtonClick", map)
    }

    fun fqLiveApPageDiscussModuleClick(
        liveSn: String?,
        pageStatus: String?,
        xbReferrer: String?,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["pageStatus"] = pageStatus
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }
        track("fqLiveApPageDiscussModuleClick", map)
    }

    fun fqLiveApPageGoodsListClick(
        liveSn: String?,
        goodsSn: String?,
        goodsType: Int,
        goodsName: String?,
        pageStatus: String?,
        buttonName: String?,
        xbReferrer: String?,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        // A null button name falls back to "查看" (view), so this event always carries a buttonName.
        map["buttonName"] = buttonName ?: "查看"
        map["goodsSn"] = goodsSn
        map["goodsType"] = goodsType
        map["goodsName"] = goodsName
        map["pageStatus"] = pageStatus
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }
        track("fqLiveApPageGoodsListClick", map)
    }

    fun fqLiveApPageSubmitButtonClick(
        liveSn: String?,
        pageStatus: String?,
        xbReferrer: String?,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["pageStatus"] = pageStatus
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }
        track("fqLiveApPageSubmitButtonClick", map)
    }

    fun fqLiveApPageTabButtonClick(
        liveSn: String?,
        pageStatus: String?,
        buttonName: String?,
        xbReferrer: String?,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["pageStatus"] = pageStatus
        map["buttonName"] = buttonName
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }
        track("fqLiveApPageTabButtonClick", map)
    }

    fun fqLiveApPageView(
        liveSn: String?,
        liveTitle: String?,
        pageStatus: String?,
        xbReferrer: String?,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["pageStatus"] = pageStatus
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }
        track("fqLiveApPageView", map)
    }

    fun fqLiveApSharePageButtonClick(
        liveSn: String?,
        liveRoomId: String?,
        isLiveIng: Boolean,
        buttonName: String?,
    ) {
        val map = assembleStatisticEventMap()
        // toString() on a nullable String turns null into the text "null", so liveSn, liveRoomId
        // and buttonName are always present as strings here, unlike fqLiveApPageView, which stores
        // the nullable value as is.
        map["liveSn"] = liveSn.toString()
        map["liveRoomId"] = liveRoomId.toString()
        map["buttonName"] = buttonName.toString()
        // pageStatus comes from the flag, not from the caller: "直播中" (live now) when isLiveIng is
        // true, otherwise "待开播" (not yet started).
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"
        track("fqLiveApSharePageButtonClick", map)
    }

    fun fqLiveApSharePageView(
        liveSn: String?,
        liveRoomId: String?,
        isLiveIng: Boolean,
    ) {
        val map = assembleStatisticEventMap()
        // As in fqLiveApSharePageButtonClick, a null liveSn or liveRoomId is sent as the text
        // "null", not left null.
        map["liveSn"] = liveSn.toString()
        map["liveRoomId"] = liveRoomId.toString()
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"
        track("fqLiveApSharePageView", map)
    }

    fun fqLiveCardClick(
        liveSn: String?,
        liveTitle: String?,
        liveStatus: Int?,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        // The safe call keeps a null status as null instead of the text "null"; status 2 becomes
        // "2".
        map["liveStatus"] = liveStatus?.toString()
        track("fqLiveCardClick", map)
    }

    fun fqLiveListBannerClick(
        liveSn: String?,
        rsPosition: Int,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        // The position is sent as a string, for example 3 becomes "3".
        map["rsPosition"] = rsPosition.toString()
        track("fqLiveListBannerClick", map)
    }

    fun fqLiveListPlayBackAreaBubbleClick(
        buttonName: String?,
        pageName: String?,
    ) {
        // pageName is handed to assembleStatisticEventMap rather than added as its own key here.
        val map = assembleStatisticEventMap(pageName)
        map["buttonName"] = buttonName
        track("fqLiveListPlayBackAreaBubbleClick", map)
    }

    fun fqLiveListPlayBackAreaClick(
        liveSn: String?,
        liveTitle: String?,
        pageName: String?,
        rsPosition: Int,
    ) {
        val map = assembleStatisticEventMap(pageName)
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["rsPosition"] = rsPosition.toString()
        track("fqLiveListPlayBackAreaClick", map)
    }

    fun fqLiveReserveButtonClick(
        liveSn: String?,
        liveTitle: String?,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        track("fqLiveReserveButtonClick", map)
    }

    fun fqMemberLockAreaClick(
        postInfo: PostInfo?,
        xbPageType: Int,
    ) {
        // The whole payload comes from assemblePostParamEventMap with the caller's page type;
        // nothing is added here.
        track("fqMemberLockAreaClick", assemblePostParamEventMap(postInfo, xbPageType))
    }

    fun fqMyCollectionPageView(xbPageType: Int) {
        val map = assembleStatisticEventMap()
        // tabName is the display name for xbPageType, taken from getTabTypeNameString, not the raw
        // number.
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqMyCollectionPageView", map)
    }

    fun fqQuesSubmitPageSubmitButtonClick() {
        // The tracked event name has no fq prefix, so renaming this function does not change what
        // is sent.
        track("quesSubmitPageSubmitButtonClick")
    }

    fun fqQuesSubmitPageView() {
        // As with the submit click, the event name sent is quesSubmitPageView, without the fq
        // prefix.
        track("quesSubmitPageView")
    }

    fun fqRetainBulleShow(goodsSn: String?) {
        val map = assembleStatisticEventMap()
        map["goodsSn"] = goodsSn
        track("fqRetainBulleShow", map)
    }

    fun fqRetainBulletCancelButtonClick(goodsSn: String?) {
        val map = assembleStatisticEventMap()
        map["goodsSn"] = goodsSn
        track("fqRetainBulletCancelButtonClick", map)
    }

    fun fqRetainBulletContinueButtonClick(goodsSn: String?) {
        val map = assembleStatisticEventMap()
        map["goodsSn"] = goodsSn
        track("fqRetainBulletContinueButtonClick", map)
    }

    fun fqSettingPageButtonClick(buttonName: String?) {
        val map = assembleStatisticEventMap()
        map["buttonName"] = buttonName
        track("fqSettingPageButtonClick", map)
    }

    fun fqSpecialColumnContentClick(
        columnId: Long,
        xbPageType: Int,
    ) {
        val map = assembleStatisticEventMap()
        // columnId is sent as a string, for example 42 becomes "42"; tabName is derived from
        // xbPageType.
        map["columnId"] = columnId.toString()
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqSpecialColumnContentClick", map)
    }

    fun fqSpecialColumnTitleClick(
        columnId: Long,
        xbPageType: Int,
    ) {
        val map = assembleStatisticEventMap()
        map["columnId"] = columnId.toString()
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqSpecialColumnTitleClick", map)
    }

    fun fqStationPushClick(xbPushModel: XbPushModel?) {
        // All event fields come from assemblePushParamEventMap, which is also given a null push
        // model unchanged.
        track("fqStationPushClick", assemblePushParamEventMap(xbPushModel))
    }

    fun fqStationPushShow(xbPushModel: XbPushModel?) {
        track("fqStationPushShow", assemblePushParamEventMap(xbPushModel))
    }

    fun fqTimelineCommentSubmitButtonClick(postInfo: PostInfo?) {
        // Uses the default xbPageType of 0, so the tab is not taken from the caller here.
        track("fqTimelineCommentSubmitButtonClick", assemblePostParamEventMap(postInfo))
    }

    fun fqTimelineDetailCommentLikeButtonClick(
        postId: Long,
        commentId: Long,
        postInfo: PostInfo?,
        xbPageType: Int,
    ) {
        // var is needed because the map from assembleStatisticEventMap is thrown away and replaced
        // when a PostInfo is given.
        var map = assembleStatisticEventMap()
        if (postInfo != null) {
            map = assemblePostParamEventMap(postInfo, xbPageType)
        } else {
            // Without a PostInfo, the caller's xbPageType is not used; the tab name comes from the
            // fixed page type 165, and postId is sent as a string.
            map["postId"] = postId.toString()
            map["tabName"] = getTabTypeNameString(165)
        }
        // Set after the branch so commentId is present whether the map came from the post or from
        // the bare ids.
        map["commentId"] = commentId.toString()
        track("fqTimelineDetailCommentLikeButtonClick", map)
    }

    fun fqTimelineDetailPageClose(postInfo: PostInfo?) {
        track("fqTimelineDetailPageClose", assemblePostParamEventMap(postInfo))
    }

    fun fqTimelineDetailVideoPlayButtonClick(
        postInfo: PostInfo?,
        xbReferrer: String?,
    ) {
        // The named argument leaves xbPageType and pageName at their defaults (0 and null) and
        // sets only the referrer.
        track("fqTimelineDetailVideoPlayButtonClick", assemblePostParamEventMap(postInfo, xbReferrer = xbReferrer))
    }

    /** 时间线 粉丝列表 */
    fun fqTimelineFansListPageView() {
        track("fqTimelineFansListPageView")
    }

    /** 关注列表pv */
    fun fqTimelineFollowListPageView() {
        track("fqTimelineFollowListPageView")
    }

    fun fqTimelineGuideAddTopicBulletButtonClick(
        buttonName: String?,
        pageType: Int,
    ) {
        val map = assembleStatisticEventMap()
        map["buttonName"] = buttonName
        // pageType is stored as an Int, not converted to a string as most numeric fields in this
        // object are.
        map["pageType"] = pageType
        track("fqTimelineGuideAddTopicBulletButtonClick", map)
    }

    fun fqTimelineGuideAddTopicBulletShow(pageType: Int) {
        val map = assembleStatisticEventMap()
        // pageType goes into the map as an Int, matching fqTimelineGuideAddTopicBulletButtonClick.
        map["pageType"] = pageType
        track("fqTimelineGuideAddTopicBulletShow", map)
    }

    fun fqTimelineInsurerClick(
        postInfo: PostInfo?,
        xbPageType: Int,
    ) {
        val map = assemblePostParamEventMap(postInfo, xbPageType)
        var uid = ""
        // authUserId is always written; it stays "" when postInfo, its insuranceInfo or
        // adminUserId is null.
        postInfo?.insuranceInfo?.adminUserId?.let { uid = it }
        map["authUserId"] = uid
        track("fqTimelineInsurerClick", map)
    }

    fun fqTimelineLoadHistory(
        loadNum: Int,
        isBottom: Boolean,
        xbPageType: Int,
        pageName: String?,
    ) {
        val map = assembleStatisticEventMap(pageName)
        // The flag is sent as "1" for true and "0" for false; loadNum 20 becomes "20".
        map["isBottom"] = if (isBottom) "1" else "0"
        map["loadNum"] = loadNum.toString()
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqTimelineLoadHistory", map)
    }

    fun fqTimelineLoadNew(
        loadType: String?,
        loadNum: Int,
        xbPageType: Int,
        pageName: String?,
    ) {
        val map = assembleStatisticEventMap(pageName)
        map["loadType"] = loadType
        map["loadNum"] = loadNum.toString()
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqTimelineLoadNew", map)
    }

    fun fqTimelineMoreCommentButtonClick(
        postInfo: PostInfo?,
        xbPageType: Int,
    ) {
        track("fqTimelineMoreCommentButtonClick", assemblePostParamEventMap(postInfo))
    }

    fun fqTimelineMoreCommentReplyBulletShow(
        postInfo: PostInfo?,
        xbPageType: Int,
    ) {
        track("fqTimelineMoreCommentReplyBulletShow", assemblePostParamEventMap(postInfo))
    }

    fun fqTimelinePostButtonClick(isSuccess: Boolean) {
        val map = assembleStatisticEventMap()
        if (isSuccess) {
            // Success is sent as "1", failure as "0", the same encoding as isBottom in
            // fqTimelineLoadHistory.
            map["isSuccess"] = "1"
        } else {
            map["isSuccess"] = "0"
        }
        track("fqTimelinePostButtonClick", map)
    }

    fun fqTimelinePostTimelinePageView(xbReferrer: String?) {
        val map = assembleStatisticEventMap()
        // The referrer is always written, and a null referrer becomes the text "null"; the live
        // page events instead skip null or blank referrers.
        map["xbReferrer"] = xbReferrer.toString()
        track("fqTimelinePostTimelinePageView", map)
    }

    fun fqTimelineTabButtonClick(xbPageType: Int) {
        val map = assembleStatisticEventMap()
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqTimelineTabButtonClick", map)
    }

    fun fqTimelineTreeDotButtonClick(
        postInfo: PostInfo?,
        xbPageType: Int,
        buttonName: String?,
    ) {
        val map = assemblePostParamEventMap(postInfo, xbPageType)
        map["buttonName"] = buttonName
        track("fqTimelineTreeDotButtonClick", map)
    }

    /** fqUserCenter */
    fun fqUserCenterCourseClick(fqUserCourseType: String?) {
        val map = assembleStatisticEventMap()
        map["fqUserCourseType"] = fqUserCourseType
        track("fqUserCenterCourseClick", map)
    }

    fun fqUserCenterFunctionButtonClick(buttonName: String?) {
        val map = assembleStatisticEventMap()
        map["buttonName"] = buttonName
        track("fqUserCenterFunctionButtonClick", map)
    }

    fun fqUserCenterInsuranceAllClick() {
        // Passes the assembled base map, while fqUserCenterMemberAreaClick and
        // fqUserCenterMsgButtonClick call track with no map at all.
        track("fqUserCenterInsuranceAllClick", assembleStatisticEventMap())
    }

    fun fqUserCenterMemberAreaClick() {
        track("fqUserCenterMemberAreaClick")
    }

    fun fqUserCenterMsgButtonClick() {
        track("fqUserCenterMsgButtonClick")
    }

    fun fqUserCenterStudyClick() {
        track("fqUserCenterStudyClick", assembleStatisticEventMap())
    }

    /** video */
    fun fqVideoFullPlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
    ) {
        // Every video event built from assembleCourseParamEventMap leaves pageName at its null
        // default.
        track("fqVideoFullPlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    fun fqVideoFullScreenPageView(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
    ) {
        track("fqVideoFullScreenPageView", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    fun fqVideoPausePlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
    ) {
        track("fqVideoPausePlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    fun fqVideoPlayError(
        errCode: Int,
        errMessage: String?,
        liveSn: String?,
    ) {
        val map = assembleStatisticEventMap()
        map["errCode"] = errCode.toString()
        // A null errMessage or liveSn becomes the text "null", so both keys always carry a string;
        // errCode 404 becomes "404".
        map["errMessage"] = errMessage.toString()
        map["liveSn"] = liveSn.toString()
        track("fqVideoPlayError", map)
    }

    fun fqVideoPlayProgress(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        progress: Float,
        screenType: String?,
        speedType: Float,
    ) {
        val map = assembleCourseParamEventMap(productId, chapterId, resourceId)
        // Floats are sent in Kotlin's text form, for example progress 0.5f becomes "0.5" and
        // speedType 1f becomes "1.0".
        map["progress"] = progress.toString()
        map["screenType"] = screenType
        map["speedType"] = speedType.toString()
        track("fqVideoPlayProgress", map)
    }

    fun fqVideoSpeedButtonClick(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        screenType: String?,
    ) {
        val map = assembleCourseParamEventMap(productId, chapterId, resourceId)
        map["screenType"] = screenType
        track("fqVideoSpeedButtonClick", map)
    }

    fun fqVideoSpeedSelectClick(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        speedType: Float,
    ) {
        val map = assembleCourseParamEventMap(productId, chapterId, resourceId)
        map["speedType"] = speedType.toString()
        track("fqVideoSpeedSelectClick", map)
    }

    fun fqVideoStartPlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
    ) {
        track("fqVideoStartPlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    fun fundManagerPageButtonClick(
        fundManagerId: String?,
        buttonName: String?,
    ) {
        // fundManagerId is kept as given, so a null id stays null rather than becoming text.
        val map = assembleStatisticEventMap()
        map["fundManagerId"] = fundManagerId
        map["buttonName"] = buttonName
        track("fundManagerPageButtonClick", map)
    }

    fun fundManagerPageView(fundManagerId: String?) {
        val map = assembleStatisticEventMap()
        map["fundManagerId"] = fundManagerId
        track("fundManagerPageView", map)
    }

    fun fundVipNewLabCardClick(investmentStrategyItemModel: InvestmentStrategyItemModel?) {
        val map = assembleStatisticEventMap()
        // Each plan field stays null when the model or that field is null; only present values are
        // turned into strings.
        map["planId"] = investmentStrategyItemModel?.planId?.toString()
        map["planName"] = investmentStrategyItemModel?.planName?.toString()
        map["planStatus"] = investmentStrategyItemModel?.planStatus?.toString()
        track("fundVipNewLabCardClick", map)
    }

    fun fundVipNewLabMoreButtonClick() {
        track("fundVipNewLabMoreButtonClick", assembleStatisticEventMap())
    }
}
