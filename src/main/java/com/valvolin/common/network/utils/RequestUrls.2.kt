package com.valvolin.common.network.utils

import com.valvolin.common.network.domain.Domain

/**
 * Endpoint URLs built from the base addresses in Domain. Each getter reads its base on every
 * access rather than at object init, so a base that changes at runtime is picked up by the next
 * read. Paths start with "/" and are joined by plain concatenation, so a base ending in "/" would
 * give "//" in every URL.
 */
object RequestUrls {
    /**
     * For a base B this returns B + "/user-center/account/bind-phone-by-token". A base of ""
     * leaves just the path.
     */
    val bindPhone: String
        get() = Domain.touziApiBaseUrl + "/user-center/account/bind-phone-by-token"

    val bindWx: String
        get() = Domain.touziApiBaseUrl + "/user-center/account/bind-wx-by-token"

    val changeNoticeDetail: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/notice/change-user-detail"

    /**
     * The getter never reads the backing field. Assigning this property stores a value that is
     * never returned, and the URL always comes from Domain. The same holds for every var below
     * declared with = "".
     */
    var changePhone: String = ""
        get() = Domain.touziApiBaseUrl + "/user-center/account/only-change-phone"

    var checkCurrentPhone: String = ""
        get() = Domain.touziApiBaseUrl + "/user-center/account/check-current-phone"

    var checkCurrentTime: String = ""
        get() = Domain.touziApiBaseUrl + "/user-center/account/check-phone-time"

    val deleteAccountInfo: String
        get() = Domain.touziApiBaseUrl + "/user-center/account-test/remove"

    /**
     * Posts to the course base. getFeedBack uses the same path plus "/action".
     */
    val feedBack: String
        get() = Domain.courseApiBaseUrl + "/course/resource/feed-back"

    val flowGrowUrl: String
        get() = Domain.touziApiBaseUrl + "/flow/track-with-value"

    val getAdSpace: String
        get() = Domain.touziApiBaseUrl + "/timeline/main/ad-space"

    var getAiChatConfig: String = ""
        get() = Domain.touziApiBaseUrl + "/chatbot/dialog/init"

    var getAiChatMsgHistory: String = ""
        get() = Domain.touziApiBaseUrl + "/chatbot/message/history"

    var getAiChatParserJson: String = ""
        get() = Domain.touziApiBaseUrl + "/lessmore/markdown/plaintext-format"

    var getAiChatUserSign: String = ""
        get() = Domain.touziApiBaseUrl + "/chatbot/message/user-sign"

    var getAiVipInfo: String = ""
        get() = Domain.touziApiBaseUrl + "/chatbot/inspiration/status"

    val getAnnouncementList: String
        get() = Domain.touziApiBaseUrl + "/user-center/message/announcement/list"

    val getArticleCommentListOrderByHot: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/comment/hot-list"

    val getArticleCommentPostList: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/comment/list"

    val getArticleResourceDetail: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/resource/detail"

    var getBannerList: String = ""
        get() = Domain.touziApiBaseUrl + "/community/v2/banner/by-type"

    val getBidOffer: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/realtime/bid-offer"

    val getBigSmallCompare: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/market/chg-compare"

    val getBondInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/info/bond"

    val getChoicenessList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/index/valuation/choiceness-list"

    val getCode: String
        get() = Domain.touziApiBaseUrl + "/user-center/account/phone-code"

    val getCollectionArticleList: String
        get() = Domain.touziApiBaseUrl + "/timeline/collection/article/list"

    val getCollectionPostList: String
        get() = Domain.touziApiBaseUrl + "/timeline/collection/post/list"

    val getColumnDetail: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/column/detail"

    val getColumnList: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/column/list"

    val getColumnNewestStatus: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/column/status"

    val getColumnResourceList: String
        get() = Domain.touziApiBaseUrl + "/timeline/article/list/by-column"

    /**
     * Uses courseApiBaseUrl, not touziApiBaseUrl. Changing which Domain property a getter reads
     * moves the call to another host, with no change to the path.
     */
    val getConfigInfo: String
        get() = Domain.courseApiBaseUrl + "/config/info"

    val getContentUnlocked: String
        get() = Domain.touziApiBaseUrl + "/community/v2/member/content/unlocked"

    val getCouponBestInfo: String
        get() = Domain.touziApiBaseUrl + "/mall/coupon/best/info"

    val getCouponInfoList: String
        get() = Domain.touziApiBaseUrl + "/mall/coupon/list"

    val getCourseDetail: String
        get() = Domain.courseApiBaseUrl + "/course/resource/detail"

    val getCourseTermGoodsList: String
        get() = Domain.courseApiBaseUrl + "/account/update/list"

    val getCreateOrder: String
        get() = Domain.touziApiBaseUrl + "/mall/unified-order"

    val getDealInquire: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/query"

    val getDealList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/info/tab"

    /**
     * One of the few entries on guihuaApiBaseUrl. The stock counterpart
     * getQuariLixStockDetailData stays on the touzi base, so fund and stock watchlist data come
     * from different hosts.
     */
    val getQuariLixFundDetailData: String
        get() = Domain.guihuaApiBaseUrl + "/fund/stats/watchlist"

    /**
     * Same base and prefix as getQuariLixFundDetailData, with "/plan/composition" added.
     */
    val getQuariLixFundGroupDetailData: String
        get() = Domain.guihuaApiBaseUrl + "/fund/stats/watchlist/plan/composition"

    val getQuariLixList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/watchlist/list"

    val getQuariLixStockDetailData: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/query-quote-watch"

    val getDecorationList: String
        get() = Domain.touziApiBaseUrl + "/community/v2/decoration/list/by-user-id"

    /**
     * The block body behaves like the expression getters. The URL is rebuilt on each read, and any
     * assigned value is ignored.
     */
    var getDiagnosisInfo: String = ""
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/diagnosis/info-client"
        }

    val getDiscoveryDataList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/discovery/page"

    var getETFFeatureList: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/feature-etf-list"

    var getETFIndustryList: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/industry-etf-list"

    val getEventContentDetail: String
        get() = Domain.touziApiBaseUrl + "/timeline/event/detail"

    val getExerciseDetail: String
        get() = Domain.courseApiBaseUrl + "/exercise/detail"

    val getExerciseOperationInfo: String
        get() = Domain.courseApiBaseUrl + "/util/exercise/advertisement"

    val getExerciseResourceDetail: String
        get() = Domain.courseApiBaseUrl + "/exercise/exercise-resource/detail"

    val getExerciseResourceInfo: String
        get() = Domain.courseApiBaseUrl + "/v2/course/exercise-resource/info"

    val getExperimentFollowStatus: String
        get() = Domain.guihuaApiBaseUrl + "/experiment/get/subscribe-info"

    /**
     * Shares the backing-field rule of the vars above. Reads always return courseApiBaseUrl +
     * "/course/resource/feed-back/action".
     */
    var getFeedBack: String = ""
        get() = Domain.courseApiBaseUrl + "/course/resource/feed-back/action"

    val getFeedComponentDataList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/discuss/list"

    val getFeedDataCollectionList: String
        get() = Domain.touziApiBaseUrl + "/timeline/collection/favorites"

    val getFeedDataHotList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/feed/hot"

    val getFeedDataNewestList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/feed/list"

    val getFeedTabDataList: String
        get() = Domain.touziApiBaseUrl + "/timeline/tab/list"

    val getFloorFundInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/info/floor-fund"

    val getFlowInfoQr: String
        get() = Domain.courseApiBaseUrl + "/account/flow-info"

    val getFollowFeedList: String
        get() = Domain.touziApiBaseUrl + "/timeline/v2/feed/follow"

    val getFollowList: String
        get() = Domain.touziApiBaseUrl + "/timeline/follow/list"

    val getFreeCourse: String
        get() = Domain.courseApiBaseUrl + "/course/free-course"

    val getFundAccount: String
        get() = Domain.courseApiBaseUrl + "/account/fund-user-info"

    val getFundAssetAllocation: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/asset-allocation"

    val getFundBaseInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/base-info"

    /**
     * Batch fund query on the guihua base. The single-fund detail endpoints below all use the
     * touzi base under "/quote-platform/etf-fund/detail".
     */
    val getFundDataBatch: String
        get() = Domain.guihuaApiBaseUrl + "/fund-product/query-total"

    val getFundHolderStructure: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/holder-structure"

    val getFundIndicator: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/indicator"

    val getFundIndustryAllocation: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/industry-allocation"

    /**
     * Starts the fund manager group. Some of these are vals and some are ignored vars, but each
     * one only returns a URL.
     */
    var getFundManagerDetail: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager-detail-base"

    var getFundManagerIndicatorClient: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager/indicator-client"

    val getFundManagerInfo: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager-info"

    var getFundManagerProfitCurve: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager/profit_curve-client"

    var getFundManagerResponsible: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager-detail-position-fund"

    var getFundManagerStyle: String = ""
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/manager-investment-style"

    val getFundNoticeList: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/notice-list"

    val getFundNoticeType: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/notice-type"

    val getFundPerformance: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/performance"

    val getFundProductNav: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/product-nav"

    val getFundScaleChange: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/scale-change"

    val getFundTopBondPosition: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/top-bond-position"

    val getFundTopHolder: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/top-holder"

    val getFundTopStockPosition: String
        get() = Domain.touziApiBaseUrl + "/quote-platform/etf-fund/detail/top-stock-position"

    val getGeneralCourseList: String
        get() = Domain.courseApiBaseUrl + "/general-course/list"
}
