package com.valvolin.common.statistic

import com.valvolin.common.model.BaseDealProductNormalDataInfo
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.user_export.XbUserManager

class StatisticManager {

    /**
     * Being in the companion object, this holder is shared by every StatisticManager instance, and
     * pageView overwrites it from storage before each use.
     */
    companion object {
        //上一次上报pageView的页面名
        private var previousPageNameHolder: String? = null
    }

    //直播间tick上报
    fun liveRoomTickReport(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["liveRoomId"] = liveRoomId
        paramMap["liveSn"] = liveSn
        paramMap["xbReferrer"] = xbReferrer
        track("liveRoomTickReport", paramMap)
    }

    //直播开始按钮点击
    fun liveStartButtonClick(
        liveTitle: String?,
        liveSn: String?,
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["liveTitle"] = liveTitle
        paramMap["liveSn"] = liveSn
        track("liveStartButtonClick", paramMap)
    }

    //直播结束按钮点击
    fun liveStopButtonClick(
        liveTitle: String?,
        liveSn: String?,
        liveTotalTime: Long
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["liveTitle"] = liveTitle
        paramMap["liveSn"] = liveSn
        // liveTotalTime is sent as its decimal string, for example 3600 becomes "3600".
        paramMap["liveTotalTime"] = liveTotalTime.toString()
        track("liveStopButtonClick", paramMap)
    }

    //直播预约/购买按钮点击
    fun liveshowBookButtonClick(
        liveSn: String?,
        xbPageName: String?,
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["liveSn"] = liveSn
        // The page name is written as a "pageName" entry here instead of going through the
        // helper's page-name parameter.
        paramMap["pageName"] = xbPageName
        track("liveshowBookButtonClick", paramMap)
    }

    //登录页-登录/注册按钮点击
    //loginType可空
    fun loginPageButtonClick(
        pageName: String?,
        loginSource: String?,
        loginType: String?,
        previousPageName: String?,
    ) {
        // previousPageName is passed by name because the helper's first positional parameter takes
        // the page name, as pageView uses it.
        val paramMap = assembleStatisticEventMap(previousPageName = previousPageName)
        paramMap["pageName"] = pageName
        paramMap["loginSource"] = loginSource
        paramMap["loginType"] = loginType
        track("loginPageButtonClick", paramMap)
    }

    //登录页浏览
    fun loginPageView(
        pageName: String?,
        loginSource: String?
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["pageName"] = pageName
        paramMap["loginSource"] = loginSource
        track("loginPageView", paramMap)
    }

    //长文章-音频-类型完播
    fun longArticleAudioFullPlay(
        resourceId: Long,
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["resourceId"] = resourceId.toString()
        track("longArticleAudioFullPlay", paramMap)
    }

    //长文章-视频-类型完播
    fun longArticleVideoFullPlay(
        resourceId: Long,
        xbReferrer: String?
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["resourceId"] = resourceId.toString()
        paramMap["xbReferrer"] = xbReferrer
        track("longArticleVideoFullPlay", paramMap)
    }

    /**
     * A股指数页面浏览
     */
    fun marketAmountPageView() {
        // This and the other no-argument events use the track overload that takes no parameter
        // map.
        track("marketAmountPageView")
    }

    //全球市场信息板块信息点击
    fun marketInfoClick(
        hotspotInfo: EventFeedDataInfo?,
        productTagInfo: BaseDealProductNormalDataInfo?,
    ) {
        val paramMap = assembleHotspotParamEventMap(hotspotInfo)
        // A null productTagInfo still writes these three keys, each mapped to null.
        paramMap["symbol"] = productTagInfo?.productCode
        paramMap["stockName"] = productTagInfo?.productName
        paramMap["marketInfoType"] = productTagInfo?.productSubTypeName
        track("marketInfoClick", paramMap)
    }

    //个股市场信息点击
    fun marketInfoPutinClick(
        pageName: String?,
        productTagInfo: BaseDealProductNormalDataInfo?,
    ) {
        val paramMap = assembleStatisticEventMap(pageName)
        // Same three product fields as marketInfoClick, but the base map comes from the page name
        // instead of the hotspot info.
        paramMap["symbol"] = productTagInfo?.productCode
        paramMap["stockName"] = productTagInfo?.productName
        paramMap["marketInfoType"] = productTagInfo?.productSubTypeName
        track("marketInfoPutinClick", paramMap)
    }

    /**
     * 行情模块操作点击
     */
    fun marketModuleOptClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["buttonName"] = buttonName
        track("marketModuleOptClick", paramMap)
    }

    //笔记笔记首页列表页-写笔记
    fun myNotesWriteNoteButtonClick() {
        track("myNotesWriteNoteButtonClick")
    }

    //资讯一级页浏览
    fun newsPageView(tabName: String?) {
        val paramMap = assembleStatisticEventMap()
        // toString on a null String? yields the text "null", so a null tabName is reported as that
        // word rather than as a null value.
        paramMap["tabName"] = tabName.toString()
        track("newsPageView", paramMap)
    }

    //资讯二级页浏览
    fun newsSubPageView(tabName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["tabName"] = tabName.toString()
        track("newsSubPageView", paramMap)
    }

    /**
     * 北向资金汇总页面浏览
     */
    fun northBoundPageView() {
        track("northBoundPageView")
    }

    //笔记分享按钮点击
    fun noteShareButtonClick(
        shareNoteId: Long,
        shareNoteType: Int,
        isSelfNote: Int
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["shareNoteId"] = shareNoteId.toString()
        paramMap["shareNoteType"] = shareNoteType.toString()
        paramMap["isSelfNote"] = isSelfNote.toString()
        track("noteShareButtonClick", paramMap)
    }

    //笔记提交按钮点击
    fun noteSubmitButtonClick(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        contentName: String?,
        source: Int
    ) {
        // The source code is added as a string on top of the course map; noteSubmitSuccess builds
        // the same shape, so the two events can be compared.
        val paramMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
        paramMap["source"] = source.toString()
        track("noteSubmitButtonClick", paramMap)
    }

    //笔记提交-成功率
    fun noteSubmitSuccess(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        contentName: String?,
        source: Int
    ) {
        val paramMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
        paramMap["source"] = source.toString()
        track("noteSubmitSuccess", paramMap)
    }

    //笔记提交成功弹窗-按钮点击
    fun notesSubmitSuccessBulletButtonClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["buttonName"] = buttonName
        track("notesSubmitSuccessBulletButtonClick", paramMap)
    }

    //笔记提交成功弹窗-按钮展现
    fun notesSubmitSuccessBulletShow() {
        track("notesSubmitSuccessBulletShow")
    }

    //同步设置弹窗-按钮点击
    fun notesSyncGuideBulletButtonClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["buttonName"] = buttonName
        track("notesSyncGuideBulletButtonClick", paramMap)
    }

    //同步设置弹窗-按钮展现
    fun notesSyncGuideBulletShow() {
        track("notesSyncGuideBulletShow")
    }

    //流程页-同步成功弹窗-按钮点击
    fun notesSyncSwitchSuccessBulletButtonClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["buttonName"] = buttonName
        track("notesSyncSwitchSuccessBulletButtonClick", paramMap)
    }

    //流程页-同步成功弹窗-按钮展现
    fun notesSyncSwitchSuccessBulletShow() {
        track("notesSyncSwitchSuccessBulletShow")
    }

    /**
     * 我的自选- 模拟单股股票搜索结果页-直接加自选按钮点击
     * type: 板块名称+下标，
     *
     */
    fun oneClickAddToStarButtonClick(type: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["type"] = type
        track("oneClickAddToStarButtonClick", paramMap)
    }

    //广告点击
    fun operationBannerClick(
        bannerId: String?,
        xbPageName: String?,
    ) {
        val paramMap = assembleStatisticEventMap(xbPageName)
        paramMap["bannerId"] = bannerId
        track("operationBannerClick", paramMap)
    }

    //广告展现
    fun operationBannerExposure(
        bannerId: String?,
        imageUrl: String?,
        link: String?,
        xbPageName: String?,
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["bannerId"] = bannerId
        paramMap["imageUrl"] = imageUrl
        paramMap["link"] = link
        // The exposure event writes the page name as a "pageName" entry, while the click event
        // above passes it to the helper.
        paramMap["pageName"] = xbPageName
        track("operationBannerExposure", paramMap)
    }

    //运营气泡弹窗展现
    fun operationBulletExposure(
        bulletId: Long,
        xbPageName: String?,
    ) {
        val paramMap = assembleStatisticEventMap(xbPageName)
        paramMap["bulletId"] = bulletId.toString()
        track("operationBulletExposure", paramMap)
    }

    //运营气泡点击
    fun operationtBulletClick(
        bulletId: Long,
        xbPageName: String?,
    ) {
        val paramMap = assembleStatisticEventMap(xbPageName)
        paramMap["bulletId"] = bulletId.toString()
        track("operationtBulletClick", paramMap)
    }

    /**
     * 个性化推荐-折叠按钮点击
     */
    fun optionalPageFoldButtonClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        // As with tabName, a null buttonName becomes the text "null" here, unlike the button
        // events that store buttonName directly.
        paramMap["buttonName"] = buttonName.toString()
        track("optionalPageFoldButtonClick", paramMap)
    }

    /**
     * 我的自选页-列表产品点击(个性化推荐)
     */
    fun optionalPageListProductClick(
        productName: String?,
        productCode: String?,
        productType: String?,
        productSubType: String?
    ) {
        val paramMap = assembleStatisticEventMap()
        // Each of these four product fields turns null into the text "null" through toString, so
        // the entries are never null values.
        paramMap["productName"] = productName.toString()
        paramMap["productCode"] = productCode.toString()
        paramMap["productType"] = productType.toString()
        paramMap["productSubType"] = productSubType.toString()
        track("optionalPageListProductClick", paramMap)
    }

    /**
     * 我的自选页- 个性化推荐模块切换按钮点击
     */
    fun optionalPageModuleSwitchButtonClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["buttonName"] = buttonName.toString()
        track("optionalPageModuleSwitchButtonClick", paramMap)
    }

    //浏览页(pageName为空时不上报)
    fun pageView(pageName: String?) {
        // Blank or null page names return before the stored name is read or written, so they never
        // count as the previous page and never reset it.
        if (pageName.isNullOrBlank()) {
            return
        }
        // The previous page name is reloaded from SpUtil on every call rather than trusted from
        // the companion field, so the stored value under "KEY_PAGE_VIEW_PAGE_NAME" is the single
        // source for both the duplicate check and the previous-page parameter.
        previousPageNameHolder = SpUtil.getStringValue("KEY_PAGE_VIEW_PAGE_NAME")
        //重复的就不上报了
        if (pageName == previousPageNameHolder) {
            return
        }
        // Tracking must come before the store below; storing first would make the previous page
        // name equal the current one in this event.
        track("pageView", assembleStatisticEventMap(pageName, previousPageNameHolder))
        // The name is stored only after a report is sent, so a skipped duplicate leaves the stored
        // previous page unchanged.
        SpUtil.setStringValue("KEY_PAGE_VIEW_PAGE_NAME", pageName)
    }

    //模拟交易比赛按钮点击
    fun paperTradingMatchButtonClick(
        symbol: String?,
        matchName: String?,
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["symbol"] = symbol
        paramMap["matchName"] = matchName
        track("paperTradingMatchButtonClick", paramMap)
    }

    //密码管理气泡按钮点击
    fun passwordBulletButtonClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["buttonName"] = buttonName
        track("passwordBulletButtonClick", paramMap)
    }

    //密码管理气泡曝光
    fun passwordBulletShow() {
        // Here an empty base map is built and passed, unlike the other no-argument events that
        // call track with the name alone.
        track("passwordBulletShow", assembleStatisticEventMap())
    }

    /**
     * 个人中心首页-调整课程页入口-浏览
     */
    fun personalCenterAjustCoursePageView() {
        track("personalCenterAjustCoursePageView")
    }

    // 个人中心-直播回看-进入直播间点击 埋点名称：personalCenterEntryInLivePlayBackClick
    // 本质：进入直播间
    // 场景：个人中心-直播回看-直播
    fun personalCenterEntryInLivePlayBackClick(
        liveSn: String?,
        liveTitle: String?,
        liveRoomId: String?,
        clipId: String?,
        clipTitle: String?,
        authorId: String?
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["liveSn"] = liveSn
        paramMap["liveTitle"] = liveTitle
        paramMap["liveRoomId"] = liveRoomId
        paramMap["clipId"] = clipId
        paramMap["clipTitle"] = clipTitle
        paramMap["authorId"] = authorId
        track("personalCenterEntryInLivePlayBackClick", paramMap)
    }

    // 个人中心-精彩片段-进入直播间点击 personalCenterEntryInLiveRoomClick
    // 本质本质：进入直播间
    // 场景：个人中心-精彩片段-直播
    fun personalCenterEntryInLiveRoomClick(
        liveSn: String?,
        liveTitle: String?,
        liveRoomId: String?,
        authorId: String?
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["liveSn"] = liveSn
        paramMap["liveTitle"] = liveTitle
        paramMap["liveRoomId"] = liveRoomId
        paramMap["authorId"] = authorId
        track("personalCenterEntryInLiveRoomClick", paramMap)
    }

    //个人中心-工具展现
    fun personalCenterIPToolsShow(
        authorId: String?,
        buttonList: List<String?>?
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["authorId"] = authorId
        // The list goes into the map as one value, with its null elements kept as they are.
        paramMap["buttonList"] = buttonList
        track("personalCenterIPToolsShow", paramMap)
    }

    //个人中心页按钮点击
    fun personalCenterPageClick(authorId: Long, isSelf: Boolean, buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["authorId"] = authorId.toString()
        // isSelf is stored as a Boolean, not a string, so the map carries mixed value types;
        // authorId above is converted to a string first.
        paramMap["isSelf"] = isSelf
        paramMap["buttonName"] = buttonName
        track("personalCenterPageClick", paramMap)
    }

    //个人中心页浏览
    fun personalCenterPageView(authorId: Long, isSelf: Boolean, xbReferrer: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["authorId"] = authorId.toString()
        paramMap["isSelf"] = isSelf
        paramMap["xbReferrer"] = xbReferrer
        track("personalCenterPageView", paramMap)
    }

    /**
     * 个人信息页浏览
     */
    fun personalInfoPageView() {
        track("personalInfoPageView")
    }

    /**
     *个人动态中微记录、帖子、专栏的点击事件
     */
    fun personalPostCenterTabClick(tabName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["tabName"] = tabName
        track("personalPostCenterTabClick", paramMap)
    }

    //我的-帖子页面-勋章按钮点击
    fun personalPostPageMedalButtonClick() {
        track("personalPostPageMedalButtonClick")
    }

    //播放速度选择点击
    fun playSpeedSelectClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["buttonName"] = buttonName
        track("playSpeedSelectClick", paramMap)
    }

    //速度设置按钮点击
    fun playSpeedSettingButtonClick() {
        track("playSpeedSettingButtonClick")
    }

    //关闭速度设置
    fun playSpeedSettingClose() {
        track("playSpeedSettingClose")
    }

    //推送引导弹窗 点击
    fun popupForOpenPushClick(pageName: String?) {
        track("popupForOpenPushClick", assembleStatisticEventMap(pageName))
    }

    //推送引导弹窗 展现
    fun popupForOpenPushShow(pageName: String?) {
        track("popupForOpenPushShow", assembleStatisticEventMap(pageName))
    }

    //笔记发布例文提交结果回调（用于统计提交例文操作的成功率）
    fun postArticleResult(
        resourceId: Long,
        isSuccess: Boolean,
        failedReason: String?
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["resourceId"] = resourceId.toString()
        paramMap["isSuccess"] = isSuccess
        paramMap["failedReason"] = failedReason
        // userId is added to each of the result callbacks (article, comment, post, question) so
        // success rates can be split per user.
        paramMap["userId"] = XbUserManager.getUserIdString()
        track("postArticleResult", paramMap)
    }

    //内容点击（包含帖子、例文、发现窗）
    fun postClick(
        postInfo: PostInfo?,
        pageName: String?,
        xbPageType: Int,
        elementName: String?,
        xbReferrer: String?,
    ) {
        // The event is reported as "contentClick", not under this method's name, because it covers
        // posts, example articles and discovery windows together.
        track("contentClick", assemblePostParamEventMap(postInfo, xbPageType, pageName, elementName, xbReferrer))
    }

    //评论提交结果回调（用于统计提交评论操作的成功率）
    fun postCommentResult(
        postId: Long,
        commentId: Long,
        parentCommentId: Long,
        isSuccess: Boolean,
        failedReason: String?
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["postId"] = postId.toString()
        paramMap["commentId"] = commentId.toString()
        // parentCommentId is sent as a string whatever its value, including zero.
        paramMap["parentCommentId"] = parentCommentId.toString()
        paramMap["isSuccess"] = isSuccess
        paramMap["failedReason"] = failedReason
        paramMap["userId"] = XbUserManager.getUserIdString()
        track("postCommentResult", paramMap)
    }

    //微记录详情页浏览
    fun postDetailPageView(
        postInfo: PostInfo?,
        xbReferrer: String?,
    ) {
        track("postDetailPageView", assemblePostParamEventMap(postInfo, xbReferrer = xbReferrer))
    }

    //帖子、例文、发现窗提交结果回调（用于统计提交帖子操作的成功率）
    fun postPostResult(
        postId: Long,
        postType: String?,
        isSuccess: Boolean,
        failedReason: String?
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["postId"] = postId.toString()
        paramMap["postType"] = postType
        paramMap["isSuccess"] = isSuccess
        paramMap["failedReason"] = failedReason
        paramMap["userId"] = XbUserManager.getUserIdString()
        track("postPostResult", paramMap)
    }

    //微记录-发布页面-媒介选择点击
    fun postPublishPageMediumSelectButtonClick(buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["buttonName"] = buttonName
        track("postPublishPageMediumSelectButtonClick", paramMap)
    }

    //问题提交结果回调（用于统计提交问题的成功率）
    fun postQuestionResult(
        quesId: Long,
        isSuccess: Boolean,
        failedReason: String?,
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["quesId"] = quesId.toString()
        paramMap["isSuccess"] = isSuccess
        paramMap["failedReason"] = failedReason
        paramMap["userId"] = XbUserManager.getUserIdString()
        track("postQuestionResult", paramMap)
    }

    //前置知识点查看全部按钮点击
    fun preContentViewMoreClick() {
        track("preContentViewMoreClick")
    }

    //问题反馈按钮点击
    fun problemFeedbackClick() {
        track("problemFeedbackClick")
    }

    //问答页浏览
    fun qAndAPageView() {
        track("qAndAPageView")
    }

    //问题详情页-查看全部按钮点击
    fun quesDetailPageAllButtonClick(questionId: Long) {
        val paramMap = assembleStatisticEventMap()
        paramMap["quesId"] = questionId.toString()
        track("quesDetailPageAllButtonClick", paramMap)
    }

    //问题详情页-去回答按钮点击
    fun quesDetailPageAnswerButtonClick(questionId: Long, isInsuranceContentType: Boolean) {
        val paramMap = assembleStatisticEventMap()
        paramMap["quesId"] = questionId.toString()
        // The content type is reported as "ins" when the question is insurance content and "fq"
        // otherwise; the share and detail-view events below use the same two codes.
        paramMap["quesContentType"] = if (isInsuranceContentType) "ins" else "fq"
        track("quesDetailPageAnswerButtonClick", paramMap)
    }

    //问题详情页-分享按钮点击
    fun quesDetailPageShareButtonClick(questionId: Long, isInsuranceContentType: Boolean) {
        val paramMap = assembleStatisticEventMap()
        paramMap["quesId"] = questionId.toString()
        paramMap["quesContentType"] = if (isInsuranceContentType) "ins" else "fq"
        track("quesDetailPageShareButtonClick", paramMap)
    }

    //问题点击
    fun questionClick(
        questionInfo: QaaQuestionInfo?,
        pageName: String?,
        elementName: String?,
    ) {
        track("questionClick", assembleQuestionParamEventMap(questionInfo, pageName, elementName))
    }

    //问题详情页浏览
    fun questionDetailPageView(questionId: Long, isInsuranceContentType: Boolean) {
        val paramMap = assembleStatisticEventMap()
        paramMap["quesId"] = questionId.toString()
        paramMap["quesContentType"] = if (isInsuranceContentType) "ins" else "fq"
        track("questionDetailPageView", paramMap)
    }

    //排行榜讲师点击
    fun rankingListTeacherClick(authorId: String?, pageName: String?, buttonType: String) {
        val paramMap = assembleStatisticEventMap(pageName)
        paramMap["authorId"] = authorId
        paramMap["buttonType"] = buttonType
        track("rankingListTeacherClick", paramMap)
    }

    //推荐课程点击
    fun recommendCourseClick(productId: Long, flowId: Long, goodsSn: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["productId"] = productId.toString()
        paramMap["flowId"] = flowId.toString()
        paramMap["goodsSn"] = goodsSn
        track("recommendCourseClick", paramMap)
    }

    //推荐用户卡片点击
    fun recommendUserCardClick(
        authorId: String?,
        authorName: String?,
        item: String?,
        pageName: String?,
    ) {
        val paramMap = assembleStatisticEventMap(pageName)
        paramMap["authorId"] = authorId
        paramMap["authorName"] = authorName
        paramMap["item"] = item
        track("recommendUserCardClick", paramMap)
    }

    //任务完成任务卡片点击
    fun remFinishTaskCardClick() {
        track("remFinishTaskCardClick")
    }

    //资源详情页底部各种按钮曝光 resourceDetailBottomExposure
    fun resourceDetailBottomExposure(productId: Long, chapterId: Long, resourceId: Long) {
        track("resourceDetailBottomExposure", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    //资源详情页浏览
    fun resourceDetailPageView(
        productId: Long,
        resourceId: Long,
        courseName: String?,
        resourceTitle: String?,
    ) {
        // The helper is called with no ids; this event sends its ids under the course-prefixed
        // keys below instead.
        val paramMap = assembleCourseParamEventMap()
        paramMap["courseProductId"] = productId.toString()
        paramMap["courseResourceId"] = resourceId.toString()
        paramMap["courseName"] = courseName
        paramMap["courseResourceTitle"] = resourceTitle
        track("resourceDetailPageView", paramMap)
    }

    /**
     * 我的自选-模拟单股行情股票搜索结果页
     * type: 板块名称+下标，
     */
    fun searchAddToStarButtonClick(type: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["type"] = type
        track("searchAddToStarButtonClick", paramMap)
    }

    //分段视频完播
    fun segmentVideoFullPlay(postInfo: PostInfo?, pageName: String?) {
        // The page name is passed by name because the post helper's second positional parameter is
        // the page type.
        track("segmentVideoFullPlay", assemblePostParamEventMap(postInfo, xbPageName = pageName))
    }
}
