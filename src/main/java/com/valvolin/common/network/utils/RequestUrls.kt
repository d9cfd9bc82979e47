package com.valvolin.common.network.utils

/**
 * Process-wide singleton, created on first access. LIVE_SN is its only public member. Every other
 * field is a private var that starts as the empty string, so only code inside this object can read
 * or reassign it.
 */
object RequestUrls {
    /**
     * A compile-time constant, so its text is copied into each caller when it is compiled. Callers
     * in other modules keep the old text until they are rebuilt. Unlike the fields below, it can
     * never be reassigned.
     */
    const val LIVE_SN = "#LIVE_SN"

    /**
     * 获取验证码
     */
    private var getCode : String = ""

    // 手机登录
    private var phoneLogin : String = ""

    // 获取登录用户信息
    private var getUserInfo : String = ""

    // 批量获取用户信息
    private var getUserInfoList : String = ""

    // 获取token
    private var getToken : String = ""

    // 绑定手机号
    private var bindPhone : String = ""

    // 绑定微信
    private var bindWx : String = ""

    // 更新权限
    private var updatePermission : String = ""

    // 一键登录
    private var quickLogin : String = ""

    // 一键绑定和新用户一键注册
    private var quickBind : String = ""

    // 注销用户账号
    private var deleteAccountInfo : String = ""

    // 获取栏目资源列表
    private var getColumnResourceList : String = ""

    // 获取栏目资源详情
    private var getColumnDetail : String = ""

    // 获取最新资源更新状态
    private var getColumnNewestStatus : String = ""

    // 获取训练营列表
    private var getTrainingCampList : String = ""

    // 获取单课列表
    private var getGeneralCourseList : String = ""

    // 单课/训练营课程目录
    private var postCourseCatalogV3 : String = ""

    // 获取课程详情
    private var getCourseDetail : String = ""

    /**
     * Starts empty and can be set only from inside this object. It is a separate field from
     * getFeedBack below, so assigning one leaves the other unchanged.
     */
    private var feedBack : String = ""

    // 客户反馈
    private var getFeedBack : String = ""

    /**
     * Starts as the empty string like every endpoint field here, and only members of this object
     * can assign it.
     */
    private var getIntroduction : String = ""

    // 获取免费课程
    private var getFreeCourse : String = ""

    // 流程列表
    private var getProcess : String = ""

    // 流程信息
    private var getFlowInfoQr : String = ""

    // 获取练习详情
    private var getExerciseDetail : String = ""

    // 提交题目答案
    private var postExerciseSubmitAnswer : String = ""

    // 查询用户课程
    private var getUserCourse : String = ""

    // 获取分数
    private var getScore : String = ""

    // 添加分数记录
    private var postAddScore : String = ""

    // 获取基金账户
    private var getFundAccount : String = ""

    // 查询用户是否已购
    private var getIsPurchased : String = ""

    // 提交APP反馈
    private var postAppFeedBack : String = ""

    // 获取课程期商品列表
    private var getCourseTermGoodsList : String = ""

    // 更新课程期
    private var postUpdateCourseTerm : String = ""

    // 获取首页训练营信息
    private var getMainTrainCamp : String = ""

    // 获取首页资讯流（列表）
    private var getMainNews : String = ""

    // 获取首页训练营列表
    private var getMainTrainingCampCourseList : String = ""

    // 获取首页精品课列表
    private var getMainBoutiqueCourseList : String = ""

    // 获取首页热门课程
    private var getMainHotCourseList : String = ""

    // 获取运营活动信息
    private var getXbOperationActivityInfo : String = ""

    // 获取配置信息
    private var getConfigInfo : String = ""

    // 获取APP版本信息
    private var updateVersion : String = ""

    // 创建订单
    private var getCreateOrder : String = ""

    // 获取最佳优惠券信息
    private var getCouponBestInfo : String = ""

    // 结算页-获取结算金额信息
    private var getOrderPageInfo : String = ""

    /**
     * Kept apart from getOrderPageInfo above. Each holds its own value, and setting one does not
     * fill in the other.
     */
    private var getLiveOrderPageInfo : String = ""

    // 获取用户直播间活动是否可以购买
    private var getLiveAllowPurchasedInfo : String = ""

    // 获取订单状态
    private var getOrderSnStatus : String = ""

    // 检查商品期时间
    private var postCheckGoodsTermTime : String = ""

    // 获取临时密钥
    var getTemporaryKey : String = ""

    // 获取上传视频临时密钥
    private var getUploadVideoTemporaryKey : String = ""

    // 发表笔记
    private var writeNote : String = ""

    // 我的笔记列表
    private var getNoteMineList : String = ""

    // 我的笔记详情
    private var getNoteMineListDetail : String = ""

    // 精选笔记列表
    private var getNoteListFeatured : String = ""

    // 所有笔记列表
    private var getNoteListAll : String = ""

    // 发表笔记评论
    private var postCreateNoteComment : String = ""

    // 笔记点赞
    private var postNotePraise : String = ""

    // 笔记评论列表
    private var getNoteCommentList : String = ""

    // 新人礼品商品列表
    private var getNewcomerGiftProductList : String = ""

    // 领取新人礼品
    private var receiveNewcomerGift : String = ""

    // 获取推送标签
    private var getPushTags : String = ""

    // 流量增长
    private var flowGrowUrl : String = ""

    // 获取IM用户签名
    private var getUserSignIM : String = ""

    // 获取直播间信息
    private var getLiveRoomInfo : String = ""

    // 直播间埋点
    private var reportLiveEvent : String = ""

    // 发布帖子
    private var postPostCreate : String = ""

    // 删除帖子
    private var postPostDelete : String = ""

    // 帖子详情
    private var getPostDetail : String = ""

    // 获取帖子最热/最新数量
    private var getPostHotNewestCount : String = ""

    // 帖子点赞
    private var postPostLike : String = ""

    // 评论点赞
    private var postPostCommentLike : String = ""

    // 获取帖子信息流列表
    private var getPostFeedList : String = ""

    // 加载更多帖子信息流
    private var getPostFeedListLoadMore : String = ""

    // 个人页面-用户帖子列表
    private var getProfilePostList : String = ""

    // 个人页面-用户问答列表
    private var getProfileQuestionList : String = ""

    // 个人页面-用户回答列表
    private var getProfileAnswerList : String = ""

    // 发表评论
    private var postPostComment : String = ""

    // 获取帖子的评论列表
    private var getPostCommentList : String = ""

    // 删除帖子评论
    private var postPostCommentDelete : String = ""

    // 获取首页直播状态
    private var getMainLiveStatus : String = ""

    // 获取大咖直播状态
    private var getStarLiveStatus : String = ""

    // 获取话题列表
    private var getTopicList : String = ""

    // 获取话题下帖子列表
    private var getTopicPostList : String = ""

    // 发布动态
    private var postDynamic : String = ""

    // 文章（资源）详情
    private var getArticleResourceDetail : String = ""

    // 绑定设备号
    private var postAccountDevice : String = ""

    // 获取“首页”公告列表
    private var getAnnouncementList : String = ""

    // 获取“首页”消息提示
    private var getNotifyList : String = ""

    // 获取二维码信息
    private var getQrCodeInfo : String = ""

    // app激活
    private var postAppFirstActivation : String = ""

    // 获取推荐话题列表
    private var getRecommendTopicList : String = ""

    // 获取话题下热门的帖子列表
    private var getPostHotList : String = ""

    // 获取话题下最新的帖子列表
    private var getPostNewestList : String = ""

    // 获取直播评价数据
    private var getLiveEvaluateData : String = ""

    // 提交直播评价数据
    private var postLiveEvaluateData : String = ""

    // 获取用户GIO打标数据
    private var getUserGIOTags : String = ""

    // 获取直播配置
    private var getLiveConfig : String = ""

    // 获取问答详情
    private var getQaaDetailInfo : String = ""

    // 获取问答的回答信息流
    private var getQaaDetailAnswerList : String = ""

    // 获取问答问题列表
    private var getQaaQuestionList : String = ""

    // 获取推荐的提问
    private var getRecommendQuestionList : String = ""

    // 我要提问
    private var postQuestionPublish : String = ""

    // 我要回答
    private var postAnswerPublish : String = ""

    // 获取个人数据统计次数
    private var getPersonalDataCount : String = ""

    // 获取直播推送活动商品信息
    private var getLivePushActivityProductInfo : String = ""

    // 获取直播推送活动商品信息（V3）
    private var getLivePushActivityProductInfoV3 : String = ""

    // 回传直播推送活动购买状态
    private var postLivePushActivityPurchasedStatus : String = ""

    // 获取提问和banner
    private var getHomePageRecommendQuestionAndBanner : String = ""

    // 获取关注列表
    private var getFollowList : String = ""

    // 关注人
    private var postAttentionPerson : String = ""

    // 关注人 - 是否关注
    private var postAttentionPersonStatus : String = ""

    // 获取vip帖子列表
    private var getPostVipList : String = ""

    // 查询保险服务状态
    private var getInsuranceServiceStatus : String = ""

    // 查询是否有权限领取会员
    private var queryVipReceivePermission : String = ""

    // 查询是否已领取会员权益
    private var queryVipReceived : String = ""

    // 获取用户装饰
    private var getDecorationList : String = ""

    // 我的收藏帖子列表
    private var getCollectionPostList : String = ""

    // 收藏帖子
    private var postCollectionPost : String = ""

    // 栏目列表
    private var getColumnList: String = ""

    // 资讯tab栏目列表
    private var getNewsTabColumnList: String = ""

    // 分享成功后的结果记录
    private var postShareSuccessResult : String = ""

    // 获取vip订单商品信息
    private var getVipOrderProductionInfo: String = ""

    // 获取直播推送活动展示
    private var getLivePushActivityDisplay: String = ""

    // 获取课程加购配置信息
    private var getLiveAddClassConfig: String = ""

    // 我的收藏文章列表
    private var getCollectionArticleList : String = ""

    // 获取直播状态
    private var getLiveState: String = ""

    // 问题反馈上报
    private var postFeedBackReport: String = ""

    // 获取练习资源信息
    private var getExerciseResourceInfo: String = ""

    // 获取题目运营信息
    private var getExerciseOperationInfo: String = ""

    // 获取题目详情
    private var getExerciseResourceDetail: String = ""

    // 提交练习题目答案
    private var postExerciseResourceSubmitAnswer: String = ""

    // 全局搜索 结果接口
    private var getSearchResult: String = ""

    // 全局搜索 关键字接口
    private var getSearchHotKeys: String = ""

    // 获取赚钱状态
    private var getMakeMoneyStatus: String = ""

    // 获取首页快捷功能
    private var getHomePageFunction: String = ""

    // 获取新手任务情况
    private var getNewUserMissionDisplay: String = ""

    // 编辑用户信息
    private var postEditUserInfo: String = ""

    // 获取个人主页文章列表
    private var getProfileArticleList: String = ""

    // 发布文章
    private var postArticlePublish: String = ""

    // 文章更新
    private var postArticleUpdate : String = ""

    // 删除文章
    private var postArticleDelete : String = ""

    // 文章同步至帖子
    private var postArticleToPost : String = ""

    // 热点同步至帖子
    private var postHotspotToPost : String = ""

    // 文章评论
    private var postArticleComment: String = ""

    // 获取保险模块Banner信息
    private var getInsuranceBannerData: String = ""

    // 获取保险模块Function信息
    private var getInsuranceFunctionData: String = ""

    // 获取保险模块HotQuestion信息
    private var getInsuranceHotQuestionData: String = ""

    // 获取保险模块HotTopic信息
    private var getInsuranceHotTopicListData: String = ""

    // 获取保险模块问答问题列表
    private var getInsuranceQaaQuestionList: String = ""

    // 获取信息流最热数据
    private var getFeedDataHotList: String = ""

    // 获取信息流最新数据
    private var getFeedDataNewestList: String = ""
    /**
     * 获取评论详情
     */
    private var getPostCommentInfo: String = ""

    /**
     * 文章点赞
     */
    private var postArticlePraise: String = ""

    /**
     * 获取文章评论帖子列表
     */
    private var getArticleCommentPostList: String = ""

    /**
     * 获取发现页数据
     */
    private var getDiscoveryDataList: String = ""

    /**
     * 获取首页游戏
     */
    private var getIndexGameInfo : String = ""

    /**
     * 首页游戏点击接口
     */
    private var postIndexGamePlay : String = ""

    /**
     * 获取资讯tab数据列表
     */
    private var getFeedTabDataList : String = ""

    /**
     * 获取行情tab数据
     */
    private var getQuotationTabData : String = ""

    /**
     * 获取行情专区数据
     */
    private var getQuotationSpecialData : String = ""

    /**
     * 7x24转发
     */
    private var post7x24ToPost : String = ""

    /**
     * 获取我的页面数据
     */
    private var getMineTabPageInfo : String = ""

    /**
     * 获取免费听书信息
     */
    private var getObtaNoFreeInfo : String = ""

    /**
     * 获取听书列表
     */
    private var getObtaNoListInfo : String = ""


    /**
     * 预约保险服务
     */
    private var postInsuranceAppointment : String = ""

    /**
     * 获取直播回放信息
     */
    private var getLivePlayBackInfo : String = ""

    /**
     * 获取回放作业地址链接
     */
    private var getLivePlayBackHomeWorkUrl : String = ""

    /**
     * 历史回看获取IM信息
     */
    private var getLivePlayBackIM : String = ""

    /**
     * 获取新人福利时间
     */
    private var getNewPeopleWelfareTime : String = ""

    /**
     * 获取新人福利
     */
    private var getNewPeopleWelfare : String = ""


    /**
     * 获取保险模块HotQuestion信息（V2）
     */
    private var getInsuranceHotQuestionDataV2 : String = ""


    /**
     * 获取运营活动信息（V2）
     */
    private var getXbOperationActivityInfoV2 : String = ""


    /**
     * 帖子按热度排序获取子楼（父评论）
     */
    private var getPostCommentListOrderByHot : String = ""

    /**
     * 笔记按热度排序获取子楼评论（父评论）
     */
    private var getArticleCommentListOrderByHot : String = ""


    /**
     * 获取直播间详情页信息
     */
    private var getLiveDetailPageInfo : String = ""

    /**
     * 获取首页tabs信息
     */
    private var getHomeTabsConfig: String = ""

    /**
     * 获取首页vip卡片信息
     */
    private var getHomeVipCards: String = ""

    /**
     * 获取vip用户信息
     */
    private var getHomeVipUserInfo: String = ""

    /**
     * 获取首页vip功能列表信息
     */
    private var getHomeVipFunctionList: String = ""

    /**
     * 获取首页听书区数据
     */
    private var getHomeVipObtaNo: String = ""

    /**
     * 获取首页vip课程
     */
    private var getHomeVipCourse: String = ""

    /**
     * 获取首页vip学习数据
     */
    private var getHomeVipStudy: String = ""

    /**
     * 获取直播和预告
     */
    private var getLiveAndPreview: String = ""

    /**
     * 获取直播间和预售课程信息
     */
    private var getHomePageLiveAndOrder: String = ""

    /**
     * 领取任务金币
     */
    private var postMissionCoinReceive: String = ""


    /**
     * 任务点击领取
     */
    private var postMissionClickReceive: String = ""


    /**
     * 获取首页vip服务滚动信息
     */
    private var getHomeVipServeRoll: String = ""

    /**
     * 获取可用优惠促销券
     */
    private var getCouponInfoList: String = ""

    /**
     * 计算订单价格
     */
    private var getOrderCalcPrice: String = ""

    /**
     * 获取首页热门数据
     */
    private var getHomeHotData: String = ""

    /**
     * 获取首页vip通用数据
     */
    private var getHomeVipCommonData: String = ""

    /**
     * 获取直播课程状态
     */
    private var getLiveCourseStatus: String = ""

    /**
     * 获取热门帖子视频数据
     */
    private var getHotPostVideoData: String = ""

    /**
     * 获取往期直播tab
     */
    private var getLiveHistoryTab: String = ""

    /**
     * 获取往期直播list
     */
    private var getLiveHistoryTabList: String = ""

    /**
     * Deal 获取列表
     */
    private var getDealList: String = ""

    /**
     * Deal 查询
     */
    private var getDealInquire: String = ""

    /**
     * Starts empty and can be assigned only from inside this object. It is separate from
     * getReceiveTask further down, so each must be set on its own.
     */
    private var getRecommendTask: String = ""

    /**
     * Starts empty and is private to this object. It is paired by name with
     * getVipTemplateTypeOrder below, but the two values are independent.
     */
    private var getHomeTemplateTypeOrder: String = ""

    /**
     * Starts empty and is private to this object. It is independent of getHomeTemplateTypeOrder
     * above.
     */
    private var getVipTemplateTypeOrder: String = ""

    /**
     * Starts empty and is private to this object. It is a separate field from getPostFeedList and
     * the other feed lists declared above.
     */
    private var getFollowFeedList: String = ""

    /**
     * Starts empty and is private to this object. It is independent of getLiveShoppingCartInfo
     * below, so setting one leaves the other empty.
     */
    private var getPlayBackShoppingCartInfo : String = ""

    /**
     * Starts empty and is private to this object. It is independent of getPlayBackShoppingCartInfo
     * above.
     */
    private var getLiveShoppingCartInfo : String = ""

    /**
     * Starts empty and is private to this object. It is read and written separately from
     * postSubmitGuideInfo below.
     */
    private var getGuideInfo : String = ""

    /**
     * Starts empty and is private to this object. It is independent of getGuideInfo above.
     */
    private var postSubmitGuideInfo : String = ""

    /**
     * Starts empty and is private to this object. It is separate from queryVipReceivePermission
     * and queryVipReceived declared above.
     */
    private var postReceiveVipExp : String = ""

    // -- 获取信息流组件数据列表
    private var getFeedComponentDataList : String = ""

    /**
     * 根据信息流组件发布动态
     */
    private var postPublishDynamicByFeedComponent = ""

    /**
     * 订阅直播
     */
    private var postLiveSubscribe: String = ""

    // -- 私信：获取会话
    private var getMessageConversation = ""

    // -- 私信：是否存在未读消息
    private var getMessageUnreadCount = ""

    // -- 获取消息列表
    private var postGetMessageList = ""

    /**
     * deal: 关注
     */
    private var postDealFollow = ""

    /**
     * deal: 取消关注
     */
    private var postDealFollowCancel = ""

    /**
     * deal: 获取自选的标的
     */
    private var getQuariLixList = ""

    /**
     * deal: 获取基金详情
     */
    private var getQuariLixFundDetailData = ""

    /**
     * deal: 获取基金合集详情
     */
    private var getQuariLixFundGroupDetailData = ""

    /**
     * deal: 获取股票详情
     */
    private var getQuariLixStockDetailData = ""

    /**
     * deal: 批量关注
     */
    private var postDealFollowBatch = ""

    /**
     * deal: 获取基金推荐
     */
    private var getRecommendFundDataList = ""

    /**
     * deal: 获取股票推荐
     */
    private var getRecommendStockDataList = ""

    /**
     * No type is written here, so Kotlin infers String from the empty-string initializer. It must
     * stay a String, because a non-String value would not compile.
     */
    private var getLivePlayBackClipData = ""

    /**
     * 校验直播回放权限接口
     */
    private var postCheckLivePlayBackAuth = ""

    /**
     * 获取今日学习计划
     */
    private var getTodayStudyPlan = ""

    /**
     * 领取任务
     */
    private var getReceiveTask = ""

    /**
     * 获取课程加购配置信息（V2）
     */
    private var getLiveAddClassConfigV2 = ""

    /**
     * 获取信息流瀑布流数据
     */
    private var getStaggeredDataList = ""

    /**
     * 获取学习页的数据
     */
    private var getStudyPageData = ""

    /**
     * 获取直播间推荐信息
     */
    private var getLiveDetailPageRecommendData = ""

    /**
     * 获取直播详情页自选信息
     */
    private var getLiveDetailWatchListInfo = ""

    /**
     * 获取实验关注状态
     */
    private var getExperimentFollowStatus = ""

    /**
     * 执行实验关注
     */
    private var postExperimentFollow = ""


    /**
     * 获取行情自选关注状态
     */
    private var getQuoteWatchFollowStatus = ""

    /**
     * 获取行情自选列表关注状态
     */
    private var getQuoteWatchListFollowStatus = ""

    /**
     * 获取是否已经订阅过该直播间
     */
    private var getLiveSubscribeStatus = ""

    /**
     * 获取首页数据
     */
    private var getMainPageData = ""


    /**
     * deal: 置顶
     */
    private var postDealOrderTop = ""

    /**
     * 获取话题详情
     */
    private var getTopicDetailInfo = ""

    /**
     * 话题关注
     */
    private var postTopicFollow = ""

    /**
     * 话题工具信息页
     */
    private var getTopicToolsInfo = ""

    /**
     * 话题直播信息
     */
    private var getTopicLiveData = ""

    /**
     * 批量获取基金数据
     */
    private var getFundDataBatch = ""

    /**
     * 批量获取股票数据
     */
    private var getStockDataBatch = ""

    /**
     * deal:自选列表排序接口
     */
    private var postQuariLixListSort = ""

    /**
     * deal:获取分组和分组内基金列表
     */
    private var postQuariLixGroupList = ""

    /**
     * deal:创建分组
     */
    private var postQuariLixGroupCreate = ""


    /**
     * deal:修改分组名称
     */
    private var postQuariLixGroupNameUpdate = ""

    /**
     * deal:删除分组
     */
    private var postQuariLixGroupDelete = ""

    /**
     * deal:分组排序
     */
    private var postQuariLixGroupSort = ""

    /**
     * deal:更换分组
     */
    private var postQuariLixChangeGroup = ""

    /**
     * deal:从分组中移除基金
     */
    private var postQuariLixRemoveFromGroup = ""

    /**
     * deal:分组关注批量取消
     */
    private var postQuariLixFollowCancelBatch = ""

    /**
     * 获取全部搜索结果
     */
    private var getSearchAllResult = ""

    /**
     * 发布评论
     */
    private var postDiscussContentPublish = ""

    /**
     * 获取集合信息流数据
     */
    private var getFeedDataCollectionList = ""

    /**
     * 股票: 基础信息
     */
    private var getStockInfo = ""

    /**
     * 股票: 资产负债表
     */
    private var getStockBalanceSheetInfo = ""

    /**
     * 股票: 现金流量
     */
    private var getStockCashFlowInfo = ""

    /**
     * 股票:收入构成
     */
    private var getStockRevenueCompositionInfo = ""

    /**
     * 股票: 费用率
     */
    private var getStockExpenseRatioInfo = ""

    /**
     * 股票: 盈利趋势
     */
    private var getStockProfitTrendInfo = ""

    /**
     * 股票: 估值
     */
    private var getStockValuationInfo = ""

    /**
     * 股票: 机构预测
     */
    private var getStockOrganPredictionInfo = ""

    /**
     * 股票:K线数据
     */
    private var getKLine = ""

    /**
     * 股票:获取K线参数
     */
    private var getKLineSettings = ""

    /**
     * 股票:设置K线参数
     */
    private var setKLineSettings = ""

    /**
     * 保存账户来源
     */
    private var saveAccountOrigin = ""

    /**
     * 获取个人主页配置
     */
    private var getProfileConfig = ""

    /**
     * Type inferred as String from the initializer. Starts empty and can be assigned only from
     * inside this object.
     */
    private var getProfileLive = ""

    /**
     * Type inferred as String from the initializer. Starts empty and is independent of
     * getProfilePostList and the other profile lists above.
     */
    private var getProfileFeedAll = ""

    /**
     * app首页 - 大盘指数
     */
    private var getIndexInfo = ""

    /**
     * 指数ROE
     */
    private var getIndexRoe = ""

    /**
     * 指数收益率信息
     */
    private var getIndexYieldInfo = ""

    /**
     * 行情：行情版块数据
     */
    private var getMarketInfo = ""

    /**
     * 获取供应商CPS订单列表
     */
    private var getSupplierCpsOrderList = ""

    /**
     * 行情：个股信息 实时
     */
    private var getStockRealTime = ""

    /**
     * 行情：分时数据
     */
    private var getTimeSharing = ""


    /**
     * vip页面：获取用户信息
     */
    private var getVipPageUserInfo = ""

    /**
     * 获取vip页面信息流
     */
    private var getVipPageFeedList = ""


    /**
     * 获取vip tab红点
     */
    private var getVipTabRedPoint = ""


    /**
     * 投资策略列表
     */
    private var getInvestmentStrategyList = ""


    /**
     * 获取已解锁内容
     */
    private var getContentUnlocked = ""


    /**
     * 解锁内容
     */
    private var postContentUnlock = ""

    /**
     * 获取热点feed流
     */
    private var getHotspotFeedList = ""

    /**
     * 获取事件内容详情
     */
    private var getEventContentDetail = ""


    /**
     * 获取vip页面配置信息
     */
    private var getVipPageConfigInfo = ""

    /**
     * 行情：获取市场概况
     */
    private var getMarketProfile = ""


    /**
     * 行情：获取沪深通top10
     */
    private var getHsgtTop10 = ""


    /**
     * 行情：大小盘对比
     */
    private var getBigSmallCompare = ""


    /**
     * 行情：获取两市成交额
     */
    private var getMarketHsAmtStat = ""

    /**
     * 获取模拟交易列表
     */
    private var getSimulatedTransactionList = ""

    /**
     * 加入模拟交易
     */
    private var getSimulatedTransactionJoin = ""

    /**
     * 获取分享信息
     */
    private var getShareInfo = ""


    /**
     * 获取公告详情
     */
    private var getNoticeShowDetail = ""


    /**
     * 变更新手公告状态
     */
    private var changeNoticeDetail = ""

    /**
     * 获取新手公告列表
     */
    private var getNoticeNew = ""

    /**
     * 获取公告tab列表
     */
    private var getNoticeType = ""


    /**
     * 获取公告列表
     */
    private var getNoticeList = ""

    /**
     * 舆情：获取热点及分类
     */
    private var getHotspotCategories = ""

    /**
     * 行情获取指数板块评级数据
     */
    private var getIndexAnalysisRating = ""

    /**
     * 行情：获取指数版块及相关文章
     */
    private var getLatestArticleByIndexPlate = ""

    /**
     * 行情：获取指数评级
     */
    private var getIndexRating = ""

    /**
     * 直播：获取直播列表
     */
    private var getLivingList = ""

    /**
     * 直播：获取最新直播列表
     */
    private var getLiveNewList = ""

    /**
     * 直播：vip弹窗
     */
    private var getVipWindow = ""


    /**
     * 消息通知：获取消息设置列表
     */
    private var getMessageSettingList = ""


    /**
     * 消息通知：消息通知设置
     */
    private var postMessageNotifySetting = ""


    /**
     * 直播：获取直播过滤信息（收藏，老师。。。）
     */
    private var getLiveFilterOptions = ""

    /**
     * 直播：获取直播预告列表
     */
    private var getLivePreviewList = ""

    /**
     * 直播：直播回放搜索
     */
    private var getLivePlaybackSearch = ""

    /**
     * 直播：直播回放精选
     */
    private var getLivePlaybackSelection = ""

    /**
     * 获取用户状态
     */
    private var getXbUserStatus = ""

    /**
     * 着陆页：获取着陆落地页组件
     */
    private var getLandingContainers = ""

    /**
     * 入口：领取商品
     */
    private var postGoodsReceive = ""

    /**
     * 获取问卷
     */
    private var getQuestionnaire = ""

    /**
     * 回传问卷
     */
    private var postQuestionnaireSave = ""

    /**
     * 获取课程目录（V4）
     */
    private var postCourseCatalogV4 = ""

    /**
     * 基金 楼层信息
     */
    private var getFloorFundInfo = ""

    /**
     * 基金 业绩表现
     */
    private var getFundPerformance = ""

    /**
     * 基金 基金经理
     */
    private var getFundManagerInfo = ""

    /**
     * 基金 净值
     */
    private var getFundProductNav = ""

    /**
     * 基金 指标
     */
    private var getFundIndicator = ""

    /**
     * 基金 重仓股
     */
    private var getFundTopStockPosition = ""

    /**
     * 基金 重仓债券
     */
    private var getFundTopBondPosition = ""

    /**
     * 基金 行业配置
     */
    private var getFundIndustryAllocation = ""

    /**
     * 基金 资产配置
     */
    private var getFundAssetAllocation = ""

    /**
     * 基金 规模变动
     */
    private var getFundScaleChange = ""

    /**
     * 基金 持有人结构
     */
    private var getFundHolderStructure = ""

    /**
     * 基金 前十持有人
     */
    private var getFundTopHolder = ""

    /**
     * 基金 公告类型
     */
    private var getFundNoticeType = ""

    /**
     * 基金 公告列表
     */
    private var getFundNoticeList = ""

    /**
     * 基金 基本信息
     */
    private var getFundBaseInfo = ""

    /**
     * 获取默认路由以及页面信息
     */
    private var getSearchBridge = ""


    /**
     * 行情 专业数据专项指标
     */
    private var getIndexSpecialIndicator = ""

    /**
     * 行情 根据股票代码获取行情
     */
    private var getQuoteByStockCode = ""

    /**
     * 历史成交明细
     */
    private var getTradeDetailHistory = ""

    /**
     * 最新成交明细
     */
    private var getTradeDetailLast = ""

    /**
     * 五档交易
     */
    private var getBidOffer = ""

    /**
     * 精选列表
     */
    private var getChoicenessList = ""



    /**
     * 获取当前用户vip信息
     */
    private var getMineUserVipInfo = ""

    /**
     * 自选指数卡片
     */
    private var getWatchIndexCard = ""

    /**
     * 获取广告位
     */
    private var getAdSpace = ""



    /**
     * 债券信息
     */
    private var getBondInfo = ""

    /**
     * 首页自选 新股日历
     */
    private var getIpoCalender = ""

    /**
     * 首页自选 重要公告 获取聚合后的公告
     */
    private var getWatchListImportantNotice = ""

    /**
     * 个股tab下公告 根据股票ID获取已发布公告
     */
    private var getSymbolImportantNotice = ""

    /**
     * 个股tab下公告 根据股票ID获取已发布公告（分页）
     */
    private var getSymbolImportantNoticePage = ""


    /**
     * 机会挖掘主页 获取机会挖掘主页配置信息
     */
    private var getOpportunityConfigData = ""


    /**
     * 机会挖掘主页 估值数据
     */
    private var getValuationList = ""

    /**
     * 机会挖掘主页 热门直播
     */
    private var getOpportunityHotLive = ""

    /**
     * 机会挖掘主页 机会列表
     */
    private var getOpportunityList = ""

    /**
     * 机会挖掘主页 会员信息
     */
    private var getUserMemberInfo = ""

    /**
     * 看多看空分析接口
     */
    private var getIndexAnalysis = ""

    /**
     * 直播切片
     */
    private var getLiveClip = ""


    /**
     * 获取导师列表
     */
    private var getMentorAccounts = ""

}
