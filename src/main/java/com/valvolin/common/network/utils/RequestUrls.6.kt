package com.valvolin.common.network.utils

import com.valvolin.common.network.domain.Domain

/**
 * Every var starts as an empty string and holds its value until some caller reassigns it. Reads
 * see the latest value held by this object.
 */
object RequestUrls {

    // 获取验证码
    var getCode = ""

    // 绑定手机号
    var bindPhone = ""

    // 绑定微信
    var bindWx = ""

    // 删除账号信息
    var deleteAccountInfo = ""

    // 获取专栏资源列表
    var getColumnResourceList = ""

    // 获取专栏详情
    var getColumnDetail = ""

    // 获取专栏最新状态
    var getColumnNewestStatus = ""

    // 获取课程详情
    var getCourseDetail = ""

    // 用户反馈
    var feedBack = ""

    // 获取反馈
    var getFeedBack = ""

    // 获取流量信息二维码
    var getFlowInfoQr = ""

    // 获取练习详情
    var getExerciseDetail = ""

    // 获取课程期商品列表
    var getCourseTermGoodsList = ""

    // 获取config
    var getConfigInfo = ""

    // 创建订单
    var getCreateOrder = ""

    // 获取优惠券最佳信息
    var getCouponBestInfo = ""

    // 拉新地址
    var flowGrowUrl = ""

    // 查询文章资源详情
    var getArticleResourceDetail = ""

    // 查询公告列表
    var getAnnouncementList = ""

    // 查询关注列表
    var getFollowList = ""

    /**
     * 获取装修列表
     */
    var getDecorationList = ""

    /**
     * 查询帖子收藏列表
     */
    var getCollectionPostList = ""
    // 获取专栏列表
    var getColumnList = ""

    // 收藏的文章记录
    var getCollectionArticleList = ""

    // 获取练习资源信息
    var getExerciseResourceInfo = ""

    // 获取练习运营信息
    var getExerciseOperationInfo = ""

    // 获取练习资源详情
    var getExerciseResourceDetail = ""

    // 查询最热feed流
    var getFeedDataHotList = ""

    // 查询最新feed流
    var getFeedDataNewestList = ""

    // 查询评论列表 by post
    var getArticleCommentPostList = ""

    // 查询发现数据列表
    var getDiscoveryDataList = ""

    // 查询feed tab数据
    var getFeedTabDataList = ""

    // 按热度查询评论列表
    var getArticleCommentListOrderByHot = ""

    // 查询用户的优惠券信息
    var getCouponInfoList = ""

    // 查询成交列表
    var getDealList = ""

    // 成交查询
    var getDealInquire = ""

    // 查询关注feed流
    var getFollowFeedList = ""

    // 查询feed组件数据
    var getFeedComponentDataList = ""

    // 查询自选列表
    var getQuariLixList = ""

    // 查询自选基金详情
    var getQuariLixFundDetailData = ""

    // 查询自选基金组详情
    var getQuariLixFundGroupDetailData = ""

    // 查询自选股票详情
    var getQuariLixStockDetailData = ""

    // 查询实验关注状态
    var getExperimentFollowStatus = ""

    // 查询feed收藏列表
    var getFeedDataCollectionList = ""

    // 查询内容是否已解锁
    var getContentUnlocked = ""

    // 获取活动内容详情
    var getEventContentDetail = ""

    //大小单查询
    var getBigSmallCompare = ""

    //变更通知详情
    var changeNoticeDetail = ""

    //查询基金信息
    var getFloorFundInfo = ""

    //查询报价
    var getBidOffer = ""

    //查询精选列表
    var getChoicenessList = ""

    var getAdSpace = ""

    var getBondInfo = ""

    var getBannerList = ""
    var getETFIndustryList = ""

    var getETFFeatureList = ""

    //查询当前时间
    var checkCurrentTime = ""

    //查询当前绑定手机号
    var checkCurrentPhone = ""

    //变更手机号
    var changePhone = ""

    //AI问答相关
    //获取助手配置信息
    var getAiChatConfig = ""
    //获取问答历史消息
    var getAiChatMsgHistory = ""
    //获取AI问答VIP信息
    var getAiVipInfo = ""
    //获取AI问答用户签名
    var getAiChatUserSign = ""
    //AI问答解析
    var getAiChatParserJson = ""
    //查询诊断信息
    var getDiagnosisInfo = ""

    /**
     * 快速登录
     */
    val quickLogin: String get() {
        // Unlike the vars above, these getters have no backing field and rebuild the URL on every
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
        // This getter uses courseApiBaseUrl, not touziApiBaseUrl. Each path belongs to the host it
        // is joined to, so moving a path to the other base changes the server it reaches.
        return Domain.courseApiBaseUrl + "/activity/receive/novice-product"
    }

    /**
     * 直播数据上报
     */
    val reportLiveEvent: String get() {
        return Domain.touziApiBaseUrl + "/live/v2/notify/stream-event/receive"
    }

    /**
     * Built on the same touziApiBaseUrl as quickLogin, so both follow the same base value.
     */
    val saveAccountOrigin: String get() {
        return Domain.touziApiBaseUrl + "/user-center/account/save-origin"
    }

    /**
     * K线设置修改行情平台模块
     */
    val setKLineSettings: String get() {
        return Domain.touziApiBaseUrl + "/quote-platform/kline/config/modify"
    }

    /**
     * 权限相关接口
     */
    val updatePermission: String get() {
        return Domain.courseApiBaseUrl + "/account/update-permission"
    }

    /**
     * 检查更新接口
     */
    val updateVersion: String get() {
        return Domain.courseApiBaseUrl + "/config/app-version/update"
    }

    /**
     * 编写笔记
     */
    val writeNote: String get() {
        return Domain.courseApiBaseUrl + "/note/write"
    }
}
