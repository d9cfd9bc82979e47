package com.valvolin.common.network.utils

object RequestUrls {
    // 获取主页数据
    var getMainTrainCamp = ""
    // 资讯
    var getMainNews = ""
    // 获取特训营课程列表
    var getMainTrainingCampCourseList = ""

    // 获取精品课程列表
    var getMainBoutiqueCourseList = ""

    // 获取热门课程列表
    var getMainHotCourseList = ""
    // 获取课程订单页信息
    var getLiveOrderPageInfo = ""
    // 获取是否允许购买
    var getLiveAllowPurchasedInfo = ""
    // 直播-新人专享
    var getNewcomerGiftProductList = ""
    // 直播—获取直播房间信息
    var getLiveRoomInfo = ""
    // 获取直播预约状态
    var getMainLiveStatus = ""
    // 直播-测评推荐模型
    var getLiveEvaluateData = ""
    // 获取小班课直播间配置
    var getLiveConfig = ""
    // 获取直播间推广活动
    var getLivePushActivityProductInfo = ""
    // 获取直播间推广活动
    var getLivePushActivityProductInfoV3 = ""
    // 获取文章栏目列表
    var getNewsTabColumnList = ""
    // 直播首页推送列表
    var getLivePushActivityDisplay = ""
    // 加入课程列表
    var getLiveAddClassConfig = ""
    // 获取直播状态
    var getLiveState = ""
    // 我的赚钱状态
    var getMakeMoneyStatus = ""
    // 新人任务展示
    var getNewUserMissionDisplay = ""
    // 获取mine数据
    var getMineTabPageInfo = ""
    // 获取免费课程
    var getObtaNoFreeInfo = ""
    // 获取课程列表
    var getObtaNoListInfo = ""
    // 获取小节回放信息
    var getLivePlayBackInfo = ""
    // 回放作业地址
    var getLivePlayBackHomeWorkUrl = ""
    // 回放IM
    var getLivePlayBackIM = ""
    // 获取新人福利的超时时间
    var getNewPeopleWelfareTime = ""
    // 获取新人福利
    var getNewPeopleWelfare = ""
    // 获取直播详情页面信息
    var getLiveDetailPageInfo= ""
    // 获取直播和预告列表
    var getLiveAndPreview= ""
    // 获取直播课程的学习状态
    var getLiveCourseStatus= ""
    // 获取历史Tab
    var getLiveHistoryTab = ""
    // 获取历史Tab列表
    var getLiveHistoryTabList = ""
    // 获取直播购物车信息
    var getLiveShoppingCartInfo = ""
    // 获取私信接口
    var getMessageConversation = ""
    // 未读消息数
    var getMessageUnreadCount = ""
    // 回放推送剪辑数据
    var getLivePlayBackClipData = ""
    // 加入课程列表v2
    var getLiveAddClassConfigV2 = ""
    // 获取推荐直播间以及人气排序接口
    var getLiveDetailPageRecommendData = ""
    // 获取直播详情观看列表信息
    var getLiveDetailWatchListInfo = ""
    // 获取直播订阅状态
    var getLiveSubscribeStatus = ""
    // 首页滑动 数据
    var getMainPageData = ""
    //金融聚合-指数
    var getMarketInfo = ""
    //市场概况
    var getMarketProfile = ""
    //沪深两市成交额统计
    var getMarketHsAmtStat = ""
    // 获取最新文章
    var getLatestArticleByIndexPlate = ""
    // 获取直播中/预告中列表
    var getLivingList = ""
    // 首页新直播列表
    var getLiveNewList = ""
    // 私信设置列表
    var getMessageSettingList = ""
    // 获取直播筛选配置
    var getLiveFilterOptions = ""
    // 获取直播预告列表
    var getLivePreviewList = ""
    // 直播回放搜索
    var getLivePlaybackSearch = ""
    // 获取直播精选课堂配置
    var getLivePlaybackSelection = ""
    // 获取用户会员信息
    var getMineUserVipInfo = ""
    // 获取直播片段
    var getLiveClip = ""
    // 获取导师账号
    var getMentorAccounts = ""
    // 直播间老师列表
    var getLiveHostList = ""
    // 老师的直播列表
    var getLiveHostLiveList = ""
    // 主播详情
    var getLivePusherDetail = ""
    // 直播在线人数
    var getLiveOnlineCount = ""
    // 主播商品列表
    var getLivePusherGoodsList = ""
    // 获取视频状态
    var getLiveStreamState = ""
    // 货币日利率
    var getMarketBondRate = ""
    // 获取会员信息
    var getMineVipHoriInfo = ""
}
