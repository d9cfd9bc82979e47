package com.valvolin.common.network.utils

import com.valvolin.common.network.domain.Domain

object RequestUrls {

    /**
     * 微信回调获取token
     */
    val getToken: String
        get() = Domain.getTouziApiBaseUrl() + "/user-center/wechat/callback-app"

    /**
     * 获取分享内容的属性
     */
    val getShareInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/share/content-share-attr"

    /**
     * 查询个人数据统计
     */
    val getPersonalDataCount: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/personal/data/count"

    /**
     * 获取个人配置
     */
    val getProfileConfig: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/personal/mine/config"

    /**
     * 资讯Tab栏目列表
     */
    val getNewsTabColumnList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/article/newest/column/list"

    /**
     * 按类型搜索
     */
    val getSearchResult: String
        get() = Domain.getTouziApiBaseUrl() + "/community/v2/search/by-type"

    /**
     * 搜索热搜词和搜索配置
     */
    val getSearchHotKeys: String
        get() = Domain.getTouziApiBaseUrl() + "/community/v2/search/config"

    /**
     * 搜索词联想
     */
    val getSearchBridge: String
        get() = Domain.getTouziApiBaseUrl() + "/community/v2/search/suggest"

    /**
     * 搜索所有数据接口
     */
    val getSearchAllResult: String
        get() = Domain.getTouziApiBaseUrl() + "/community/v2/search/combine"

    /**
     * 订单结算价格计算
     */
    val getOrderCalcPrice: String
        get() = Domain.getTouziApiBaseUrl() + "/mall/settle"

    /**
     * 查询下单页详情
     */
    val getOrderPageInfo: String
        get() = Domain.getCourseApiBaseUrl() + "/v2/trade/order-page/detail"

    /**
     * 查询用户订单状态
     */
    val getOrderSnStatus: String
        get() = Domain.getTouziApiBaseUrl() + "/mall/order/status"

    /**
     * 获取个人主页全部动态
     */
    val getProfileFeedAll: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/v2/feed/personal"

    /**
     * 获取话题详情
     */
    val getTopicDetailInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/topic/get"

    /**
     * 获取话题列表
     */
    val getTopicList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/topic/list"

    /**
     * 获取话题Tab数据
     */
    val getTopicToolsInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/topic/tab/get"

    /**
     * 获取话题下的帖子
     */
    val getTopicPostList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/list/by-topic-id"

    /**
     * 获取话题下的直播
     */
    val getTopicLiveData: String
        get() = Domain.getTouziApiBaseUrl() + "/live/v2/stream/star/recommend-list-by-topic"

    /**
     * 获取个人主页帖子列表
     */
    val getProfilePostList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/personal"

    /**
     * 获取个人提问列表
     */
    val getProfileQuestionList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/question/personal/list"

    /**
     * 获取个人回答列表
     */
    val getProfileAnswerList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/question/answer/personal/list"

    /**
     * 获取个人文章列表
     */
    val getProfileArticleList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/article/personal/list"

    /**
     * 获取老师当前直播状态
     */
    val getStarLiveStatus: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/star/live/status"

    /**
     * 获取老师个人主页数据
     */
    val getProfileIp: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/star/personal-page"

    /**
     * 获取主播的直播列表
     */
    val getProfileLive: String
        get() = Domain.getTouziApiBaseUrl() + "/live/v2/stream/star/list-by-anchor"

    /**
     * 获取通知列表
     */
    val getNoticeList: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/notice/list"

    /**
     * 获取训练营列表
     */
    val getTrainingCampList: String
        get() = Domain.getCourseApiBaseUrl() + "/training-camp/list"

    /**
     * 获取用户积分
     */
    val getScore: String
        get() = Domain.getCourseApiBaseUrl() + "/account/credits"

    /**
     * 获取用户学习进度
     */
    val getProcess: String
        get() = Domain.getCourseApiBaseUrl() + "/account/process"

    /**
     * 获取临时密钥
     */
    val getTemporaryKey: String
        get() = Domain.getCourseApiBaseUrl() + "/util/get-temporary-key"

    /**
     * 获取用户已购课程列表
     */
    val getUserCourse: String
        get() = Domain.getCourseApiBaseUrl() + "/account/purchased-course/list"

    /**
     * 获取已购课程卡片
     */
    val getMineVipHoriInfo: String
        get() = Domain.getCourseApiBaseUrl() + "/account/purchased-course/card"

    /**
     * 获取会员课程卡片
     */
    val getMineUserVipInfo: String
        get() = Domain.getCourseApiBaseUrl() + "/account/member-course/card"

    /**
     * 获取课程班主任信息
     */
    val getQrCodeInfo: String
        get() = Domain.getCourseApiBaseUrl() + "/v2/account/course/headmaster"

    /**
     * 查询首页信息流数据
     */
    val getStaggeredDataList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/v2/feed/home/list"

    /**
     * 查询首页推荐数据
     */
    val getRecommendTopicList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/recommend/first-page/list"

    /**
     * 大盘预判-新-请求模拟交易游戏列表信息
     */
    val getSimulatedTransactionList: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/simulator/stock/games"

    /**
     * 获取模拟交易游戏跳转信息
     */
    val getSimulatedTransactionJoin: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/simulator/stock/game-redirection"

    /**
     * 获取机会页配置数据
     */
    val getOpportunityConfigData: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/opportunity/home-page"

    /**
     * 获取指数估值交易策略列表
     */
    val getOpportunityList: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/index/valuation/trade-policy-list"

    /**
     * 获取机会页热门市场数据
     */
    val getOpportunityHotLive: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/opportunity/hot-market"

    /**
     * 刷新对话推荐问题
     */
    val getRefreshQuestion: String
        get() = Domain.getTouziApiBaseUrl() + "/chatbot/dialog/refresh-question"

    /**
     * 推送用户标签
     */
    val getPushTags: String
        get() = Domain.getCourseApiBaseUrl() + "/push/user-tags"

    /**
     * 查询推荐问题列表
     */
    val getRecommendQuestionList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/question/recommendation"

    /**
     * 查询推荐任务列表
     */
    val getRecommendTask: String
        get() = Domain.getTouziApiBaseUrl() + "/community/v2/mission/list"

    /**
     * 获取我的任务通知
     */
    val getReceiveTask: String
        get() = Domain.getTouziApiBaseUrl() + "/community/v2/mission/notify/mine"

    /**
     * 获取指数相关基金
     */
    val getRelateFundList: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/index/relate-fund"

    /**
     * 获取新通知
     */
    val getNoticeNew: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/new-notice"

    /**
     * 获取通知类型
     */
    val getNoticeType: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/notice/notice-type"

    /**
     * 获取用户通知详情
     */
    val getNoticeShowDetail: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/notice/show-user-detail"

    /**
     * 获取消息通知列表
     */
    val getNotifyList: String
        get() = Domain.getTouziApiBaseUrl() + "/user-center/message/notify/list"

    /**
     * 获取上传视频签名
     */
    val getUploadVideoTemporaryKey: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/video/get-sign"

    /**
     * 获取精选笔记列表
     */
    val getNoteListFeatured: String
        get() = Domain.getCourseApiBaseUrl() + "/note/featured"

    /**
     * 获取今日学习计划
     */
    val getTodayStudyPlan: String
        get() = Domain.getTouziApiBaseUrl() + "/community/v2/member/module/today-plan"

    /**
     * 获取学习页数据
     */
    val getStudyPageData: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/v2/learning/page"

    /**
     * 获取问题列表
     */
    val getQaaQuestionList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/question/list"

    /**
     * 获取问题详情
     */
    val getQaaDetailInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/question/detail"

    /**
     * 获取问题的回答列表
     */
    val getQaaDetailAnswerList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/question/answer/list"

    /**
     * 获取问卷详情
     */
    val getQuestionnaire: String
        get() = Domain.getTouziApiBaseUrl() + "/user-center/questionnaire/detail"

    /**
     * 获取分时图数据
     */
    val getTimeSharing: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/minute/normal/get"

    /**
     * 获取历史成交明细
     */
    val getTradeDetailHistory: String
        get() =
            Domain.getTouziApiBaseUrl() + "/quote-platform/realtime/trade-detail/history"

    /**
     * 获取实时交易的最后一条数据
     */
    val getTradeDetailLast: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/realtime/trade-detail/last"

    /**
     * 获取资讯Tab的数据
     */
    val getQuotationTabData: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/tab/config/list"

    /**
     * 获取特色数据
     */
    val getQuotationSpecialData: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/news/em/list"

    /**
     * 获取是否关注股票的状态
     */
    val getQuoteWatchFollowStatus: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/watchlist/is_following"

    /**
     * 批量获取是否关注股票的状态
     */
    val getQuoteWatchListFollowStatus: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/watchlist/is_followings"

    /**
     * 获取推荐的基金数据
     */
    val getRecommendFundDataList: String
        get() = Domain.getGuihuaApiBaseUrl() + "/fund/stats/recommend-watchlist"

    /**
     * 获取推荐的股票数据
     */
    val getRecommendStockDataList: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/recommend-quote-watch"

    /**
     * 批量查询股票数据
     */
    val getStockDataBatch: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/query"

    /**
     * 获取股票实时行情
     */
    val getStockRealTime: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/realtime/quick"

    /**
     * 获取老师列表
     */
    val getTeacherList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/star/score"

    /**
     * 获取热门帖子列表
     */
    val getPostHotList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/hot"

    /**
     * 获取最新帖子列表
     */
    val getPostNewestList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/newest"

    /**
     * 获取VIP帖子列表
     */
    val getPostVipList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/vip-list"

    /**
     * 刷新帖子列表
     */
    val getPostFeedList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/refresh/list"

    /**
     * 加载更多帖子
     */
    val getPostFeedListLoadMore: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/list"

    /**
     * 获取股票信息
     */
    val getStockInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/info/stock"

    /**
     * 获取股票估值信息
     */
    val getStockValuationInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/valuation/stock"

    /**
     * 根据股票代码查询行情
     */
    val getQuoteByStockCode: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/trade/get-quote-by-stock-code"

    /**
     * 轮询热门帖子新增数量
     */
    val getPostHotNewestCount: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/hot/polling"

    /**
     * 获取帖子评论列表
     */
    val getPostCommentList: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/comment/list"

    /**
     * 获取帖子热门评论列表
     */
    val getPostCommentListOrderByHot: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/comment/hot-list"

    /**
     * 获取帖子详情
     */
    val getPostDetail: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/detail"

    /**
     * 获取新用户任务组入口
     */
    val getNewUserMissionDisplay: String
        get() = Domain.getTouziApiBaseUrl() + "/community/v2/mission/show/new-user-mission-group-entrance"

    /**
     * 获取新人福利页
     */
    val getNewPeopleWelfare: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/new/user/welfare/page"

    /**
     * 查询新人福利状态
     */
    val getNewPeopleWelfareTime: String
        get() = Domain.getTouziApiBaseUrl() + "/user-center/account/welfare/status"

    /**
     * 获取新人礼包商品列表
     */
    val getNewcomerGiftProductList: String
        get() = Domain.getCourseApiBaseUrl() + "/activity/novice/product-list"

    /**
     * 获取个人主页配置
     */
    val getMineTabPageInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/personal/page/config"

    /**
     * 获取供应商CPS订单列表
     */
    val getSupplierCpsOrderList: String
        get() = Domain.getTouziApiBaseUrl() + "/supplier-cps/order/list"

    /**
     * 获取全部笔记列表
     */
    val getNoteListAll: String
        get() = Domain.getCourseApiBaseUrl() + "/note/all"

    /**
     * 获取我的笔记列表
     */
    val getNoteMineList: String
        get() = Domain.getCourseApiBaseUrl() + "/note/mine/list"

    /**
     * 获取我的笔记详情列表
     */
    val getNoteMineListDetail: String
        get() = Domain.getCourseApiBaseUrl() + "/note/mine/list-detail"

    /**
     * 获取笔记列表评论数据
     */
    val getNoteCommentList: String
        get() = Domain.getCourseApiBaseUrl() + "/note/comment/list"

    /**
     * 获取二级评论列表的rootData数据
     */
    val getPostCommentInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/timeline/post/comment/root-detail"

    /**
     * 获取回放商品列表
     */
    val getPlayBackShoppingCartInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/live/stream/goods/replay-list"

    /**
     * 查询市场通知列表(重要提示）
     */
    val getSymbolImportantNotice: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/symbol-important-notice/symbol"

    /**
     * 分页查询市场通知列表(重要提示）
     */
    val getSymbolImportantNoticePage: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/symbol-important-notice/symbol-page"

    /**
     * 获取资产负债表
     */
    val getStockBalanceSheetInfo: String
        get() =
            Domain.getTouziApiBaseUrl() + "/quote-platform/finance/balance-sheet-client"

    /**
     * 获取现金流量表
     */
    val getStockCashFlowInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/finance/cash-flow-client"

    /**
     * 获取收入利润表
     */
    val getStockProfitTrendInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/finance/profit-trend-client"

    /**
     * 获取机构预测
     */
    val getStockOrganPredictionInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/finance/organ-prediction"

    /**
     * 获取费用率
     */
    val getStockExpenseRatioInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/finance/expense-ratio"

    /**
     * 获取股票业务板块构成
     */
    val getStockRevenueCompositionInfo: String
        get() = Domain.getTouziApiBaseUrl() + "/quote-platform/finance/revenue-composition"
}
