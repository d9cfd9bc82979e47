/*
 * Holds the parts of the home hot tab as nullable fields, one per card type, plus a list of
 * template type names that gives their order. A refresh counts as successful only when that order
 * list is non-empty, whatever the other fields hold. resetMainData nulls every field.
 */
package com.valvolin.common.model

/**
 *
 * 数据容器类
 */
class HomePageHotTabDataHolder(
    /**
     * 无广告的数据排列顺序
     */
    var templateTypeOrder: List<String>? = null,

    //课程信息卡片
    var audiobookList: HomeTemplateData? = null,

    //Banner卡片
    var bannerList: HomeTemplateData? = null,

    //期初问答
    var faqList: HomeTemplateData? = null,

    //快速入口
    var functionPositionList: HomeTemplateData? = null,

    //每日必学的数据，热歌榜和热题榜详情
    var hotFeedList: HomeTemplateData? = null,

    //热门话题
    var hotTopicList: HomeTemplateData? = null,

    //热门信息卡片，精彩题型卡片
    var greatestHits: HomeTemplateData? = null,

    //直播数据
    var liveModule: HomeVipCardsContentModel? = null,

    //学习报告
    var studyDataInfo: HomeVipCardsContentModel? = null,

    //今日学习/考试相关信息
    var todayStudyDataInfo: TodayStudyPlanInfo? = null
) {

    /**
     * 判断界面的数据刷新是否真的成功
     */
    val isDataSuccess: Boolean
        get() = templateTypeOrder?.isNotEmpty() ?: false

    /**
     * 把对应的数据值设置为null
     */
    fun resetMainData() {
        // Nulling templateTypeOrder alone is enough to make isDataSuccess return false; the other
        // ten lines drop the cached card data.
        templateTypeOrder = null
        audiobookList = null
        bannerList = null
        faqList = null
        functionPositionList = null
        hotFeedList = null
        hotTopicList = null
        greatestHits = null
        liveModule = null
        studyDataInfo = null
        todayStudyDataInfo = null
    }

}
