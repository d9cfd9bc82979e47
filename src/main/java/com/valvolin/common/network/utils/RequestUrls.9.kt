package com.valvolin.common.network.utils

// Holds the request URL strings.
object RequestUrls {
    /**
     * Every entry is a var on a singleton object, so one assignment changes that URL for every
     * caller in the process. Each entry starts as an empty string, and nothing in this object
     * assigns a value later.
     */
    var getProcess = ""//过程
    var getScore = ""//成绩
    var getOrderPageInfo = ""//订单列表
    var getOrderSnStatus = ""//订单状态
    var getNoteMineList = ""//我的笔记列表
    var getNoteMineListDetail = ""//我的笔记详情
    var getNoteListFeatured = ""//精选列表
    var getNoteListAll = ""//全部列表
    var getNoteCommentList = ""//笔记评论列表
    var getPushTags = ""
    var getPostDetail = ""//帖子详情
    var getPostHotNewestCount = ""
    var getPostFeedList = ""//帖子动态列表
    var getPostFeedListLoadMore = ""//帖子动态列表--加载更多
    var getProfilePostList = ""//个人帖子列表
    var getProfileQuestionList = ""//个人提问列表
    var getProfileAnswerList = ""//个人回答列表
    var getPostCommentList = ""//帖子评论列表
    var getStarLiveStatus = ""//明星投研直播状态
    var getNotifyList = ""//消息中心列表
    var getQrCodeInfo = ""//二维码信息
    var getRecommendTopicList = ""//话题推荐列表
    var getPostHotList = ""//热门
    var getPostNewestList = ""//最新
    var getQaaDetailInfo = ""
    var getQaaDetailAnswerList = ""
    var getQaaQuestionList = ""//问答列表
    var getRecommendQuestionList = ""//推荐问题
    var getPersonalDataCount = ""
    var getPostVipList = ""
    var getSearchResult = ""//搜索结果
    var getSearchHotKeys = ""//搜索热词
    var getProfileArticleList = ""//我的文章列表
    var getPostCommentInfo = ""//帖子评论
    var getQuotationTabData = ""
    var getQuotationSpecialData = ""
    /**
     * This entry is separate from getPostCommentList, so the two comment-list orderings can be set
     * to different URLs independently.
     */
    var getPostCommentListOrderByHot = ""
    var getOrderCalcPrice = ""
    var getRecommendTask = ""
    var getPlayBackShoppingCartInfo = ""
    var getRecommendFundDataList = ""
    var getRecommendStockDataList = ""
    var getReceiveTask = ""
    var getStaggeredDataList = ""
    var getQuoteWatchFollowStatus = ""
    var getQuoteWatchListFollowStatus = ""
    var getStockDataBatch = ""
    var getSearchAllResult = ""
    var getStockBalanceSheetInfo = ""
    var getStockCashFlowInfo = ""
    var getProfileConfig = ""//我的
    var getProfileLive = ""//我的直播
    var getProfileFeedAll = ""//我的全部动态
    var getSimulatedTransactionList = ""//模拟交易列表
    var getSimulatedTransactionJoin = ""//模拟交易参赛操作
    var getShareInfo = ""
    var getNoticeShowDetail = ""
    var getNoticeNew = ""
    var getNoticeType = ""
    var getNoticeList = ""
    var getQuestionnaire = ""//问卷
    var getSearchBridge = ""
    var getQuoteByStockCode = ""
    var getOpportunityConfigData = ""//获取机会球配置
    var getOpportunityHotLive = ""
    var getOpportunityList = ""
    var getProfileIp = ""
    var getRelateFundList = ""
    var getRefreshQuestion = ""
}
