package com.valvolin.common.network.utils

import com.valvolin.common.network.domain.Domain.courseApiBaseUrl
import com.valvolin.common.network.domain.Domain.guihuaApiBaseUrl
import com.valvolin.common.network.domain.Domain.touziApiBaseUrl

/**
 * Every URL is a getter, not a stored value, so each read joins the current base URL with the
 * path. If a base URL in Domain changes at runtime, later reads pick it up; any caller that caches
 * the string keeps the old host. Three bases are used: touziApiBaseUrl for most paths,
 * guihuaApiBaseUrl and courseApiBaseUrl for a few. getLivePlayBackInfo holds the literal token
 * #LIVE_SN, which callers must replace before the request is sent.
 */
object RequestUrls {
    /**
     * Unlike most entries, this one is built on guihuaApiBaseUrl, so it follows that host rather
     * than touziApiBaseUrl.
     */
    val getInvestmentStrategyList: String
        get() = guihuaApiBaseUrl + "/investment-strategy/card-last"

    val getLivePlaybackSelection: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/playback-selection"

    val getLivePlaybackSearch: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/playback-search"

    val getHotspotCategories: String
        get() = touziApiBaseUrl + "/timeline/hotspot/categories"

    val getHotspotFeedList: String
        get() = touziApiBaseUrl + "/timeline/v2/feed/hot-event"

    val getIndexInfo: String
        get() = touziApiBaseUrl + "/quote-platform/info/index-client"

    val getHsgtTop10: String
        get() = touziApiBaseUrl + "/quote-platform/market/hsgt-top10"

    val getHotPostVideoData: String
        get() = touziApiBaseUrl + "/timeline/v2/feed/greatest-hits"

    val getLiveClip: String
        get() = touziApiBaseUrl + "/live/v2/stream/time-index/latest-list"

    val getHomePageFunction: String
        get() = touziApiBaseUrl + "/timeline/recommend/function-position/list"

    /**
     * Built on guihuaApiBaseUrl, like getInvestmentStrategyList.
     */
    val getIndexGameInfo: String
        get() = guihuaApiBaseUrl + "/activity/vote/get"

    val getMarketBondRate: String
        get() = touziApiBaseUrl + "/quote-platform/index/valuation/bond-rate-all"

    val getIndexYieldInfo: String
        get() = touziApiBaseUrl + "/quote-platform/index/div-yield"

    val getIndexAnalysis: String
        get() = touziApiBaseUrl + "/quote-platform/index/valuation/trade-policy-single"

    val getIndexAnalysisRating: String
        get() = touziApiBaseUrl + "/quote-platform/index/valuation-rating-single"
    val getIndexRoe: String
        get() = touziApiBaseUrl + "/quote-platform/index/roe"

    val getIndexSpecialIndicator: String
        get() = touziApiBaseUrl + "/quote-platform/index/special-indicator"

    val getIndexRating: String
        get() = touziApiBaseUrl + "/quote-platform/index/v2/rating"

    val getMarketHsAmtStat: String
        get() = touziApiBaseUrl + "/quote-platform/market/hs-amt-stat"

    val getMarketProfile: String
        get() = touziApiBaseUrl + "/quote-platform/market/market-profile"
    val getHomeTabsConfig: String
        get() = touziApiBaseUrl + "/timeline/util/tab/config"
    /**
     * 获取回放视频相关信息
     */
    val getHotClipWholeList: String
        get() = touziApiBaseUrl + "/live/v2/stream/time-index/hot-clip-list"
    val getHotClipCollectionSimple: String
        get() = touziApiBaseUrl + "/live/v2/stream/time-index/hot-clip"
    val getHotClipCollectionList: String
        get() = touziApiBaseUrl + "/live/v2/stream/time-index/hot-clip-collect"

    val getMarketInfo: String
        get() = touziApiBaseUrl + "/quote-platform/info/market-center"
    val getLiveStreamState: String
        get() = touziApiBaseUrl + "/live/v2/stream/get-live-stream-state"

    val getHomeTemplateTypeOrder: String
        get() = touziApiBaseUrl + "/timeline/v2/home/module/rank"

    /**
     * 首页-推荐问答&广告位
     */
    val getHomePageRecommendQuestionAndBanner: String
        get() = touziApiBaseUrl + "/timeline/recommend/fixed-position/list"

    val getHomePageLiveAndOrder: String
        get() = touziApiBaseUrl + "/timeline/v2/home/module/live"

    val getGuideInfo: String
        get() = touziApiBaseUrl + "/timeline/v2/questionnaire/config"


    val getHomeVipCards: String
        get() = touziApiBaseUrl + "/community/v2/member/page"
    val getLiveAndPreview: String
        get() = touziApiBaseUrl + "/community/v2/member/module/live"
    /**
     * 会员主页-课程模块
     */
    val getHomeVipCourse: String
        get() = touziApiBaseUrl + "/community/v2/member/module/course"

    val getHomeVipCommonData: String
        get() = touziApiBaseUrl + "/community/v2/member/module/introduction"

    val getHomeVipFunctionList: String
        get() = touziApiBaseUrl + "/community/v2/member/module/function-position"

    val getHomeVipObtaNo: String
        get() = touziApiBaseUrl + "/community/v2/member/module/audiobook"

    val getHomeVipServeRoll: String
        get() = touziApiBaseUrl + "/community/v2/member/module/super-service-team"

    val getHomeVipStudy: String
        get() = touziApiBaseUrl + "/community/v2/member/module/study-calendar"

    val getHomeVipUserInfo: String
        get() = touziApiBaseUrl + "/community/v2/member/module/user-info"

    val getLatestArticleByIndexPlate: String
        get() = touziApiBaseUrl + "/community/v2/member/content/latest-article-by-index-plate"

    /**
     * 直播播放回放页-信息
     */
    val getLivePlayBackInfo: String
        get() = touziApiBaseUrl + "/live/v2/stream/replay-src/#LIVE_SN"

    val getLiveNewList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/list-latest"

    val getLivingList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/list-living"

    /**
     * 根据课程获取直播状态
     */
    val getLiveState: String
        get() = touziApiBaseUrl + "/timeline/live/status/by-course-id"

    /**
     * 是否显示挣钱气泡
     */
    val getMakeMoneyStatus: String
        get() = touziApiBaseUrl + "/timeline/recommend/make-money/show-status"

    val getHomeHotData: String
        get() = touziApiBaseUrl + "/timeline/v2/home/page"


    val getInsuranceHotTopicListData: String
        get() = touziApiBaseUrl + "/community/v2/insurance/topic/list"

    /**
     * 保险问答列表
     */
    val getInsuranceQaaQuestionList: String
        get() = touziApiBaseUrl + "/community/v2/insurance/question-answer/list"

    /**
     * 保险热门问答
     */
    val getInsuranceHotQuestionData: String
        get() = touziApiBaseUrl + "/community/v2/insurance/hot/question"

    /**
     * 保险热门问答 v2新接口
     */
    val getInsuranceHotQuestionDataV2: String
        get() = touziApiBaseUrl + "/community/v2/insurance/hot/question/v2"

    /**
     * 保险轮播图
     */
    val getInsuranceBannerData: String
        get() = touziApiBaseUrl + "/community/v2/insurance/top/banner"

    /**
     * 保险功能位
     */
    val getInsuranceFunctionData: String
        get() = touziApiBaseUrl + "/community/v2/insurance/function-position/list"

    /**
     * 查询用户保险服务状态
     */
    val getInsuranceServiceStatus:String get() = touziApiBaseUrl + "/insurance/user/service-status/query"

    /**
     * Built on courseApiBaseUrl. The path has no version segment, unlike the course trade paths
     * below that start with /v2.
     */
    val getIntroduction: String
        get() = courseApiBaseUrl + "/course/introduction"

    val getIpoCalender: String
        get() = touziApiBaseUrl + "/quote-platform/ipo/calender-rebuild"

    val getIsPurchased: String
        get() = courseApiBaseUrl + "/account/is-purchased"

    val getKLine: String
        get() = touziApiBaseUrl + "/quote-platform/kline/normal/get"

    val getKLineSettings: String
        get() = touziApiBaseUrl + "/quote-platfoprm/kline/config/list"

    val getLandingContainers: String
        get() = touziApiBaseUrl + "/user-center/landing/user-group-containers"

    val getObtaNoFreeInfo: String
        get() = touziApiBaseUrl + "/timeline/audiobook/page"

    val getObtaNoListInfo: String
        get() = touziApiBaseUrl + "/timeline/audiobook/list"

    /**
     * Points to the room path. The V2 entry below points to the stream path, so the two reach
     * different endpoints, not two versions of the same path.
     */
    val getLiveAddClassConfig: String
        get() = touziApiBaseUrl + "/live/v2/room/qr-code/get"

    val getLiveAddClassConfigV2: String
        get() = touziApiBaseUrl + "/live/v2/stream/qr-code/get"

    val getLiveAllowPurchasedInfo: String
        get() = courseApiBaseUrl + "/v2/trade/is-allow-purchased"

    /**
     * The version segment sits inside the path (config/v2/get), not just after /live/v2, so the
     * whole string must be changed together.
     */
    val getLiveConfig: String
        get() = touziApiBaseUrl + "/live/v2/room/config/v2/get"

    val getLiveCourseStatus: String
        get() = touziApiBaseUrl + "/live/v2/stream/live-status"

    val getLiveDetailPageInfo: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/detail"

    val getLiveDetailPageRecommendData: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/recommend-list"

    /**
     * Built from a quote-platform product path rather than a live path, although the name refers
     * to the live detail page.
     */
    val getLiveDetailWatchListInfo: String
        get() = touziApiBaseUrl + "/quote-platform/product/products"

    val getLiveEvaluateData: String
        get() = touziApiBaseUrl + "/live/v2/room/comment/config/get"

    val getLiveFilterOptions: String
        get() = touziApiBaseUrl + "/live/v2/common/filter-options"

    val getLiveHistoryTab: String
        get() = touziApiBaseUrl + "/live/v2/common/history/tag-list"

    val getLiveHistoryTabList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/replay/list"

    val getLiveHostList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/anchors"

    val getLiveHostLiveList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/anchor-live-list"

    val getLiveOnlineCount: String
        get() = touziApiBaseUrl + "/live/v2/stream/statistics/online-num"

    /**
     * Same base and path as getLivePushActivityProductInfo. The two are separate getters, so
     * editing one does not change the other.
     */
    val getLiveOrderPageInfo: String
        get() = courseApiBaseUrl + "/v2/trade/order-page/detail-for-live"

    val getLivePlayBackClipData: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/video-clip/detail"

    val getLivePlayBackHomeWorkUrl: String
        get() = courseApiBaseUrl + "/exercise/live-url"

    val getLivePlayBackIM: String
        get() = touziApiBaseUrl + "/live/v2/stream/replay/im"

    val getLivePreviewList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/preview/list"

    val getLivePushActivityDisplay: String
        get() = touziApiBaseUrl + "/live/v2/stream/activity/show"

    /**
     * Same base and path as getLiveOrderPageInfo.
     */
    val getLivePushActivityProductInfo: String
        get() = courseApiBaseUrl + "/v2/trade/order-page/detail-for-live"

    /**
     * Despite the V3 name, this points to a mall path on touziApiBaseUrl, not to the course trade
     * path used by getLivePushActivityProductInfo.
     */
    val getLivePushActivityProductInfoV3: String
        get() = touziApiBaseUrl + "/mall/v2/buy-info/by-flow-id"

    val getLivePusherDetail: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/anchor-live-detail"

    /**
     * Same base and path as getLiveShoppingCartInfo. Note there is no /v2 segment here, unlike
     * most live paths.
     */
    val getLivePusherGoodsList: String
        get() = touziApiBaseUrl + "/live/stream/goods/live-list"

    val getLiveRoomInfo: String
        get() = touziApiBaseUrl + "/live/v2/room/state"

    /**
     * Same base and path as getLivePusherGoodsList.
     */
    val getLiveShoppingCartInfo: String
        get() = touziApiBaseUrl + "/live/stream/goods/live-list"

    val getLiveSubscribeStatus: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/subscribe-state"

    val getMainBoutiqueCourseList: String
        get() = courseApiBaseUrl + "/course/boutique"

    val getMainHotCourseList: String
        get() = courseApiBaseUrl + "/course/top-sell"

    /**
     * Same base and path as getLiveState. Both getters must be updated if the endpoint moves.
     */
    val getMainLiveStatus: String
        get() = touziApiBaseUrl + "/timeline/live/status/by-course-id"

    val getMainNews: String
        get() = courseApiBaseUrl + "/news/list"

    val getMainPageData: String
        get() = touziApiBaseUrl + "/timeline/main/page"

    val getMainTrainCamp: String
        get() = courseApiBaseUrl + "/account/training-camp/detail"

    val getMainTrainingCampCourseList: String
        get() = courseApiBaseUrl + "/training-camp/home-page/list"

    val getMentorAccounts: String
        get() = touziApiBaseUrl + "/community/v2/mentor/accounts"

    val getMessageConversation: String
        get() = touziApiBaseUrl + "/user-center/message/v2/msg-category/get"

    val getMessageSettingList: String
        get() = touziApiBaseUrl + "/user-center/push-config/list"

    val getMessageUnreadCount: String
        get() = touziApiBaseUrl + "/user-center/message/v2/new-msg/check-total-count"

}
