package com.valvolin.common.statistic

import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.xblog.XbLog
import statistic.tracker.StatisticTracker

object StatisticManager {

  /**
   * Resolves to "StatisticManager". It is used as the log tag for every message written by track.
   */
  private val TAG: String = StatisticManager::class.java.simpleName

  /**
   * These LinkedMe values and the previous page name live only in this process-wide object. They
   * start as null and are lost when the process ends. Each setter overwrites the old value, and
   * null is accepted.
   */
  private var linkedMeUdid: String? = null
  private var linkedMeXbReferrer: String? = null
  private var linkedMeH5Url: String? = null

  /**
   * This holds a single name, so each call to the setter replaces the one before it.
   */
  private var previousPageNameHolder: String? = null

  fun setLinkedMeH5Url(linkedMeH5Url: String?) {
      StatisticManager.linkedMeH5Url = linkedMeH5Url
  }

  fun setLinkedMeUdid(linkedMeUdid: String?) {
      StatisticManager.linkedMeUdid = linkedMeUdid
  }

  fun setLinkedMeXbReferrer(linkedMeXbReferrer: String?) {
      StatisticManager.linkedMeXbReferrer = linkedMeXbReferrer
  }

  /**
   * 记录上一页面
   */
  fun setPreviousPageNameHolder(previousPageNameHolder: String?) {
      StatisticManager.previousPageNameHolder = previousPageNameHolder
  }

  /** 课程推荐点击 */
  fun selectCourseRecommendClick(
    productId: Long,
    chapterId: Long,
    resourceId: Long,
    contentName: String?,
    rsPosition: Int,
    adPositionId: Long,
    adPositionName: String?,
  ) {
    // The four course ids and the content name come from the shared builder, and the extra keys
    // are then added on top of that map.
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
      // The position is sent 1-based: a list index of 0 is reported as "1". Int.MAX_VALUE would
      // wrap to Int.MIN_VALUE on the +1.
      eventMap.put("rsPosition", (rsPosition + 1).toString())
      eventMap.put("adPositionId", adPositionId.toString())
      eventMap.put("adPositionName", adPositionName)

      track("selectCourseRecommendClick", eventMap)
  }

  /** 课程推荐曝光 */
  fun selectCourseRecommendShow(
    productId: Long,
    chapterId: Long,
    resourceId: Long,
    contentName: String?,
    rsPosition: Int,
    adPositionId: Long,
    adPositionName: String?,
  ) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
      // The same 1-based shift as the click event, so show and click counts for one slot carry the
      // same position value.
      eventMap.put("rsPosition", (rsPosition + 1).toString())
      eventMap.put("adPositionId", adPositionId.toString())
      eventMap.put("adPositionName", adPositionName)

    track("selectCourseRecommendshow", eventMap)
  }

  /** 服务操作点击事件 */
  fun serviceOperationClick(contentId: Long, groupId: String?) {
      val eventMap = assembleStatisticEventMap()
      eventMap.put("contentId", contentId.toString())
      eventMap.put("groupId", groupId)

    track("serviceOperationClick", eventMap)
  }

  /** 服务操作曝光事件 */
  fun serviceOperationExpose(contentId: Long, groupId: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("contentId", contentId.toString())
      eventMap.put("groupId", groupId)

    track("serviceOperationExpose", eventMap)
  }

  /** 设置页面浏览 */
  fun settingPageView() {
      track("settingPageView")
  }

  /** 内容列表点击 */
  fun speContentListClick(
    productId: Long,
    chapterId: Long,
    resourceId: Long,
    contentName: String?,
  ) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)

    track("speContentListClick", eventMap)
  }

  fun speContentListPageView() {
      track("speContentListPageView")
  }

  /** 内容列表翻页，记录页码 */
  fun speContentTurnPage(pageNumber: Int) {
    val eventMap = assembleStatisticEventMap()
      // The page number is sent as given and is not shifted to 1-based.
      eventMap.put("pageNumber", pageNumber.toString())

    track("speContentTurnPage", eventMap)
  }

  /** 数据信息模块按钮点击事件 */
  fun stockDetailPageDataModuleButtonClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    moduleName: String?,
    buttonName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      // The stock type goes in as an Int, or null, not as text. The Long ids elsewhere are turned
      // into strings first.
      eventMap.put("stockType", stockType)
      eventMap.put("moduleName", moduleName)
      eventMap.put("buttonName", buttonName)

    track("stockDetailPageDataModuleButtonClick", eventMap)
  }

  /** 页面数据信息模块曝光 */
  fun stockDetailPageDataModuleExpose(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    buttonName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("moduleName", buttonName)

    track("stockDetailPageDataModuleExpose", eventMap)
  }

  /** 基金产品按钮点击事件 */
  fun stockDetailPageFundProductClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    productSymbol: String?,
    productName: String?,
    productType: Int?,
    item: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("productSymbol", productSymbol)
      eventMap.put("productName", productName)
      eventMap.put("productType", productType)
      eventMap.put("item", item)

    track("stockDetailPageFundProductClick", eventMap)
  }

  /** 点击回放直播片段 */
  fun stockDetailPageLivePlayBackClipClick(
    pageName: String?,
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    liveSn: String?,
    liveTitle: String?,
    clipTitle: String?,
    clipPosition: Int,
  ) {
    // This event passes the page name to the map builder, while the other events here build their
    // maps with no argument.
    val eventMap = assembleStatisticEventMap(pageName)
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("liveSn", liveSn)
      eventMap.put("liveTitle", liveTitle)
      eventMap.put("clipTitle", clipTitle)
    // A negative clip position means no position is known, and the key is left out of the map
    // instead of being sent as "0". Index 2 is reported as "3".
    if (clipPosition >= 0) {
        eventMap.put("clipPosition", (clipPosition + 1).toString())
      }

    track("stockDetailPageLivePlayBackClipClick", eventMap)
  }

  /** 点击页面模块列表按钮事件 */
  fun stockDetailPageModuleClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    moduleName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("moduleName", moduleName)

    track("stockDetailPageModuleClick", eventMap)
  }

  /** 提交按钮点击事件 */
  fun stockDetailPageSubmitButtonClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)

    track("stockDetailPageSubmitButtonClick", eventMap)
  }

  /** 交易按钮点击事件 */
  fun stockDetailPageTradeButtonClick(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    buttonName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("buttonName", buttonName)

    track("stockDetailPageTradeButtonClick", eventMap)
  }

  /** 股票详情页曝光 */
  fun stockDetailPageView(
    symbol: String?,
    stockName: String?,
    stockType: Int?,
    xbReferrer: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("xbReferrer", xbReferrer)

    track("stockDetailPageView", eventMap)
  }

  /**曝光页面，股票回放列表*/
  fun stockLivePlayBackListPageView(symbol: String?, stockName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)

      track("stockLivePlayBackListPageView", eventMap)
  }

  /**页面通知模块,通知按钮点击事件*/
  fun stockNoticeButtonClick(symbol: String?, stockName: String?, stockType: Int?, buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("buttonName", buttonName)

    track("stockNoticeButtonClick", eventMap)
  }

  fun stockPageButtonClick(symbol: String?, stockName: String?, stockType: Int?, buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("symbol", symbol)
      eventMap.put("stockName", stockName)
      eventMap.put("stockType", stockType)
      eventMap.put("buttonName", buttonName)

    track("stockPageButtonClick", eventMap)
  }

  /** 课堂课程的点击事件 */
  fun studyCoursePageCourseClick(productId: Long, goodsSn: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productId", productId.toString())
      eventMap.put("goodsSn", goodsSn)

    track("studyCoursePageCourseClick", eventMap)
  }

  /** 商城按钮点击 */
  fun studyCoursePageMallButtonClick() {
    track("studyCoursePageMallButtonClick")
  }

  /** 提交测试按钮点击事件 */
  fun submitTestButtonClick(
    productId: Long,
    chapterId: Long,
    resourceId: Long,
    contentName: String?,
  ) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)

    track("submitTestButtonClick", eventMap)
  }

  /** 会员工具页点击按钮 */
  fun toolsForVipInVipCenter(buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)

    track("toolsForVipInVipCenter", eventMap)
  }

  /**话题课程点击*/
  fun topicCourseClick(
    topicId: Long,
    topicName: String?,
    tabId: String?,
    tabName: String?,
    resourceId: Long,
    resourceName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)
      eventMap.put("tabId", tabId)
      eventMap.put("tabName", tabName)
      eventMap.put("resourceId", resourceId.toString())
      eventMap.put("resourceName", resourceName)

    track("topicCourseClick", eventMap)
  }

  /**话题详情页浏览*/
  fun topicDetailPageView(topicId: Long, topicName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)

    track("topicDetailPageView", eventMap)
  }

  /**话题页fp点击*/
  fun topicFpClick(
    topicId: Long,
    topicName: String?,
    tabId: String?,
    tabName: String?,
    fpCode: String?,
    fpName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)
      eventMap.put("tabId", tabId)
      eventMap.put("tabName", tabName)
      eventMap.put("fpCode", fpCode)
      eventMap.put("fpName", fpName)

    track("topicFpClick", eventMap)
  }

  /**话题列表页话题点击*/
  fun topicListPageTopicClick(topicId: Long) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())

    track("topicListPageTopicClick", eventMap)
  }

  /**话题列表页浏览*/
  fun topicListPageView() {
    track("topicListPageView")
  }

  /**话题分享点击*/
  fun topicShareClick(topicId: Long, topicName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)

    track("topicShareClick", eventMap)
  }

  /**话题订阅点击*/
  fun topicSubscribeClick(topicId: Long, topicName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)

    track("topicSubscribeClick", eventMap)
  }

  /**话题工具点击*/
  fun topicToolsClick(
    topicId: Long,
    topicName: String?,
    tabId: String?,
    tabName: String?,
    toolName: String?,
  ) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("topicId", topicId.toString())
      eventMap.put("topicName", topicName)
      eventMap.put("tabId", tabId)
      eventMap.put("tabName", tabName)
      eventMap.put("toolName", toolName)

    track("topicToolsClick", eventMap)
  }
  /** 上报统计事件 */
  fun track(event: String, map: Map<String, Any?>? = null) {
    // While the server setting reports examine mode, the event is dropped before any payload is
    // logged or reported, and it is not kept for later. Callers get no signal, so a call during
    // that mode is simply lost.
    if (NetworkModuleDelegate.isServerSettingOnExamine()) {
      XbLog.w(TAG, "track isServerSettingOnExamine")
      return // 审核模式下不上报事件
    }

    // Each reported event logs its name and full parameter map at warning level, including values
    // such as stock names and button names.
    XbLog.w(TAG, "track event=$event eventMap=$map")
    // The event name and map are handed over as given. A null map is allowed and is the default
    // for events with no parameters.
    StatisticTracker.report(instanceStatisticLogItem(event, map))
  }

  /** 交易页卡片点击 */
  fun transactionPageCardClick(buttonName: String?, rsPosition: Int) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)
      // This position is sent exactly as passed, with no +1 shift, unlike the course
      // recommendation events.
      eventMap.put("rsPosition", rsPosition.toString())

    track("transactionPageCardClick", eventMap)
  }

  /** 交易页基金估值列表点击 */
  fun transactionPageFundValuationListClick(indexId: String?, indexName: String?) {
    val eventMap = assembleStatisticEventMap()
    eventMap.put("indexId", indexId)
    eventMap.put("indexName", indexName)

    track("transactionPageFundValuationListClick", eventMap)
  }

  /** 交易页预测按钮点击 */
  fun transactionPageGuessButtonClick(buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)

    track("transactionPageGuessButtonClick", eventMap)
  }

  /**点击开启画中画*/
  fun turnOnPipButtonClick() {
    track("turnOnPipButtonClick")
  }

  /** 视频播放 */
  fun videoFullPlay(postId: Long,
                    resourceId: Long,
                    resourceTitle: String?,
                    courseProductId: Long,
                    playProgress: String?) {
    val eventMap = assembleStatisticEventMap()
      // Long ids are always stored as their decimal text, so 0 is sent as "0" rather than being
      // left out.
      eventMap.put("postId", postId.toString())  // 帖子id
      eventMap.put("resourceId", resourceId.toString())  // 资源id
    // The title key is only added when it has visible text. For null, "" or "  ", the key is left
    // out, so the event never carries an empty title.
    if (resourceTitle != null && !resourceTitle.isBlank()) {
        eventMap.put("resourceTitle", resourceTitle) // 资源标题
      }
      eventMap.put("courseProductId", courseProductId.toString())  // 所属课程id
      // The progress is put in as passed. A null value is still written under the key.
      eventMap.put("playProgress", playProgress)  // 播放进度

    track("videoFullPlay", eventMap)
  }

  /** 查看全部评级指数按钮点击 */
  fun viewAllRatedIndexButtonClick() {
    track("viewAllRatedIndexButtonClick")
  }

  /**专业文章会员购买提示点击*/
  fun vipBuyTipsInProfessionalArticleClick(buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)

    track("vipBuyTipsInProfessionalArticleClick", eventMap)
  }

  /**会员内容解锁二次确认弹层按钮点击*/
  fun vipContentUnlockDoubleCheckBulletClick(buttonName: String?, contentType: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("buttonName", buttonName)
      eventMap.put("contentType", contentType)

    track("vipContentUnlockDoubleCheckBulletClick", eventMap)
  }

  /**会员内容解锁二次确认弹层曝光*/
  fun vipContentUnlockDoubleCheckBulletShow(contentType: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("contentType", contentType)

    track("vipContentUnlockDoubleCheckBulletShow", eventMap)
  }

  /**学习计划任务点击*/
  fun vipHomeStudyPlanTaskClick(status: Int, taskId: Long) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("status", status.toString())
      eventMap.put("taskId", taskId.toString())

    track("vipHomeStudyPlanTaskClick", eventMap)
  }

  /** 自选页面弹层按钮点击 */
  fun watchListBulletButtonClick(productType: String?, buttonName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productType", productType)
      eventMap.put("buttonName", buttonName)

    track("watchListBulletButtonClick", eventMap)
  }

  /** 自选页面弹层曝光 */
  fun watchListBulletShow(productType: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productType", productType)

    track("watchListBulletShow", eventMap)
  }

  /** 盯盘按钮点击 */
  fun watchListMornitorButtonClick() {
    // An event map is built here even though no keys are added, whereas the other parameterless
    // events call track with no map at all.
    track("watchListMornitorButtonClick", assembleStatisticEventMap())
  }

  /** 盯盘tab点击 */
  fun watchListMornitorTabClick(tabName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("tabName", tabName)

    track("watchListMornitorTabClick", eventMap)
  }

  /** 自选页面曝光 */
  fun watchListPageView(productType: String?, productCountNum: Int, groupName: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productType", productType)
      // The count is stored as an Int value, not through toString().
      eventMap.put("productCountNum", productCountNum)
      eventMap.put("groupName", groupName)

    track("watchListPageView", eventMap)
  }

  /** 点击自选页面设置按钮 */
  fun watchListSettingButtonClick(productType: String?) {
    val eventMap = assembleStatisticEventMap()
      eventMap.put("productType", productType)

    track("watchListSettingButtonClick", eventMap)
  }

  /** 写笔记点击增加图片按钮 */
  fun writeNoteAddPicClick(productId: Long,
                           chapterId: Long,
                           resourceId: Long,
                           contentName: String?,
                           source: Int) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
      // The source code is sent as its decimal text, for example 2 becomes "2".
      eventMap.put("source", source.toString())

      track("writeNoteAddPicClick", eventMap)
  }

  /** 写笔记页面曝光 */
  fun writeNotePageView(productId: Long,
                        chapterId: Long,
                        resourceId: Long,
                        contentName: String?,
                        source: Int) {
    val eventMap = assembleCourseParamEventMap(productId, chapterId, resourceId, contentName)
      // This uses the same source field as writeNoteAddPicClick, so the view and click events for
      // the add-picture flow can be matched on it.
      eventMap.put("source", source.toString())

      track("writeNotePageView", eventMap)
  }

  /**隐私协议弹框1 点击了同意按钮*/
  fun xbPrivacyAgreementBullet1AgreeButtonClick() {
    track("xbPrivacyAgreementBullet1AgreeButtonClick")
  }
  
  /**隐私协议弹框1 点击了不同意按钮*/
  fun xbPrivacyAgreementBullet1DisagreeButtonClick() {
    track("xbPrivacyAgreementBullet1DisagreeButtonClick")
  }
  
  /**隐私协议弹框1 展示*/
  fun xbPrivacyAgreementBullet1Show() {
    track("xbPrivacyAgreementBullet1Show")
  }
  
  /**隐私协议弹框2 点击了同意按钮*/
  fun xbPrivacyAgreementBullet2AgreeButtonClick() {
    track("xbPrivacyAgreementBullet2AgreeButtonClick")
  }
  
  /**隐私协议弹框2 点击了不同意按钮*/
  fun xbPrivacyAgreementBullet2DisagreeButtonClick() {
    track("xbPrivacyAgreementBullet2DisagreeButtonClick")
  }
  
  /**隐私协议弹框2 展示*/
  fun xbPrivacyAgreementBullet2Show() {
    track("xbPrivacyAgreementBullet2Show")
  }

  /** 根据页面类型返回对应的tab名称，未知类型返回null */
  fun getTabTypeNameString(xbPageType: Int): String? {
    when (xbPageType) {
      165 -> {
        return "帖子详情页"
      }
      195 -> {
        return "会员专享动态聚合页"
      }
      177 -> {
        return "首页-热门"
      }
      178 -> {
        return "首页-发现页"
      }
      179 -> {
        return "讨论"
      }
      180 -> {
        return "话题页-最新"
      }
      181 -> {
        return "首页-问答"
      }
      184 -> {
        return "问答详情"
      }
      185 -> {
        return "问答广场-热门"
      }
      186 -> {
        return "问答广场-待回答"
      }
      187 -> {
        return "个人动态页-帖子"
      }
      188 -> {
        return "个人动态页-提问"
      }
      189 -> {
        return "个人动态页-回答"
      }
      205 -> {
        return "收藏-帖子"
      }
      206 -> {
        return "收藏-文章"
      }
      207 -> {
        return "专栏列表"
      }
      // The three codes 300, 301 and 302 all share the same search result page name, so the name
      // alone cannot tell them apart.
      300,
      301,
      302,
      -> {
        return "搜索结果页"
      }
      303 -> {
        return "个人动态页-文章"
      }
      400 -> {
        return "文章的评论"
      }
      401 -> {
        return "资讯"
      }
      402 -> {
        return "推荐"
      }
      403 -> {
        return "7x24快讯"
      }
      404 -> {
        return "关注"
      }
    }

    // Reached only when no branch matched. Every listed code returns from inside its own branch.
    return null
  }

}
