/*
 * Holds app-wide settings in one mutable object: H5 page addresses, trusted hosts, live-room
 * player options, sharing and statistics switches, and display counts. It has no logic; every
 * property is a var with a default value. Most fields are nullable and default to null, so readers
 * must treat null as "not set". The exceptions are isNeedHideFundBanner, which defaults to false,
 * and the two detail-version flags, which default to true.
 */
package com.valvolin.common.model

data class ConfigInfoCommon @JvmOverloads constructor(
    var agreementUrl: String? = null,//用户协议
    var privateServiceUrl: String? = null,//法律声明及隐私政策
    var paymentServiceUrl: String? = null,//支付服务协议
    var hostTrust: List<String>? = null,//配置H5 URL 中信任的Host
    var aboutXbPageH5Url: String? = null,//关于页面H5地址
    var homePageHotCourseCount: Int? = null,
    var orderPageTermTimeCount: Int? = null,
    var isNeedHideFundBanner: Boolean = false,


    /*直播间相关配置 start*/
    var livePullStreamType: String? = null,//直播间拉流类型
    var livePlayerMaxCacheTime: Float? = null,//直播间延时播放 配置项 缓存最大播放时间
    var livePlayerMinCacheTime: Float? = null,//直播间延时播放 配置项 缓存最小播放时间
    var isEnableHardwareDecode: Boolean? = null,//是否使用硬解码
    var isEnableLiveFloatPlay: Boolean? = null,//是否启用直播间画中画
    /*直播间相关配置 end*/

    var insuranceConsultantH5url: String? = null,//保险咨询顾问h5url
    var liveDateH5url: String? = null,//直播h5url
    var insuranceCounselor: String? = null,//保险顾问名称
    var insuranceTopic: ConfigInsuranceTopic? = null,
    var vipCenterH5Url: String? = null,//VIP中心地址
    var vipReceiveH5Url: String? = null,//领取VIP地址
    var vipExpReceiveH5Url: String? = null,//体验VIP立即申请地址
    var homePageMissionH5Url: String? = null,//首页任务中心的H5地址
    var decorationH5Url: String? = null,//会长装扮h5地址
    var operationReceiveCourseH5Url: String? = null,
    var noteTopicId: Long?=null,
    var isEnablePublishArticle: Boolean? = null,//是否允许发文章
    var liveDetailVipShareH5Url: String? = null,//直播间详情分享Vip h5地址
    var isEnableSharePostToMini: Boolean? = null,//是否允许分享帖子到小程序
    var isEnableShareArticleToMini: Boolean? = null,//是否允许分享文章到小程序
    var isSAStatisticDisable: Boolean? = null,//是否关闭神策埋点
    var saStatisticAutoTrackType: Int? = null,//神策自动埋点类型
    var defaultVipExpDays: Int? = null,//默认VIP 体验天数
    var isRequestHeaderAppIdSetWxAppId: Boolean? = null,//接口header appId是否设置为微信appId
    var isEnableNativeStockPage: Boolean? = null,//是否启用原生股票页面
    var selectionH5Url: String? = null,
    var calendarH5Url: String? = null,//日历跳转路径
    var addressManagerH5Url: String? = null,//地址管理h5地址
    var indexRatingHelpUrl: String? = null,
    var isEnablePlayBackDefinition: Boolean? = null,//是否显示视频清晰度切换
    var notifyTipDialogTimeInterval: Int?=null,//课程通知提醒弹窗，间隔多少天需要再次提醒
    var notifyTipDialogMaxDay: Int?=null,//课程通知提醒弹窗最多提示多少天数
    var shareVipTipIcon: String? = null,//会员用户分享权限弹窗图标链接
    var holdingPageHuaxing: String? = null,
    var isNewVersionArticleDetail: Boolean = true,
    var isNewVersionPostDetail: Boolean = true,
)
