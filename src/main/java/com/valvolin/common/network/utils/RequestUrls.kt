/*
 * Maps named API calls to full URL strings, each made of one of three Domain bases (touzi, course
 * or guihua) and a literal path. Most entries use the touzi base under service prefixes such as
 * "/user-center", "/quote-platform", "/timeline", "/live", "/community", "/mall" and "/chatbot".
 * The course base carries course, account, exercise, note and "/v2/trade" paths, and the guihua
 * base carries a few fund, experiment, vote and strategy paths. No getter calls another member, so
 * no call order is needed, and all shared state lives in Domain. Some names give the same string,
 * such as postDynamic and postPostCreate, and each copy is written out on its own.
 */
package com.valvolin.common.network.utils

import com.valvolin.common.network.domain.Domain
import com.valvolin.common.network.domain.Domain.courseApiBaseUrl
import com.valvolin.common.network.domain.Domain.guihuaApiBaseUrl
import com.valvolin.common.network.domain.Domain.touziApiBaseUrl

/**
 * Process-wide singleton, created on first access.
 *
 * Endpoint URLs built from the base addresses in Domain. Each getter reads its base on every
 * access rather than at object init, so a base that changes at runtime is picked up by the next
 * read. Paths start with "/" and are joined by plain concatenation, so a base ending in "/" would
 * give "//" in every URL.
 */
object RequestUrls {
    /**
     * A compile-time constant, so its text is copied into each caller when it is compiled. Callers
     * in other modules keep the old text until they are rebuilt.
     */
    const val LIVE_SN = "#LIVE_SN"

    val bindPhone: String
        get() = Domain.touziApiBaseUrl + "/user-center/account/bind-phone-by-token"

    // 绑定微信
    val bindWx: String
        get() = Domain.touziApiBaseUrl + "/user-center/account/bind-wx-by-token"

    /**
     * 变更新手公告状态
     */
    val changeNoticeDetail: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/notice/change-user-detail"

    /**
     * Declared var with "" as its initial value, but the getter never reads that backing field. An
     * assignment such as changePhone = "x" compiles and stores "x", yet every read still returns
     * the touzi base plus "/user-center/account/only-change-phone". To change the URL, edit the
     * getter, not the field.
     */
    var changePhone: String = ""
        get() = Domain.touziApiBaseUrl + "/user-center/account/only-change-phone"

    /**
     * Same var pattern as changePhone: any value assigned is kept in the backing field and never
     * returned. The last segment is "check-current-phone", beside "check-phone-time" in
     * checkCurrentTime.
     */
    var checkCurrentPhone: String = ""
        get() = Domain.touziApiBaseUrl + "/user-center/account/check-current-phone"

    /**
     * The path segment is "check-phone-time", while the property is named checkCurrentTime. Reads
     * always return this concatenation, whatever was assigned.
     */
    var checkCurrentTime: String = ""
        get() = Domain.touziApiBaseUrl + "/user-center/account/check-phone-time"

    // 注销用户账号
    val deleteAccountInfo: String
        get() = Domain.touziApiBaseUrl + "/user-center/account-test/remove"

    /**
     * Uses the course base, while most account and user entries use touzi. getFeedBack repeats
     * this exact path with "/action" appended. The two strings are written out separately, so
     * editing this prefix leaves getFeedBack unchanged.
     */
    val feedBack: String
        get() = Domain.courseApiBaseUrl + "/course/resource/feed-back"

    // 流量增长
    val flowGrowUrl: String
        get() = Domain.touziApiBaseUrl + "/flow/track-with-value"

    /**
     * 获取广告位
     */
    val getAdSpace: String
        get() = Domain.touziApiBaseUrl + "/timeline/main/ad-space"

    /**
     * The path is "/chatbot/dialog/init", while postAiChatSessionCreate uses
     * "/chatbot/message/init". The two differ only in the middle segment, so a mix-up still gives
     * a well-formed URL on the same host. As a var, any assigned value is ignored by the getter.
     */
    var getAiChatConfig: String = ""
        get() = Domain.touziApiBaseUrl + "/chatbot/dialog/init"

    /**
     * Part of the "/chatbot/message/" group on the touzi base, together with user-sign here and
     * the send, send-async, send-retry, get-answer, read, like, hate and init entries further
     * down.
     */
    var getAiChatMsgHistory: String = ""
        get() = Domain.touziApiBaseUrl + "/chatbot/message/history"

    /**
     * The name says chat, but the path is under "/lessmore/markdown/plaintext-format", not
     * "/chatbot". It still uses the touzi base. The "" initial value is never what a read returns.
     */
    var getAiChatParserJson: String = ""
        get() = Domain.touziApiBaseUrl + "/lessmore/markdown/plaintext-format"

    /**
     * The path is "/chatbot/message/user-sign". getUserSignIM uses a different path,
     * "/live/v2/room/user-sign", on the same base, so the two user-sign URLs are not
     * interchangeable.
     */
    var getAiChatUserSign: String = ""
        get() = Domain.touziApiBaseUrl + "/chatbot/message/user-sign"

    /**
     * Resolves to "/chatbot/inspiration/status", not a "/vip" path. getUserMemberInfo is the entry
     * under "/user-center/vip/info".
     */
    var getAiVipInfo: String = ""
        get() = Domain.touziApiBaseUrl + "/chatbot/inspiration/status"

    // 获取“首页”公告列表
    val getAnnouncementList: String
        get() = Domain.touziApiBaseUrl + "/user-center/message/announcement/list"

    /**
     * 笔记按热度排序获取子楼评论（父评论）
     */
    val getArticleCommentListOrderByHot: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/comment/hot-list"

    /**
     * 获取文章评论帖子列表
     */
    val getArticleCommentPostList: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/comment/list"

    // 文章（资源）详情
    val getArticleResourceDetail: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/resource/detail"

    /**
     * The path is under "/community/v2/banner/by-type". The insurance banner entry uses
     * "/community/v2/insurance/top/banner", a different branch of the same service prefix.
     */
    var getBannerList: String = ""
        get() = Domain.touziApiBaseUrl + "/community/v2/banner/by-type"

    /**
     * 五档交易
     */
    val getBidOffer: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/realtime/bid-offer"

    /**
     * 行情：大小盘对比
     */
    val getBigSmallCompare: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/market/chg-compare"

    /**
     * 债券信息
     */
    val getBondInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/info/bond"

    /**
     * 精选列表
     */
    val getChoicenessList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/index/valuation/choiceness-list"

    /**
     * 获取验证码
     */
    val getCode: String
        get() = Domain.touziApiBaseUrl + "/user-center/account/phone-code"

    // 我的收藏文章列表
    val getCollectionArticleList: String
        get() = Domain.touziApiBaseUrl + "/timeline/collection/article/list"

    // 我的收藏帖子列表
    val getCollectionPostList: String
        get() = Domain.touziApiBaseUrl + "/timeline/collection/post/list"

    // 获取栏目资源详情
    val getColumnDetail: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/column/detail"

    // 栏目列表
    val getColumnList: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/column/list"

    // 获取最新资源更新状态
    val getColumnNewestStatus: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/column/status"

    // 获取栏目资源列表
    val getColumnResourceList: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/list/by-column"

    /**
     * Sits on the course base. updateVersion is the only other "/config" path and also uses the
     * course base ("/config/app-version/update").
     */
    val getConfigInfo: String
        get() = Domain.courseApiBaseUrl + "/config/info"

    /**
     * 获取已解锁内容
     */
    val getContentUnlocked: String
        get() = Domain.touziApiBaseUrl + "/community/v2/member/content/unlocked"

    // 获取最佳优惠券信息
    val getCouponBestInfo: String
        get() = Domain.touziApiBaseUrl + "/mall/coupon/best/info"

    /**
     * 获取可用优惠促销券
     */
    val getCouponInfoList: String
        get() = Domain.touziApiBaseUrl + "/mall/coupon/list"

    // 获取课程详情
    val getCourseDetail: String
        get() = Domain.courseApiBaseUrl + "/course/resource/detail"

    // 获取课程期商品列表
    val getCourseTermGoodsList: String
        get() = Domain.courseApiBaseUrl + "/account/update/list"

    // 创建订单
    val getCreateOrder: String
        get() = Domain.touziApiBaseUrl + "/mall/unified-order"

    /**
     * Deal 查询
     */
    val getDealInquire: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/query"

    /**
     * Deal 获取列表
     */
    val getDealList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/info/tab"

    /**
     * One of the few entries on guihuaApiBaseUrl. The stock counterpart
     * getWatchStockDetailData stays on the touzi base, so fund and stock watchlist data come
     * from different hosts.
     */
    val getWatchFundDetailData: String
        get() = Domain.guihuaApiBaseUrl + "/fund/stats/watchlist"

    /**
     * Same base and prefix as getWatchFundDetailData, with "/plan/composition" added.
     */
    val getWatchFundGroupDetailData: String
        get() = Domain.guihuaApiBaseUrl + "/fund/stats/watchlist/plan/composition"

    /**
     * deal: 获取自选的标的
     */
    val getWatchList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/watchlist/list"

    /**
     * deal: 获取股票详情
     */
    val getWatchStockDetailData: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/query-quote-watch"

    // 获取用户装饰
    val getDecorationList: String
        get() = Domain.touziApiBaseUrl + "/community/v2/decoration/list/by-user-id"

    /**
     * Uses a block-bodied getter, which returns the same kind of value as the expression-bodied
     * getters elsewhere. The "" initializer goes into a backing field that this getter skips.
     */
    var getDiagnosisInfo: String = ""
        get() {
            // The "-client" ending is part of the literal path. It also appears in index-client,
            // indicator-client, profit_curve-client and the finance *-client paths, so it must be
            // copied exactly when adding siblings.
            return Domain.touziApiBaseUrl + "/quote-platform/diagnosis/info-client"
        }

    /**
     * 获取发现页数据
     */
    val getDiscoveryDataList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/discovery/page"

    /**
     * Shares "/quote-platform/etf-fund/detail/" with the many fund detail getters below. Each
     * holds its own copy of that prefix, so renaming it means editing every entry one by one.
     */
    var getETFFeatureList: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/feature-etf-list"

    /**
     * Differs from getETFFeatureList only in "industry" versus "feature" in the last segment. Both
     * are var entries whose assigned values never reach a read.
     */
    var getETFIndustryList: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/industry-etf-list"

    /**
     * 获取事件内容详情
     */
    val getEventContentDetail: String
        get() = Domain.touziApiBaseUrl + "/timeline/event/detail"

    // 获取练习详情
    val getExerciseDetail: String
        get() = Domain.courseApiBaseUrl + "/exercise/detail"

    // 获取题目运营信息
    val getExerciseOperationInfo: String
        get() = Domain.courseApiBaseUrl + "/util/exercise/advertisement"

    // 获取题目详情
    val getExerciseResourceDetail: String
        get() = Domain.courseApiBaseUrl + "/exercise/exercise-resource/detail"

    // 获取练习资源信息
    val getExerciseResourceInfo: String
        get() = Domain.courseApiBaseUrl + "/v2/course/exercise-resource/info"

    /**
     * 获取实验关注状态
     */
    val getExperimentFollowStatus: String
        get() = Domain.guihuaApiBaseUrl + "/experiment/get/subscribe-info"

    /**
     * Equals the feedBack URL plus "/action". With base "<base>", feedBack gives
     * "<base>/course/resource/feed-back" and this gives "<base>/course/resource/feed-back/action".
     */
    var getFeedBack: String = ""
        get() = Domain.courseApiBaseUrl + "/course/resource/feed-back/action"

    // -- 获取信息流组件数据列表
    val getFeedComponentDataList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/discuss/list"

    /**
     * 获取集合信息流数据
     */
    val getFeedDataCollectionList: String
        get() = Domain.touziApiBaseUrl + "/timeline/collection/favorites"

    // 获取信息流最热数据
    val getFeedDataHotList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/feed/hot"

    // 获取信息流最新数据
    val getFeedDataNewestList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/feed/list"

    /**
     * 获取资讯tab数据列表
     */
    val getFeedTabDataList: String
        get() = Domain.touziApiBaseUrl + "/timeline/tab/list"

    /**
     * 基金 楼层信息
     */
    val getFloorFundInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/info/floor-fund"

    // 流程信息
    val getFlowInfoQr: String
        get() = Domain.courseApiBaseUrl + "/account/flow-info"

    /**
     * One of the "/timeline/v2/feed/" paths, along with hot, list, personal, member, home/list,
     * hot-event and greatest-hits. getFollowList, next, is "/timeline/follow/list", outside that
     * v2 feed group.
     */
    val getFollowFeedList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/feed/follow"

    // 获取关注列表
    val getFollowList: String
        get() = Domain.touziApiBaseUrl + "/timeline/follow/list"

    // 获取免费课程
    val getFreeCourse: String
        get() = Domain.courseApiBaseUrl + "/course/free-course"

    // 获取基金账户
    val getFundAccount: String
        get() = Domain.courseApiBaseUrl + "/account/fund-user-info"

    /**
     * 基金 资产配置
     */
    val getFundAssetAllocation: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/asset-allocation"

    /**
     * 基金 基本信息
     */
    val getFundBaseInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/base-info"

    /**
     * Uses the guihua base with "/fund-product/query-total", while the per-fund detail getters
     * around it use the touzi base. Batch fund data and fund detail therefore go to different base
     * addresses, which can change independently in Domain.
     */
    val getFundDataBatch: String
        get() = Domain.guihuaApiBaseUrl + "/fund-product/query-total"

    /**
     * 基金 持有人结构
     */
    val getFundHolderStructure: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/holder-structure"

    /**
     * 基金 指标
     */
    val getFundIndicator: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/indicator"

    /**
     * 基金 行业配置
     */
    val getFundIndustryAllocation: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/industry-allocation"

    /**
     * The last segment is "manager-detail-base", one hyphenated segment. getFundManagerResponsible
     * and getFundManagerStyle use the same "manager-" one-segment form.
     */
    var getFundManagerDetail: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager-detail-base"

    /**
     * Uses a "manager/" sub-path ("manager/indicator-client"), while getFundManagerDetail uses a
     * single "manager-" segment. Both forms exist side by side and must be copied exactly.
     */
    var getFundManagerIndicatorClient: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager/indicator-client"

    /**
     * 基金 基金经理
     */
    val getFundManagerInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager-info"

    /**
     * The last segment mixes an underscore and a hyphen: "profit_curve-client". Paths are sent
     * exactly as written, so neither separator can be normalised here.
     */
    var getFundManagerProfitCurve: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager/profit_curve-client"

    /**
     * Path ends in "manager-detail-position-fund". It shares the "manager-detail" start with
     * getFundManagerDetail ("manager-detail-base") but is a separate endpoint.
     */
    var getFundManagerResponsible: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager-detail-position-fund"

    /**
     * Path ends in "manager-investment-style". Like the other var fund-manager entries, any value
     * assigned to it is stored but never returned.
     */
    var getFundManagerStyle: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager-investment-style"

    /**
     * 基金 公告列表
     */
    val getFundNoticeList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/notice-list"

    /**
     * 基金 公告类型
     */
    val getFundNoticeType: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/notice-type"

    /**
     * 基金 业绩表现
     */
    val getFundPerformance: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/performance"

    /**
     * 基金 净值
     */
    val getFundProductNav: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/product-nav"

    /**
     * 基金 规模变动
     */
    val getFundScaleChange: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/scale-change"

    /**
     * 基金 重仓债券
     */
    val getFundTopBondPosition: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/top-bond-position"

    /**
     * 基金 前十持有人
     */
    val getFundTopHolder: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/top-holder"

    /**
     * 基金 重仓股
     */
    val getFundTopStockPosition: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/top-stock-position"

    // 获取单课列表
    val getGeneralCourseList: String
        get() = Domain.courseApiBaseUrl + "/general-course/list"


    /**
     * From here most getters use the imported names guihuaApiBaseUrl, touziApiBaseUrl and
     * courseApiBaseUrl without the Domain prefix. The imports at the top bind these to the same
     * Domain properties, so the result matches the Domain.-prefixed form and is still read on each
     * access.
     */
    val getInvestmentStrategyList: String
        get() = guihuaApiBaseUrl + "/investment-strategy/card-last"

    /**
     * 直播：直播回放精选
     */
    val getLivePlaybackSelection: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/playback-selection"

    /**
     * 直播：直播回放搜索
     */
    val getLivePlaybackSearch: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/playback-search"

    /**
     * 舆情：获取热点及分类
     */
    val getHotspotCategories: String
        get() = touziApiBaseUrl + "/timeline/hotspot/categories"

    /**
     * 获取热点feed流
     */
    val getHotspotFeedList: String
        get() = touziApiBaseUrl + "/timeline/v2/feed/hot-event"

    /**
     * app首页 - 大盘指数
     */
    val getIndexInfo: String
        get() = touziApiBaseUrl + "/quote-platform/info/index-client"

    /**
     * 行情：获取沪深通top10
     */
    val getHsgtTop10: String
        get() = touziApiBaseUrl + "/quote-platform/market/hsgt-top10"

    /**
     * 获取热门帖子视频数据
     */
    val getHotPostVideoData: String
        get() = touziApiBaseUrl + "/timeline/v2/feed/greatest-hits"

    /**
     * 直播切片
     */
    val getLiveClip: String
        get() = touziApiBaseUrl + "/live/v2/stream/time-index/latest-list"

    // 获取首页快捷功能
    val getHomePageFunction: String
        get() = touziApiBaseUrl + "/timeline/recommend/function-position/list"

    /**
     * Uses the guihua base and "/activity/vote/get". postIndexGamePlay uses the same base and
     * "/activity/vote/play", so the two differ only in the last segment. The course base has its
     * own "/activity/novice/..." paths.
     */
    val getIndexGameInfo: String
        get() = guihuaApiBaseUrl + "/activity/vote/get"

    /**
     * Under "/quote-platform/index/valuation/", like getChoicenessList, getIndexAnalysis,
     * getOpportunityList and getValuationList. getIndexAnalysisRating instead uses
     * "index/valuation-rating-single", one hyphenated segment with no slash.
     */
    val getMarketBondRate: String
        get() = touziApiBaseUrl + "/quote-platform/index/valuation/bond-rate-all"

    /**
     * 指数收益率信息
     */
    val getIndexYieldInfo: String
        get() = touziApiBaseUrl + "/quote-platform/index/div-yield"

    /**
     * 看多看空分析接口
     */
    val getIndexAnalysis: String
        get() = touziApiBaseUrl + "/quote-platform/index/valuation/trade-policy-single"

    /**
     * 行情获取指数板块评级数据
     */
    val getIndexAnalysisRating: String
        get() = touziApiBaseUrl + "/quote-platform/index/valuation-rating-single"

    /**
     * 指数ROE
     */
    val getIndexRoe: String
        get() = touziApiBaseUrl + "/quote-platform/index/roe"

    /**
     * 行情 专业数据专项指标
     */
    val getIndexSpecialIndicator: String
        get() = touziApiBaseUrl + "/quote-platform/index/special-indicator"

    /**
     * 行情：获取指数评级
     */
    val getIndexRating: String
        get() = touziApiBaseUrl + "/quote-platform/index/v2/rating"

    /**
     * 行情：获取两市成交额
     */
    val getMarketHsAmtStat: String
        get() = touziApiBaseUrl + "/quote-platform/market/hs-amt-stat"

    /**
     * 行情：获取市场概况
     */
    val getMarketProfile: String
        get() = touziApiBaseUrl + "/quote-platform/market/market-profile"

    /**
     * 获取首页tabs信息
     */
    val getHomeTabsConfig: String
        get() = touziApiBaseUrl + "/timeline/util/tab/config"

    /**
     * 获取回放视频相关信息
     */
    val getHotClipWholeList: String
        get() = touziApiBaseUrl + "/live/v2/stream/time-index/hot-clip-list"

    /**
     * Ends in "hot-clip". getHotClipWholeList ends in "hot-clip-list" and getHotClipCollectionList
     * in "hot-clip-collect", all under "/live/v2/stream/time-index/".
     */
    val getHotClipCollectionSimple: String
        get() = touziApiBaseUrl + "/live/v2/stream/time-index/hot-clip"

    /**
     * Ends in "hot-clip-collect". The same time-index prefix also serves getLiveClip
     * ("latest-list"), so these four clip entries differ only in their last segment.
     */
    val getHotClipCollectionList: String
        get() = touziApiBaseUrl + "/live/v2/stream/time-index/hot-clip-collect"

    /**
     * 行情：行情版块数据
     */
    val getMarketInfo: String
        get() = touziApiBaseUrl + "/quote-platform/info/market-center"

    /**
     * The path "/live/v2/stream/get-live-stream-state" is separate from getLiveCourseStatus
     * ("/live/v2/stream/live-status") and getLiveRoomInfo ("/live/v2/room/state").
     */
    val getLiveStreamState: String
        get() = touziApiBaseUrl + "/live/v2/stream/get-live-stream-state"

    /**
     * Path "/timeline/v2/home/module/rank". getVipTemplateTypeOrder ends in the same "module/rank"
     * but under "/community/v2/member", so the two rank lists come from different service
     * prefixes.
     */
    val getHomeTemplateTypeOrder: String
        get() = touziApiBaseUrl + "/timeline/v2/home/module/rank"

    /**
     * 首页-推荐问答&广告位
     */
    val getHomePageRecommendQuestionAndBanner: String
        get() = touziApiBaseUrl + "/timeline/recommend/fixed-position/list"

    /**
     * 获取直播间和预售课程信息
     */
    val getHomePageLiveAndOrder: String
        get() = touziApiBaseUrl + "/timeline/v2/home/module/live"

    /**
     * Path "/timeline/v2/questionnaire/config". postSubmitGuideInfo saves under the same
     * "/timeline/v2/questionnaire/" prefix, while getQuestionnaire and postQuestionnaireSave use
     * "/user-center/questionnaire/".
     */
    val getGuideInfo: String
        get() = touziApiBaseUrl + "/timeline/v2/questionnaire/config"

    /**
     * 获取首页vip卡片信息
     */
    val getHomeVipCards: String
        get() = touziApiBaseUrl + "/community/v2/member/page"

    /**
     * 获取直播和预告
     */
    val getLiveAndPreview: String
        get() = touziApiBaseUrl + "/community/v2/member/module/live"

    /**
     * 会员主页-课程模块
     */
    val getHomeVipCourse: String
        get() = touziApiBaseUrl + "/community/v2/member/module/course"

    /**
     * 获取首页vip通用数据
     */
    val getHomeVipCommonData: String
        get() = touziApiBaseUrl + "/community/v2/member/module/introduction"

    /**
     * 获取首页vip功能列表信息
     */
    val getHomeVipFunctionList: String
        get() = touziApiBaseUrl + "/community/v2/member/module/function-position"

    /**
     * 获取首页听书区数据
     */
    val getHomeVipAudiobook: String
        get() = touziApiBaseUrl + "/community/v2/member/module/audiobook"

    /**
     * 获取首页vip服务滚动信息
     */
    val getHomeVipServeRoll: String
        get() = touziApiBaseUrl + "/community/v2/member/module/super-service-team"

    /**
     * 获取首页vip学习数据
     */
    val getHomeVipStudy: String
        get() = touziApiBaseUrl + "/community/v2/member/module/study-calendar"

    /**
     * 获取vip用户信息
     */
    val getHomeVipUserInfo: String
        get() = touziApiBaseUrl + "/community/v2/member/module/user-info"

    /**
     * 行情：获取指数版块及相关文章
     */
    val getLatestArticleByIndexPlate: String
        get() = touziApiBaseUrl + "/community/v2/member/content/latest-article-by-index-plate"

    /**
     * 直播播放回放页-信息
     */
    val getLivePlayBackInfo: String
        get() = touziApiBaseUrl + "/live/v2/stream/replay-src/#LIVE_SN"

    /**
     * 直播：获取最新直播列表
     */
    val getLiveNewList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/list-latest"

    /**
     * 直播：获取直播列表
     */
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

    /**
     * 获取首页热门数据
     */
    val getHomeHotData: String
        get() = touziApiBaseUrl + "/timeline/v2/home/page"

    // 获取保险模块HotTopic信息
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
     * Uses the course base with "/course/introduction", beside the other "/course/..." entries
     * such as detail, free-course, boutique and top-sell.
     */
    val getIntroduction: String
        get() = courseApiBaseUrl + "/course/introduction"

    /**
     * 首页自选 新股日历
     */
    val getIpoCalender: String
        get() = touziApiBaseUrl + "/quote-platform/ipo/calender-rebuild"

    // 查询用户是否已购
    val getIsPurchased: String
        get() = courseApiBaseUrl + "/account/is-purchased"

    /**
     * 股票:K线数据
     */
    val getKLine: String
        get() = touziApiBaseUrl + "/quote-platform/kline/normal/get"

    /**
     * 股票:获取K线参数
     */
    val getKLineSettings: String
        get() = touziApiBaseUrl + "/quote-platform/kline/config/list"

    /**
     * 着陆页：获取着陆落地页组件
     */
    val getLandingContainers: String
        get() = touziApiBaseUrl + "/user-center/landing/user-group-containers"

    /**
     * 获取免费听书信息
     */
    val getAudiobookFreeInfo: String
        get() = touziApiBaseUrl + "/timeline/audiobook/page"

    /**
     * 获取听书列表
     */
    val getAudiobookListInfo: String
        get() = touziApiBaseUrl + "/timeline/audiobook/list"

    /**
     * Path "/live/v2/room/qr-code/get". getLiveAddClassConfigV2 changes only "room" to "stream";
     * the "V2" in the name does not appear as an extra path segment.
     */
    val getLiveAddClassConfig: String
        get() = touziApiBaseUrl + "/live/v2/room/qr-code/get"

    /**
     * 获取课程加购配置信息（V2）
     */
    val getLiveAddClassConfigV2: String
        get() = touziApiBaseUrl + "/live/v2/stream/qr-code/get"

    // 获取用户直播间活动是否可以购买
    val getLiveAllowPurchasedInfo: String
        get() = courseApiBaseUrl + "/v2/trade/is-allow-purchased"

    /**
     * "v2" appears twice in this path: "/live/v2/room/config/v2/get". Both occurrences are literal
     * and needed.
     */
    val getLiveConfig: String
        get() = touziApiBaseUrl + "/live/v2/room/config/v2/get"

    /**
     * 获取直播课程状态
     */
    val getLiveCourseStatus: String
        get() = touziApiBaseUrl + "/live/v2/stream/live-status"

    /**
     * 获取直播间详情页信息
     */
    val getLiveDetailPageInfo: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/detail"

    /**
     * 获取直播间推荐信息
     */
    val getLiveDetailPageRecommendData: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/recommend-list"

    /**
     * The name starts with Live, but the path is "/quote-platform/product/products", not under
     * "/live".
     */
    val getLiveDetailWatchListInfo: String
        get() = touziApiBaseUrl + "/quote-platform/product/products"

    // 获取直播评价数据
    val getLiveEvaluateData: String
        get() = touziApiBaseUrl + "/live/v2/room/comment/config/get"

    /**
     * 直播：获取直播过滤信息（收藏，老师。。。）
     */
    val getLiveFilterOptions: String
        get() = touziApiBaseUrl + "/live/v2/common/filter-options"

    /**
     * 获取往期直播tab
     */
    val getLiveHistoryTab: String
        get() = touziApiBaseUrl + "/live/v2/common/history/tag-list"

    /**
     * 获取往期直播list
     */
    val getLiveHistoryTabList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/replay/list"

    /**
     * Path ends in "star/anchors". getLiveHostLiveList, getLivePusherDetail and getProfileLive use
     * related anchor segments ("anchor-live-list", "anchor-live-detail", "list-by-anchor").
     */
    val getLiveHostList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/anchors"

    /**
     * Path ends in "star/anchor-live-list", one hyphenated segment, not "anchor/live/list".
     */
    val getLiveHostLiveList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/anchor-live-list"

    /**
     * The only entry under "/live/v2/stream/statistics/"; the last segment is "online-num".
     */
    val getLiveOnlineCount: String
        get() = touziApiBaseUrl + "/live/v2/stream/statistics/online-num"

    /**
     * Uses the course base. getLivePushActivityProductInfo returns the same string.
     * getOrderPageInfo is this path without the "-for-live" suffix.
     */
    val getLiveOrderPageInfo: String
        get() = courseApiBaseUrl + "/v2/trade/order-page/detail-for-live"

    /**
     * Path "/live/v2/stream/star/video-clip/detail". It is distinct from the time-index clip paths
     * above.
     */
    val getLivePlayBackClipData: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/video-clip/detail"

    /**
     * 获取回放作业地址链接
     */
    val getLivePlayBackHomeWorkUrl: String
        get() = courseApiBaseUrl + "/exercise/live-url"

    /**
     * 历史回看获取IM信息
     */
    val getLivePlayBackIM: String
        get() = touziApiBaseUrl + "/live/v2/stream/replay/im"

    /**
     * 直播：获取直播预告列表
     */
    val getLivePreviewList: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/preview/list"

    // 获取直播推送活动展示
    val getLivePushActivityDisplay: String
        get() = touziApiBaseUrl + "/live/v2/stream/activity/show"

    /**
     * Gives exactly the same URL as getLiveOrderPageInfo, course base plus
     * "/v2/trade/order-page/detail-for-live". Each string is separate, so editing one leaves the
     * other as it was.
     */
    val getLivePushActivityProductInfo: String
        get() = courseApiBaseUrl + "/v2/trade/order-page/detail-for-live"

    /**
     * The V3 entry moves to the touzi base with "/mall/v2/buy-info/by-flow-id", while
     * getLivePushActivityProductInfo uses the course base. A "by-flow-id" ending also appears in
     * getVipOrderProductionInfo.
     */
    val getLivePushActivityProductInfoV3: String
        get() = touziApiBaseUrl + "/mall/v2/buy-info/by-flow-id"

    /**
     * Path ends in "star/anchor-live-detail", beside "anchor-live-list" in getLiveHostLiveList.
     */
    val getLivePusherDetail: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/anchor-live-detail"

    /**
     * This "/live/stream/goods/" path has no "v2" segment, unlike most live entries.
     * getLiveShoppingCartInfo returns the identical URL.
     */
    val getLivePusherGoodsList: String
        get() = touziApiBaseUrl + "/live/stream/goods/live-list"

    // 获取直播间信息
    val getLiveRoomInfo: String
        get() = touziApiBaseUrl + "/live/v2/room/state"

    /**
     * Same string as getLivePusherGoodsList. The replay counterpart getPlayBackShoppingCartInfo
     * changes only "live-list" to "replay-list".
     */
    val getLiveShoppingCartInfo: String
        get() = touziApiBaseUrl + "/live/stream/goods/live-list"

    /**
     * 获取是否已经订阅过该直播间
     */
    val getLiveSubscribeStatus: String
        get() = touziApiBaseUrl + "/live/v2/stream/star/subscribe-state"

    // 获取首页精品课列表
    val getMainBoutiqueCourseList: String
        get() = courseApiBaseUrl + "/course/boutique"

    // 获取首页热门课程
    val getMainHotCourseList: String
        get() = courseApiBaseUrl + "/course/top-sell"

    /**
     * Same string as getLiveState: touzi base plus "/timeline/live/status/by-course-id".
     */
    val getMainLiveStatus: String
        get() = touziApiBaseUrl + "/timeline/live/status/by-course-id"

    // 获取首页资讯流（列表）
    val getMainNews: String
        get() = courseApiBaseUrl + "/news/list"

    /**
     * 获取首页数据
     */
    val getMainPageData: String
        get() = touziApiBaseUrl + "/timeline/main/page"

    // 获取首页训练营信息
    val getMainTrainCamp: String
        get() = courseApiBaseUrl + "/account/training-camp/detail"

    // 获取首页训练营列表
    val getMainTrainingCampCourseList: String
        get() = courseApiBaseUrl + "/training-camp/home-page/list"

    /**
     * 获取导师列表
     */
    val getMentorAccounts: String
        get() = touziApiBaseUrl + "/community/v2/mentor/accounts"

    // -- 私信：获取会话
    val getMessageConversation: String
        get() = touziApiBaseUrl + "/user-center/message/v2/msg-category/get"

    /**
     * 消息通知：获取消息设置列表
     */
    val getMessageSettingList: String
        get() = touziApiBaseUrl + "/user-center/push-config/list"

    // -- 私信：是否存在未读消息
    val getMessageUnreadCount: String
        get() = touziApiBaseUrl + "/user-center/message/v2/new-msg/check-total-count"

    /**
     * 微信回调获取token
     */
    val getToken: String
        get() = Domain.touziApiBaseUrl + "/user-center/wechat/callback-app"

    /**
     * 获取分享内容的属性
     */
    val getShareInfo: String
        get() = Domain.touziApiBaseUrl + "/timeline/share/content-share-attr"

    /**
     * 查询个人数据统计
     */
    val getPersonalDataCount: String
        get() = Domain.touziApiBaseUrl + "/timeline/personal/data/count"

    /**
     * 获取个人配置
     */
    val getProfileConfig: String
        get() = Domain.touziApiBaseUrl + "/timeline/personal/mine/config"

    /**
     * 资讯Tab栏目列表
     */
    val getNewsTabColumnList: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/newest/column/list"

    /**
     * 按类型搜索
     */
    val getSearchResult: String
        get() = Domain.touziApiBaseUrl + "/community/v2/search/by-type"

    /**
     * 搜索热搜词和搜索配置
     */
    val getSearchHotKeys: String
        get() = Domain.touziApiBaseUrl + "/community/v2/search/config"

    /**
     * 搜索词联想
     */
    val getSearchBridge: String
        get() = Domain.touziApiBaseUrl + "/community/v2/search/suggest"

    /**
     * 搜索所有数据接口
     */
    val getSearchAllResult: String
        get() = Domain.touziApiBaseUrl + "/community/v2/search/combine"

    /**
     * 订单结算价格计算
     */
    val getOrderCalcPrice: String
        get() = Domain.touziApiBaseUrl + "/mall/settle"

    /**
     * 查询下单页详情
     */
    val getOrderPageInfo: String
        get() = Domain.courseApiBaseUrl + "/v2/trade/order-page/detail"

    /**
     * 查询用户订单状态
     */
    val getOrderSnStatus: String
        get() = Domain.touziApiBaseUrl + "/mall/order/status"

    /**
     * 获取个人主页全部动态
     */
    val getProfileFeedAll: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/feed/personal"

    /**
     * 获取话题详情
     */
    val getTopicDetailInfo: String
        get() = Domain.touziApiBaseUrl + "/timeline/topic/get"

    /**
     * 获取话题列表
     */
    val getTopicList: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/topic/list"

    /**
     * 获取话题Tab数据
     */
    val getTopicToolsInfo: String
        get() = Domain.touziApiBaseUrl + "/timeline/topic/tab/get"

    /**
     * 获取话题下的帖子
     */
    val getTopicPostList: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/list/by-topic-id"

    /**
     * 获取话题下的直播
     */
    val getTopicLiveData: String
        get() = Domain.touziApiBaseUrl + "/live/v2/stream/star/recommend-list-by-topic"

    /**
     * 获取个人主页帖子列表
     */
    val getProfilePostList: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/personal"

    /**
     * 获取个人提问列表
     */
    val getProfileQuestionList: String
        get() = Domain.touziApiBaseUrl + "/timeline/question/personal/list"

    /**
     * 获取个人回答列表
     */
    val getProfileAnswerList: String
        get() = Domain.touziApiBaseUrl + "/timeline/question/answer/personal/list"

    /**
     * 获取个人文章列表
     */
    val getProfileArticleList: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/personal/list"

    /**
     * 获取老师当前直播状态
     */
    val getStarLiveStatus: String
        get() = Domain.touziApiBaseUrl + "/timeline/star/live/status"

    /**
     * 获取老师个人主页数据
     */
    val getProfileIp: String
        get() = Domain.touziApiBaseUrl + "/timeline/star/personal-page"

    /**
     * 获取主播的直播列表
     */
    val getProfileLive: String
        get() = Domain.touziApiBaseUrl + "/live/v2/stream/star/list-by-anchor"

    /**
     * 获取通知列表
     */
    val getNoticeList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/notice/list"

    /**
     * 获取训练营列表
     */
    val getTrainingCampList: String
        get() = Domain.courseApiBaseUrl + "/training-camp/list"

    /**
     * 获取用户积分
     */
    val getScore: String
        get() = Domain.courseApiBaseUrl + "/account/credits"

    /**
     * 获取用户学习进度
     */
    val getProcess: String
        get() = Domain.courseApiBaseUrl + "/account/process"

    /**
     * 获取临时密钥
     */
    val getTemporaryKey: String
        get() = Domain.courseApiBaseUrl + "/util/get-temporary-key"

    /**
     * 获取用户已购课程列表
     */
    val getUserCourse: String
        get() = Domain.courseApiBaseUrl + "/account/purchased-course/list"

    /**
     * 获取已购课程卡片
     */
    val getMineVipHoriInfo: String
        get() = Domain.courseApiBaseUrl + "/account/purchased-course/card"

    /**
     * 获取会员课程卡片
     */
    val getMineUserVipInfo: String
        get() = Domain.courseApiBaseUrl + "/account/member-course/card"

    /**
     * 获取课程班主任信息
     */
    val getQrCodeInfo: String
        get() = Domain.courseApiBaseUrl + "/v2/account/course/headmaster"

    /**
     * 查询首页信息流数据
     */
    val getStaggeredDataList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/feed/home/list"

    /**
     * 查询首页推荐数据
     */
    val getRecommendTopicList: String
        get() = Domain.touziApiBaseUrl + "/timeline/recommend/first-page/list"

    /**
     * 大盘预判-新-请求模拟交易游戏列表信息
     */
    val getSimulatedTransactionList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/simulator/stock/games"

    /**
     * 获取模拟交易游戏跳转信息
     */
    val getSimulatedTransactionJoin: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/simulator/stock/game-redirection"

    /**
     * 获取机会页配置数据
     */
    val getOpportunityConfigData: String
        get() = Domain.touziApiBaseUrl + "/timeline/opportunity/home-page"

    /**
     * 获取指数估值交易策略列表
     */
    val getOpportunityList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/index/valuation/trade-policy-list"

    /**
     * 获取机会页热门市场数据
     */
    val getOpportunityHotLive: String
        get() = Domain.touziApiBaseUrl + "/timeline/opportunity/hot-market"

    /**
     * 刷新对话推荐问题
     */
    val getRefreshQuestion: String
        get() = Domain.touziApiBaseUrl + "/chatbot/dialog/refresh-question"

    /**
     * 推送用户标签
     */
    val getPushTags: String
        get() = Domain.courseApiBaseUrl + "/push/user-tags"

    /**
     * 查询推荐问题列表
     */
    val getRecommendQuestionList: String
        get() = Domain.touziApiBaseUrl + "/timeline/question/recommendation"

    /**
     * 查询推荐任务列表
     */
    val getRecommendTask: String
        get() = Domain.touziApiBaseUrl + "/community/v2/mission/list"

    /**
     * 获取我的任务通知
     */
    val getReceiveTask: String
        get() = Domain.touziApiBaseUrl + "/community/v2/mission/notify/mine"

    /**
     * 获取指数相关基金
     */
    val getRelateFundList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/index/relate-fund"

    /**
     * 获取新通知
     */
    val getNoticeNew: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/new-notice"

    /**
     * 获取通知类型
     */
    val getNoticeType: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/notice/notice-type"

    /**
     * 获取用户通知详情
     */
    val getNoticeShowDetail: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/notice/show-user-detail"

    /**
     * 获取消息通知列表
     */
    val getNotifyList: String
        get() = Domain.touziApiBaseUrl + "/user-center/message/notify/list"

    /**
     * 获取上传视频签名
     */
    val getUploadVideoTemporaryKey: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/video/get-sign"

    /**
     * 获取精选笔记列表
     */
    val getNoteListFeatured: String
        get() = Domain.courseApiBaseUrl + "/note/featured"

    /**
     * 获取今日学习计划
     */
    val getTodayStudyPlan: String
        get() = Domain.touziApiBaseUrl + "/community/v2/member/module/today-plan"

    /**
     * 获取学习页数据
     */
    val getStudyPageData: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/learning/page"

    /**
     * 获取问题列表
     */
    val getQaaQuestionList: String
        get() = Domain.touziApiBaseUrl + "/timeline/question/list"

    /**
     * 获取问题详情
     */
    val getQaaDetailInfo: String
        get() = Domain.touziApiBaseUrl + "/timeline/question/detail"

    /**
     * 获取问题的回答列表
     */
    val getQaaDetailAnswerList: String
        get() = Domain.touziApiBaseUrl + "/timeline/question/answer/list"

    /**
     * 获取问卷详情
     */
    val getQuestionnaire: String
        get() = Domain.touziApiBaseUrl + "/user-center/questionnaire/detail"

    /**
     * 获取分时图数据
     */
    val getTimeSharing: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/minute/normal/get"

    /**
     * 获取历史成交明细
     */
    val getTradeDetailHistory: String
        get() =
            Domain.touziApiBaseUrl + "/quote-platform/realtime/trade-detail/history"

    /**
     * 获取实时交易的最后一条数据
     */
    val getTradeDetailLast: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/realtime/trade-detail/last"

    /**
     * 获取资讯Tab的数据
     */
    val getQuotationTabData: String
        get() = Domain.touziApiBaseUrl + "/timeline/tab/config/list"

    /**
     * 获取特色数据
     */
    val getQuotationSpecialData: String
        get() = Domain.touziApiBaseUrl + "/timeline/news/em/list"

    /**
     * 获取是否关注股票的状态
     */
    val getQuoteWatchFollowStatus: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/watchlist/is_following"

    /**
     * 批量获取是否关注股票的状态
     */
    val getQuoteWatchListFollowStatus: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/watchlist/is_followings"

    /**
     * 获取推荐的基金数据
     */
    val getRecommendFundDataList: String
        get() = Domain.guihuaApiBaseUrl + "/fund/stats/recommend-watchlist"

    /**
     * 获取推荐的股票数据
     */
    val getRecommendStockDataList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/recommend-quote-watch"

    /**
     * 批量查询股票数据
     */
    val getStockDataBatch: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/query"

    /**
     * 获取股票实时行情
     */
    val getStockRealTime: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/realtime/quick"

    /**
     * 获取老师列表
     */
    val getTeacherList: String
        get() = Domain.touziApiBaseUrl + "/timeline/star/score"

    /**
     * 获取热门帖子列表
     */
    val getPostHotList: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/hot"

    /**
     * 获取最新帖子列表
     */
    val getPostNewestList: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/newest"

    /**
     * 获取VIP帖子列表
     */
    val getPostVipList: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/vip-list"

    /**
     * 刷新帖子列表
     */
    val getPostFeedList: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/refresh/list"

    /**
     * 加载更多帖子
     */
    val getPostFeedListLoadMore: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/list"

    /**
     * 获取股票信息
     */
    val getStockInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/info/stock"

    /**
     * 获取股票估值信息
     */
    val getStockValuationInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/valuation/stock"

    /**
     * 根据股票代码查询行情
     */
    val getQuoteByStockCode: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/trade/get-quote-by-stock-code"

    /**
     * 轮询热门帖子新增数量
     */
    val getPostHotNewestCount: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/hot/polling"

    /**
     * 获取帖子评论列表
     */
    val getPostCommentList: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/comment/list"

    /**
     * 获取帖子热门评论列表
     */
    val getPostCommentListOrderByHot: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/comment/hot-list"

    /**
     * 获取帖子详情
     */
    val getPostDetail: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/detail"

    /**
     * 获取新用户任务组入口
     */
    val getNewUserMissionDisplay: String
        get() = Domain.touziApiBaseUrl + "/community/v2/mission/show/new-user-mission-group-entrance"

    /**
     * 获取新人福利页
     */
    val getNewPeopleWelfare: String
        get() = Domain.touziApiBaseUrl + "/timeline/new/user/welfare/page"

    /**
     * 查询新人福利状态
     */
    val getNewPeopleWelfareTime: String
        get() = Domain.touziApiBaseUrl + "/user-center/account/welfare/status"

    /**
     * 获取新人礼包商品列表
     */
    val getNewcomerGiftProductList: String
        get() = Domain.courseApiBaseUrl + "/activity/novice/product-list"

    /**
     * 获取个人主页配置
     */
    val getMineTabPageInfo: String
        get() = Domain.touziApiBaseUrl + "/timeline/personal/page/config"

    /**
     * 获取供应商CPS订单列表
     */
    val getSupplierCpsOrderList: String
        get() = Domain.touziApiBaseUrl + "/supplier-cps/order/list"

    /**
     * 获取全部笔记列表
     */
    val getNoteListAll: String
        get() = Domain.courseApiBaseUrl + "/note/all"

    /**
     * 获取我的笔记列表
     */
    val getNoteMineList: String
        get() = Domain.courseApiBaseUrl + "/note/mine/list"

    /**
     * 获取我的笔记详情列表
     */
    val getNoteMineListDetail: String
        get() = Domain.courseApiBaseUrl + "/note/mine/list-detail"

    /**
     * 获取笔记列表评论数据
     */
    val getNoteCommentList: String
        get() = Domain.courseApiBaseUrl + "/note/comment/list"

    /**
     * 获取二级评论列表的rootData数据
     */
    val getPostCommentInfo: String
        get() = Domain.touziApiBaseUrl + "/timeline/post/comment/root-detail"

    /**
     * 获取回放商品列表
     */
    val getPlayBackShoppingCartInfo: String
        get() = Domain.touziApiBaseUrl + "/live/stream/goods/replay-list"

    /**
     * 查询市场通知列表(重要提示）
     */
    val getSymbolImportantNotice: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/symbol-important-notice/symbol"

    /**
     * 分页查询市场通知列表(重要提示）
     */
    val getSymbolImportantNoticePage: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/symbol-important-notice/symbol-page"

    /**
     * 获取资产负债表
     */
    val getStockBalanceSheetInfo: String
        get() =
            Domain.touziApiBaseUrl + "/quote-platform/finance/balance-sheet-client"

    /**
     * 获取现金流量表
     */
    val getStockCashFlowInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/finance/cash-flow-client"

    /**
     * 获取收入利润表
     */
    val getStockProfitTrendInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/finance/profit-trend-client"

    /**
     * 获取机构预测
     */
    val getStockOrganPredictionInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/finance/organ-prediction"

    /**
     * 获取费用率
     */
    val getStockExpenseRatioInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/finance/expense-ratio"

    /**
     * 获取股票业务板块构成
     */
    val getStockRevenueCompositionInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/finance/revenue-composition"

    // Read-only URL properties that join the Touzi, Course and Guihua API base URLs from Domain
    // with a fixed path, covering the user, VIP, watchlist, post and live endpoints.

    val getUserInfo: String
        get() {
            // Single-user lookup. getUserInfoList uses the longer
            // "/user-center/internal/account/user-info-by-param-with-certification", so both end
            // in "with-certification" but sit under different parents.
            return Domain.touziApiBaseUrl + "/user-center/account/info-with-certification" //获取用户信息
        }

    /**
     * Path "/user-center/vip/info". The "/community/v2/member/..." entries further down are
     * separate VIP endpoints on the same base.
     */
    val getUserMemberInfo: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/vip/info"//用户Vip信息
        }

    /**
     * Lives under "/live/v2/room/", unlike getAiChatUserSign, which ends in the same "user-sign"
     * under "/chatbot/message/".
     */
    val getUserSignIM: String
        get() {
            return Domain.touziApiBaseUrl + "/live/v2/room/user-sign"//用户IM
        }

    val getUserInfoList: String
        get() {
            // Includes an "/internal/" segment that no other path here contains.
            return Domain.touziApiBaseUrl + "/user-center/internal/account/user-info-by-param-with-certification"//根据 id 批量获取用户信息
        }

    val quickBind: String
        get() {
            // Ends in "quick-bind"; quickLogin and phoneLogin sit beside it under
            // "/user-center/account/".
            return Domain.touziApiBaseUrl + "/user-center/account/quick-bind"//快速绑定
        }

    val phoneLogin: String
        get() {
            // The last segment is "login-by-phone"; quickLogin uses "quick-login" under the same
            // parent.
            return Domain.touziApiBaseUrl + "/user-center/account/login-by-phone"//手机登陆
        }

    val getXbUserStatus: String
        get() {
            // Shares "/user-center/landing/" with getLandingContainers and postGoodsReceive.
            return Domain.touziApiBaseUrl + "/user-center/landing/user-status"//获取新用户，老用户状态
        }

    val postAccountDevice: String
        get() {
            // "account-device" is one segment, not "account/device", so this is not under the
            // "/user-center/account/" group. deleteAccountInfo similarly uses "account-test".
            return Domain.touziApiBaseUrl + "/user-center/account-device/save" //收集平台信息
        }

    val getXbOperationActivityInfo: String
        get() {
            // Uses the course base ("/activity/novice/activity-news"). Its V2,
            // getXbOperationActivityInfoV2, uses the touzi base, so the two versions depend on
            // different Domain bases.
            return Domain.courseApiBaseUrl + "/activity/novice/activity-news"//运营活动
        }

    val getXbOperationActivityInfoV2: String
        get() {
            // Path "/community/v2/window/detail". getVipWindow uses
            // "/community/v2/member/window-home", a different branch.
            return Domain.touziApiBaseUrl + "/community/v2/window/detail"//运营活动 V2
        }

    val postGetMessageList: String
        get() {
            // The segment is "category-msg", while getMessageConversation uses "msg-category", the
            // same words in reverse order. Both must be kept exactly as written.
            return Domain.touziApiBaseUrl + "/user-center/message/v2/category-msg/list"//消息列表
        }

    /**
     * 保存通知配置
     */
    val postMessageNotifySetting: String
        get() {
            // Pairs with getMessageSettingList: both are under "/user-center/push-config/", ending
            // in "change" and "list".
            return Domain.touziApiBaseUrl + "/user-center/push-config/change"
        }

    val postCheckGoodsTermTime: String
        get() {
            // Uses the course base with "/order/pre-check", while getOrderSnStatus uses the touzi
            // base with "/mall/order/status".
            return Domain.courseApiBaseUrl + "/order/pre-check"
        }

    // 提交直播评价数据
    val postLiveEvaluateData: String
        get() {
            // Saves under "/live/v2/stream/comment/", while getLiveEvaluateData reads from
            // "/live/v2/room/comment/config/get", so reading and writing use different sub-trees.
            return Domain.touziApiBaseUrl + "/live/v2/stream/comment/save"
        }

    val postAppFeedBack: String
        get() {
            // The course "/account/feedback" segment has no hyphen, unlike "feed-back" in feedBack
            // and getFeedBack.
            return Domain.courseApiBaseUrl + "/account/feedback"//意见反馈
        }

    val postFeedBackReport: String
        get() {
            // Uses the touzi base under "/timeline/post/comment/", beside create, delete, like and
            // list.
            return Domain.touziApiBaseUrl + "/timeline/post/comment/complaint"//评论举报
        }

    val postShareSuccessResult: String
        get() {
            // Includes a "/util/" segment, while getShareInfo reads from
            // "/timeline/share/content-share-attr" without it.
            return Domain.touziApiBaseUrl + "/timeline/util/share/result-report"//分享结果上报
        }

    val postAddScore: String
        get() {
            // Path "/credits/share/add" on the course base. getScore reads from "/account/credits"
            // on the same base.
            return Domain.courseApiBaseUrl + "/credits/share/add"//增加积分
        }

    val postAppFirstActivation: String
        get() {
            // Under "/flow/", the same top-level prefix as flowGrowUrl ("/flow/track-with-value").
            return Domain.touziApiBaseUrl + "/flow/throw-in/user/match"//首次激活
        }

    val postUpdateCourseTerm: String
        get() {
            // Shares "/account/update/" on the course base with getCourseTermGoodsList
            // ("/account/update/list").
            return Domain.courseApiBaseUrl + "/account/update/user-term"//更新用户买期
        }

    val postIndexGamePlay: String
        get() {
            // The write side of getIndexGameInfo: same guihua base, "/activity/vote/play" instead
            // of "/get".
            return Domain.guihuaApiBaseUrl + "/activity/vote/play"//游戏投票
        }

    val getVipPageConfigInfo: String
        get() {
            // Ends in "page-home". getHomeVipCards uses "/community/v2/member/page", so one suffix
            // separates the two.
            return Domain.touziApiBaseUrl + "/community/v2/member/page-home"//VIP专属模块信息
        }

    val getVipTemplateTypeOrder: String
        get() {
            // Same "module/rank" ending as getHomeTemplateTypeOrder, but under
            // "/community/v2/member/" rather than "/timeline/v2/home/".
            return Domain.touziApiBaseUrl + "/community/v2/member/module/rank"//VIP专属模块类型排序接口
        }

    val getVipWindow: String
        get() {
            // "window-home" is one segment beside "page-home" and "page-meter" under
            // "/community/v2/member/".
            return Domain.touziApiBaseUrl + "/community/v2/member/window-home"//VIP浮层信息接口
        }

    val getVipTabRedPoint: String
        get() {
            // Under "/community/v2/member/content/", shared with getContentUnlocked,
            // postContentUnlock and getLatestArticleByIndexPlate.
            return Domain.touziApiBaseUrl + "/community/v2/member/content/latest"//VIP Tab红点接口
        }

    val getVipPageFeedList: String
        get() {
            // The VIP feed comes from "/timeline/v2/feed/member", not from the
            // "/community/v2/member" tree used by the other VIP page entries.
            return Domain.touziApiBaseUrl + "/timeline/v2/feed/member"//VIP Feed接口
        }

    val getVipPageUserInfo: String
        get() {
            // Path ends in "page-meter", a sibling of "page-home" and "page".
            return Domain.touziApiBaseUrl + "/community/v2/member/page-meter"//VIP个人仪表盘及任务接口
        }

    val getVipOrderProductionInfo: String
        get() {
            // Path "/mall/vip/sku/list/by-flow-id", on the touzi base with the other "/mall"
            // entries.
            return Domain.touziApiBaseUrl + "/mall/vip/sku/list/by-flow-id"//专属陪伴页面信息接口
        }

    /**
     * 用户标签
     */
    val getUserGIOTags: String
        get() {
            // Path "/user-center/account/tags". getPushTags is a different endpoint on the course
            // base ("/push/user-tags").
            return Domain.touziApiBaseUrl + "/user-center/account/tags"
        }

    /**
     * 微信订阅接口
     */
    val getWechatSubscribe: String
        get() {
            // "guide-subscribe" is one segment under "/user-center/".
            return Domain.touziApiBaseUrl + "/user-center/guide-subscribe/guide-info"
        }

    /**
     * 七日转动态
     */
    val post7x24ToPost: String
        get() {
            // Uses "/timeline/repost/create-post", while the article and hotspot reposts use
            // ".../transmit/post".
            return Domain.touziApiBaseUrl + "/timeline/repost/create-post"
        }

    /**
     * 机会挖掘主页 估值数据
     */
    val getValuationList: String
        get() {
            // Uses the same "/quote-platform/index/valuation/" prefix as getOpportunityList and
            // getMarketBondRate, ending in "list".
            return Domain.touziApiBaseUrl + "/quote-platform/index/valuation/list"
        }

    /**
     * 自选指数卡片
     */
    val getWatchIndexCard: String
        get() {
            // Under "/quote-platform/watchlist/", next to the follow, group and sort entries.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/watch-index-card"
        }

    /**
     * 首页自选 重要公告 获取聚合后的公告
     */
    val getWatchListImportantNotice: String
        get() {
            // Ends in "watch-list". getSymbolImportantNotice and getSymbolImportantNoticePage
            // share the "symbol-important-notice" parent and end in "symbol" and "symbol-page".
            return Domain.touziApiBaseUrl + "/quote-platform/symbol-important-notice/watch-list"
        }

    val postAiChatAsyncSendMsg: String
        get() {
            // "send-async" differs from postAiChatSendMsg ("send") and postAiChatReSendMsg
            // ("send-retry") only in the last segment.
            return Domain.touziApiBaseUrl + "/chatbot/message/send-async"
        }

    val postAiChatGetAnswerMsg: String
        get() {
            // Ends in "get-answer", under the same "/chatbot/message/" parent as the send entries.
            return Domain.touziApiBaseUrl + "/chatbot/message/get-answer"
        }

    val postAiChatHate: String
        get() {
            // The last segment is "hate"; the opposite action, postAiChatPraise, ends in "like".
            return Domain.touziApiBaseUrl + "/chatbot/message/hate"
        }

    val postAiChatMsgRead: String
        get() {
            // Ends in "read" under "/chatbot/message/".
            return Domain.touziApiBaseUrl + "/chatbot/message/read"
        }

    val postAiChatPraise: String
        get() {
            // The name says Praise but the path ends in "like".
            return Domain.touziApiBaseUrl + "/chatbot/message/like"
        }

    val postAiChatReSendMsg: String
        get() {
            // Ends in "send-retry", one segment.
            return Domain.touziApiBaseUrl + "/chatbot/message/send-retry"
        }

    val postAiChatSendMsg: String
        get() {
            // The plain "send" endpoint; the async and retry variants are separate URLs.
            return Domain.touziApiBaseUrl + "/chatbot/message/send"
        }

    val postAiChatSessionCreate: String
        get() {
            // Ends in "message/init", unlike getAiChatConfig's "dialog/init".
            return Domain.touziApiBaseUrl + "/chatbot/message/init"
        }

    // 我要回答
    val postAnswerPublish: String
        get() {
            // "/timeline/question/answer" is also the prefix of getQaaDetailAnswerList
            // ("/answer/list"). Trimming a segment from one would collide with the other.
            return Domain.touziApiBaseUrl + "/timeline/question/answer"
        }

    // 文章评论
    val postArticleComment: String
        get() {
            // Article comments use "/timeline/article/comment/create", while post comments use
            // "/timeline/post/comment/create".
            return Domain.touziApiBaseUrl + "/timeline/article/comment/create"
        }

    // 删除文章
    val postArticleDelete: String
        get() {
            // Under "/timeline/article/resource/", with create and detail.
            return Domain.touziApiBaseUrl + "/timeline/article/resource/delete"
        }

    /**
     * 文章点赞
     */
    val postArticlePraise: String
        get() {
            // Path "/timeline/article/like", directly under article and not under resource.
            return Domain.touziApiBaseUrl + "/timeline/article/like"
        }

    // 发布文章
    val postArticlePublish: String
        get() {
            // The create counterpart of postArticleDelete under "/timeline/article/resource/".
            return Domain.touziApiBaseUrl + "/timeline/article/resource/create"
        }

    // 文章同步至帖子
    val postArticleToPost: String
        get() {
            // Uses ".../transmit/post"; postHotspotToPost uses the same ending under
            // "/timeline/event/".
            return Domain.touziApiBaseUrl + "/timeline/article/transmit/post"
        }

    // 文章更新
    val postArticleUpdate: String
        get() {
            // Update has an extra "detail" segment: "/timeline/article/resource/detail/update",
            // not "/resource/update".
            return Domain.touziApiBaseUrl + "/timeline/article/resource/detail/update"
        }

    // 关注人
    val postAttentionPerson: String
        get() {
            // Person follow uses "/timeline/follow/user-follow". Topic follow (postTopicFollow)
            // uses "/timeline/v2/relation/follow".
            return Domain.touziApiBaseUrl + "/timeline/follow/user-follow"
        }

    // 关注人 - 是否关注
    val postAttentionPersonStatus: String
        get() {
            // Path "/timeline/follow/status/list", beside "/timeline/follow/list" in
            // getFollowList.
            return Domain.touziApiBaseUrl + "/timeline/follow/status/list"
        }

    /**
     * 校验直播回放权限接口
     */
    val postCheckLivePlayBackAuth: String
        get() {
            // Path "/live/v2/stream/permissions", the only permissions path under "/live".
            return Domain.touziApiBaseUrl + "/live/v2/stream/permissions"
        }

    // 收藏帖子
    val postCollectionPost: String
        get() {
            // Path "/timeline/collection/user-collect". The collection list getters use
            // "/timeline/collection/.../list".
            return Domain.touziApiBaseUrl + "/timeline/collection/user-collect"
        }

    /**
     * 解锁内容
     */
    val postContentUnlock: String
        get() {
            // Ends in "unlock"; getContentUnlocked reads from "unlocked" under the same parent.
            return Domain.touziApiBaseUrl + "/community/v2/member/content/unlock"
        }

    val postCourseCatalogV3: String
        get() {
            // Version names and path suffixes are offset. V3 maps to "catalog", V4 to "catalog-v2"
            // and V5 to "catalog-v3", all under the course "/v2/course/new/".
            return Domain.courseApiBaseUrl + "/v2/course/new/catalog"
        }

    /**
     * 获取课程目录（V4）
     */
    val postCourseCatalogV4: String
        get() {
            // V4 resolves to "catalog-v2"; for example "<base>/v2/course/new/catalog-v2".
            return Domain.courseApiBaseUrl + "/v2/course/new/catalog-v2"
        }

    val postCourseCatalogV5: String
        get() {
            // V5 resolves to "catalog-v3", the highest suffix here.
            return Domain.courseApiBaseUrl + "/v2/course/new/catalog-v3"
        }

    // 发表笔记评论
    val postCreateNoteComment: String
        get() {
            // Comment writes use "/note/comment/write"; writeNote uses "/note/write" on the same
            // course base.
            return Domain.courseApiBaseUrl + "/note/comment/write"
        }

    /**
     * deal: 关注
     */
    val postDealFollow: String
        get() {
            // The single-follow path; postDealFollowCancel ends in "unfollow" under the same
            // parent.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/follow"
        }

    /**
     * The path uses an underscore ("batch_follow"), while postWatchFollowCancelBatch uses a
     * hyphen ("batch-unfollow"). Paths are sent exactly as written, so the spelling must match the
     * server character for character.
     */
    val postDealFollowBatch: String
        get() {
            // The batch form of postDealFollow. The matching batch cancel is named
            // postWatchFollowCancelBatch, with a "Watch" rather than "Deal" name but the same
            // watchlist prefix.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/batch_follow"
        }

    /**
     * deal: 取消关注
     */
    val postDealFollowCancel: String
        get() {
            // Ends in "unfollow", one segment.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/unfollow"
        }

    /**
     * deal: 置顶
     */
    val postDealOrderTop: String
        get() {
            // Path ends in "watchlist/top".
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/top"
        }

    /**
     * deal:更换分组
     */
    val postWatchChangeGroup: String
        get() {
            // Ends in "update-group"; postWatchRemoveFromGroup ends in "remove-group" under the
            // same parent.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/update-group"
        }

    /**
     * deal:分组关注批量取消
     */
    val postWatchFollowCancelBatch: String
        get() {
            // Ends in "batch-unfollow" with a hyphen.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/batch-unfollow"
        }

    /**
     * deal:创建分组
     */
    val postWatchGroupCreate: String
        get() {
            // The group entries share "/quote-platform/watchlist/group/" and end in create,
            // remove, list, update-name and sort.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/create"
        }

    /**
     * deal:删除分组
     */
    val postWatchGroupDelete: String
        get() {
            // The delete action is spelled "remove" in the path.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/remove"
        }

    /**
     * deal:获取分组和分组内基金列表
     */
    val postWatchGroupList: String
        get() {
            // Path ends in "group/list"; getWatchList reads from "watchlist/list", without the
            // group level.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/list"
        }

    /**
     * deal:修改分组名称
     */
    val postWatchGroupNameUpdate: String
        get() {
            // Ends in "group/update-name".
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/update-name"
        }

    /**
     * deal:分组排序
     */
    val postWatchGroupSort: String
        get() {
            // Sorts groups ("group/sort"); postWatchListSort sorts list items under
            // "watchlist/sort".
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/sort"
        }

    /**
     * deal:自选列表排序接口
     */
    val postWatchListSort: String
        get() {
            // Without the "group/" level, unlike postWatchGroupSort.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/sort"
        }

    /**
     * deal:从分组中移除基金
     */
    val postWatchRemoveFromGroup: String
        get() {
            // Ends in "remove-group", one segment, not "group/remove", which is
            // postWatchGroupDelete.
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/remove-group"
        }

    /**
     * 发布评论
     */
    val postDiscussContentPublish: String
        get() {
            // Ends in "discuss/content-create"; postPublishDynamicByFeedComponent uses
            // "discuss/create" under the same "/timeline/v2/" prefix.
            return Domain.touziApiBaseUrl + "/timeline/v2/discuss/content-create"
        }

    val postDynamic: String
        get() {
            // Same string as postPostCreate: touzi base plus "/timeline/post/create". Each is
            // written out separately.
            return Domain.touziApiBaseUrl + "/timeline/post/create"
        }

    // 编辑用户信息
    val postEditUserInfo: String
        get() {
            // The last segment is "modify-nickname-or-headimgurl" under "/user-center/account/".
            return Domain.touziApiBaseUrl + "/user-center/account/modify-nickname-or-headimgurl"
        }

    // 提交练习题目答案
    val postExerciseResourceSubmitAnswer: String
        get() {
            // The resource form adds "exercise-resource/" before "submit-answer";
            // postExerciseSubmitAnswer does not.
            return Domain.courseApiBaseUrl + "/exercise/exercise-resource/submit-answer"
        }

    // 提交题目答案
    val postExerciseSubmitAnswer: String
        get() {
            // Path "/exercise/submit-answer" on the course base.
            return Domain.courseApiBaseUrl + "/exercise/submit-answer"
        }

    val postExperimentFollow: String
        get() {
            // Uses the guihua base with "/experiment/subscribe/unsubscribe".
            // getExperimentFollowStatus reads from "/experiment/get/subscribe-info" on the same
            // base.
            return Domain.guihuaApiBaseUrl + "/experiment/subscribe/unsubscribe"
        }

    /**
     * 入口：领取商品
     */
    val postGoodsReceive: String
        get() {
            // Under "/user-center/landing/", with getLandingContainers and getXbUserStatus.
            return Domain.touziApiBaseUrl + "/user-center/landing/receive-goods"
        }

    // 热点同步至帖子
    val postHotspotToPost: String
        get() {
            // Ends in ".../transmit/post" under "/timeline/event/", the same parent as
            // getEventContentDetail.
            return Domain.touziApiBaseUrl + "/timeline/event/transmit/post"
        }

    /**
     * 预约保险服务
     */
    val postInsuranceAppointment: String
        get() {
            // Under "/community/v2/insurance/". getInsuranceServiceStatus uses
            // "/insurance/user/service-status/query" without the community prefix.
            return Domain.touziApiBaseUrl + "/community/v2/insurance/appointment"
        }

    val postLivePushActivityPurchasedStatus: String
        get() {
            // Uses the course base with "/v2/account/live-room/is-purchased/courses".
            // getIsPurchased uses "/account/is-purchased" without "v2".
            return Domain.courseApiBaseUrl + "/v2/account/live-room/is-purchased/courses"
        }

    val postLivePusherGoodsPush: String
        get() {
            // Like the goods list entries, this "/live/stream/goods/" path has no "v2" segment.
            return Domain.touziApiBaseUrl + "/live/stream/goods/push"
        }

    val postLiveStart: String
        get() {
            // Start and stop differ only in the last segment under "/live/v2/stream/star/".
            return Domain.touziApiBaseUrl + "/live/v2/stream/star/start"
        }

    val postLiveStop: String
        get() {
            // Stop counterpart of postLiveStart under the same parent.
            return Domain.touziApiBaseUrl + "/live/v2/stream/star/stop"
        }

    /**
     * 订阅直播
     */
    val postLiveSubscribe: String
        get() {
            // Ends in "subscribe"; getLiveSubscribeStatus reads from "subscribe-state" under the
            // same parent.
            return Domain.touziApiBaseUrl + "/live/v2/stream/star/subscribe"
        }

    /**
     * 任务点击领取
     */
    val postMissionClickReceive: String
        get() {
            // Lives under "/community/v2/member/growth-plan/", not under "/community/v2/mission/"
            // like the other mission entries.
            return Domain.touziApiBaseUrl + "/community/v2/member/growth-plan/complete-click-view-task"
        }

    /**
     * 领取任务金币
     */
    val postMissionCoinReceive: String
        get() {
            // Path "/community/v2/mission/acquire-rewards", beside mission/list and
            // mission/notify/mine.
            return Domain.touziApiBaseUrl + "/community/v2/mission/acquire-rewards"
        }

    // 笔记点赞
    val postNotePraise: String
        get() {
            // Note likes use the course base with "/note/like/record", unlike the touzi post and
            // article likes.
            return Domain.courseApiBaseUrl + "/note/like/record"
        }

    // 发表评论
    val postPostComment: String
        get() {
            // Shares "/timeline/post/comment/" with delete, like, list, hot-list, root-detail and
            // complaint.
            return Domain.touziApiBaseUrl + "/timeline/post/comment/create"
        }

    // 删除帖子评论
    val postPostCommentDelete: String
        get() {
            // Ends in "comment/delete".
            return Domain.touziApiBaseUrl + "/timeline/post/comment/delete"
        }

    // 评论点赞
    val postPostCommentLike: String
        get() {
            // Ends in "comment/like".
            return Domain.touziApiBaseUrl + "/timeline/post/comment/like"
        }

    val postPostCreate: String
        get() {
            // The same URL as postDynamic, so both names reach one endpoint.
            return Domain.touziApiBaseUrl + "/timeline/post/create"
        }

    // 删除帖子
    val postPostDelete: String
        get() {
            // Ends in "post/delete" under the touzi timeline prefix.
            return Domain.touziApiBaseUrl + "/timeline/post/delete"
        }

    // 帖子点赞
    val postPostLike: String
        get() {
            // Ends in "post/like"; comment likes add a "comment/" level.
            return Domain.touziApiBaseUrl + "/timeline/post/like"
        }

    /**
     * 根据信息流组件发布动态
     */
    val postPublishDynamicByFeedComponent: String
        get() {
            // Path "/timeline/v2/discuss/create", with getFeedComponentDataList reading from
            // "discuss/list".
            return Domain.touziApiBaseUrl + "/timeline/v2/discuss/create"
        }

    // 我要提问
    val postQuestionPublish: String
        get() {
            // Questions are sent to "/timeline/question/commit", while answers go to
            // "/timeline/question/answer".
            return Domain.touziApiBaseUrl + "/timeline/question/commit"
        }

    /**
     * 回传问卷
     */
    val postQuestionnaireSave: String
        get() {
            // Uses "/user-center/questionnaire/record", the same parent as getQuestionnaire's
            // "detail".
            return Domain.touziApiBaseUrl + "/user-center/questionnaire/record"
        }

    val postReceiveVipExp: String
        get() {
            // Path "/community/v2/member/experience/acquire".
            return Domain.touziApiBaseUrl + "/community/v2/member/experience/acquire"
        }

    val postSubmitGuideInfo: String
        get() {
            // Ends in "save-v2", one segment under "/timeline/v2/questionnaire/".
            return Domain.touziApiBaseUrl + "/timeline/v2/questionnaire/save-v2"
        }

    /**
     * 话题关注
     */
    val postTopicFollow: String
        get() {
            // Path "/timeline/v2/relation/follow", distinct from person follow
            // ("/timeline/follow/user-follow").
            return Domain.touziApiBaseUrl + "/timeline/v2/relation/follow"
        }

    val queryVipReceivePermission: String
        get() {
            // Shares "/v2/trade/judge/" on the course base with queryVipReceived, ending in
            // "permission/vip".
            return Domain.courseApiBaseUrl + "/v2/trade/judge/permission/vip"
        }

    // 查询是否已领取会员权益
    val queryVipReceived: String
        get() {
            // Ends in "receive/vip"; the permission check is "permission/vip".
            return Domain.courseApiBaseUrl + "/v2/trade/judge/receive/vip"
        }

    /**
     * 快速登录
     */
    val quickLogin: String get() {
        // These getters have no backing field and rebuild the URL on every
        // read. A change to the Domain base URL takes effect on the next access. The path is
        // joined with plain concatenation: "<base>" becomes
        // "<base>/user-center/account/quick-login". A base ending in "/" would give a double
        // slash.
        return Domain.touziApiBaseUrl + "/user-center/account/quick-login"
    }

    /**
     * 领取新人礼品
     */
    val receiveNewcomerGift: String get() {
        // Uses the course base with "/activity/receive/novice-product". getNewcomerGiftProductList
        // lists from "/activity/novice/product-list" on the same base.
        return Domain.courseApiBaseUrl + "/activity/receive/novice-product"
    }

    /**
     * 直播数据上报
     */
    val reportLiveEvent: String get() {
        // Path "/live/v2/notify/stream-event/receive", the only "/live/v2/notify/" entry.
        return Domain.touziApiBaseUrl + "/live/v2/notify/stream-event/receive"
    }

    val saveAccountOrigin: String get() {
        // Ends in "save-origin" under "/user-center/account/".
        return Domain.touziApiBaseUrl + "/user-center/account/save-origin"
    }

    /**
     * K线设置修改行情平台模块
     */
    val setKLineSettings: String get() {
        // Writes to "kline/config/modify"; getKLineSettings reads from "kline/config/list".
        return Domain.touziApiBaseUrl + "/quote-platform/kline/config/modify"
    }

    /**
     * 权限相关接口
     */
    val updatePermission: String get() {
        // Ends in "update-permission" under the course "/account/".
        return Domain.courseApiBaseUrl + "/account/update-permission"
    }

    /**
     * 检查更新接口
     */
    val updateVersion: String get() {
        // Course base; pairs with getConfigInfo under "/config/".
        return Domain.courseApiBaseUrl + "/config/app-version/update"
    }

    /**
     * 编写笔记
     */
    val writeNote: String get() {
        // Path "/note/write"; comment writes use "/note/comment/write".
        return Domain.courseApiBaseUrl + "/note/write"
    }
}
