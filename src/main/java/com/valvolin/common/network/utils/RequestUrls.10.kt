package com.valvolin.common.network.utils

// URL string properties for login, user, topic, article, stock, VIP, trading, watch list,
// teacher and AI chat requests.
object RequestUrls {

    /**
     * Every property here starts as an empty string and is a var, so it only holds a usable URL
     * after some caller assigns it. Until then, reads return the empty string. Because this is an
     * object, one assignment is seen by every reader in the process.
     */
    var phoneLogin: String = ""//手机号登录

    var getUserInfo: String = ""

    var getUserInfoList: String = ""//获取用户列表
    var getToken: String = ""//获取token 字符串
    var getTrainingCampList: String = ""//获取训练营列表
    var getUserCourse: String = ""//获取用户课程信息
    var postAddScore: String = ""
    var postAppFeedBack: String = ""//app意见反馈
    var getXbOperationActivityInfo: String = ""//获取运营活动信息
    var getTemporaryKey: String = ""//获取临时密钥
    var getUploadVideoTemporaryKey: String = ""// 上传视频获取临时秘钥
    var getUserSignIM: String = ""//获取IM用户签名
    var getTopicList: String = ""//获取话题列表
    var getTopicPostList: String = ""//获取贴子列表
    var postAccountDevice: String = ""//账号设备信息上报
    var postAppFirstActivation: String = ""//首次激活上报
    var getUserGIOTags: String = ""//获取用户GIO标签
    var postAnswerPublish: String = ""//发布回答
    var postAttentionPerson: String = ""//关注人、取消关注人
    var postAttentionPersonStatus: String = ""//查询用户人的关注状态
    var getVipOrderProductionInfo: String = ""//获取vip购买产品的详情
    var postArticlePublish: String = ""//发送贴子发表
    var postArticleUpdate: String = ""//更新帖子
    var postArticleDelete: String = ""//删除帖子
    var postArticleToPost: String = ""
    var postArticleComment: String = ""//发送评论
    var postArticlePraise: String = ""//点赞
    var post7x24ToPost: String = ""//7*24本条新闻分享
    /**
     * This is a separate property from getXbOperationActivityInfo, so each must be assigned on its
     * own, even though both carry the same description.
     */
    var getXbOperationActivityInfoV2: String = ""//获取运营活动信息
    var getVipTemplateTypeOrder: String = ""
    var getTodayStudyPlan: String = ""//获取今日学习任务
    var getStudyPageData: String = ""//获取学习页信息数据
    var getTopicDetailInfo: String = ""//获取话题详细信息
    var getTopicToolsInfo: String = ""//获取话题下的学习资料
    var getTopicLiveData: String = ""//获取话题直播数据
    var getStockInfo: String = ""//深度F10 -- 获取股票信息
    var getStockValuationInfo: String = ""//深度F10 -- 估值分析
    var getStockProfitTrendInfo: String = ""//深度F10 -- 利润趋势
    var getStockOrganPredictionInfo: String = ""//深度F10 -- 机构预测
    var getStockRevenueCompositionInfo: String = ""//深度F10 -- 获取股票的收入与构成
    var getStockExpenseRatioInfo: String = ""//深度F10 -- 获取股票的费用率
    var getSupplierCpsOrderList: String = ""//服务分销追踪  -- 获取订单列表
    var getStockRealTime: String = ""//获取股票实时
    var getTimeSharing: String = ""//获取股票分时
    var getVipPageUserInfo: String = ""//获取VIP页面个人信息
    var getVipPageFeedList: String = ""//获取VIP页面feed流
    var getVipTabRedPoint: String = ""//获取vip tab的小红点
    var getVipPageConfigInfo: String = ""//获取vip页面配置数据
    var getVipWindow: String = ""//获取vip弹窗信息
    var getXbUserStatus: String = ""//获取用户状态
    var getTradeDetailHistory: String = ""//股票详情-历史成交
    var getTradeDetailLast: String = ""//股票详情-最新成交
    var getWatchIndexCard: String = ""//获取自选指数卡片
    var getWatchListImportantNotice: String = ""//自选股下的重要提示列表
    var getSymbolImportantNotice: String = ""//位置：自选股下重要提示--单股展示
    var getSymbolImportantNoticePage: String = ""//单股重要提示分页
    var getValuationList: String = ""//获取估值列表数据
    var getUserMemberInfo: String = ""//获取用户的会员信息
    var getWechatSubscribe: String = ""//获取微信服务号关注的信息
    var getTeacherList: String = ""//获取老师列表数据
    var postAiChatSessionCreate: String = ""//创建AI对话会话
    var postAiChatSendMsg: String = ""//发送AI对话消息
    /**
     * This has its own value apart from postAiChatSendMsg, so setting one leaves the other
     * unchanged.
     */
    var postAiChatAsyncSendMsg: String = ""//异步发送AI对话消息
    var postAiChatGetAnswerMsg: String = ""//获取AI对话消息
    var postAiChatMsgRead: String = ""//标记AI对话消息已读
    var postAiChatPraise: String = ""//点赞AI对话消息
    var postAiChatHate: String = ""//踩AI对话消息
    var postAiChatReSendMsg: String = ""//重新发送AI对话消息
}
