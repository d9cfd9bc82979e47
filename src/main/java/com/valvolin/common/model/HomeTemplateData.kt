package com.valvolin.common.model

/**
 * 首页模板数据
 */
data class HomeTemplateData(

    /**
     * 背诵点位数据
     */
    var audiobookList: List<ArticleInfo>? = null,

    /**
     * Banner 点位数据
     */
    var bannerList: List<BannerModel>? = null,

    /**
     * 会误区点位数据
     */
    var faqList: List<QaaQuestionInfo>? = null,

    /**
     * 功能位点位数据
     */
    var functionPositionList: List<XbGridFunctionInfo>? = null,

    /**
     * 热门评论点位数据
     */
    var hotFeedList: List<FeedDataInfo>? = null,

    /**
     * 话题占位数据
     */
    var hotTopicList: List<TopicDetailInfo>? = null,

    /**
     * 最热点位数据
     */
    var greatestHits: List<PostInfo>? = null

) : AbsLabelModel()
