/*
 * Builds property maps for analytics events and sends each one through StatisticTracker. Most
 * public methods start from assembleStatisticEventMap, or from one of the private
 * assemble*ParamEventMap helpers that extend it for articles, courses, hotspots, posts, pushes,
 * questions or shares. They then add their own keys and call track. track drops the event while
 * NetworkModuleDelegate reports the examine mode; otherwise instanceStatisticLogItem wraps it with
 * the auth token and the request-level values from assembleStatisticHeaderMap. The object holds
 * shared mutable state: the two UTM maps, previousPageNameHolder that pageView refreshes, and the
 * linkedMe fields read into every header map. Methods that call track with only an event name pass
 * a null map, so their events carry none of the shared page, life-id or UTM keys.
 */
package com.valvolin.common.statistic

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.BaseDealProductNormalDataInfo
import com.valvolin.common.model.EventContentInfo
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.FloatingIconModel
import com.valvolin.common.model.InvestmentStrategyItemModel
import com.valvolin.common.model.LandingItemModel
import com.valvolin.common.model.PayMethod
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.SearchResultDealItemInfo
import com.valvolin.common.model.ShareStatisticInfoModel
import com.valvolin.common.model.StockInFundModel
import com.valvolin.common.model.XbPushModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.DeviceId
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SdkVersionUtils
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.xbstatistic.logs.StatisticLogItem
import java.text.DecimalFormat
import statistic.tracker.StatisticConfig
import statistic.tracker.StatisticTracker

object StatisticManager {
    const val TAG = "StatisticManager"

    const val UTM_PARAM_START = "utm_"
    const val UTM_BOOTSTRAP_PARAM_START = "bootstrap_"
    /**
     * Lazily created, process-wide plain HashMaps. Whatever entries other code stores here are
     * copied into every map that assembleStatisticEventMap builds. A key put once is therefore
     * sent with every later event that uses the common map, until it is removed again.
     */
    val utmMap by lazy { return@lazy hashMapOf<String, String>() }
    /**
     * Copied after utmMap in assembleStatisticEventMap, so if both maps hold the same key, this
     * map's value is the one sent.
     */
    val utmBootstrapMap by lazy { return@lazy hashMapOf<String, String>() }

    /**
     * The string constants below are values that callers put into event maps. Several methods in
     * this object write the same text as literals instead of reading these constants: the content
     * types in assembleArticleParamEventMap, the follow types in followButtonClick, and the live
     * pageStatus values. Editing a constant here does not change what those methods send.
     */
    const val DETAIL_STRING = "详情"
    const val FOLLOW_STRING = "自选"

    /**
     * Guess-direction labels for up and down predictions. No method in this object checks a
     * buttonName against them; the button events forward whatever text the caller passes.
     */
    const val BUTTON_DOWN = "猜跌"
    const val BUTTON_UP = "猜涨"
    /**
     * Read by the discovery tab too, which prefixes its "1-" and "2-" positions with these.
     */
    const val MAIN_BANNER_AND_TOPIC_RS_POSITION_START_PART = "1-"
    const val MAIN_TOPIC_HORI_SCROLL_CARD_ITEM_RS_POSITION_START_PART: String = "2-"

    const val FOLLOW_BUTTON_NAME = "关注"
    const val FOLLOWING_BUTTON_NAME = "取消关注"
    const val BUTTON_NAME_OK = "确定"
    const val BUTTON_NAME_CANCEL = "取消"

    //猜是否行情结果值
    const val VALUE_SUCC = true
    /**
     * Boolean result flags, unlike most constants here, which are strings. Result events in this
     * object put isSuccess as a Boolean, except fqTimelinePostButtonClick, which turns it into "1"
     * or "0".
     */
    const val VALUE_FAIL = false

    /**
     * Login method labels. loginPageButtonClick and fqAppLoginResultCallBack forward any loginType
     * string they receive unchanged, without checking it against these values.
     */
    const val LOGIN_TYPE_PHONE = "手机号登录"
    const val LOGIN_TYPE_QUICK = "手机号一键登录"
    const val LOGIN_TYPE_PHONE_BIND = "手机号绑定"
    const val LOGIN_TYPE_QUICK_BIND = "手机号一键绑定"
    const val LOGIN_TYPE_WECHAT = "微信登录"
    const val LOGIN_TYPE_PASS = "随便看看"

    const val LOGIN_TYPE_PHONE_AUTH_CODE = "获取短信验证码"

    //屏幕类型
    const val SCREEN_TYPE_FULL = "fullScreen"
    const val SCREEN_TYPE_HALF = "halfScreen"

    //混发流biztype类型
    const val STAGGERED_BIZTYPE_POST = "post"
    const val STAGGERED_BIZTYPE_ARTICLE = "article"
    const val STAGGERED_BIZTYPE_UNKNOWN = "unknown"

    //绑定推广码操作结果
    const val PARTNERNO_ACTIVATION_RESULT_SUCC = 1
    const val PARTNERNO_ACTIVATION_RESULT_FAIL = 2
    const val PARTNERNO_ACTIVATION_RESULT_SUCC_RES_FALSE = 2
    const val PARTNERNO_ACTIVATION_RESULT_UNAUTH = 3

    //直播间类型
    const val LIVE_ROOM_STATUS_UNSTART = "直播待开始"
    const val LIVE_ROOM_STATUS_ING = "直播进行中"

    //直播间底部弹窗跳转类型
    const val LIVE_DETAIL_PAGE_DEFAULT_GOODS_BUTTON_NAME = "查看"

    //直播间底部tab栏类型
    const val LIVE_TYPE_LIVE = "直播"
    const val LIVE_TYPE_PLAYBACK = "回放"
    const val LIVE_TYPE_CLIP = "片段"

    //直播间直播页状态
    const val LIVE_PAGE_STATUS_WAIT = "待开播"
    const val LIVE_PAGE_STATUS_FINISH = "已结束"
    const val LIVE_PAGE_STATUS_ING = "直播中"
    const val LIVE_PAGE_STATUS_NO_PERMISSION = "无权限"

    //行情页-导航栏市场类型
    const val MARKET_BUTTON_A_STOCK = "股指-A股"
    const val MARKET_BUTTON_HK_STOCK = "股指-港股"
    const val MARKET_BUTTON_US_STOCK = "股指-美股"
    const val MARKET_BUTTON_BEST = "板块-表现最好"
    const val MARKET_BUTTON_BAD = "板块-表现最差"
    const val MARKET_BUTTON_ASSET = "概况-成交额"
    const val MARKET_BUTTON_HGST = "概况-北向"
    const val MARKET_BUTTON_COMPARE = "概况-对比"

    const val MARKET_FUNCTION_COLLECTION = "精选组合"
    const val MARKET_FUNCTION_CALENDAR = "打新日历"

    /**
     * Note type codes. noteShareButtonClick sends shareNoteType as a decimal string, so
     * NOTE_TYPE_FEATURED is reported as "1".
     */
    const val NOTE_TYPE_FEATURED = 1
    const val NOTE_TYPE_NORMAL = 2

    /**
     * hotEventsHandpickClick writes this text and HOTSPOT_CHOOSE_CLOSE's text as literals,
     * choosing between them from its Boolean argument.
     */
    const val HOTSPOT_CHOOSE_OPEN = "开"

    const val HOTSPOT_CHOOSE_CLOSE = "关"

    //查看作者优势和评价
    const val TYPE_APPRAISE = 1

    //做测试题
    const val TYPE_TEST_QUESTION = 2

    //查看笔记
    const val TYPE_LOOK_NOTE = 3

    //编辑笔记
    const val TYPE_EDIT_NOTE = 4

    //我的笔记列表
    const val TYPE_MINE_NOTE = 5

    /**
     * Push switch states. appStartIdentity puts its pushOpenStatus argument into the map as given.
     */
    const val PUSH_OPEN_STATUS_OPEN = "打开"
    const val PUSH_OPEN_STATUS_CLOSE = "关闭"

    //是否是自己的笔记 1-是，2-否
    const val IS_SELF_NOTE = 1
    const val IS_NOT_SELF_NOTE = 2

    //自选产品类型
    const val WATCH_PRODUCT_TYPE_STOCK = "股票"
    const val WATCH_PRODUCT_TYPE_FUND = "基金"

    //自选动作
    const val DEAL_WATCH_CLOSE = "收起"
    const val DEAL_WATCH_OPEN = "展开"
    const val DEAL_WATCH_ADD = "加自选"
    const val DEAL_WATCH_CANCEL = "已关注"

    //自选类型
    const val DEAL_WATCH_TYPE_STOCK = "stock"
    const val DEAL_WATCH_TYPE_FUND = "fund"

    /**
     * These two texts match the postBizType literals in assemblePostParamEventMap and the
     * quesContentType literals in the question detail events. Changing them here does not change
     * those events.
     */
    const val POST_CONTENT_TYPE_NORMAL = "fq"
    const val POST_CONTENT_YPE_INSURANCE = "ins"

    //播放进度
    const val PLAY_PROGRESS_10 = "10%"
    const val PLAY_PROGRESS_50 = "50%"
    const val PLAY_PROGRESS_90 = "90%"

    //帖子菜单按钮名称
    const val POST_MENU_CLOSE_BUTTON_NAME = "关闭"
    const val POST_MENU_EDIT_BUTTON_NAME = "编辑"
    const val POST_MENU_DELETE_BUTTON_NAME = "删除"
    const val POST_MENU_COLLECTION_BUTTON_NAME = "收藏"
    const val POST_MENU_COLLECTION_CANCLE_BUTTON_NAME = "取消收藏"
    const val POST_MENU_COPY_BUTTON_NAME = "复制"
    const val POST_MENU_REPORT_BUTTON_NAME = "举报"

    //社区页发布类型
    const val POST_PUBLISH_TYPE_POST = "普通帖子"
    const val POST_PUBLISH_TYPE_ARTICLE = "文章想法"
    const val POST_PUBLISH_TYPE_ARTICLE_TO_POST = "转发文章到社区"
    const val POST_PUBLISH_TYPE_NEWSFLASH_TO_POST = "转发快讯到社区"
    const val POST_PUBLISH_TYPE_HOTSPOT_TO_POST = "转发热点到社区"
    const val POST_PUBLISH_TYPE_ANSWER = "回答"

    //帖子类型
    const val POST_TYPE_NORMAL = "post"
    const val POST_TYPE_ANSWER = "answer"

    //口令弹窗按钮名称
    const val PASSWORD_BULLET_BUTTONNAME_PASS = "跳过"
    const val PASSWORD_BULLET_BUTTONNAME_CONFIRM = "确定"

    //资源类型
    const val RESOURCE_TYPE_VIDEO = "video"
    const val RESOURCE_TYPE_VIDEOANDAUDIO = "videoAndAudio"
    const val RESOURCE_TYPE_AUDIO = "audio"

    //发布页按钮类型
    const val PUBLISH_PAGE_BUTTON_VIDEO = "视频"
    const val PUBLISH_PAGE_BUTTON_IMAGE = "图片"

    //搜索结果页tab类型
    const val SEARCH_RESULT_TAB_ALL = "综合"
    const val SEARCH_RESULT_TAB_STOCK = "股票"
    const val SEARCH_RESULT_TAB_STOCK_IN_FUND = "持仓基金"
    const val SEARCH_RESULT_TAB_FUND = "基金"
    const val SEARCH_RESULT_TAB_HOTSPOT = "热点"
    const val SEARCH_RESULT_TAB_DEAL = "行情"
    const val SEARCH_RESULT_TAB_FEED = "讨论"
    const val SEARCH_RESULT_TAB_LIVE = "直播"
    const val SEARCH_RESULT_TAB_USER = "用户"
    const val SEARCH_RESULT_TAB_QUESTION = "问答"

    //搜索词类型
    const val WORD_TYPE_HISTORY = "历史记录"
    const val WORD_TYPE_HOT = "热词"
    const val WORD_TYPE_INPUT = "用户输入"

    //开通付费页内容展现类型
    const val VIP_CONTENT_TYPE_LIVE = "直播"
    const val VIP_CONTENT_TYPE_PROFESSIONAL_ARTICLE = "专业文章"

    //视频点击类型
    const val VIP_TAB_VIDEO_CLICK_PLAY = "播放"
    const val VIP_TAB_VIDEO_CLICK_PAUSE = "暂停"

    //直播间按钮名称
    const val LIVE_BUTTON_REFRESH = "刷新"
    const val LIVE_BUTTON_SHOPPING_CART = "百宝箱"
    const val LIVE_BUTTON_CLIP = "精彩片段"

    const val LIVE_BUTTON_SHARE = "分享"
    const val LIVE_BUTTON_CLEAN_SCREEN = "清屏"
    const val LIVE_BUTTON_SPEED = "倍速"
    const val LIVE_BUTTON_DEFINITION = "清晰度"

    // 直播间点击画中画按钮
    const val LIVE_BUTTON_FLOAT = "画中画"

    //课程类型 普通课 组合课
    const val COURSE_TYPE_GENERAL = "general"
    const val COURSE_TYPE_COMBINE = "combine"

    //置信度入口
    const val INDEX_RATING_CONTENT_CLICK_TYPE_ARTICLE_DETAIL = 1
    const val INDEX_RATING_CONTENT_CLICK_TYPE_BUY_VIP = 2
    const val INDEX_RATING_CONTENT_CLICK_TYPE_RECEIVE_VIP = 3

    //点击类型
    const val CLICK_TYPE_BUTTON = "按钮"
    const val CLICK_TYPE_PRODUCT = "产品"
    const val CLICK_TYPE_JUMP = "jump"
    const val CLICK_TYPE_NO_JUMP = "nojump"

    //推荐用户点击类型
    const val RECOMMEND_USER_CLICK_TYPE_BUTTON = "关注"
    const val RECOMMEND_USER_CLICK_TYPE_CONTENT = "详情"

    //内容曝光和点击事件
    const val EVENT_CONTENT_CLICK = "contentClick"
    const val EVENT_CONTENT_EXPOSURE = "contentExposure"

    //LinkedMe 深度链接参数
    const val TOPIC_CLICK_TYPE_SELF = 1
    private const val TOPIC_CLICK_TYPE_CONTENT = 2

    /**
     * hotTopicClick sends topicContentType as a decimal string, so TOPIC_CONTENT_TYPE_LIVE is
     * reported as "2".
     */
    const val TOPIC_CONTENT_TYPE_SEE = 1
    const val TOPIC_CONTENT_TYPE_LIVE = 2
    const val TOPIC_CONTENT_TYPE_FEED = 3
    const val TOPIC_CONTENT_TYPE_COURSE = 4

    /**
     * Labels of the kind rankingListTeacherClick takes as buttonType. When buttonType is left at
     * its null default, the key is still put with a null value.
     */
    const val rankingListTeacherClickPlace = "近期解读"
    const val rankingListTeacherClickType = "个人信息"

    //AI 对话消息按钮点击类型
    const val aiConversationMsgButtonClickTypeLike = "like"
    const val aiConversationMsgButtonClickTypeUnlike = "unlike"
    const val aiConversationMsgButtonClickTypeCopy = "copy"
    const val aiConversationMsgButtonClickTypeShare = "share"

    /**
     * Labels of the kind fqUserCenterCourseClick forwards as fqUserCourseType.
     */
    const val MINE_LISTEN_BOOK_TYPE = "听书"
    const val MINE_COURSE_TYPE = "我的课程"

    // 加载方式
    const val LOAD_TYPE_DROP_DOWN = "dropDown"
    const val LOAD_TYPE_LOAD_BUTTON_CLICK = "loadButtonClick"

    // 内容类型
    const val CONTENT_TYPE_ARTICLE = "文章"
    const val CONTENT_TYPE_POST = "帖子"
    const val CONTENT_TYPE_ARTICLE_PROFESSIONAL = "专业文章"

    /**
     * Extends the common map with article keys for contentClick. resourceId goes under both
     * resourceId and contentId. With a null articleInfo, the ?. call yields null and Kotlin's
     * toString on null gives the text "null", so both keys hold "null" instead of being absent.
     * pageName is not passed to assembleStatisticEventMap; it is written here, and only when it is
     * not blank.
     */
    private fun assembleArticleParamEventMap(
        articleInfo: ArticleInfo? = null,
        xbPageType: Int = 0,
        xbPageName: String? = null,
        elementName: String? = null,
        xbReferrer: String? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        eventParamsMap["resourceId"] = articleInfo?.resourceId.toString()
        eventParamsMap["contentId"] = articleInfo?.resourceId.toString()
        eventParamsMap["contentTitle"] = articleInfo?.title
        // Comparing with true treats a null articleInfo as not professional, so a missing article
        // is reported with the plain article content type.
        if (articleInfo?.isProfessionalType() == true) {
            eventParamsMap["contentType"] = "专业文章"
        } else {
            eventParamsMap["contentType"] = "文章"
        }
        // contentTag is sent as the list object itself, not as a joined string, and only when the
        // list has at least one element.
        val keywords = articleInfo?.keywordsList()
        if (!keywords.isNullOrEmpty()) {
            eventParamsMap["contentTag"] = keywords
        }
        // 顶置位置
        eventParamsMap["topPlace"] = articleInfo?.attention ?: 0
        if (!xbPageName.isNullOrBlank()) {
            eventParamsMap["pageName"] = xbPageName
        }
        if (!elementName.isNullOrBlank()) {
            eventParamsMap["elementName"] = elementName
        }
        // Positive codes are mapped through getTabTypeNameString. A positive code it does not know
        // still puts tabName with a null value, while 0 or a negative code leaves the key out. For
        // example, 165 gives the post detail label and 999 gives null.
        if (xbPageType > 0) {
            eventParamsMap["tabName"] = getTabTypeNameString(xbPageType)
        }
        if (!xbReferrer.isNullOrBlank()) {
            eventParamsMap["xbReferrer"] = xbReferrer
        }
        return eventParamsMap
    }


    /**
     * Builds the common map plus the four course keys shared by the course, audio, video, note and
     * test events. Each id is sent as its decimal string when positive and as an empty string
     * otherwise, so the keys are always present: productId 42 with chapterId 0 gives productId
     * "42" and chapterId "". contentName defaults to an empty string when omitted and stays null
     * if the caller passes null.
     */
    private fun assembleCourseParamEventMap(
        productId: Long = 0L,
        chapterId: Long = 0L,
        resourceId: Long = 0L,
        contentName: String? = ""
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        eventParamsMap["productId"] = if (productId > 0L) "$productId" else ""
        eventParamsMap["chapterId"] = if (chapterId > 0L) "$chapterId" else ""
        eventParamsMap["resourceId"] = if (resourceId > 0L) "$resourceId" else ""
        eventParamsMap["contentName"] = contentName
        return eventParamsMap
    }


    /**
     * Extends the common map with hotspot keys for the event detail events, hotEventsClick and
     * marketInfoClick. Unlike the article and post helpers, missing ids stay null rather than
     * becoming the text "null", because toString is only reached through ?. calls. marketInfo
     * holds marketInfoCodeList as an object, not a string.
     */
    private fun assembleHotspotParamEventMap(
        hotspotInfo: EventFeedDataInfo? = null,
        xbPageName: String? = null,
        elementName: String? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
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

    /**
     * Extends the common map with post keys for contentClick, the timeline events and the insurer
     * events. postId and contentId hold the same value, and for a null postInfo both become the
     * text "null". vipType falls back to "0", isLocked is "1" only for a locked post, and topicId
     * and topicName are added only when a first topic exists.
     */
    private fun assemblePostParamEventMap(
        postInfo: PostInfo? = null,
        xbPageType: Int = 0,
        xbPageName: String? = null,
        elementName: String? = null,
        xbReferrer: String? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        eventParamsMap["postId"] = postInfo?.postId.toString()
        eventParamsMap["contentId"] = postInfo?.postId.toString()
        eventParamsMap["contentType"] = "帖子"
        val keywords = postInfo?.keywordsList()
        if (!keywords.isNullOrEmpty()) {
            eventParamsMap["contentTag"] = keywords
        }
        // 顶置位置
        eventParamsMap["topPlace"] = postInfo?.attention ?: 0
        // vipType is converted to a string, so a vipType of 2 is sent as "2". A missing post or
        // value gives the literal "0".
        eventParamsMap["vipType"] = postInfo?.vipType?.toString() ?: "0"
        if (postInfo?.isXbVipTypeLock() == true) {
            eventParamsMap["isLocked"] = "1"
        } else {
            eventParamsMap["isLocked"] = "0"
        }
        // Only the first topic is reported; any further topics on the post are not sent.
        postInfo?.firstTopicOrNull()?.let {
            eventParamsMap["topicId"] = it.topicId.toString()
            eventParamsMap["topicName"] = it.name
        }
        // bizType 1 is the only value reported as an answer. Any other value, including a null
        // postInfo, is reported as a normal post; the texts match POST_TYPE_ANSWER and
        // POST_TYPE_NORMAL.
        if (postInfo?.bizType == 1) {
            eventParamsMap["postType"] = "answer"
        } else {
            eventParamsMap["postType"] = "post"
        }
        // Insurance posts get the text of POST_CONTENT_YPE_INSURANCE; every other post, and a null
        // postInfo, gets the text of POST_CONTENT_TYPE_NORMAL.
        if (postInfo?.isContainerInsurance == true) {
            eventParamsMap["postBizType"] = "ins"
        } else {
            eventParamsMap["postBizType"] = "fq"
        }
        // Same tabName rule as the article helper: the key is left out for codes at or below zero
        // and holds null for unknown positive codes.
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


    /**
     * Copies the push model's title, message and every pushExtra field into the common map without
     * conversion. With a null model or a null pushExtra, every key is still written with a null
     * value, so the event always has the same set of keys. Shared by the app push and station push
     * show and click events.
     */
    private fun assemblePushParamEventMap(
        xbPushModel: XbPushModel? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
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


    /**
     * quesId becomes the text "null" when questionInfo is null, by the same toString-on-null rule
     * as the article helper. pageName and elementName are added only when they are not blank.
     */
    private fun assembleQuestionParamEventMap(
        questionInfo: QaaQuestionInfo? = null,
        xbPageName: String? = null,
        elementName: String? = null
    ): MutableMap<String, Any?> {
        val eventParamsMap = assembleStatisticEventMap()
        eventParamsMap["quesId"] = questionInfo?.questionId.toString()
        if (!xbPageName.isNullOrBlank()) {
            eventParamsMap["pageName"] = xbPageName
        }
        if (!elementName.isNullOrBlank()) {
            eventParamsMap["elementName"] = elementName
        }
        return eventParamsMap
    }

    /**
     * 创建分享统计参数
     */
    private fun assembleShareParamEventMap(shareStatisticModel:ShareStatisticInfoModel? = null):Map<String,Any?>{
        // Builds the map for the three appShare* events. The declared return type is a read-only
        // Map, but the object returned is the mutable map from assembleStatisticEventMap.
        val eventMap = assembleStatisticEventMap()
        // A null model returns the common map alone, so the share event then carries only the
        // shared page and UTM keys.
        shareStatisticModel?:let {
            return eventMap
        }
        eventMap["shareTitle"] = shareStatisticModel.shareTitle
        // shareContentType is converted to its decimal string, so content type 8 is sent as "8".
        eventMap["shareContentType"] = shareStatisticModel.shareContentType.toString()
        eventMap["shareLink"] = shareStatisticModel.shareLink
        eventMap["shareImageUrl"] = shareStatisticModel.shareImageUrl
        // The model's buttonName is reported under the key buttonType, and only when it is not
        // blank.
        if(!shareStatisticModel.buttonName.isNullOrBlank()) {
            eventMap["buttonType"] = shareStatisticModel.buttonName
        }
        eventMap["isSuccess"] = shareStatisticModel.isSuccess
        // Only these content types report the numeric share content id
        when(shareStatisticModel.shareContentType){
            1, 2, 18, 28, -> {
                // toLongOrNull turns a non-numeric shareExt into null, so the key is then present
                // with a null value. A numeric shareExt is normalised: "0042" becomes "42".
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

    /**
     * Passes only the event name, so track receives a null map and no pageName, xbAppLifeId or UTM
     * keys are attached. Every name-only call in this object behaves the same way.
     */
    fun accountBandPageView() {
        track("accountBandPageView")
    }

    fun adFansGroupButtonClick(authorId: String?, pageName: String?) {
        // pageName goes through the common builder, so it is included only when it is not blank.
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
        // pageName is set directly here, so the key is present even when it is null or blank.
        // Methods that pass pageName into assembleStatisticEventMap skip blank values instead.
        val map = assembleStatisticEventMap()
        map["pageName"] = pageName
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
        searchDealResultInfo: SearchResultDealItemInfo? = null,
        searchStockInFundInfo: StockInFundModel? = null
    ) {
        val map = assembleStatisticEventMap()
        // toString turns a null pageName or buttonName into the text "null" instead of leaving a
        // null value.
        map["pageName"] = pageName.toString()
        map["buttonName"] = buttonName.toString()
        // Each product field prefers the deal search result and falls back to the stock-in-fund
        // model, field by field. A deal result with a null productCode next to a fund model that
        // has one sends the fund's code together with the deal's name. The name fallback reads
        // fundName.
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
        // msgCount is put as an Int, or null, not as a string.
        map["msgCount"] = msgCount
        track("aiConversationHistoryMsgLoad", map)
    }

    fun aiConversationIndexPageView() {
        track("aiConversationIndexPageView", assembleStatisticEventMap())
    }

    fun aiConversationMsgButtonClick(
        sessionId: String?,
        sessionType: String?,
        msgId: String?,
        buttonName: String?
    ) {
        // Button values of the aiConversationMsgButtonClickType* form are forwarded without being
        // checked.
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
        // Both cache sizes are sent exactly as the caller formatted them; this method does no unit
        // conversion.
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
        // rsPosition is treated as zero-based and sent one-based as a string, so 0 becomes "1" and
        // 4 becomes "5". The event names in this group use snake_case, unlike most events here.
        map["rsPosition"] = (rsPosition + 1).toString()
        map["goodsSn"] = goodsSn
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
        // Same zero-based to one-based shift as appCourseAggregationCampClick.
        map["rsPosition"] = (rsPosition + 1).toString()
        map["goodsSn"] = goodsSn
        track("app_course_aggregation_course_click", map)
    }

    fun appDeepLinkSourceReport(h5Udid: String?, flowId: String?) {
        val map = assembleStatisticEventMap()
        // toString turns a null h5Udid or flowId into the text "null".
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
        // Same one-based position shift as the course aggregation events.
        map["rsPosition"] = (rsPosition + 1).toString()
        map["goodsSn"] = goodsSn
        track("app_homepage_camp_click", map)
    }

    fun appMsgCenterMsgListButtonClick(senderId: Long, senderName: String?, msgId: Long) {
        val map = assembleStatisticEventMap()
        // The ids are Long values sent as decimal strings; senderName stays null when it is
        // missing.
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

    /**
     * Holds the page name that pageView last loaded from storage. assembleStatisticEventMap falls
     * back to it for previousPageName whenever a caller gives none. It changes only in pageView,
     * and it is read from SpUtil there rather than taken from the name being reported.
     */
    var previousPageNameHolder: String? = null

    // 设置linkedMe attributes参数
    var linkedMeUdid: String? = null
    var linkedMeXbReferrer: String? = null
    var linkedMeH5Url: String? = null

    fun appSearchDealResultsClick(searchDealResultInfo: SearchResultDealItemInfo?) {
        val paramsEventMap = assembleStatisticEventMap()
        // Every product field goes through toString, so a null searchDealResultInfo sends four
        // "null" texts rather than omitting the keys.
        paramsEventMap["productName"] = searchDealResultInfo?.name.toString()
        paramsEventMap["productCode"] = searchDealResultInfo?.productCode.toString()
        paramsEventMap["productType"] = searchDealResultInfo?.productType.toString()
        paramsEventMap["productSubType"] = searchDealResultInfo?.productSubType.toString()
        track("appSearchDealResultsClick", paramsEventMap)
    }

    fun appSearchFullResultsShow(searchResultTypeList: MutableList<String>?) {
        val paramsEventMap = assembleStatisticEventMap()
        // The list is put as an object; a null list leaves the key with a null value.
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
        paramsEventMap["searchWord"] = searchWord
        paramsEventMap["tabName"] = tabName
        paramsEventMap["pageName"] = pageName
        paramsEventMap["contentId"] = contentId
        paramsEventMap["searchResultType"] = searchResultType

        // Code 1 maps to the WORD_TYPE_HOT text, 2 to WORD_TYPE_HISTORY and 3 to WORD_TYPE_INPUT.
        // A null code or any other code leaves wordType out.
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
        // hasResult is sent as a Boolean, not converted to "1" or "0".
        paramsEventMap["hasResult"] = isHasResult
        paramsEventMap["tabName"] = tabName
        paramsEventMap["pageName"] = pageName

        // Same code-to-text mapping as appSearchResultsClick.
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
        // The three share events build identical maps from the model; only the event name passed
        // to track differs.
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

    fun articleClick(articleInfo: ArticleInfo?, pageName: String?, xbPageType: Int = 0, elementName: String? = null, xbReferrer: String? = null) {
        // Reports under the contentClick name that postClick also uses. The helper takes
        // xbPageType before the page name, so the arguments are reordered here.
        track("contentClick", assembleArticleParamEventMap(articleInfo, xbPageType, pageName, elementName, xbReferrer))
    }

    fun articleDetailBottomExposure(articleInfo: ArticleInfo?, xbReferrer: String?) {
        // courseProductId is added only when the article has a course product.
        // isProfessionalArticle is false for a null article. contentColumnOfVip is added only for
        // professional articles, and holds null when there is no column.
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = articleInfo?.resourceId.toString()
        articleInfo?.courseProduct?.let {
            paramsEventMap["courseProductId"] = it.courseProductId.toString()
        }
        paramsEventMap["articleTitle"] = articleInfo?.title
        paramsEventMap["isProfessionalArticle"] = articleInfo?.isProfessionalType() ?: false
        if (articleInfo?.isProfessionalType() == true) {
            paramsEventMap["contentColumnOfVip"] = articleInfo.column?.title
        }
        paramsEventMap["permissionType"] = articleInfo?.permission
        paramsEventMap["xbReferrer"] = xbReferrer
        track("articleDetailBottomExposure", paramsEventMap)
    }

    fun articleDetailPageView(articleInfo: ArticleInfo?, xbReferrer: String?) {
        // Shares the resourceId, courseProductId and isProfessionalArticle rules with
        // articleDetailBottomExposure, and adds the unlock tip type, view name and tags.
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["resourceId"] = articleInfo?.resourceId.toString()
        articleInfo?.courseProduct?.let {
            paramsEventMap["courseProductId"] = it.courseProductId.toString()
        }
        paramsEventMap["articleTitle"] = articleInfo?.title
        paramsEventMap["isProfessionalArticle"] = articleInfo?.isProfessionalType() ?: false
        if (articleInfo?.isProfessionalType() == true) {
            // 2: 无需解锁；1: 可解锁；0: 需解锁但无剩余次数
            var vipTipsType:Int = 2
            // vipBuyTipsType is put as an Int and only for professional articles; non-professional
            // articles have no such key.
            if (articleInfo.isNeedShowUnlock()) {
                if (articleInfo.isUnlocksRemainingEnable()) {
                    vipTipsType = 1
                } else {
                    vipTipsType = 0
                }
            }
            paramsEventMap["vipBuyTipsType"] = vipTipsType
            paramsEventMap["contentColumnOfVip"] = articleInfo?.column?.title
        }
        paramsEventMap["xbReferrer"] = xbReferrer
        // viewName is null when the article or its viewType is missing; the key is still put.
        paramsEventMap["viewName"] = articleInfo?.viewType?.viewName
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
        // Every event map in this object starts here, directly or through a helper. The map is new
        // on each call, so callers may change it freely. previousPageName is always written, so
        // the key can hold null when neither the argument nor the holder has a value.
        val paramsEventMap = mutableMapOf<String, Any?>()
        if (!pageName.isNullOrBlank()) {
            paramsEventMap["pageName"] = pageName
        }
        // A blank argument counts as absent. pageView passes the name it just loaded, and the
        // login events pass their own previous page.
        if (previousPageName.isNullOrBlank()) {
            paramsEventMap["previousPageName"] = previousPageNameHolder
        } else {
            paramsEventMap["previousPageName"] = previousPageName
        }
        // xbAppLifeId is read from XbBaseApplication on every call, so it always reflects the
        // current value.
        paramsEventMap["xbAppLifeId"] = XbBaseApplication.xbAppLifeId
        // UTM entries are copied after the base keys, so a colliding key takes the UTM value.
        // Callers add their own keys afterwards, so their values win over both.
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
    fun assembleStatisticHeaderMap(isPhonePermission: Boolean = false): Map<String, Any?> {
        // Built fresh for each tracked event, so the user UUID, activity stack and page title
        // reflect the moment of the call. userId is added only when non-blank, linkedMe values
        // only when non-blank, and title only for a BaseActivity with a non-null title. Every
        // other key is always present, possibly with a null value.
        val headHashMap = mutableMapOf<String, Any?>()
        headHashMap["partnerNo"] = NetworkModuleDelegate.getPartnerNo()
        headHashMap["updatePartnerNo"] = NetworkModuleDelegate.getUpdatePartnerNo()
        headHashMap["randomUdid"] = DeviceId.getRandomUdid()
        headHashMap["uuid"] = XbUserManager.getUserUUID()
        if (!XbUserManager.getUserIdString().isBlank()) {
            headHashMap["userId"] = XbUserManager.getUserIdString()
        }
        headHashMap["udid"] = SdkVersionUtils.getDeviceId()
        headHashMap["open_id"] = XbUserManager.getUserOpenId()
        headHashMap["ua"] = RxRequestUtil.getUserAgent()

        // distinctId is read from the SensorsData SDK instance so that each report carries that
        // SDK's current user identifier.
        headHashMap["sa_distinct_id"] = SensorsDataAPI.sharedInstance().distinctId
        // page holds the class-name string that XbActivityManager builds from its activity stack,
        // not just the top activity.
        headHashMap["page"] = XbActivityManager.getInstance().activitiesClassNamesString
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
        // The star projections let any BaseActivity match whatever its type arguments are; other
        // activities send no title key.
        if (topActivity is BaseActivity<*, *>) {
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
        // tabName goes through toString here, so null becomes "null".
        // audioBookListMemberAreaPlayButtonClick puts its tabName as given.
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
        // playProgress is left out when it is null or blank rather than sent empty.
        if (!playProgress.isNullOrBlank()) {
            paramsEventMap["playProgress"] = playProgress
        }
        track("audioFullPlay", paramsEventMap)
    }

    fun bookRadioClick(resourceId: Long, xbPageName: String?) {
        val paramsEventMap = assembleStatisticEventMap()
        // resourceId is put as a Long number, not a string; pageName is set directly, so it is
        // present even when null.
        paramsEventMap["resourceId"] = resourceId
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
        // The named argument sends pageName through the common builder, so blank names are left
        // out.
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
        // rsPosition is shifted to one-based and put as an Int rather than a string: 2 is sent as
        // the number 3.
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
        // productId is put as a Long number here, while most course events send it as a string.
        paramsEventMap["productId"] = productId
        paramsEventMap["goodsSn"] = goodsSn
        paramsEventMap["pageName"] = xbPageName
        track("courseClick", paramsEventMap)
    }

    fun courseIndexPageView(productId: Long, courseName: String?) {
        // The default arguments give empty strings for the four shared course keys. The product id
        // is reported under courseProductId instead.
        val paramsEventMap = assembleCourseParamEventMap()
        paramsEventMap["courseProductId"] = productId.toString()
        paramsEventMap["courseName"] = courseName
        track("courseIndexPageView", paramsEventMap)
    }

    fun courseNaviTabClick(productId: Long, chapterId: Long, resourceId: Long, contentName: String?, rsName: Int) {
        val paramsEventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
        // rsName is an Int converted to its decimal string.
        paramsEventMap["rsName"] = rsName.toString()
        track("courseNaviTabClick", paramsEventMap)
    }

    fun courseOrderDetailPageView(productId: Long, flowId: Long, goodsSn: String?, skuSn: String?, courseType: String) {
        val paramsEventMap = assembleStatisticEventMap()
        // A non-positive productId is sent as an empty string, but flowId is always converted, so
        // 0 is sent as "0".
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
        // Unlike the order detail events, productId here is always converted, so 0 is sent as "0".
        // isCamp becomes "1" or "0".
        val paramsEventMap = assembleStatisticEventMap()
        paramsEventMap["flowId"] = flowId.toString()
        paramsEventMap["goodsSn"] = goodsSn
        paramsEventMap["skuSn"] = skuSn
        paramsEventMap["productId"] = productId.toString()
        paramsEventMap["courseType"] = courseType
        paramsEventMap["isCamp"] = if (isCamp) "1" else "0"
        track("coursePaySuccessBulletConfirmClick", paramsEventMap)
    }

    /**
     * 支付成功页-完成按钮点击 coursePaySuccessCompleteButtonClick
     */
    fun coursePaySuccessCompleteButtonClick(
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        productId: Long,
        courseType: String,
        isCamp: Boolean
    ) {
        track(
            "coursePaySuccessCompleteButtonClick", assembleStatisticEventMap().apply {
                // The coursePaySuccess* events share this key set. isCamp.run turns the Boolean
                // into "1" or "0".
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("productId", productId.toString())
                put("courseType", courseType)
                put("isCamp", isCamp.run { if (this) "1" else "0" })
            }
        )
    }

    /**
     * 支付成功页-修改上课时间弹窗展示 coursePaySuccessEditTimeBulletShow
     */
    fun coursePaySuccessEditTimeBulletShow(
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        productId: Long,
        courseType: String,
        isCamp: Boolean
    ) {
        track(
            "coursePaySuccessEditTimeBulletShow", assembleStatisticEventMap().apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("productId", productId.toString())
                put("courseType", courseType)
                put("isCamp", isCamp.run { if (this) "1" else "0" })
            }
        )
    }

    /**
     * 支付成功页-“设置上课时间”按钮点击 coursePaySuccessEditTimeButtonClick
     */
    fun coursePaySuccessEditTimeButtonClick(
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        productId: Long,
        courseType: String,
        isCamp: Boolean,
        rsPosition: Int
    ) {
        track(
            "coursePaySuccessEditTimeButtonClick", assembleStatisticEventMap().apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("productId", productId.toString())
                put("courseType", courseType)
                put("isCamp", isCamp.run { if (this) "1" else "0" })
                // rsPosition is made one-based in the string template: 0 becomes "1".
                put("rsPosition", "${rsPosition + 1}")
            }
        )
    }

    /**
     * 支付成功页-页面浏览 coursePaySuccessPageView
     */
    fun coursePaySuccessPageView(
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        productId: Long,
        courseType: String,
        isCamp: Boolean
    ) {
        track(
            "coursePaySuccessPageView", assembleStatisticEventMap().apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("productId", productId.toString())
                put("courseType", courseType)
                put("isCamp", isCamp.run { if (this) "1" else "0" })
            }
        )
    }

    /**
     * 课程产品详情页浏览量 courseProductDetailPageView
     */

    fun courseProductDetailPageView(
        productId: Long,
        chapterId: Long = 0L,
        resourceId: Long = 0L,
        contentName: String?,
        source: Int,
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        courseType: String = ""
    ) {
        track(
            "courseProductDetailPageView", assembleCourseParamEventMap(
                productId, chapterId, resourceId, contentName
            ).apply {
                // Built on the course helper, so a chapterId or resourceId left at its default 0
                // is sent as an empty string. The extra keys are added afterwards.
                put("source", source.toString())
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("courseType", courseType)
            }
        )
    }

    /**
     * 立即购买按钮点击 coursePurchaseButtonClick
     */
    fun coursePurchaseButtonClick(
        productId: Long,
        chapterId: Long = 0L,
        resourceId: Long = 0L,
        contentName: String?,
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        courseType: String = ""
    ) {
        track(
            "coursePurchaseButtonClick", assembleCourseParamEventMap(productId, chapterId, resourceId, contentName).apply {
                // Same course map and extra keys as courseProductDetailPageView, without source.
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("courseType", courseType)
            }
        )
    }

    /**
     * 课程购买成功 coursePurchaseSuccess
     */
    fun coursePurchaseSuccess(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        contentName: String?,
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        courseType: String
    ) {
        track(
            "coursePurchaseSuccess", assembleCourseParamEventMap(productId, chapterId, resourceId, contentName).apply {
                // Unlike the two methods above, chapterId and resourceId have no defaults here, so
                // callers must give them; zero still becomes an empty string.
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("courseType", courseType)
            }
        )
    }

    /**
     * 课程内容页面各个资源点击 courseResourceClick
     */
    fun courseResourceClick(pageName: String?, productId: Long, resourceId: Long, resourceType: Int) {
        track(
            "courseResourceClick", assembleStatisticEventMap(pageName).apply {
                // The ids and resourceType are put as numbers, not strings. pageName goes through
                // the common builder, so it is included only when it is not blank.
                put("productId", productId)
                put("resourceId", resourceId)
                put("resourceType", resourceType)
            }
        )
    }

    /**
     * 各模块默认样式点击 dailyValClick
     */
    fun dailyValClick(tabName: String?, indexName: String?, indexId: String?) {
        track(
            "dailyValClick", assembleStatisticEventMap().apply {
                // The three values are forwarded as given; null values keep their keys.
                put("tabName", tabName)
                put("indexName", indexName)
                put("indexId", indexId)
            }
        )
    }

    /**
     * 各模块列表点击 dailyValContentClick
     */
    fun dailyValContentClick(tabName: String?, contentTitle: String?, indexName: String?, indexId: String?) {
        track(
            "dailyValContentClick", assembleStatisticEventMap().apply {
                put("tabName", tabName)
                put("contentTitle", contentTitle)
                put("indexName", indexName)
                put("indexId", indexId)
            }
        )
    }

    /**
     * 专业文章弹窗点击 descriptionInProfessionalArticleClick
     */
    fun descriptionInProfessionalArticleClick(buttonName: String?) {
        track(
            "descriptionInProfessionalArticleClick", assembleStatisticEventMap().apply {
                put("buttonName", buttonName)
            }
        )
    }

    /**
     * 去学习按钮点击 enterToLearnButtonClick
     */
    fun enterToLearnButtonClick(
        productId: Long,
        chapterId: Long = 0L,
        resourceId: Long = 0L,
        contentName: String?
    ) {
        track(
            "enterToLearnButtonClick", assembleCourseParamEventMap(
                productId, chapterId, resourceId, contentName
            )
        )
    }

    /**
     * ETF页-基金产品点击 etfPageFundProductClick
     */
    fun etfPageFundProductClick(
        symbol: String?,
        stockName: String?,
        productType: Int?,
        pageName: String?,
        tabName: String?
    ) {
        track(
            "etfPageFundProductClick", assembleStatisticEventMap(pageName).apply {
                // productType is put as an Int or null; pageName is added by the common builder
                // only when it is not blank.
                put("symbol", symbol)
                put("stockName", stockName)
                put("productType", productType)
                put("tabName", tabName)
            }
        )
    }

    /**
     * ETF页-基金类型点击 etfPageFundTypeClick
     */
    fun etfPageFundTypeClick(tabName: String?) {
        track(
            "etfPageFundTypeClick", assembleStatisticEventMap().apply {
                put("tabName", tabName)
            }
        )
    }

    /**
     * 课程目录长图截屏 app_course_catalog_screenshots
     */
    fun eventAppCourseCataLogScreenShot() {
        // Name-only event with a snake_case name; no shared keys are attached.
        track("app_course_catalog_screenshots")
    }

    /**
     * 课程目录底部按钮点击 app_course_catalog_bottom_click
     */
    fun eventAppCourseCatalogBottomClick(clickType: String) {
        track(
            "app_course_catalog_bottom_click", assembleStatisticEventMap().apply {
                // The clickType argument is reported under the key control.
                put("control", clickType)
            }
        )
    }

    /**
     * 课程目录底部栏展示 app_course_catalog_bottom_visit
     */
    fun eventAppCourseCatalogBottomVisit() {
        track("app_course_catalog_bottom_visit")
    }

    /**
     * 课程目录资源点击 app_course_catalog_resourceclick
     */
    fun eventAppCourseCatalogResourceclick() {
        track("app_course_catalog_resourceclick")
    }

    /**
     * 课程商品试听访问 app_course_commodity_audition_visit
     */
    fun eventAppCourseCommodityAuditionVisit() {
        track("app_course_commodity_audition_visit")
    }

    /**
     * 课程商品展示 app_course_commodity_show
     */
    fun eventAppCourseCommodityShow(access: Int) {
        track("app_course_commodity_show", assembleStatisticEventMap().apply {
            // access is an Int converted to its decimal string.
            put("access", access.toString())
        })
    }

    /**
     * 课程内容栏测验点击 app_course_coursecontt_bar_testclick
     */
    fun eventAppCourseCourseconttBarTestclick() {
        track("app_course_coursecontt_bar_testclick")
    }

    /**
     * 测验展示 app_course_test_show
     */
    fun eventAppCourseTestShow(resourcesId: Long) {
        track("app_course_test_show", assembleStatisticEventMap().apply {
            // The id is reported under the snake_case key resources_id.
            put("resources_id", resourcesId.toString())
        })
    }

    /**
     * 笔记列表-全部浏览量 eventAppNoteListAllShow
     */
    fun eventAppNoteListAllShow(resourcesId: Long) {
        // The reported event name differs from the method name, so searches for this event should
        // use the string passed to track. The id goes under the key resource.
        track("app_course_note_all_visit_show", assembleStatisticEventMap().apply {
            put("resource", resourcesId.toString())
        })
    }

    /**
     * 笔记列表-精华笔记浏览量 eventAppNoteListFeaturedShow
     */
    fun eventAppNoteListFeaturedShow(resourcesId: Long) {
        track("app_course_note_selection_show", assembleStatisticEventMap().apply {
            put("resource", resourcesId.toString())
        })
    }


    /**
     * 笔记列表-我的浏览量 eventAppNoteListMineShow
     */
    fun eventAppNoteListMineShow(resourcesId: Long) {
        track("app_course_note_mine_visit_show", assembleStatisticEventMap().apply {
            put("resource", resourcesId.toString())
        })
    }

    /**
     * 笔记评论回调 eventAppCoursenoteCommentCallback
     */
    fun eventAppCoursenoteCommentCallback(noteId: Long) {
        track("app_course_coursenote_comment_callback", assembleStatisticEventMap().apply {
            put("noteId", noteId.toString())
            // userId is put unconditionally here, unlike the header map, which adds userId only
            // when it is not blank.
            put("userId", XbUserManager.getUserIdString())
        })
    }

    /**
     * 测验答案展示 eventAppCourseTestanswerShow
     *
     * [resourcesId] resources_id 资源id
     */
    fun eventAppCourseTestanswerShow(resourcesId: Long) {
        track("app_course_testanswer_show", assembleStatisticEventMap().apply {
            put("resources_id", resourcesId.toString())
        })
    }

    /**
     * 事件详情页-全部点击 eventDetailAllClick
     */
    fun eventDetailAllClick(hotspotInfo: EventFeedDataInfo?) {
        // The hotspot helper is called without page or element names, so neither key is added.
        track("eventDetailAllClick", assembleHotspotParamEventMap(hotspotInfo))
    }

    /**
     * 事件详情页-页面浏览量 eventDetailPageView
     */
    fun eventDetailPageView(hotspotInfo: EventFeedDataInfo?) {
        track("eventDetailPageView", assembleHotspotParamEventMap(hotspotInfo))
    }

    /**
     * expVip引导添加老师浮层按钮点击 expVipGuideToAddTeacherFloatButtonClick
     */
    fun expVipGuideToAddTeacherFloatButtonClick(pageName: String?) {
        // The page name goes through the common builder and is dropped when blank.
        track("expVipGuideToAddTeacherFloatButtonClick", assembleStatisticEventMap(pageName))
    }

    /**
     * expVip领取成功弹窗-按钮点击 expVipReceiveSuccessBulletButtonClick
     */
    fun expVipReceiveSuccessBulletButtonClick() {
        track("expVipReceiveSuccessBulletButtonClick")
    }

    /**
     * expVip领取成功弹窗-展示 expVipReceiveSuccessBulletShow
     */
    fun expVipReceiveSuccessBulletShow() {
        track("expVipReceiveSuccessBulletShow")
    }

    /**
     * 点击feed流 feedClick
     *
     * [bizType] 资讯类型
     * [feedId] 单个feed 的feed Id
     * [feedTitle] feed标题
     * [tabName] 所属tab 名称
     */
    fun feedClick(bizType: String, feedId: Long, feedTitle: String?, tabName: String?) {
        track("feedClick", assembleStatisticEventMap().apply {
            // bizType is a non-null String here; feedId is converted to its decimal string.
            put("bizType", bizType)
            put("feedId", feedId.toString())
            put("tabName", tabName)
            put("feedTitle", feedTitle)
        })
    }

    /**
     * feed点赞 feedLikeButtonClick
     *
     * [bizType] 资讯类型
     * [feedId] feedId
     * [feedTitle] feed标题
     * [tabName] 所属tab 名称
     */
    fun feedLikeButtonClick(bizType: String, feedId: Long, feedTitle: String?, tabName: String?) {
        track("feedLikeButtonClick", assembleStatisticEventMap().apply {
            put("bizType", bizType)
            put("feedId", feedId.toString())
            put("tabName", tabName)
            put("feedTitle", feedTitle)
        })
    }

    /**
     * feed长按 feedLongClick
     *
     * [bizType] 资讯类型
     * [feedId] feedId
     * [feedTitle] feed标题
     * [tabName] 所属tab 名称
     */
    fun feedLongClick(bizType: String, feedId: Long, feedTitle: String?, tabName: String?) {
        track("feedLongClick", assembleStatisticEventMap().apply {
            put("bizType", bizType)
            put("feedId", feedId.toString())
            put("tabName", tabName)
            put("feedTitle", feedTitle)
        })
    }

    /**
     * feedTab点击 feedTabClick
     *
     * [tabName] tab 名称
     */
    fun feedTabClick(tabName: String?) {
        track("feedTabClick", assembleStatisticEventMap().apply {
            put("tabName", tabName)
        })
    }

    /**
     * 反馈提交按钮点击 feedbackSubmitButtonClick
     */
    fun feedbackSubmitButtonClick() {
        track("feedbackSubmitButtonClick")
    }

    /**
     * 会员中心浮层点击 floatingBulletInVipCenterClick
     */
    fun floatingBulletInVipCenterClick(floatingIcon: FloatingIconModel?) {
        track("floatingBulletInVipCenterClick", assembleStatisticEventMap().apply {
            // The icon's name is reported under the key type; a null icon gives a null value.
            put("type", floatingIcon?.name)
        })
    }

    /**
     * 会员中心浮层展示 floatingBulletInVipCenterShow
     *
     * [floatingIcon] 浮层，以其名称作为 type 上报
     */
    fun floatingBulletInVipCenterShow(floatingIcon: FloatingIconModel?) {
        track("floatingBulletInVipCenterShow", assembleStatisticEventMap().apply {
            put("type", floatingIcon?.name)
        })
    }

    /**
     * 关注按钮点击 followButtonClick
     *
     * [targetUserId] 目标用户Id
     * [followStatus] 关注类型 0：关注，1：取消关注
     * [xbPageName] 关注所在页面
     */
    fun followButtonClick(targetUserId: String?, followStatus: Int, xbPageName: String?) {
        track("followButtonClick", assembleStatisticEventMap().apply {
            put("targetUserId", targetUserId)
            // 其他状态不上报 followType
            when (followStatus) {
                // Same texts as FOLLOW_BUTTON_NAME and FOLLOWING_BUTTON_NAME.
                0 -> put("followType", "关注")
                1 -> put("followType", "取消关注")
            }
            // pageName is added after the common map is built, and only when it is not blank.
            if (!xbPageName.isNullOrBlank()) put("pageName", xbPageName)
        })
    }

    /**
     * 提交页-进入页面 fqAnswerSubmitPageView
     */
    fun fqAnswerSubmitPageView() {
        // The reported event name drops the fq prefix of the method name.
        track("answerSubmitPageView")
    }

    /**
     * 提交页-提交按钮点击 fqAnswerSubmitPageSubmitButtonClick
     */
    fun fqAnswerSubmitPageSubmitButtonClick() {
        track("answerSubmitPageSubmitButtonClick")
    }

    /**
     * app激活 fqAppActivation
     */
    fun fqAppActivation() {
        track("fqAppActivation", assembleStatisticEventMap().apply {
            // packageChannel repeats the partner number that the header map also sends as
            // partnerNo.
            put("packageChannel", NetworkModuleDelegate.getPartnerNo())
        })
    }

    /**
     * app进后台 fqAppBackground
     */
    fun fqAppBackground() {
        track("fqAppBackground")
    }

    /**
     * 绑定手机号结果回调 fqAppBindPhoneResultCallBack
     */
    fun fqAppBindPhoneResultCallBack(isSuccess: Boolean) {
        track("fqAppBindPhoneResultCallBack", assembleStatisticEventMap().apply {
            // isSuccess is put as a Boolean.
            put("isSuccess", isSuccess)
        })
    }

    /**
     * 绑定微信结果回调 fqAppBindWeChatResultCallBack
     */
    fun fqAppBindWeChatResultCallBack(isSuccess: Boolean) {
        track("fqAppBindWeChatResultCallBack", assembleStatisticEventMap().apply {
            put("isSuccess", isSuccess)
        })
    }

    /**
     * app冷启动 fqAppColdStart
     */
    fun fqAppColdStart() {
        track("fqAppColdStart")
    }

    /**
     * app热启动 fqAppHotStart
     */
    fun fqAppHotStart() {
        track("fqAppHotStart")
    }

    /**
     * 保险区全部问题按钮点击 fqAppInsAreaAllQuButtonClick
     */
    fun fqAppInsAreaAllQuButtonClick() {
        track("fqAppInsAreaAllQuButtonClick")
    }

    /**
     * 保险区去提问按钮点击 fqAppInsAreaGoAskButtonClick
     */
    fun fqAppInsAreaGoAskButtonClick() {
        track("fqAppInsAreaGoAskButtonClick")
    }

    /**
     * 保险区金刚位点击 fqAppInsAreaKingButtonClick
     *
     * [buttonId] 金刚位id
     * [buttonName] 金刚位名称
     */
    fun fqAppInsAreaKingButtonClick(buttonId: Long, buttonName: String?) {
        track("fqAppInsAreaKingButtonClick", assembleStatisticEventMap().apply {
            // buttonId is a Long converted to its decimal string.
            put("buttonId", buttonId.toString())
            put("buttonName", buttonName)
        })
    }

    /**
     * 保险区页面浏览 fqAppInsAreaPageView
     */
    fun fqAppInsAreaPageView() {
        track("fqAppInsAreaPageView")
    }

    /**
     * 去提问气泡点击 fqAppInsAreaQuesBubbleClick
     *
     * [buttonName] 按钮名称
     */
    fun fqAppInsAreaQuesBubbleClick(buttonName: String?) {
        track("fqAppInsAreaQuesBubbleClick", assembleStatisticEventMap().apply {
            // The string template turns a null buttonName into the text "null" instead of a null
            // value.
            put("buttonName", "$buttonName")
        })
    }

    /**
     * 保险区问题卡片点击 fqAppInsAreaQuesCardClick
     *
     * [quesId] 问题id
     */
    fun fqAppInsAreaQuesCardClick(quesId: Long) {
        track("fqAppInsAreaQuesCardClick", assembleStatisticEventMap().apply {
            put("quesId", quesId.toString())
        })
    }

    /**
     * 顶部板块点击 fqAppInsAreaTopCardClick
     *
     * [cardId] 板块id
     */
    fun fqAppInsAreaTopCardClick(cardId: Long) {
        track("fqAppInsAreaTopCardClick", assembleStatisticEventMap().apply {
            // The template converts the Long id, so cardId 7 is sent as "7".
            put("cardId", "$cardId")
        })
    }

    /**
     * 保险区顶部保险方按钮点击 fqAppInsAreaTopInsurerButtonClick
     */
    fun fqAppInsAreaTopInsurerButtonClick() {
        track("fqAppInsAreaTopInsurerButtonClick")
    }

    /**
     * 话题气泡点击 fqAppInsAreaTopicBubbleClick
     *
     * [buttonName] 按钮名称
     */
    fun fqAppInsAreaTopicBubbleClick(buttonName: String?) {
        track("fqAppInsAreaTopicBubbleClick", assembleStatisticEventMap().apply {
            put("buttonName", buttonName)
        })
    }

    /**
     * 保险方弹窗按钮点击 fqAppInsurerApBulletButtonClick
     *
     * [xbPageType] 内容展示位置
     */
    fun fqAppInsurerApBulletButtonClick(postInfo: PostInfo?, xbPageType: Int) {
        track("fqAppInsurerApBulletButtonClick",
            assemblePostParamEventMap(postInfo, xbPageType).apply {
                // authUserId falls back to an empty string when the post, its insurance info or
                // the admin id is missing.
                put("authUserId", postInfo?.insuranceInfo?.adminUserId ?: "")
            })
    }

    /**
     * 保险方弹窗展示 fqAppInsurerApBulletShow
     *
     * [xbPageType] 内容展示位置
     */
    fun fqAppInsurerApBulletShow(postInfo: PostInfo?, xbPageType: Int) {
        track("fqAppInsurerApBulletShow", assemblePostParamEventMap(postInfo, xbPageType).apply {
            // Same empty-string fallback for authUserId as the button click event.
            put("authUserId", postInfo?.insuranceInfo?.adminUserId ?: "")
        })
    }

    /**
     * 登录结果回调 fqAppLoginResultCallBack
     *
     * [failedReason] 失败原因
     * [pageName] 登录触发页面
     * [loginType] 登录方式
     * [loginSource] 登录来源
     * [previousPageName] 父页面
     */
    fun fqAppLoginResultCallBack(
        isSuccess: Boolean,
        failedReason: String? = null,
        pageName: String?,
        loginType: String?,
        loginSource: String?,
        previousPageName: String? = null
    ) {
        // previousPageName overrides the holder fallback. pageName is put directly afterwards, so
        // the key is present even when it is null, and failedReason may be null.
        track("fqAppLoginResultCallBack", assembleStatisticEventMap(previousPageName = previousPageName).apply {
            put("isSuccess", isSuccess)
            put("failedReason", failedReason)
            put("loginType", loginType)
            put("pageName", pageName)
            put("loginSource", loginSource)
        })
    }

    /**
     * 我的课程-领取直播卡片点击 fqAppMyCourseReceiveLiveCardClick
     */
    fun fqAppMyCourseReceiveLiveCardClick() {
        track("fqAppMyCourseReceiveLiveCardClick")
    }

    /**
     * partnerNo激活结果 fqAppPartnerNoActivationResult
     */
    fun fqAppPartnerNoActivationResult(result: Int) {
        track("fqAppPartnerNoActivationResult", assembleStatisticEventMap().apply {
            // result is sent as its decimal string, for example PARTNERNO_ACTIVATION_RESULT_SUCC
            // as "1".
            put("result", result.toString())
        })
    }

    /**
     * app推送点击 fqAppPushClick
     */
    fun fqAppPushClick(xbPushModel: XbPushModel?) {
        // Shares the push helper with fqAppPushShow, so a click and a show for one push send the
        // same keys.
        track("fqAppPushClick", assemblePushParamEventMap(xbPushModel))
    }

    /**
     * app推送展示 fqAppPushShow
     */
    fun fqAppPushShow(xbPushModel: XbPushModel?) {
        track("fqAppPushShow", assemblePushParamEventMap(xbPushModel))
    }

    /**
     * app停止运行
     */
    fun fqAppStop() {
        track("fqAppStop")
    }

    /**
     * 音频播放结束 fqAudioFullPlay
     *
     * [productId] 产品Id
     * [chapterId] 章节Id
     * [resourceId] 资源Id
     */
    fun fqAudioFullPlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long
    ) {
        // contentName is omitted by the caller, so the helper's empty-string default is sent.
        track("fqAudioFullPlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    /**
     * 音频播放暂停 fqAudioPausePlay
     *
     * [productId] 产品Id
     * [chapterId] 章节Id
     * [resourceId] 资源Id
     */
    fun fqAudioPausePlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long
    ) {
        track("fqAudioPausePlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    /**
     * 音频播放中的进度打点 fqAudioPlayProgress
     *
     * [productId] 产品Id
     * [chapterId] 章节Id
     * [resourceId] 资源Id
     * [progress] 当前进度
     */
    fun fqAudioPlayProgress(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        progress: Float
    ) {
        track("fqAudioPlayProgress", assembleCourseParamEventMap(productId, chapterId, resourceId).apply {
            // DecimalFormat with the pattern 0.0 gives one decimal place using the default
            // locale's symbols: 0.46f becomes "0.5" and 12f becomes "12.0". Some locales use a
            // comma separator.
            put("progress", DecimalFormat("0.0").format(progress))
        })
    }

    /**
     * 音频开始播放 fqAudioStartPlay
     *
     * [productId] 产品Id
     * [chapterId] 章节Id
     * [resourceId] 资源Id
     */
    fun fqAudioStartPlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long
    ) {
        track("fqAudioStartPlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    /**
     * 课程商城页面浏览 fqCourseMallPageView
     *
     * [xbReferrer] 页面来源
     */
    fun fqCourseMallPageView(xbReferrer: Int) {
        track("fqCourseMallPageView", assembleStatisticEventMap().apply {
            // xbReferrer is an Int here and is converted to its decimal string.
            put("xbReferrer", xbReferrer.toString())
        })
    }

    /**
     * 首页功能按钮点击 fqHomeFunctionButtonClick
     *
     * [buttonName] 按钮名称
     */
    fun fqHomeFunctionButtonClick(buttonName: String?) {
        track("fqHomeFunctionButtonClick", assembleStatisticEventMap().apply {
            put("buttonName", buttonName)
        })
    }

    /**
     * 会员聚合页浏览 fqHomeMemberAggregationPageView
     */
    fun fqHomeMemberAggregationPageView() {
        track("fqHomeMemberAggregationPageView")
    }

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
        // In the fqLiveAp* events, xbReferrer is added only when it is not blank; every other
        // value is put as given.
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
        // A null buttonName falls back to the same text as
        // LIVE_DETAIL_PAGE_DEFAULT_GOODS_BUTTON_NAME. goodsType is put as an Int.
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
        // toString turns null ids and button names into the text "null". pageStatus comes from the
        // Boolean.
        map["liveSn"] = liveSn.toString()
        map["liveRoomId"] = liveRoomId.toString()
        map["buttonName"] = buttonName.toString()
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"
        track("fqLiveApSharePageButtonClick", map)
    }

    fun fqLiveApSharePageView(
        liveSn: String?,
        liveRoomId: String?,
        isLiveIng: Boolean,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn.toString()
        map["liveRoomId"] = liveRoomId.toString()
        // Same conversions as the share page button event, without buttonName.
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
        // A null liveStatus stays null; otherwise it is sent as a decimal string.
        map["liveStatus"] = liveStatus?.toString()
        track("fqLiveCardClick", map)
    }

    fun fqLiveListBannerClick(
        liveSn: String?,
        rsPosition: Int,
    ) {
        val map = assembleStatisticEventMap()
        map["liveSn"] = liveSn
        // rsPosition is sent as given, with no one-based shift, unlike the course click events.
        map["rsPosition"] = rsPosition.toString()
        track("fqLiveListBannerClick", map)
    }

    fun fqLiveListPlayBackAreaBubbleClick(
        buttonName: String?,
        pageName: String?,
    ) {
        // pageName goes through the common builder, so blank names are left out.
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
        // rsPosition is sent unshifted, as in fqLiveListBannerClick.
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
        // Uses the post helper with the page type, so tabName follows getTabTypeNameString.
        track("fqMemberLockAreaClick", assemblePostParamEventMap(postInfo, xbPageType))
    }

    fun fqMyCollectionPageView(xbPageType: Int) {
        val map = assembleStatisticEventMap()
        // tabName is set unconditionally, so an unknown or non-positive code puts a null value.
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqMyCollectionPageView", map)
    }

    fun fqQuesSubmitPageSubmitButtonClick() {
        // The reported names drop the fq prefix of these methods.
        track("quesSubmitPageSubmitButtonClick")
    }

    fun fqQuesSubmitPageView() {
        track("quesSubmitPageView")
    }

    fun fqRetainBulleShow(goodsSn: String?) {
        val map = assembleStatisticEventMap()
        map["goodsSn"] = goodsSn
        // The event name is spelled as written here; the cancel and continue events use the Bullet
        // spelling.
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
        map["columnId"] = columnId.toString()
        // Same unconditional tabName lookup as fqMyCollectionPageView; a null is put for unknown
        // codes.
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
        track("fqStationPushClick", assemblePushParamEventMap(xbPushModel))
    }

    fun fqStationPushShow(xbPushModel: XbPushModel?) {
        track("fqStationPushShow", assemblePushParamEventMap(xbPushModel))
    }

    fun fqTimelineCommentSubmitButtonClick(postInfo: PostInfo?) {
        // xbPageType is left at its default 0, so the map has no tabName key.
        track("fqTimelineCommentSubmitButtonClick", assemblePostParamEventMap(postInfo))
    }

    fun fqTimelineDetailCommentLikeButtonClick(
        postId: Long,
        commentId: Long,
        postInfo: PostInfo? = null,
        xbPageType: Int = 0,
    ) {
        // With a postInfo, this first map is replaced by the full post map, which is also built
        // from assembleStatisticEventMap. Without one, only postId is known, and tabName is fixed
        // to the label for code 165 whatever page the like came from.
        var map = assembleStatisticEventMap()
        if (postInfo != null) {
            map = assemblePostParamEventMap(postInfo, xbPageType)
        } else {
            map["postId"] = postId.toString()
            map["tabName"] = getTabTypeNameString(165)
        }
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
        // The named argument skips xbPageType, so the map has no tabName key.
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
        // pageType is put as an Int, not as a tab name, unlike the events that call
        // getTabTypeNameString.
        map["pageType"] = pageType
        track("fqTimelineGuideAddTopicBulletButtonClick", map)
    }

    fun fqTimelineGuideAddTopicBulletShow(pageType: Int) {
        val map = assembleStatisticEventMap()
        map["pageType"] = pageType
        track("fqTimelineGuideAddTopicBulletShow", map)
    }

    fun fqTimelineInsurerClick(
        postInfo: PostInfo?,
        xbPageType: Int,
    ) {
        val map = assemblePostParamEventMap(postInfo, xbPageType)
        // An empty string is sent when the post, insurance info or admin id is missing.
        var uid = ""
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
        // isBottom is sent as "1" or "0", loadNum as its decimal string, and tabName comes from
        // the page type lookup.
        map["isBottom"] = if (isBottom) "1" else "0"
        map["loadNum"] = loadNum.toString()
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqTimelineLoadHistory", map)
    }

    /** Load more without counts: the event alone, no page keys. */
    fun fqTimelineLoadHistory() {
        track("fqTimelineLoadHistory")
    }

    fun fqTimelineLoadNew(
        loadType: String?,
        loadNum: Int,
        xbPageType: Int,
        pageName: String?,
    ) {
        val map = assembleStatisticEventMap(pageName)
        // loadType is forwarded as given; loadNum is converted to its decimal string.
        map["loadType"] = loadType
        map["loadNum"] = loadNum.toString()
        map["tabName"] = getTabTypeNameString(xbPageType)
        track("fqTimelineLoadNew", map)
    }

    fun fqTimelineMoreCommentButtonClick(
        postInfo: PostInfo?,
        xbPageType: Int,
    ) {
        // Post map with tabName from the page type; no comment ids are reported.
        track("fqTimelineMoreCommentButtonClick", assemblePostParamEventMap(postInfo, xbPageType))
    }

    fun fqTimelineMoreCommentReplyBulletShow(
        postInfo: PostInfo?,
        xbPageType: Int,
    ) {
        track("fqTimelineMoreCommentReplyBulletShow", assemblePostParamEventMap(postInfo, xbPageType))
    }

    fun fqTimelinePostButtonClick(isSuccess: Boolean) {
        val map = assembleStatisticEventMap()
        // isSuccess is sent as "1" or "0" here, while postPostResult and the other result events
        // put a Boolean.
        if (isSuccess) {
            map["isSuccess"] = "1"
        } else {
            map["isSuccess"] = "0"
        }
        track("fqTimelinePostButtonClick", map)
    }

    fun fqTimelinePostTimelinePageView(xbReferrer: String?) {
        val map = assembleStatisticEventMap()
        // toString turns a null referrer into the text "null".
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
        // buttonName is added on top of the post map and may be null.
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
        // Passes the common map, so the shared keys are included. fqUserCenterMemberAreaClick
        // sends the name alone.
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
        // The video events share the course helper with the audio events, so non-positive ids
        // become empty strings.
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
        // errCode is converted to a string; toString turns null messages and liveSn into the text
        // "null".
        map["errCode"] = errCode.toString()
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
        // Float.toString is used here, so 0.5f becomes "0.5", while fqAudioPlayProgress rounds to
        // one decimal place. speedType 1.25f is sent as "1.25".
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
        // speedType uses Float.toString, as in fqVideoPlayProgress.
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
        // A missing model gives null for each plan key rather than the text "null", because
        // toString is reached through ?. calls.
        map["planId"] = investmentStrategyItemModel?.planId?.toString()
        map["planName"] = investmentStrategyItemModel?.planName?.toString()
        map["planStatus"] = investmentStrategyItemModel?.planStatus?.toString()
        track("fundVipNewLabCardClick", map)
    }

    fun fundVipNewLabMoreButtonClick() {
        track("fundVipNewLabMoreButtonClick", assembleStatisticEventMap())
    }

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
        // The Long id is converted to its decimal string.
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
        // postId is converted to its decimal string; no other post fields are reported.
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
        // quesId is converted to its decimal string.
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
        // productId is converted to its decimal string.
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

        // The helper takes the page name before the element name, the reverse of this method's
        // parameter order.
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
        // The two texts are the same as HOTSPOT_CHOOSE_OPEN and HOTSPOT_CHOOSE_CLOSE.
        eventMap["hotEventsSwitchStatus"] = if (isSortChose) "开" else "关"

        track("hotEventsHandpickClick", eventMap)
    }

    /**
     * 热点事件详情-详情点击
     * @param hotspotInfo 热点事件
     */
    fun hotEventsMediaAll(hotspotInfo: EventFeedDataInfo?) {

        track("hotEventsMediaAll", assembleHotspotParamEventMap(hotspotInfo))
    }

    /**
     * 热点消息列表-卡片点击
     *
     */
    fun hotEventsMediaClick(hotEventsId: String?, eventContentInfo: EventContentInfo?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["hotEventsId"] = hotEventsId
        // contentId stays null rather than "null" when the content or its id is missing.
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
        // Only the event id is reported, converted through ?. calls so that a missing id stays
        // null.
        eventMap["hotEventsId"] = hotspotInfo?.eventId?.toString()

        track("hotEventsMediaExpose", eventMap)

    }
    
    fun hotLiveModuleClick(liveSn: String?, liveStatus: Int, xbPageName: String?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["liveSn"] = liveSn
        // pageName is set directly and may be null; liveRoomStatus is put as an Int.
        eventMap["pageName"] = xbPageName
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
        // pageName goes through the common builder. The two type codes become decimal strings, so
        // TOPIC_CONTENT_TYPE_FEED is sent as "3".
        val eventMap = assembleStatisticEventMap(xbPageName)
        eventMap["topicId"] = topicId.toString()
        eventMap["topicName"] = topicName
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
        // pageName is added by the common builder only when it is not blank; the other values are
        // put as given.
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
        // pageName is set directly here, unlike indexRatingContentClick, which passes it to the
        // common builder.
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
        // type is put as an Int.
        eventMap["type"] = type

        track("indexRatingContentClick", eventMap)
    }

    /**
     * VIP会员专享曝光
     * @param pageName 研究页
     */
    fun indexRatingReceiveVipShow(pageName: String?) {
        track("indexRatingReceiveVipShow", assembleStatisticEventMap(pageName))
    }

    /**
     * 初始化
     */
    fun initStatistic(application: XbBaseApplication) {
        XbLog.d(TAG, "initStatistic")
        // Logging follows SpUtil.isTestEnv, while tracking, the Wi-Fi report flag and encryption
        // are switched on unconditionally.
        StatisticTracker.init(application, StatisticConfig().apply {
            setLogEnabled(SpUtil.isTestEnv)
            setTrackEnabled(true)
            setReportOnWifi(true)
            setEncryptEnabled(true)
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
        // Post map with tabName from the page type and nothing added.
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
        // Each item gets the current auth token, the header map built at this moment as params,
        // and the event map as event variables. The map is null for name-only events.
        val item = StatisticLogItem(event)
        item.setToken(XbUserManager.getAuthToken())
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
        // xbReferrer is an Int converted to a string here, while joinGroupRemindBulletShow takes a
        // String.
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
        // stockType is put as an Int or null in the stock events.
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
        // toString turns a null button or page name into the text "null".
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
        // The landing and questionnaire events copy the same four model fields. A null model gives
        // null values, and the keys are always present.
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
    fun landingQuestionnaireSubmitSuccess(landingItemModel: LandingItemModel?, valueList: List<String?>?, nameList: List<String?>?) {
        val eventMap = assembleStatisticEventMap()
        eventMap["skip"] = landingItemModel?.skip
        eventMap["pageType"] = landingItemModel?.type
        eventMap["autoApplyMember"] = landingItemModel?.autoApplyMember
        eventMap["userGroupId"] = landingItemModel?.userGroupId
        // Both lists are put as objects, not joined into strings.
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

        // Same follow mapping as followButtonClick; any other status leaves followType out.
        when (followStatus) {
            0 -> eventMap["followType"] = "关注"
            1 -> eventMap["followType"] = "取消关注"
        }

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

        eventMap["bulletType"] = bulletType

        // A segmentId of 0 leaves the key out; otherwise the id is put as a Long number.
        if (segmentId != 0L) {
            eventMap["segmentId"] = segmentId
        }

        if (!xbReferrer.isNullOrBlank()) {
            eventMap["xbReferrer"] = xbReferrer
        }


        track("liveApPageRecomBulletButtonClick", eventMap)


    }

    fun liveApPageRecomBulletShow(liveSn: String?, bulletType: String?, xbReferrer: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["bulletType"] = bulletType
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }

        this.track("liveApPageRecomBulletShow", map)
    }

    /**
     * 点击推荐片段
     */
    fun liveApPageRecomPartButtonClick(liveSn: String?, segmentId: Long, xbReferrer: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        // Same zero-means-absent rule for segmentId as the recommend bubble click.
        if (segmentId != 0L) {
            map["segmentId"] = segmentId
        }
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }

        this.track("liveApPageRecomPartButtonClick", map)
    }

    // 直播间 - 按钮点击
    fun liveButtonClick(liveSn: String?, liveTitle: String?, buttonName: String?, liveType: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["buttonName"] = buttonName
        map["liveType"] = liveType

        this.track("liveButtonClick", map)
    }

    /**
     * 直播状态栏 - 预约按钮
     */
    fun liveCalendarButtonClick() {
        this.track("liveCalendarButtonClick")
    }

    /**
     * 点击片段的跳转回放按钮
     */
    fun liveClipToPlaybackButtonClick(liveSn: String?, liveTitle: String?, clipId: String?, clipTitle: String?, clickType: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["clipId"] = clipId
        map["clipTitle"] = clipTitle
        map["clickType"] = clickType

        this.track("liveClipToPlaybackButtonClick", map)
    }

    // 魔盒商品弹窗 - 点击
    fun liveMagicBoxGoodsBulletClick(liveSn: String?, liveTitle: String?, goodsSn: String?, goodsType: String?, goodsName: String?, buttonName: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["goodsSn"] = goodsSn
        // goodsType is a String in the magic box events, while fqLiveApPageGoodsListClick takes an
        // Int.
        map["goodsType"] = goodsType
        map["goodsName"] = goodsName
        map["buttonName"] = buttonName

        track("liveMagicBoxGoodsBulletClick", map)
    }

    // 魔盒商品弹窗 - 展示
    fun liveMagicBoxGoodsBulletShow(liveSn: String?, liveTitle: String?, goodsSn: String?, goodsType: String?, goodsName: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["goodsSn"] = goodsSn
        map["goodsType"] = goodsType
        map["goodsName"] = goodsName

        track("liveMagicBoxGoodsBulletShow", map)
    }

    // 魔盒商品 - 点击
    fun liveMagicBoxGoodsClick(liveSn: String?, liveTitle: String?, liveType: String?, goodsSn: String?, goodsType: String?, goodsName: String?, buttonName: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveType"] = liveType
        map["goodsSn"] = goodsSn
        map["goodsType"] = goodsType
        map["goodsName"] = goodsName
        map["buttonName"] = buttonName

        track("liveMagicBoxGoodsClick", map)
    }

    // 魔盒商品 - 展示
    fun liveMagicBoxGoodsShow(liveSn: String?, liveTitle: String?, liveType: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveType"] = liveType

        track("liveMagicBoxGoodsShow", map)
    }

    /**
     * 回放页 添加老师点击
     */
    fun livePlayBackAddTeacherButtonClick(
        liveSn: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        flowId: Long
    ) {

        val map = this.assembleStatisticEventMap()

        // The templates turn null values into the text "null". flowId is added only when positive.
        map["liveSn"] = "$liveSn"
        map["liveRoomId"] = "$liveRoomId"
        map["xbReferrer"] = "$xbReferrer"
        if (flowId > 0L) map["flowId"] = "$flowId"

        this.track("livePlayBackAddTeacherButtonClick", map)
    }

    /**
     * 回放页 片段点击
     */
    fun livePlayBackClipClick(
        pageName: String?,
        liveSn: String?,
        liveTitle: String?,
        clipTitle: String?,
        clipId: String?
    ) {

        // pageName goes through the common builder and is dropped when blank.
        val map = this.assembleStatisticEventMap(pageName = pageName)

        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["clipTitle"] = clipTitle
        map["clipId"] = clipId

        this.track("livePlayBackClipClick", map)
    }

    /**
     * 回放页 大纲弹窗按钮点击
     */
    fun livePlayBackOutlineBulletButtonClick(
        liveSn: String?,
        liveTitle: String?,
        liveRoomId: String?,
        clipTitle: String?
    ) {

        val map = this.assembleStatisticEventMap()

        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveRoomId"] = liveRoomId
        map["clipTitle"] = clipTitle

        this.track("livePlayBackOutlineBulletButtonClick", map)
    }

    /**
     * 回放页 进度上报
     *
     * @param playProgress   string 片段播放进度
     */
    fun livePlayBackProgressReport(
        liveSn: String?,
        liveTitle: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        clipId: Long,
        clipTitle: String?,
        playProgress: String?
    ) {

        val map = this.assembleStatisticEventMap()

        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveRoomId"] = liveRoomId
        map["xbReferrer"] = xbReferrer
        // clipId is added only when positive, as a decimal string.
        if (clipId > 0L) {
            map["clipId"] = "$clipId"
        }
        map["clipTitle"] = clipTitle
        map["playProgress"] = playProgress

        this.track("livePlayBackProgressReport", map)
    }

    /**
     * 回放页 红包按钮点击
     */
    fun livePlayBackRedPocketButtonClick(
        liveSn: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        flowId: Long
    ) {

        val map = this.assembleStatisticEventMap()

        map["liveSn"] = "$liveSn"
        map["liveRoomId"] = "$liveRoomId"
        map["xbReferrer"] = "$xbReferrer"
        if (flowId > 0L) map["flowId"] = "$flowId"

        this.track("livePlayBackRedPocketButtonClick", map)
    }

    /**
     * 直播回放页
     *
     * 用户打开直播回放页
     *
     * @param flowId flow ID
     * @param liveSn 直播编号
     * @param liveRoomId 直播间自增id
     * @param liveTitle 直播标题
     * @param liveStreamer 主播ID
     * @param xbReferrer xb渠道跳转统计参数
     * @param clipId 片段ID
     * @param clipTitle 片段名称
     */
    fun livePlaybackPageView(
        liveSn: String?,
        liveRoomId: String?,
        liveTitle: String?,
        liveStreamer: String?,
        xbReferrer: String?,
        clipId: Long,
        clipTitle: String?,
        flowId: Long = 0L
    ) {

        val map = this.assembleStatisticEventMap()

        map["liveSn"] = liveSn
        map["liveRoomId"] = liveRoomId
        map["liveTitle"] = liveTitle
        map["liveStreamer"] = liveStreamer
        map["xbReferrer"] = xbReferrer
        // clipId and flowId are each added only when positive, so the default flowId 0 leaves that
        // key out.
        if (clipId > 0L) {
            map["clipId"] = "$clipId"
        }
        map["clipTitle"] = clipTitle
        if (flowId > 0L) {
            map["flowId"] = "$flowId"
        }
        this.track("livePlaybackPageView", map)
    }

    /** 播放器Tick上报
     *
     * @param flowId flow ID
     * @param liveSn 直播编号
     * @param liveRoomId 直播间自增ID
     * @param xbReferrer xb渠道跳转统计参数
     * @param clipId 片段ID
     * @param clipTitle 片段名称
     */
    fun livePlaybackTickReport(
        liveSn: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        clipId: Long,
        clipTitle: String?,
        flowId: Long
    ) {

        val map = this.assembleStatisticEventMap()

        map["liveSn"] = "$liveSn"
        map["liveRoomId"] = "$liveRoomId"
        map["xbReferrer"] = "$xbReferrer"
        if (clipId > 0L) {
            // The clip id is reported under the key segment here, while the page view uses clipId.
            map["segment"] = "$clipId"
        }
        if (flowId > 0L) {
            map["flowId"] = "$flowId"
        }
        this.track("livePlaybackTickReport", map)
    }

    /**
     * 主播端直播间
     *
     * 推流出错时会回调
     */
    fun livePusherOnError(liveTitle: String?, liveSn: String?, code: Int, msg: String?, extra: String?) {
        val map = this.assembleStatisticEventMap()

        map["liveTitle"] = liveTitle
        map["liveSn"] = liveSn
        // code is converted to a string; msg and extra stay null when missing.
        map["code"] = "$code"
        map["msg"] = msg
        map["extra"] = extra

        this.track("livePusherOnError", map)
    }

    /**
     * 主播端直播间
     *
     * 推流状态更新时会回调
     */
    fun livePusherOnPushStatusUpdate(liveTitle: String?, liveSn: String?, status: String?, msg: String?, extra: String?) {
        val map = this.assembleStatisticEventMap()

        map["liveTitle"] = liveTitle
        map["liveSn"] = liveSn
        // The template turns a null status into the text "null", while msg and extra keep null
        // values.
        map["status"] = "$status"
        map["msg"] = msg
        map["extra"] = extra

        this.track("livePusherOnPushStatusUpdate", map)
    }

    /**
     * 主播端直播间
     *
     * 推流警告时会回调
     */
    fun livePusherOnWarning(liveTitle: String?, liveSn: String?, code: Int, msg: String?, extra: String?) {
        val map = this.assembleStatisticEventMap()

        map["liveTitle"] = liveTitle
        map["liveSn"] = liveSn
        map["code"] = "$code"
        map["msg"] = msg
        map["extra"] = extra

        this.track("livePusherOnWarning", map)
    }

    /** 用户点击添加老师
     *
     * 用户在直播间点击添加老师后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomAddTeacherButtonClick(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomAddTeacherButtonClick", map)
    }

    /** 点击清晰度弹窗按钮
     *
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param buttonName 按钮名称
     */
    fun liveRoomClarityBulletButtonClick(liveRoomId: String?, liveSn: String?, buttonName: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["buttonName"] = buttonName

        this.track("liveRoomClarityBulletButtonClick", map)
    }

    /** 点击切换清晰度按钮
     *
     * 用户在直播间点击清晰度按钮后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param isLiveIng 直播状态是否是直播中，true 是直播中，false 是待开播
     */
    fun liveRoomClarityButtonClick(liveRoomId: String?, liveSn: String?, isLiveIng: Boolean) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        // pageStatus is derived from the Boolean as in the other live share events.
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"

        this.track("liveRoomClarityButtonClick", map)
    }

    /** 点击直播间评论区分享按钮
     *
     * 在直播间点击直播间评论区分享按钮时触发。
     * @param liveSn 直播编号
     * @param liveRoomId 直播间自增ID
     * @param isLiveIng 直播状态 是否是直播中
     */
    fun liveRoomCommentShareButtonClick(
        liveSn: String?,
        liveRoomId: String?,
        isLiveIng: Boolean,
        pageName: String?
    ) {
        val map = assembleStatisticEventMap(pageName)

        // The templates turn null ids into the text "null"; pageName comes through the common
        // builder.
        map["liveSn"] = "$liveSn"
        map["liveRoomId"] = "$liveRoomId"
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"

        this.track("liveRoomCommentShareButtonClick", map)
    }

    /** 用户点击抽奖按钮
     *
     * 用户在直播间点击抽奖按钮后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param activitySn 活动编号
     */
    fun liveRoomDrawButtonClick(liveRoomId: String?, liveSn: String?, activitySn: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["activitySn"] = activitySn

        this.track("liveRoomDrawButtonClick", map)
    }

    /** 直播间评价弹窗出现
     *
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomEvaluateBulletShow(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomEvaluateBulletShow", map)
    }

    /** 直播间评价弹窗提交按钮点击
     *
     * 用户在直播间点击评价弹窗提交按钮后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomEvaluateBulletSubmitButtonClick(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomEvaluateBulletSubmitButtonClick", map)
    }

    /** 直播间页面浏览
     *
     * @param liveRoomId 直播间自增ID
     * @param liveRoomStatus 直播状态
     * @param liveSn 直播编号
     * @param liveTitle 直播标题
     * @param liveStreamer 主播ID
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomPageView(
        liveRoomId: String?,
        liveRoomStatus: String?,
        liveSn: String?,
        liveTitle: String?,
        liveStreamer: String?,
        xbReferrer: String?
    ) {
        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveRoomStatus"] = liveRoomStatus
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveStreamer"] = liveStreamer
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomPageView", map)
    }

    /**
     * 关闭营销弹窗
     *
     * 用户在直播间点击关闭营销弹窗时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushBulletClose(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        // flowId is always converted, so 0 is sent as "0", unlike the playback events, which leave
        // non-positive ids out.
        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer
        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushBulletClose", map)
    }

    /**
     * 营销弹窗点击购买按钮
     *
     * 用户在直播间点击营销弹窗点击购买按钮时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param payMethod 支付渠道
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushBulletPurchaseButtonClick(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        payMethod: PayMethod?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        // ALIPAY is sent as "alipay" and WECHAT as "wechatPay". Any other value, or null, leaves
        // payMethod out of this event.
        when (payMethod) {
            PayMethod.ALIPAY -> {
                map["payMethod"] = "alipay"
            }

            PayMethod.WECHAT -> {
                map["payMethod"] = "wechatPay"
            }

            else -> {

            }
        }

        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushBulletPurchaseButtonClick", map)
    }

    /**
     * 营销弹窗显示
     *
     * 用户打开直播间后触发营销弹窗显示时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushBulletShow(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer
        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushBulletShow", map)
    }

    /**
     * push 抽奖弹窗展示
     */
    fun liveRoomPushDrawBulletShow(
        liveRoomId: String?,
        liveSn: String?,
        lotterySn: String?
    ) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["lotterySn"] = lotterySn

        this.track("liveRoomPushDrawBulletShow", map)
    }

    /**
     * 营销页面关闭
     *
     * 用户在直播间点击营销页面关闭时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param payMethod 支付渠道
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushPageClose(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        payMethod: PayMethod?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        // Here any other value, or null, writes a fixed fallback text rather than omitting the
        // key, unlike liveRoomPushBulletPurchaseButtonClick.
        when (payMethod) {
            PayMethod.ALIPAY -> {
                map["payMethod"] = "alipay"
            }

            PayMethod.WECHAT -> {
                map["payMethod"] = "wechatPay"
            }

            else -> {
                map["payMethod"] = "未知"
            }
        }

        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushPageClose", map)
    }

    /**
     * 营销页展示
     *
     * 用户打开营销页面时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushPagePurchaseBulletShow(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer
        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushPagePurchaseBulletShow", map)
    }

    /**
     * 营销页点击购买按钮
     *
     * 用户在直播间点击营销页面点击购买按钮时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param payMethod 支付渠道
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushPagePurchaseButtonClick(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        payMethod: PayMethod?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        // Same mapping and fallback text as liveRoomPushPageClose.
        when (payMethod) {
            PayMethod.ALIPAY -> {
                map["payMethod"] = "alipay"
            }

            PayMethod.WECHAT -> {
                map["payMethod"] = "wechatPay"
            }

            else -> {
                map["payMethod"] = "未知"
            }
        }

        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushPagePurchaseButtonClick", map)
    }

    /** 推荐话术点击
     *
     * 用户在直播间点击推荐话术后触发
     * @param buttonName 按钮名称
     * @param liveSn 直播编号
     */
    fun liveRoomPutCommonWordsClick(buttonName: String?, liveSn: String?) {

        val map = this.assembleStatisticEventMap()

        map["buttonName"] = buttonName
        map["liveSn"] = liveSn

        this.track("liveRoomPutCommonWordsClick", map)
    }

    /**
     * 用户点击拆红包
     *
     * 用户在直播间点击拆红包后触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomRedPocketButtonClick(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer
        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomRedPocketButtonClick", map)
    }

    /** 用户发表评论
     * 用户在直播间发表评论后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomSentComment(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomSentComment", map)
    }

    /** 点击分享按钮
     * 在直播间点击分享按钮时触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param isLiveIng 直播状态 是否是直播中
     */
    fun liveRoomShareButtonClick(liveRoomId: String?, liveSn: String?, isLiveIng: Boolean) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"

        this.track("liveRoomShareButtonClick", map)
    }

    //直播间tick上报
    fun liveRoomTickReport(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {
        // All three values are put as given, nulls included.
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
        // The total time is a Long converted to its decimal string; this method does no unit
        // conversion.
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
        paramMap["pageName"] = xbPageName
        track("liveshowBookButtonClick", paramMap)
    }

    //登录页-登录/注册按钮点击
    //loginType可空
    fun loginPageButtonClick(
        pageName: String?,
        loginSource: String?,
        loginType: String?,
        previousPageName: String? = null,
    ) {
        // previousPageName overrides the holder fallback. pageName is put directly, so it is
        // present even when null.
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
        // pageName is set directly, so a null page name still produces the key.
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
        track("marketAmountPageView")
    }

    //全球市场信息板块信息点击
    fun marketInfoClick(
        hotspotInfo: EventFeedDataInfo?,
        productTagInfo: BaseDealProductNormalDataInfo?,
    ) {
        // Starts from the hotspot map and adds the tagged product's code, name and sub-type name.
        val paramMap = assembleHotspotParamEventMap(hotspotInfo)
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
        // pageName goes through the common builder here, unlike marketInfoClick, which has no page
        // name.
        val paramMap = assembleStatisticEventMap(pageName)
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
        // toString turns a null tab name into the text "null".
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
        // All three values are converted to decimal strings.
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
        // Course map plus source, converted to a string; noteSubmitSuccess sends the same keys.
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
        // The click passes pageName to the common builder, so a blank name is dropped. The
        // exposure event puts pageName directly, so it is kept even when null.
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
        // toString turns a null button name into the text "null".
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
        // Each product field goes through toString, so null values become the text "null".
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
        // Null or blank names return before anything is read or stored.
        if (pageName.isNullOrBlank()) {
            return
        }
        // The holder is reloaded from SpUtil storage before the duplicate check, so it is
        // refreshed even when this call turns out to be a duplicate.
        previousPageNameHolder = SpUtil.getStringValue("KEY_PAGE_VIEW_PAGE_NAME")
        //重复的就不上报了
        if (pageName == previousPageNameHolder) {
            return
        }
        // Both names are passed explicitly. Example: with "A" stored, pageView("B") sends pageName
        // B and previousPageName A and then stores B. A second pageView("B") loads B, matches it
        // and sends nothing.
        track("pageView", assembleStatisticEventMap(pageName, previousPageNameHolder))
        // The name is stored after track returns, so a call that track drops in examine mode still
        // advances the stored page name.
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
        // The button list is put as an object; null entries are kept as they are.
        paramMap["buttonList"] = buttonList
        track("personalCenterIPToolsShow", paramMap)
    }

    //个人中心页按钮点击
    fun personalCenterPageClick(authorId: Long, isSelf: Boolean, buttonName: String?) {
        val paramMap = assembleStatisticEventMap()
        paramMap["authorId"] = authorId.toString()
        // isSelf is put as a Boolean; authorId is a Long converted to a string.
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
        // The page name goes through the common builder and is dropped when blank.
        track("popupForOpenPushClick", assembleStatisticEventMap(pageName))
    }

    //推送引导弹窗 展现
    fun popupForOpenPushShow(pageName: String?) {
        track("popupForOpenPushShow", assembleStatisticEventMap(pageName))
    }

    //笔记发布例文提交结果回调（用于统计提交例文操作的成功率）
    fun postArticleResult(
        resourceId: Long = 0L,
        isSuccess: Boolean,
        failedReason: String? = null
    ) {
        val paramMap = assembleStatisticEventMap()
        // A resourceId left at its default 0 is sent as "0", unlike the course helper, which sends
        // an empty string.
        paramMap["resourceId"] = resourceId.toString()
        paramMap["isSuccess"] = isSuccess
        paramMap["failedReason"] = failedReason
        paramMap["userId"] = XbUserManager.getUserIdString()
        track("postArticleResult", paramMap)
    }

    //内容点击（包含帖子、例文、发现窗）
    fun postClick(
        postInfo: PostInfo?,
        pageName: String?,
        xbPageType: Int = 0,
        elementName: String? = null,
        xbReferrer: String? = null,
    ) {
        // Shares the contentClick name with articleClick; the post helper receives the arguments
        // in its own order.
        track("contentClick", assemblePostParamEventMap(postInfo, xbPageType, pageName, elementName, xbReferrer))
    }

    //评论提交结果回调（用于统计提交评论操作的成功率）
    fun postCommentResult(
        postId: Long,
        commentId: Long = 0L,
        parentCommentId: Long = 0L,
        isSuccess: Boolean,
        failedReason: String? = null
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["postId"] = postId.toString()
        // Default ids of 0 are sent as "0". userId is read at call time and put even when empty.
        paramMap["commentId"] = commentId.toString()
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
        // The named argument skips the page type, so no tabName is added.
        track("postDetailPageView", assemblePostParamEventMap(postInfo, xbReferrer = xbReferrer))
    }

    //帖子、例文、发现窗提交结果回调（用于统计提交帖子操作的成功率）
    fun postPostResult(
        postId: Long,
        postType: String?,
        isSuccess: Boolean,
        failedReason: String? = null
    ) {
        val paramMap = assembleStatisticEventMap()
        paramMap["postId"] = postId.toString()
        // postType is forwarded as given, and isSuccess is put as a Boolean.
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
        // quesId is converted to a string; failedReason may be null.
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
        // The two texts match POST_CONTENT_YPE_INSURANCE and POST_CONTENT_TYPE_NORMAL.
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
        // The question helper adds pageName and elementName only when they are not blank.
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
    fun rankingListTeacherClick(authorId: String?, pageName: String?, buttonType: String? = null) {
        // pageName goes through the common builder. buttonType is put even when it is left at its
        // null default.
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
        // Course helper only, with contentName at its empty-string default.
        track("resourceDetailBottomExposure", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    //资源详情页浏览
    fun resourceDetailPageView(
        productId: Long,
        resourceId: Long,
        courseName: String?,
        resourceTitle: String?,
    ) {
        // The shared course keys are empty strings from the defaults; the ids are reported under
        // courseProductId and courseResourceId.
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
        // The named argument passes the page name without a page type, so no tabName key is added.
        track("segmentVideoFullPlay", assemblePostParamEventMap(postInfo, xbPageName = pageName))
    }

  /** 课程推荐点击 */
  fun selectCourseRecommendClick(
    productId: Long,
    chapterId: Long,
    resourceId: Long,
    contentName: String?,
    rsPosition: Int,
    adPositionId: Long,
    adPositionName: String?,
  ) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
      // rsPosition is made one-based as a string, and adPositionId is converted to its decimal
      // string.
      eventMap.put("rsPosition", (rsPosition + 1).toString())
      eventMap.put("adPositionId", adPositionId.toString())
      eventMap.put("adPositionName", adPositionName)

      track("selectCourseRecommendClick", eventMap)
  }

  /** 课程推荐曝光 */
  fun selectCourseRecommendShow(
    productId: Long,
    chapterId: Long,
    resourceId: Long,
    contentName: String?,
    rsPosition: Int,
    adPositionId: Long,
    adPositionName: String?,
  ) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
      // Same position shift and ad keys as selectCourseRecommendClick.
      eventMap.put("rsPosition", (rsPosition + 1).toString())
      eventMap.put("adPositionId", adPositionId.toString())
      eventMap.put("adPositionName", adPositionName)

    track("selectCourseRecommendshow", eventMap)
  }

  /** 服务操作点击事件 */
  fun serviceOperationClick(contentId: Long, groupId: String?) {
      val eventMap = assembleStatisticEventMap()
      // contentId is converted to a string; groupId is put as given.
      eventMap.put("contentId", contentId.toString())
      eventMap.put("groupId", groupId)

    track("serviceOperationClick", eventMap)
  }

  /** 服务操作曝光事件 */
  fun serviceOperationExpose(contentId: Long, groupId: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("contentId", contentId.toString())
      eventMap.put("groupId", groupId)

    track("serviceOperationExpose", eventMap)
  }

  /** 设置页面浏览 */
  fun settingPageView() {
      track("settingPageView")
  }

  /** 内容列表点击 */
  fun speContentListClick(
    productId: Long = 0,
    chapterId: Long = 0,
    resourceId: Long,
    contentName: String?,
  ) {
    // productId and chapterId default to 0, so the helper sends them as empty strings unless the
    // caller sets them.
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)

    track("speContentListClick", eventMap)
  }

  fun speContentListPageView() {
      track("speContentListPageView")
  }

  /** 内容列表翻页，记录页码 */
  fun speContentTurnPage(pageNumber: Int) {
    val eventMap = assembleStatisticEventMap()
      // The page number is sent as a decimal string exactly as passed, with no shift.
      eventMap.put("pageNumber", pageNumber.toString())

    track("speContentTurnPage", eventMap)
  }

  /** 数据信息模块按钮点击事件 */
  fun stockDetailPageDataModuleButtonClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    moduleName: String?,
    buttonName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("moduleName", moduleName)
      eventMap.put("buttonName", buttonName)

    track("stockDetailPageDataModuleButtonClick", eventMap)
  }

  /** 页面数据信息模块曝光 */
  fun stockDetailPageDataModuleExpose(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    buttonName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("moduleName", buttonName)

    track("stockDetailPageDataModuleExpose", eventMap)
  }

  /** 基金产品按钮点击事件 */
  fun stockDetailPageFundProductClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    productSymbol: String?,
    productName: String?,
    productType: Int?,
    item: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("productSymbol", productSymbol)
      eventMap.put("productName", productName)
      eventMap.put("productType", productType)
      eventMap.put("item", item)

    track("stockDetailPageFundProductClick", eventMap)
  }

  /** 点击回放直播片段 */
  fun stockDetailPageLivePlayBackClipClick(
    pageName: String?,
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    liveSn: String?,
    liveTitle: String?,
    clipTitle: String?,
    clipPosition: Int,
  ) {
    val eventMap = assembleStatisticEventMap(pageName)
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("liveSn", liveSn)
      eventMap.put("liveTitle", liveTitle)
      eventMap.put("clipTitle", clipTitle)
    // A negative clipPosition leaves the key out; otherwise it is made one-based, so 0 is sent as
    // "1".
    if (clipPosition >= 0) {
        eventMap.put("clipPosition", (clipPosition + 1).toString())
      }

    track("stockDetailPageLivePlayBackClipClick", eventMap)
  }

  /** 点击页面模块列表按钮事件 */
  fun stockDetailPageModuleClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    moduleName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("moduleName", moduleName)

    track("stockDetailPageModuleClick", eventMap)
  }

  /** 提交按钮点击事件 */
  fun stockDetailPageSubmitButtonClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)

    track("stockDetailPageSubmitButtonClick", eventMap)
  }

  /** 交易按钮点击事件 */
  fun stockDetailPageTradeButtonClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    buttonName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("buttonName", buttonName)

    track("stockDetailPageTradeButtonClick", eventMap)
  }

  /** 股票详情页曝光 */
  fun stockDetailPageView(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    xbReferrer: String?,
  ) {
    // All values are put as given; stockType stays an Int.
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("xbReferrer", xbReferrer)

    track("stockDetailPageView", eventMap)
  }

  /**曝光页面，股票回放列表*/
  fun stockLivePlayBackListPageView(symbol: String?, stockName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)

      track("stockLivePlayBackListPageView", eventMap)
  }

  /**页面通知模块,通知按钮点击事件*/
  fun stockNoticeButtonClick(symbol: String?, stockName: String?, stockType: Int?, buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("buttonName", buttonName)

    track("stockNoticeButtonClick", eventMap)
  }

  fun stockPageButtonClick(symbol: String?, stockName: String?, stockType: Int?, buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("buttonName", buttonName)

    track("stockPageButtonClick", eventMap)
  }

  /** 课堂课程的点击事件 */
  fun studyCoursePageCourseClick(productId: Long, goodsSn: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productId", productId.toString())
      eventMap.put("goodsSn", goodsSn)

    track("studyCoursePageCourseClick", eventMap)
  }

  /** 商城按钮点击 */
  fun studyCoursePageMallButtonClick() {
    track("studyCoursePageMallButtonClick")
  }

  /** 提交测试按钮点击事件 */
  fun submitTestButtonClick(
    productId: Long,
    chapterId: Long,
    resourceId: Long,
    contentName: String? = null,
  ) {
    // contentName defaults to null here, so the helper stores a null contentName rather than its
    // empty-string default.
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)

    track("submitTestButtonClick", eventMap)
  }

  /** 会员工具页点击按钮 */
  fun toolsForVipInVipCenter(buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)

    track("toolsForVipInVipCenter", eventMap)
  }

  /**话题课程点击*/
  fun topicCourseClick(
    topicId: Long,
    topicName: String?,
    tabId: String?,
    tabName: String?,
    resourceId: Long,
    resourceName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)
      eventMap.put("tabId", tabId)
      eventMap.put("tabName", tabName)
      eventMap.put("resourceId", resourceId.toString())
      eventMap.put("resourceName", resourceName)

    track("topicCourseClick", eventMap)
  }

  /**话题详情页浏览*/
  fun topicDetailPageView(topicId: Long, topicName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)

    track("topicDetailPageView", eventMap)
  }

  /**话题页fp点击*/
  fun topicFpClick(
    topicId: Long,
    topicName: String?,
    tabId: String?,
    tabName: String?,
    fpCode: String?,
    fpName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)
      eventMap.put("tabId", tabId)
      eventMap.put("tabName", tabName)
      eventMap.put("fpCode", fpCode)
      eventMap.put("fpName", fpName)

    track("topicFpClick", eventMap)
  }

  /**话题列表页话题点击*/
  fun topicListPageTopicClick(topicId: Long) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())

    track("topicListPageTopicClick", eventMap)
  }

  /**话题列表页浏览*/
  fun topicListPageView() {
    track("topicListPageView")
  }

  /**话题分享点击*/
  fun topicShareClick(topicId: Long, topicName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)

    track("topicShareClick", eventMap)
  }

  /**话题订阅点击*/
  fun topicSubscribeClick(topicId: Long, topicName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)

    track("topicSubscribeClick", eventMap)
  }

  /**话题工具点击*/
  fun topicToolsClick(
    topicId: Long,
    topicName: String?,
    tabId: String?,
    tabName: String?,
    toolName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)
      eventMap.put("tabId", tabId)
      eventMap.put("tabName", tabName)
      eventMap.put("toolName", toolName)

    track("topicToolsClick", eventMap)
  }
  /** 上报统计事件 */
  fun track(event: String, map: Map<String, Any?>? = null) {
    // The examine check runs on every call and returns before logging, so these events are dropped
    // by this method and not kept for later.
    if (NetworkModuleDelegate.isServerSettingOnExamine()) {
      XbLog.w(TAG, "track isServerSettingOnExamine")
      return // 审核模式下不上报事件
    }

    // The whole map is written to the log at warning level for every event that passes the check.
    XbLog.w(TAG, "track event=$event eventMap=$map")
    // The header params and auth token are collected now, inside instanceStatisticLogItem, right
    // before the item is handed to track2.
    StatisticTracker.track2(instanceStatisticLogItem(event, map))
  }

  /** 交易页卡片点击 */
  fun transactionPageCardClick(buttonName: String?, rsPosition: Int) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)
      // rsPosition is sent as given, with no one-based shift.
      eventMap.put("rsPosition", rsPosition.toString())

    track("transactionPageCardClick", eventMap)
  }

  /** 交易页基金估值列表点击 */
  fun transactionPageFundValuationListClick(indexId: String?, indexName: String?) {
    val eventMap = assembleStatisticEventMap()
    eventMap.put("indexId", indexId)
    eventMap.put("indexName", indexName)

    track("transactionPageFundValuationListClick", eventMap)
  }

  /** 交易页预测按钮点击 */
  fun transactionPageGuessButtonClick(buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)

    track("transactionPageGuessButtonClick", eventMap)
  }

  /**点击开启画中画*/
  fun turnOnPipButtonClick() {
    track("turnOnPipButtonClick")
  }

  /** 视频播放 */
  fun videoFullPlay(postId: Long,
                    resourceId: Long,
                    resourceTitle: String?,
                    courseProductId: Long,
                    playProgress: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("postId", postId.toString())  // 帖子id
      eventMap.put("resourceId", resourceId.toString())  // 资源id
    // resourceTitle is left out when null or blank. playProgress is always put, even when null.
    if (resourceTitle != null && !resourceTitle.isBlank()) {
        eventMap.put("resourceTitle", resourceTitle) // 资源标题
      }
      eventMap.put("courseProductId", courseProductId.toString())  // 所属课程id
      eventMap.put("playProgress", playProgress)  // 播放进度

    track("videoFullPlay", eventMap)
  }

  /** 查看全部评级指数按钮点击 */
  fun viewAllRatedIndexButtonClick() {
    track("viewAllRatedIndexButtonClick")
  }

  /**专业文章会员购买提示点击*/
  fun vipBuyTipsInProfessionalArticleClick(buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)

    track("vipBuyTipsInProfessionalArticleClick", eventMap)
  }

  /**会员内容解锁二次确认弹层按钮点击*/
  fun vipContentUnlockDoubleCheckBulletClick(buttonName: String?, contentType: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)
      eventMap.put("contentType", contentType)

    track("vipContentUnlockDoubleCheckBulletClick", eventMap)
  }

  /**会员内容解锁二次确认弹层曝光*/
  fun vipContentUnlockDoubleCheckBulletShow(contentType: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("contentType", contentType)

    track("vipContentUnlockDoubleCheckBulletShow", eventMap)
  }

  /**学习计划任务点击*/
  fun vipHomeStudyPlanTaskClick(status: Int, taskId: Long) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("status", status.toString())
      eventMap.put("taskId", taskId.toString())

    track("vipHomeStudyPlanTaskClick", eventMap)
  }

  /** 自选页面弹层按钮点击 */
  fun watchListBulletButtonClick(productType: String?, buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productType", productType)
      eventMap.put("buttonName", buttonName)

    track("watchListBulletButtonClick", eventMap)
  }

  /** 自选页面弹层曝光 */
  fun watchListBulletShow(productType: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productType", productType)

    track("watchListBulletShow", eventMap)
  }

  /** 盯盘按钮点击 */
  fun watchListMornitorButtonClick() {
    track("watchListMornitorButtonClick", assembleStatisticEventMap())
  }

  /** 盯盘tab点击 */
  fun watchListMornitorTabClick(tabName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("tabName", tabName)

    track("watchListMornitorTabClick", eventMap)
  }

  /** 自选页面曝光 */
  fun watchListPageView(productType: String?, productCountNum: Int, groupName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productType", productType)
      // productCountNum is put as an Int, not a string.
      eventMap.put("productCountNum", productCountNum)
      eventMap.put("groupName", groupName)

    track("watchListPageView", eventMap)
  }

  /** 点击自选页面设置按钮 */
  fun watchListSettingButtonClick(productType: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productType", productType)

    track("watchListSettingButtonClick", eventMap)
  }

  /** 写笔记点击增加图片按钮 */
  fun writeNoteAddPicClick(productId: Long,
                           chapterId: Long,
                           resourceId: Long,
                           contentName: String?,
                           source: Int) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
      // Course map plus source, converted to a string; writeNotePageView sends the same keys.
      eventMap.put("source", source.toString())

      track("writeNoteAddPicClick", eventMap)
  }

  /** 写笔记页面曝光 */
  fun writeNotePageView(productId: Long,
                        chapterId: Long,
                        resourceId: Long,
                        contentName: String?,
                        source: Int) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
      eventMap.put("source", source.toString())

      track("writeNotePageView", eventMap)
  }

  /**隐私协议弹框1 点击了同意按钮*/
  fun xbPrivacyAgreementBullet1AgreeButtonClick() {
    // The privacy agreement events send their names alone, without shared keys.
    track("xbPrivacyAgreementBullet1AgreeButtonClick")
  }
  
  /**隐私协议弹框1 点击了不同意按钮*/
  fun xbPrivacyAgreementBullet1DisagreeButtonClick() {
    track("xbPrivacyAgreementBullet1DisagreeButtonClick")
  }
  
  /**隐私协议弹框1 展示*/
  fun xbPrivacyAgreementBullet1Show() {
    track("xbPrivacyAgreementBullet1Show")
  }
  
  /**隐私协议弹框2 点击了同意按钮*/
  fun xbPrivacyAgreementBullet2AgreeButtonClick() {
    track("xbPrivacyAgreementBullet2AgreeButtonClick")
  }
  
  /**隐私协议弹框2 点击了不同意按钮*/
  fun xbPrivacyAgreementBullet2DisagreeButtonClick() {
    track("xbPrivacyAgreementBullet2DisagreeButtonClick")
  }
  
  /**隐私协议弹框2 展示*/
  fun xbPrivacyAgreementBullet2Show() {
    track("xbPrivacyAgreementBullet2Show")
  }

  /** 根据页面类型返回对应的tab名称，未知类型返回null */
  fun getTabTypeNameString(xbPageType: Int): String? {
    // Codes 300, 301 and 302 share one label, and any code not listed returns null. The post and
    // article helpers call this only for positive codes, while the timeline and collection events
    // call it unconditionally and may put a null tabName.
    when (xbPageType) {
      165 -> {
        return "帖子详情页"
      }
      195 -> {
        return "会员专享动态聚合页"
      }
      177 -> {
        return "首页-热门"
      }
      178 -> {
        return "首页-发现页"
      }
      179 -> {
        return "讨论"
      }
      180 -> {
        return "话题页-最新"
      }
      181 -> {
        return "首页-问答"
      }
      184 -> {
        return "问答详情"
      }
      185 -> {
        return "问答广场-热门"
      }
      186 -> {
        return "问答广场-待回答"
      }
      187 -> {
        return "个人动态页-帖子"
      }
      188 -> {
        return "个人动态页-提问"
      }
      189 -> {
        return "个人动态页-回答"
      }
      205 -> {
        return "收藏-帖子"
      }
      206 -> {
        return "收藏-文章"
      }
      207 -> {
        return "专栏列表"
      }
      300,
      301,
      302,
      -> {
        return "搜索结果页"
      }
      303 -> {
        return "个人动态页-文章"
      }
      400 -> {
        return "文章的评论"
      }
      401 -> {
        return "资讯"
      }
      402 -> {
        return "推荐"
      }
      403 -> {
        return "7x24快讯"
      }
      404 -> {
        return "关注"
      }
    }

    return null
  }
}
