package com.valvolin.common.statistic

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.EventContentInfo
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.LandingItemModel
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.xbstatistic.logs.StatisticLogItem
import statistic.tracker.StatisticConfig
import statistic.tracker.StatisticTracker

object StatisticManager {

    val TAG = ""

    /**
     * Created on first access. The default lazy mode synchronizes that creation, so every caller
     * shares one instance. The HashMap itself is not synchronized.
     */
    val utmBootstrapMap by lazy { HashMap<String, String>() }
    /**
     * Same lazy, shared-instance rule as utmBootstrapMap. Nothing in this object fills it.
     */
    val utmMap by lazy { HashMap<String, String>() }


    //专栏点击来源页面
    val TOPIC_CLICK_TYPE_SELF = 0  //自有频道
    val TOPIC_CLICK_TYPE_CONTENT = 1  //非自有内容

    //专栏内容点击来源页面
    val TOPIC_CONTENT_TYPE_SEE = 1
    val TOPIC_CONTENT_TYPE_LIVE = 2  //直播间
    val TOPIC_CONTENT_TYPE_FEED = 3 //社区
    val TOPIC_CONTENT_TYPE_COURSE = 4 //课程

    /**
     * 引导提问-点击按钮
     * @param buttonName 按钮名称（终端、沪深、观察、进入）
     */
    fun guideToAskBulletButtonClick(buttonName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["buttonName"] = buttonName

        track("guideToAskBulletButtonClick", eventMap)
    }

    /**
     * 引导提问-曝光
     */
    fun guideToAskBulletShow() {

        // No event map is built, so this event carries no extra fields beyond what track adds.
        track("guideToAskBulletShow")
    }

    /**
     * 首页-曝光页面
     * @param tabName tab名称
     */
    fun homeFeedExposure(tabName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["tabName"] = tabName
        track("homeFeedExposure", eventMap)
    }

    /**
     * 热门资讯-音频书籍点击
     * @param resourceId 音频书籍ID
     */
    fun homeHotAudioBookBookClick(resourceId: Long) {
        val eventMap = assembleStatisticEventMap()
        // The Long id is sent as a decimal string. For example, 12345L becomes "12345".
        eventMap["resourceId"] = resourceId.toString()
        track("homeHotAudioBookBookClick", eventMap)
    }

    /**
     * 热门资讯-音频书籍更多按钮
     */
    fun homeHotAudioBookMoreButtonClick() {
        track("homeHotAudioBookMoreButtonClick")
    }

    /**
     * 热门资讯-文章活动更多按钮
     */
    fun homeHotContentdMoreButtonClick() {

        track("homeHotContentdMoreButtonClick")

    }

    /**
     * 热门资讯-直播点击预约
     */
    fun homeHotLiveModuleApButtonClick(liveSn: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["liveSn"] = liveSn
        track("homeHotLiveModuleApButtonClick", eventMap)
    }

    /**
     * 热门资讯-直播点击
     * @param liveSn 直播sn
     */
    fun homeHotLiveModuleClick(liveSn: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["liveSn"] = liveSn
        track("homeHotLiveModuleClick", eventMap)
    }
    /**
     * 热门资讯-直播模块更多按钮
     */
    fun homeHotLiveModuleMoreButtonClick() {

        track("homeHotLiveModuleMoreButtonClick")
    }

    /**
     * 热门资讯-视频讲堂点击
     * @param postId 视频讲堂ID
     */
    fun homeHotPickUpVideoClick(postId: Long) {
        val eventMap = assembleStatisticEventMap()
        eventMap["postId"] = postId.toString()

        track("homeHotPickUpVideoClick", eventMap)

    }

    /**
     * 热门资讯-视频讲堂更多按钮
     */
    fun homeHotPickUpVideoMoreButtonClick() {

        track("homeHotPickUpVideoMoreButtonClick")
    }

    /**
     * 热门资讯-问答模块点击
     * @param quesId 问题ID
     */
    fun homeHotQaModuleButtonClick(quesId: Long) {
        val eventMap = assembleStatisticEventMap()
        eventMap["quesId"] = quesId.toString()
        track("homeHotQaModuleButtonClick", eventMap)

    }

    /**
     * 热门资讯-问答模块更多按钮
     */
    fun homeHotQaModuleMoreButtonClick() {
        track("homeHotQaModuleMoreButtonClick")
    }

    /**
     * 热门资讯-抽奖按钮点击
     */
    fun homeHotStudyPlanLotteryButtonClick() {

        track("homeHotStudyPlanLotteryButtonClick")
    }


    /**
     * 我的服务-课程模块 课程点击
     * @param productId 课程产品ID
     */
    fun homeMemberCourseModuleClick(productId: Long) {
        val eventMap = assembleStatisticEventMap()
        eventMap["productId"] = productId.toString()

        track("homeMemberCourseModuleClick", eventMap)
    }

    /**
     * 我的服务-直播模块-点击
     */
    fun homeMemberLiveModuleClick() {
        track("homeMemberLiveModuleClick")
    }

    /**
     * 我的服务-服务团队模块-添加按钮
     */
    fun homeMemberServiceTeamModuleAddButtonClick() {

        track("homeMemberServiceTeamModuleAddButtonClick")
    }

    /**
     * 我的服务-服务团队模块-点击 微信 APP
     */
    fun homeMemberServiceTeamModuleClick(buttonName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["buttonName"] = buttonName

        track("homeMemberServiceTeamModuleClick", eventMap)
    }


    /**
     * 我的服务-工具模块-点击
     */
    fun homeMemberToolsModuleClick() {

        track("homeMemberToolsModuleClick")
    }

    /**
     * 我的服务-置顶模块-购买按钮
     */
    fun homeMemberTopPurchaseButtonClick() {

        track("homeMemberTopPurchaseButtonClick")
    }

    /**
     * 我的服务-视频模块-点击
     */
    fun homeMemberVideoPlayButtonClick(buttonName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["buttonName"] = buttonName

        track("homeMemberVideoPlayButtonClick", eventMap)

    }

    /**
     * 我的服务-福利模块-点击
     */
    fun homeMemberWelfareModuleClick() {
        track("homeMemberWelfareModuleClick")
    }

    /**
     * 我的服务-福利模块-点击领取学习计划
     */
    fun homeMemberWelfareModuleStudyButtonClick() {
        track("homeMemberWelfareModuleStudyButtonClick")
    }


    /**
     * 消息列表-热点消息事件点击
     * @param hotspotInfo 热点事件
     */
    fun hotEventsClick(hotspotInfo: EventFeedDataInfo?, elementName: String?, pageName: String?) {

        // pageName is passed before elementName here, which is the reverse of this method's own
        // parameter order. Keep that order if either signature changes.
        val eventMap =
            assembleHotspotParamEventMap(hotspotInfo, pageName, elementName)
        track("hotEventsClick", eventMap)

    }

    /**
     * 热点事件详情-精选开关点击
     * @param isSortChose 排序开关（true：开，false：关）
     */
    fun hotEventsHandpickClick(isSortChose: Boolean) {
        val eventMap = assembleStatisticEventMap()
        // The Boolean is sent as a Chinese label rather than true or false: true becomes "开" and
        // false becomes "关".
        eventMap["hotEventsSwitchStatus"] = if (isSortChose) "开" else "关"

        track("hotEventsHandpickClick", eventMap)
    }

    /**
     * 热点事件详情-详情点击
     * @param hotspotInfo 热点事件
     */
    fun hotEventsMediaAll(hotspotInfo: EventFeedDataInfo?) {

        // Only the hotspot info is passed, with no page or element name.
        track("hotEventsMediaAll", assembleHotspotParamEventMap(hotspotInfo))
    }

    /**
     * 热点消息列表-卡片点击
     *
     */
    fun hotEventsMediaClick(hotEventsId: String?, eventContentInfo: EventContentInfo?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["hotEventsId"] = hotEventsId
        // If eventContentInfo or its contentId is null, the value stays null instead of becoming
        // the text "null".
        eventMap["contentId"] = eventContentInfo?.contentId?.toString()
        eventMap["contentTitle"] = eventContentInfo?.contentTitle

        track("hotEventsMediaClick", eventMap)
    }

    /**
     * 热点事件详情-媒体卡片曝光
     * @param hotspotInfo 热点事件
     */
    fun hotEventsMediaExpose(hotspotInfo: EventFeedDataInfo?) {
        val eventMap = assembleStatisticEventMap()
        // A null hotspotInfo or eventId gives a null hotEventsId value.
        eventMap["hotEventsId"] = hotspotInfo?.eventId?.toString()

        track("hotEventsMediaExpose", eventMap)

    }
    
    fun hotLiveModuleClick(liveSn: String?, liveStatus: Int, xbPageName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["liveSn"] = liveSn
        eventMap["pageName"] = xbPageName
        // The status is stored as an Int, not converted to a string, unlike the Long ids elsewhere
        // in this object.
        eventMap["liveRoomStatus"] = liveStatus

        track("hotLiveModuleClick", eventMap)
    }

    /**
     * 专栏点击
     * @param topicId 专栏ID
     * @param topicName 专栏名称
     * @param xbPageName 点击时页面
     * @param topicClickType 点击专栏来源类型
     * @param topicContentType 左侧点击专栏内容来源类型
     * @param topicPosition 点击位置 列表页 首页 发现页
     */
    fun hotTopicClick(
        topicId: Long,
        topicName: String?,
        xbPageName: String?,
        topicClickType: Int,
        topicContentType: Int,
        topicPosition: String?
    ) {
        // The page name goes into the base map call here rather than being set as a separate
        // "pageName" key, as kocRankCardClick and hotLiveModuleClick do.
        val eventMap = assembleStatisticEventMap(xbPageName)
        eventMap["topicId"] = topicId.toString()
        eventMap["topicName"] = topicName
        // Both type codes are sent as strings. For example, TOPIC_CONTENT_TYPE_LIVE is sent as
        // "2".
        eventMap["topicClickType"] = topicClickType.toString()
        eventMap["topicContentType"] = topicContentType.toString()
        eventMap["topicPosition"] = topicPosition

        track("hotTopicClick", eventMap)
    }


    /**
     * 指数卡片点击
     */
    fun indexCardClick(
        indexId: String?,
        indexName: String?,
        tabName: String?,
        moduleName: String?,
        item: String?,
        pageName: String?
    ) {
        val eventMap = assembleStatisticEventMap(pageName)
        eventMap["indexId"] = indexId
        eventMap["indexName"] = indexName
        eventMap["tabName"] = tabName
        eventMap["moduleName"] = moduleName
        eventMap["item"] = item

        track("indexCardClick", eventMap)
    }

    /**
     * 指数卡片内容点击
     * @param contentType 内容类型（专栏/视频讲堂/文章）
     * @param contentTitle 内容标题（专栏名称/视频讲堂标题/文章标题）
     * @param contentLink 内容链接（专栏ID/视频讲堂ID/文章ID）
     * @param indexId 指数ID
     * @param indexName 指数名称
     * @param tabName 中 / 日 / 美（脱敏）
     */
    fun indexCardContentClick(
        contentType: String?,
        contentTitle: String?,
        contentLink: String?,
        indexId: String?,
        indexName: String?,
        tabName: String?
    ) {
        val eventMap = assembleStatisticEventMap()
        eventMap["contentType"] = contentType
        eventMap["contentTitle"] = contentTitle
        eventMap["contentLink"] = contentLink
        eventMap["indexId"] = indexId
        eventMap["indexName"] = indexName
        eventMap["tabName"] = tabName

        track("indexCardContentClick", eventMap)
    }

    /**
     * 指数列表-指数分组点击
     * @param tabName 中：根据行情状态，中国大陆，中国香港，中国台湾
     * 日：日经225，日本NEEDS🔥，日本其他指数
     * 美：美股ETF，美股其他
     */
    fun indexFilterClick(tabName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["tabName"] = tabName

        track("indexFilterClick", eventMap)
    }

    /**
     * 猜涨跌引导气泡-点击按钮
     * @param buttonName 按钮名称（关闭、预测）
     */
    fun indexGamblingBulletButtonClick(buttonName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["buttonName"] = buttonName

        track("indexGamblingBulletButtonClick", eventMap)
    }

    /**
     * 猜涨跌引导气泡-曝光
     */
    fun indexGamblingBulletShow() {

        track("indexGamblingBulletShow")
    }

    /**
     * 指数评级点击
     * @param pageName 指数评级页 / 最新评级页 / 评级调整页 / 评级方法论页
     * @param indexName 指数名称
     * @param indexId 指数id
     */
    fun indexRatingClick(pageName: String?, indexName: String?, indexId: String?) {
        val eventMap = assembleStatisticEventMap()
        // Here pageName is set as a key directly, while indexRatingContentClick passes it into the
        // base map call instead.
        eventMap["pageName"] = pageName
        eventMap["indexName"] = indexName
        eventMap["indexId"] = indexId

        track("indexRatingClick", eventMap)
    }

    /**
     * 指数评级内容点击
     * @param contentTitle 内容(专栏、视频讲堂、文章、直播、快速解读)标题
     * @param indexName 指数名称
     * @param indexId 指数id
     * @param pageName 指数评级页、最新评级页、评级调整页
     * @param tabName 重大事件 / 重要行业
     * @param type 专栏 / 视频讲堂 / 文章 / 快速解读
     */
    fun indexRatingContentClick(
        contentTitle: String?,
        indexName: String?,
        indexId: String?,
        pageName: String?,
        tabName: String?,
        type: Int
    ) {
        val eventMap = assembleStatisticEventMap(pageName)
        eventMap["contentTitle"] = contentTitle
        eventMap["indexName"] = indexName
        eventMap["indexId"] = indexId
        eventMap["tabName"] = tabName
        // type stays an Int in the map, while the other fields here are Strings.
        eventMap["type"] = type

        track("indexRatingContentClick", eventMap)
    }

    /**
     * VIP会员专享曝光
     * @param pageName 研究页
     */
    fun indexRatingReceiveVipShow(pageName: String?) {
        // The page name is the only input, and it is passed to the base map call.
        track("indexRatingReceiveVipShow", assembleStatisticEventMap(pageName))
    }

    /**
     * 初始化
     */
    fun initStatistic(application: XbBaseApplication) {
        XbLog.d(TAG, "initStatistic")
        // The config is fully set inside apply before init receives it. Only logging depends on
        // the environment: it is on in the test environment and off otherwise. Tracking, Wi-Fi
        // reporting and encryption are always switched on.
        StatisticTracker.init(application, StatisticConfig().apply {
            logEnabled = SpUtil.isTestEnv()
            trackEnabled = true
            reportOnWifi = true
            encryptEnabled = true
        })
    }

    /**
     * 保险页-点击预约
     * @param xbPageType 点击时页面
     */
    fun insPostInsurerApButtonClick(
        postInfo: PostInfo?,
        xbPageType: Int
    ) {
        // The post fields and page type come from the shared post helper.
        val eventMap = assemblePostParamEventMap(postInfo, xbPageType)

        track("insPostInsurerApButtonClick", eventMap)
    }

    /**
     * 创建日志item
     */
    fun instanceStatisticLogItem(
        event: String,
        map: Map<String, Any?>?
    ): StatisticLogItem {
        val item = StatisticLogItem(event)
        // The token is read once, when the item is created, so a later login or logout does not
        // change an item already built.
        item.token = XbUserManager.authToken
        // Header params are added before the event-specific variables.
        item.addParams(assembleStatisticHeaderMap())
        item.addEventVariables(map)
        return item
    }

    /**
     * 加群提醒-点击按钮
     * @param liveRoomId 添加加群引导气泡的房间号id
     * @param liveSn 添加加群引导气泡的直播sn
     * @param xbReferrer 添加登录页面入口
     */
    fun joinGroupRemindBulletButtonClick(liveRoomId: String?, liveSn: String?, xbReferrer: Int) {
        val eventMap = assembleStatisticEventMap()
        // This referrer is an Int and is converted to a string here. The matching show event takes
        // it as a String, so both events send text.
        eventMap["xbReferrer"] = xbReferrer.toString()
        eventMap["liveRoomId"] = liveRoomId
        eventMap["liveSn"] = liveSn

        track("joinGroupRemindBulletButtonClick", eventMap)

    }

    /**
     * 加群提醒-曝光
     * @param liveRoomId 添加加群引导气泡的房间号id
     * @param liveSn 添加加群引导气泡的直播sn
     * @param xbReferrer 添加登录页面入口
     */
    fun joinGroupRemindBulletShow(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["xbReferrer"] = xbReferrer
        eventMap["liveRoomId"] = liveRoomId
        eventMap["liveSn"] = liveSn

        track("joinGroupRemindBulletShow", eventMap)
    }

    /**
     * K线图页面-按钮点击
     * @param symbol 股票代码
     * @param stockName 股票名称
     * @param stockType 股票类型（沪深、港股、美股）
     * @param buttonName 按钮名称（分时、日线、周线、月线、60分、30分、15分、5分、MA、MACD、RSI、KDJ、返回、全屏、缩小页面）
     */
    fun kLineButtonClick(
        symbol: String?,
        stockName: String?,
        stockType: Int?,
        buttonName: String?
    ) {
        val eventMap = assembleStatisticEventMap()
        eventMap["symbol"] = symbol
        eventMap["stockName"] = stockName
        // stockType is nullable and stored as is, so a null type gives a null value under the key.
        eventMap["stockType"] = stockType
        eventMap["buttonName"] = buttonName

        track("kLineButtonClick", eventMap)
    }

    /**
     * K线图页面-功能按钮点击
     * @param symbol 股票代码
     * @param stockName 股票名称
     * @param stockType 股票类型（沪深、港股、美股）
     * @param buttonName 按钮名称（个股分析、选股、创建预警、加入自选(仅分时)、加自选、取消自选、自选选中、发布提问、全屏查阅客服进群攻略）
     */
    fun kLineFunctionButtonClick(
        symbol: String?,
        stockName: String?,
        stockType: Int?,
        buttonName: String?
    ) {
        val eventMap = assembleStatisticEventMap()
        eventMap["symbol"] = symbol
        eventMap["stockName"] = stockName
        eventMap["stockType"] = stockType
        eventMap["buttonName"] = buttonName

        track("kLineFunctionButtonClick", eventMap)
    }

    /**
     * K线图页面-时间按钮点击
     * @param symbol 股票代码
     * @param stockName 股票名称
     * @param stockType 股票类型（沪深、港股、美股）
     * @param buttonName 按钮名称（1日、5日、1月、3月、6月、1年、多年）
     */
    fun kLineTimeButtonClick(
        symbol: String?,
        stockName: String?,
        stockType: Int?,
        buttonName: String?
    ) {
        val eventMap = assembleStatisticEventMap()
        eventMap["symbol"] = symbol
        eventMap["stockName"] = stockName
        eventMap["stockType"] = stockType
        eventMap["buttonName"] = buttonName

        track("kLineTimeButtonClick", eventMap)

    }

    /**
     * K王点击
     * @param pageName 点击时所在页面
     * @param buttonName 点击的K王入口
     */
    fun kingIconClick(pageName: String?, buttonName: String?) {
        val eventMap = assembleStatisticEventMap()
        // On a null String?, Kotlin's toString() returns the text "null", so a missing buttonName
        // or pageName is reported as "null" rather than as an absent value.
        eventMap["buttonName"] = buttonName.toString()
        eventMap["pageName"] = pageName.toString()
        track("kingIconClick", eventMap)
    }

    /**
     * K王榜点击
     * @param xbPageName 点击时页面
     */
    fun kocRankCardClick(xbPageName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["pageName"] = xbPageName
        track("kocRankCardClick", eventMap)
    }

    /**
     * 中间页-点击关闭
     */
    fun landingPageCloseButtonClick(landingItemModel: LandingItemModel?) {
        val eventMap = assembleStatisticEventMap()
        // The four landing fields are read with safe calls. A null model still adds all four keys,
        // each with a null value. The other landing and questionnaire events below use the same
        // four keys.
        eventMap["skip"] = landingItemModel?.skip
        eventMap["pageType"] = landingItemModel?.type
        eventMap["autoApplyMember"] = landingItemModel?.autoApplyMember
        eventMap["userGroupId"] = landingItemModel?.userGroupId

        track("landingPageCloseButtonClick", eventMap)

    }

    /**
     * 中间页-确认查看
     */
    fun landingPageConfirmButtonClick(landingItemModel: LandingItemModel?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["skip"] = landingItemModel?.skip
        eventMap["pageType"] = landingItemModel?.type
        eventMap["autoApplyMember"] = landingItemModel?.autoApplyMember
        eventMap["userGroupId"] = landingItemModel?.userGroupId

        track("landingPageConfirmButtonClick", eventMap)

    }
    /**
     * 中间页-曝光
     */
    fun landingPageView(landingItemModel: LandingItemModel?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["skip"] = landingItemModel?.skip
        eventMap["pageType"] = landingItemModel?.type
        eventMap["autoApplyMember"] = landingItemModel?.autoApplyMember
        eventMap["userGroupId"] = landingItemModel?.userGroupId

        track("landingPageView", eventMap)

    }
    /**
     * 问卷-点击关闭
     */
    fun landingQuestionnaireCloseButtonClick(landingItemModel: LandingItemModel?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["skip"] = landingItemModel?.skip
        eventMap["pageType"] = landingItemModel?.type
        eventMap["autoApplyMember"] = landingItemModel?.autoApplyMember
        eventMap["userGroupId"] = landingItemModel?.userGroupId
        track("landingQuestionnaireCloseButtonClick", eventMap)

    }

    /**
     * 问卷-提交成功
     */
    fun landingQuestionnaireSubmitSuccess(landingItemModel: LandingItemModel?, valueList: MutableList<String>?, nameList: MutableList<String>?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["skip"] = landingItemModel?.skip
        eventMap["pageType"] = landingItemModel?.type
        eventMap["autoApplyMember"] = landingItemModel?.autoApplyMember
        eventMap["userGroupId"] = landingItemModel?.userGroupId
        // The answer lists are put into the map as lists, not joined into a string. A null list
        // gives a null value.
        eventMap["questionnaireValueList"] = valueList
        eventMap["questionnaireNameList"] = nameList
        track("landingQuestionnaireSubmitSuccess", eventMap)

    }

    /**
     * 问卷-曝光
     */
    fun landingQuestionnaireView(landingItemModel: LandingItemModel?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["skip"] = landingItemModel?.skip
        eventMap["pageType"] = landingItemModel?.type
        eventMap["autoApplyMember"] = landingItemModel?.autoApplyMember
        eventMap["userGroupId"] = landingItemModel?.userGroupId
        track("landingQuestionnaireView", eventMap)

    }

    /**
     * 视频讲堂页-点击评论
     *
     */
    fun latestNewsCommentButtonClick(resourceId: Long) {
        val eventMap = assembleStatisticEventMap()
        eventMap["resourceId"] = resourceId.toString()
        track("latestNewsCommentButtonClick", eventMap)

    }

    /**
     * 直播个人主页-点击回放
     * @param liveSn 直播场次ID
     * @param liveTitle 直播标题
     * @param clipTitle 回放标题
     * @param clipId 回放ID
     */
    fun liveApPageClipPlayClick(
        liveSn: String?,
        liveTitle: String?,
        clipTitle: String?,
        clipId: String?
    ) {
        val eventMap = assembleStatisticEventMap()
        eventMap["liveSn"] = liveSn
        eventMap["liveTitle"] = liveTitle
        eventMap["clipTitle"] = clipTitle
        eventMap["clipId"] = clipId

        track("liveApPageClipPlayClick", eventMap)
    }

    /**
     * 直播个人主页-点击关注
     * @param liveSn 直播场次号
     * @param targetUserId 分析师ID
     * @param followStatus 0 关注  1 取消关注
     */
    fun liveApPageFollowButtonClick(
        liveSn: String?,
        targetUserId: String?,
        followStatus: Int,
        xbReferrer: String?
    ) {
        val eventMap = assembleStatisticEventMap()
        eventMap["liveSn"] = liveSn
        eventMap["targetUserId"] = targetUserId

        // Only 0 and 1 are mapped. Any other followStatus adds no followType key, and the event is
        // still tracked.
        when (followStatus) {
            0 -> eventMap["followType"] = "关注"
            1 -> eventMap["followType"] = "取消关注"
        }

        // Blank or null referrers are dropped, so the xbReferrer key is present only when it has
        // visible text.
        if (!xbReferrer.isNullOrBlank()) {
            eventMap["xbReferrer"] = xbReferrer
        }



        track("liveApPageFollowButtonClick", eventMap)

    }

    /**
     * 直播个人主页-点击领取
     */
    fun liveApPageReceiveVIPBulletClick() {


        track("liveApPageReceiveVIPBulletClick")
    }

    /**
     * 直播个人主页-曝光
     */
    fun liveApPageReceiveVIPBulletShow() {


        track("liveApPageReceiveVIPBulletShow")
    }


    /**
     * 直播个人主页-点击推荐气泡
     * @param liveSn 直播场次号
     * @param bulletType assistant/session/chat，
     * @param segmentId 场次id，触发assistant消息才有这个参数
     */
    fun liveApPageRecomBulletButtonClick(
        liveSn: String?,
        bulletType: String?,
        segmentId: Long,
        xbReferrer: String?
    ) {
        val eventMap = assembleStatisticEventMap()
        eventMap["liveSn"] = liveSn

        // A segmentId of 0 is treated as "not set" and the key is left out. So 0 can never be
        // reported as a real segment id, and the payload has no segmentId key rather than a 0
        // value.
        if (segmentId != 0L) {
            eventMap["segmentId"] = segmentId
        }

        // A null, empty or whitespace-only referrer leaves the xbReferrer key out entirely instead
        // of sending a blank value.
        if (!xbReferrer.isNullOrBlank()) {
            eventMap["xbReferrer"] = xbReferrer
        }


        track("liveApPageRecomBulletButtonClick", eventMap)


    }


}
