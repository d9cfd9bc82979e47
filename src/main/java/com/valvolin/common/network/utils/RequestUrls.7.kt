package com.valvolin.common.network.utils

// Request URL strings, empty until set at runtime through their setters.
object RequestUrls {
    /**
     * Each property is a non-null String that starts out empty, so reading one before it is
     * assigned gives "" instead of failing; an empty value is the only sign that a URL was never
     * set.
     */
    var getGeneralCourseList = ""
    var getIntroduction = ""
    var getFreeCourse = ""
    var getFundAccount = ""
    var getIsPurchased = ""
    var getHomePageRecommendQuestionAndBanner = ""
    var getInsuranceServiceStatus = ""
    var getHomePageFunction = ""
    var getInsuranceBannerData = ""
    var getInsuranceFunctionData = ""
    var getInsuranceHotQuestionData = ""
    var getInsuranceHotTopicListData = ""
    var getInsuranceQaaQuestionList = ""

    /**
     * This is one object shared by the whole process, so assigning any of these properties changes
     * the value every later reader sees.
     */
    var getIndexGameInfo = ""
    var getInsuranceHotQuestionDataV2 = ""
    var getHomeTabsConfig = ""
    var getHomeVipCards = ""
    var getHomeVipUserInfo = ""
    var getHomeVipFunctionList = ""
    var getHomeVipObtaNo = ""
    var getHomeVipCourse = ""
    var getHomePageLiveAndOrder = ""
    var getHomeVipStudy = ""
    var getHomeVipServeRoll = ""
    var getHomeHotData = ""
    var getHomeVipCommonData = ""
    var getHotPostVideoData = ""
    var getHomeTemplateTypeOrder = ""

    var getGuideInfo = ""

    var getFundDataBatch = ""
    var getKLine = ""
    var getKLineSettings = ""

    var getIndexInfo = ""
    var getIndexRoe = ""
    var getIndexYieldInfo = ""
    var getInvestmentStrategyList = ""
    var getHotspotFeedList = ""
    var getHsgtTop10 = ""
    var getHotspotCategories = ""
    var getIndexAnalysisRating = ""
    var getIndexRating = ""

    var getLandingContainers = ""
    var getFundPerformance = ""
    var getFundManagerInfo = ""

    var getFundProductNav = ""
    var getFundIndicator = ""
    var getFundTopStockPosition = ""
    var getFundTopBondPosition = ""
    var getFundIndustryAllocation = ""
    var getFundAssetAllocation = ""

    var getFundScaleChange = ""
    var getFundHolderStructure = ""
    var getFundTopHolder = ""
    var getFundNoticeType = ""
    var getFundNoticeList = ""
    var getFundBaseInfo = ""

    var getIndexSpecialIndicator = ""
    var getIpoCalender = ""
    var getIndexAnalysis = ""
    var getHotClipCollectionSimple = ""
    var getHotClipCollectionList = ""
    var getHotClipWholeList = ""

    var getFundManagerDetail = ""
    var getFundManagerProfitCurve = ""
    var getFundManagerIndicatorClient = ""
    var getFundManagerResponsible = ""
    var getFundManagerStyle = ""

}
