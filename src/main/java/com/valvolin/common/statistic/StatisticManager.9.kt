package com.valvolin.common.statistic

import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.FloatingIconModel
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.XbPushModel
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.user_export.XbUserManager
import java.text.DecimalFormat

/**
 * Builds one analytics event per method and hands it to track. Numeric ids are mostly sent as
 * strings and booleans often as "1"/"0", so a new field should follow the form its event already
 * uses.
 */
class StatisticManager {

    /**
     * 支付成功页-完成按钮点击 coursePaySuccessCompleteButtonClick
     */
    fun coursePaySuccessCompleteButtonClick(
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        productId: Long,
        courseType: String,
        isCamp: Boolean
    ) {
        track(
            "coursePaySuccessCompleteButtonClick", assembleStatisticEventMap().apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("productId", productId.toString())
                put("courseType", courseType)
                // true is sent as "1" and false as "0", a form shared by all four pay-success
                // events.
                put("isCamp", isCamp.run { if (this) "1" else "0" })
            }
        )
    }

    /**
     * 支付成功页-修改上课时间弹窗展示 coursePaySuccessEditTimeBulletShow
     */
    fun coursePaySuccessEditTimeBulletShow(
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        productId: Long,
        courseType: String,
        isCamp: Boolean
    ) {
        track(
            "coursePaySuccessEditTimeBulletShow", assembleStatisticEventMap().apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("productId", productId.toString())
                put("courseType", courseType)
                // Same "1"/"0" encoding as the other pay-success events.
                put("isCamp", isCamp.run { if (this) "1" else "0" })
            }
        )
    }

    /**
     * 支付成功页-“设置上课时间”按钮点击 coursePaySuccessEditTimeButtonClick
     */
    fun coursePaySuccessEditTimeButtonClick(
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        productId: Long,
        courseType: String,
        isCamp: Boolean,
        rsPosition: Int
    ) {
        track(
            "coursePaySuccessEditTimeButtonClick", assembleStatisticEventMap().apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("productId", productId.toString())
                put("courseType", courseType)
                // Same "1"/"0" encoding as the other pay-success events.
                put("isCamp", isCamp.run { if (this) "1" else "0" })
                // rsPosition is zero-based here but reported one-based, so the first slot (0) is
                // sent as "1". Changing this shifts every reported position.
                put("rsPosition", "${rsPosition + 1}")
            }
        )
    }

    /**
     * 支付成功页-页面浏览 coursePaySuccessPageView
     */
    fun coursePaySuccessPageView(
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        productId: Long,
        courseType: String,
        isCamp: Boolean
    ) {
        track(
            "coursePaySuccessPageView", assembleStatisticEventMap().apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("productId", productId.toString())
                put("courseType", courseType)
                // Same "1"/"0" encoding as the other pay-success events.
                put("isCamp", isCamp.run { if (this) "1" else "0" })
            }
        )
    }

    /**
     * 课程产品详情页浏览量 courseProductDetailPageView
     */

    fun courseProductDetailPageView(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        contentName: String?,
        source: Int,
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        courseType: String
    ) {
        track(
            "courseProductDetailPageView", assembleCourseParamEventMap(
                productId, chapterId, resourceId, contentName
            ).apply {
                put("source", source.toString())
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("courseType", courseType)
            }
        )
    }

    /**
     * 立即购买按钮点击 coursePurchaseButtonClick
     */
    fun coursePurchaseButtonClick(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        contentName: String?,
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        courseType: String
    ) {
        track(
            "coursePurchaseButtonClick", assembleCourseParamEventMap(productId, chapterId, resourceId, contentName).apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("courseType", courseType)
            }
        )
    }

    /**
     * 课程购买成功 coursePurchaseSuccess
     */
    fun coursePurchaseSuccess(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        contentName: String?,
        flowId: Long,
        goodsSn: String?,
        skuSn: String?,
        courseType: String
    ) {
        track(
            "coursePurchaseSuccess", assembleCourseParamEventMap(productId, chapterId, resourceId, contentName).apply {
                put("flowId", flowId.toString())
                put("goodsSn", goodsSn)
                put("skuSn", skuSn)
                put("courseType", courseType)
            }
        )
    }

    /**
     * 课程内容页面各个资源点击 courseResourceClick
     */
    fun courseResourceClick(pageName: String?, productId: Long, resourceId: Long, resourceType: Int) {
        track(
            "courseResourceClick", assembleStatisticEventMap(pageName).apply {
                // Unlike most events, these three ids go in as raw Long and Int values rather than
                // strings.
                put("productId", productId)
                put("resourceId", resourceId)
                put("resourceType", resourceType)
            }
        )
    }

    /**
     * 各模块默认样式点击 dailyValClick
     */
    fun dailyValClick(tabName: String?, indexName: String?, indexId: String?) {
        track(
            "dailyValClick", assembleStatisticEventMap().apply {
                put("tabName", tabName)
                put("indexName", indexName)
                put("indexId", indexId)
            }
        )
    }

    /**
     * 各模块列表点击 dailyValContentClick
     */
    fun dailyValContentClick(tabName: String?, contentTitle: String?, indexName: String?, indexId: String?) {
        track(
            "dailyValContentClick", assembleStatisticEventMap().apply {
                put("tabName", tabName)
                put("contentTitle", contentTitle)
                put("indexName", indexName)
                put("indexId", indexId)
            }
        )
    }

    /**
     * 专业文章弹窗点击 descriptionInProfessionalArticleClick
     */
    fun descriptionInProfessionalArticleClick(buttonName: String?) {
        track(
            "descriptionInProfessionalArticleClick", assembleStatisticEventMap().apply {
                put("buttonName", buttonName)
            }
        )
    }

    /**
     * 去学习按钮点击 enterToLearnButtonClick
     */
    fun enterToLearnButtonClick(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        contentName: String?
    ) {
        track(
            "enterToLearnButtonClick", assembleCourseParamEventMap(
                productId, chapterId, resourceId, contentName
            )
        )
    }

    /**
     * ETF页-基金产品点击 etfPageFundProductClick
     */
    fun etfPageFundProductClick(
        symbol: String?,
        stockName: String?,
        productType: Int?,
        pageName: String?,
        tabName: String?
    ) {
        track(
            "etfPageFundProductClick", assembleStatisticEventMap(pageName).apply {
                put("symbol", symbol)
                put("stockName", stockName)
                // productType is nullable and is put as is, so a null type reaches the event map
                // unchanged.
                put("productType", productType)
                put("tabName", tabName)
            }
        )
    }

    /**
     * ETF页-基金类型点击 etfPageFundTypeClick
     */
    fun etfPageFundTypeClick(tabName: String?) {
        track(
            "etfPageFundTypeClick", assembleStatisticEventMap().apply {
                put("tabName", tabName)
            }
        )
    }

    /**
     * 课程目录长图截屏 app_course_catalog_screenshots
     */
    fun eventAppCourseCataLogScreenShot() {
        track("app_course_catalog_screenshots")
    }

    /**
     * 课程目录底部按钮点击 app_course_catalog_bottom_click
     */
    fun eventAppCourseCatalogBottomClick(clickType: String) {
        track(
            "app_course_catalog_bottom_click", assembleStatisticEventMap().apply {
                // The click type is reported under the key "control", not "clickType".
                put("control", clickType)
            }
        )
    }

    /**
     * 课程目录底部栏展示 app_course_catalog_bottom_visit
     */
    fun eventAppCourseCatalogBottomVisit() {
        track("app_course_catalog_bottom_visit")
    }

    /**
     * 课程目录资源点击 app_course_catalog_resourceclick
     */
    fun eventAppCourseCatalogResourceclick() {
        track("app_course_catalog_resourceclick")
    }

    /**
     * 课程商品试听访问 app_course_commodity_audition_visit
     */
    fun eventAppCourseCommodityAuditionVisit() {
        track("app_course_commodity_audition_visit")
    }

    /**
     * 课程商品展示 app_course_commodity_show
     */
    fun eventAppCourseCommodityShow(access: Int) {
        track("app_course_commodity_show", assembleStatisticEventMap().apply {
            // access is sent as a string, for example 2 becomes "2".
            put("access", access.toString())
        })
    }

    /**
     * 课程内容栏测验点击 app_course_coursecontt_bar_testclick
     */
    fun eventAppCourseCourseconttBarTestclick() {
        track("app_course_coursecontt_bar_testclick")
    }

    /**
     * 测验展示 app_course_test_show
     */
    fun eventAppCourseTestShow(resourcesId: Long) {
        track("app_course_test_show", assembleStatisticEventMap().apply {
            // The test events use the key "resources_id", with an underscore.
            put("resources_id", resourcesId.toString())
        })
    }

    /**
     * 笔记列表-全部浏览量 eventAppNoteListAllShow
     */
    fun eventAppNoteListAllShow(resourcesId: Long) {
        // The event name differs from the one in the KDoc. The id goes under the key "resource",
        // not "resources_id" as in the test events.
        track("app_course_note_all_visit_show", assembleStatisticEventMap().apply {
            put("resource", resourcesId.toString())
        })
    }

    /**
     * 笔记列表-精华笔记浏览量 eventAppNoteListFeaturedShow
     */
    fun eventAppNoteListFeaturedShow(resourcesId: Long) {
        // Sent as app_course_note_selection_show with the id under "resource".
        track("app_course_note_selection_show", assembleStatisticEventMap().apply {
            put("resource", resourcesId.toString())
        })
    }


    /**
     * 笔记列表-我的浏览量 eventAppNoteListMineShow
     */
    fun eventAppNoteListMineShow(resourcesId: Long) {
        // Sent as app_course_note_mine_visit_show with the id under "resource".
        track("app_course_note_mine_visit_show", assembleStatisticEventMap().apply {
            put("resource", resourcesId.toString())
        })
    }

    /**
     * 笔记评论回调 eventAppCoursenoteCommentCallback
     */
    fun eventAppCoursenoteCommentCallback(noteId: Long) {
        track("app_course_coursenote_comment_callback", assembleStatisticEventMap().apply {
            put("noteId", noteId.toString())
            // The current user's id is attached here from XbUserManager rather than passed in by
            // the caller.
            put("userId", XbUserManager.getUserIdString())
        })
    }

    /**
     * 测验答案展示 eventAppCourseTestanswerShow
     *
     * [resourcesId] resources_id 资源id
     */
    fun eventAppCourseTestanswerShow(resourcesId: Long) {
        track("app_course_testanswer_show", assembleStatisticEventMap().apply {
            // Uses the same "resources_id" key as app_course_test_show.
            put("resources_id", resourcesId.toString())
        })
    }

    /**
     * 事件详情页-全部点击 eventDetailAllClick
     */
    fun eventDetailAllClick(hotspotInfo: EventFeedDataInfo?) {
        // hotspotInfo may be null and is passed straight to the assembler, which decides what a
        // null feed item yields.
        track("eventDetailAllClick", assembleHotspotParamEventMap(hotspotInfo))
    }

    /**
     * 事件详情页-页面浏览量 eventDetailPageView
     */
    fun eventDetailPageView(hotspotInfo: EventFeedDataInfo?) {
        track("eventDetailPageView", assembleHotspotParamEventMap(hotspotInfo))
    }

    /**
     * expVip引导添加老师浮层按钮点击 expVipGuideToAddTeacherFloatButtonClick
     */
    fun expVipGuideToAddTeacherFloatButtonClick(pageName: String?) {
        track("expVipGuideToAddTeacherFloatButtonClick", assembleStatisticEventMap(pageName))
    }

    /**
     * expVip领取成功弹窗-按钮点击 expVipReceiveSuccessBulletButtonClick
     */
    fun expVipReceiveSuccessBulletButtonClick() {
        track("expVipReceiveSuccessBulletButtonClick")
    }

    /**
     * expVip领取成功弹窗-展示 expVipReceiveSuccessBulletShow
     */
    fun expVipReceiveSuccessBulletShow() {
        track("expVipReceiveSuccessBulletShow")
    }

    /**
     * 点击feed流 feedClick
     *
     * [bizType] 资讯类型
     * [feedId] 单个feed 的feed Id
     * [feedTitle] feed标题
     * [tabName] 所属tab 名称
     */
    fun feedClick(bizType: String, feedId: Long, feedTitle: String?, tabName: String?) {
        track("feedClick", assembleStatisticEventMap().apply {
            put("bizType", bizType)
            put("feedId", feedId.toString())
            put("tabName", tabName)
            put("feedTitle", feedTitle)
        })
    }

    /**
     * feed点赞 feedLikeButtonClick
     *
     * [bizType] 资讯类型
     * [feedId] feedId
     * [feedTitle] feed标题
     * [tabName] 所属tab 名称
     */
    fun feedLikeButtonClick(bizType: String, feedId: Long, feedTitle: String?, tabName: String?) {
        track("feedLikeButtonClick", assembleStatisticEventMap().apply {
            put("bizType", bizType)
            put("feedId", feedId.toString())
            put("tabName", tabName)
            put("feedTitle", feedTitle)
        })
    }

    /**
     * feed长按 feedLongClick
     *
     * [bizType] 资讯类型
     * [feedId] feedId
     * [feedTitle] feed标题
     * [tabName] 所属tab 名称
     */
    fun feedLongClick(bizType: String, feedId: Long, feedTitle: String?, tabName: String?) {
        track("feedLongClick", assembleStatisticEventMap().apply {
            put("bizType", bizType)
            put("feedId", feedId.toString())
            put("tabName", tabName)
            put("feedTitle", feedTitle)
        })
    }

    /**
     * feedTab点击 feedTabClick
     *
     * [tabName] tab 名称
     */
    fun feedTabClick(tabName: String?) {
        track("feedTabClick", assembleStatisticEventMap().apply {
            put("tabName", tabName)
        })
    }

    /**
     * 反馈提交按钮点击 feedbackSubmitButtonClick
     */
    fun feedbackSubmitButtonClick() {
        track("feedbackSubmitButtonClick")
    }

    /**
     * 会员中心浮层点击 floatingBulletInVipCenterClick
     */
    fun floatingBulletInVipCenterClick(floatingIcon: FloatingIconModel?) {
        track("floatingBulletInVipCenterClick", assembleStatisticEventMap().apply {
            // A null floatingIcon reports a null type. Otherwise its name is used as the type.
            put("type", floatingIcon?.name)
        })
    }

    /**
     * 会员中心浮层展示 floatingBulletInVipCenterShow
     *
     * [floatingIcon] 浮层，以其名称作为 type 上报
     */
    fun floatingBulletInVipCenterShow(floatingIcon: FloatingIconModel?) {
        track("floatingBulletInVipCenterShow", assembleStatisticEventMap().apply {
            // Same rule as the click event: the icon's name is the type, and null when there is no
            // icon.
            put("type", floatingIcon?.name)
        })
    }

    /**
     * 关注按钮点击 followButtonClick
     *
     * [targetUserId] 目标用户Id
     * [followStatus] 关注类型 0：关注，1：取消关注
     * [xbPageName] 关注所在页面
     */
    fun followButtonClick(targetUserId: String?, followStatus: Int, xbPageName: String?) {
        track("followButtonClick", assembleStatisticEventMap().apply {
            put("targetUserId", targetUserId)
            // 其他状态不上报 followType
            when (followStatus) {
                0 -> put("followType", "关注")
                1 -> put("followType", "取消关注")
            }
            // pageName is added only when it has non-blank text, so null, "" and "   " all omit
            // the key rather than sending an empty value.
            if (!xbPageName.isNullOrBlank()) put("pageName", xbPageName)
        })
    }

    /**
     * 提交页-进入页面 fqAnswerSubmitPageView
     */
    fun fqAnswerSubmitPageView() {
        // The event name sent is "answerSubmitPageView", without the fq prefix the method name
        // carries. Reports keyed on the sent name depend on it staying as is.
        track("answerSubmitPageView")
    }

    /**
     * 提交页-提交按钮点击 fqAnswerSubmitPageSubmitButtonClick
     */
    fun fqAnswerSubmitPageSubmitButtonClick() {
        // The sent event name also drops the fq prefix used by the method name.
        track("answerSubmitPageSubmitButtonClick")
    }

    /**
     * app激活 fqAppActivation
     */
    fun fqAppActivation() {
        track("fqAppActivation", assembleStatisticEventMap().apply {
            // The channel reported on activation is the partner number held by
            // NetworkModuleDelegate.
            put("packageChannel", NetworkModuleDelegate.getPartnerNo())
        })
    }

    /**
     * app进后台 fqAppBackground
     */
    fun fqAppBackground() {
        track("fqAppBackground")
    }

    /**
     * 绑定手机号结果回调 fqAppBindPhoneResultCallBack
     */
    fun fqAppBindPhoneResultCallBack(isSuccess: Boolean) {
        track("fqAppBindPhoneResultCallBack", assembleStatisticEventMap().apply {
            // isSuccess is put as a Boolean, unlike isCamp in the pay-success events, which is
            // encoded as "1"/"0".
            put("isSuccess", isSuccess)
        })
    }

    /**
     * 绑定微信结果回调 fqAppBindWeChatResultCallBack
     */
    fun fqAppBindWeChatResultCallBack(isSuccess: Boolean) {
        track("fqAppBindWeChatResultCallBack", assembleStatisticEventMap().apply {
            put("isSuccess", isSuccess)
        })
    }

    /**
     * app冷启动 fqAppColdStart
     */
    fun fqAppColdStart() {
        track("fqAppColdStart")
    }

    /**
     * app热启动 fqAppHotStart
     */
    fun fqAppHotStart() {
        track("fqAppHotStart")
    }

    /**
     * 保险区全部问题按钮点击 fqAppInsAreaAllQuButtonClick
     */
    fun fqAppInsAreaAllQuButtonClick() {
        track("fqAppInsAreaAllQuButtonClick")
    }

    /**
     * 保险区去提问按钮点击 fqAppInsAreaGoAskButtonClick
     */
    fun fqAppInsAreaGoAskButtonClick() {
        track("fqAppInsAreaGoAskButtonClick")
    }

    /**
     * 保险区金刚位点击 fqAppInsAreaKingButtonClick
     *
     * [buttonId] 金刚位id
     * [buttonName] 金刚位名称
     */
    fun fqAppInsAreaKingButtonClick(buttonId: Long, buttonName: String?) {
        track("fqAppInsAreaKingButtonClick", assembleStatisticEventMap().apply {
            put("buttonId", buttonId.toString())
            put("buttonName", buttonName)
        })
    }

    /**
     * 保险区页面浏览 fqAppInsAreaPageView
     */
    fun fqAppInsAreaPageView() {
        track("fqAppInsAreaPageView")
    }

    /**
     * 去提问气泡点击 fqAppInsAreaQuesBubbleClick
     *
     * [buttonName] 按钮名称
     */
    fun fqAppInsAreaQuesBubbleClick(buttonName: String?) {
        track("fqAppInsAreaQuesBubbleClick", assembleStatisticEventMap().apply {
            // The string template turns a null buttonName into the literal text "null", unlike
            // fqAppInsAreaTopicBubbleClick, which passes null through as is.
            put("buttonName", "$buttonName")
        })
    }

    /**
     * 保险区问题卡片点击 fqAppInsAreaQuesCardClick
     *
     * [quesId] 问题id
     */
    fun fqAppInsAreaQuesCardClick(quesId: Long) {
        track("fqAppInsAreaQuesCardClick", assembleStatisticEventMap().apply {
            put("quesId", quesId.toString())
        })
    }

    /**
     * 顶部板块点击 fqAppInsAreaTopCardClick
     *
     * [cardId] 板块id
     */
    fun fqAppInsAreaTopCardClick(cardId: Long) {
        track("fqAppInsAreaTopCardClick", assembleStatisticEventMap().apply {
            // For a Long, the template gives the same text as toString, for example 42 becomes
            // "42".
            put("cardId", "$cardId")
        })
    }

    /**
     * 保险区顶部保险方按钮点击 fqAppInsAreaTopInsurerButtonClick
     */
    fun fqAppInsAreaTopInsurerButtonClick() {
        track("fqAppInsAreaTopInsurerButtonClick")
    }

    /**
     * 话题气泡点击 fqAppInsAreaTopicBubbleClick
     *
     * [buttonName] 按钮名称
     */
    fun fqAppInsAreaTopicBubbleClick(buttonName: String?) {
        track("fqAppInsAreaTopicBubbleClick", assembleStatisticEventMap().apply {
            put("buttonName", buttonName)
        })
    }

    /**
     * 保险方弹窗按钮点击 fqAppInsurerApBulletButtonClick
     *
     * [xbPageType] 内容展示位置
     */
    fun fqAppInsurerApBulletButtonClick(postInfo: PostInfo?, xbPageType: Int) {
        track("fqAppInsurerApBulletButtonClick",
            assemblePostParamEventMap(postInfo, xbPageType).apply {
                // If postInfo, its insuranceInfo or adminUserId is null, authUserId is sent as an
                // empty string instead of being left out.
                put("authUserId", postInfo?.insuranceInfo?.adminUserId ?: "")
            })
    }

    /**
     * 保险方弹窗展示 fqAppInsurerApBulletShow
     *
     * [xbPageType] 内容展示位置
     */
    fun fqAppInsurerApBulletShow(postInfo: PostInfo?, xbPageType: Int) {
        track("fqAppInsurerApBulletShow", assemblePostParamEventMap(postInfo, xbPageType).apply {
            // Same fallback as the button click: a missing admin user id is reported as "".
            put("authUserId", postInfo?.insuranceInfo?.adminUserId ?: "")
        })
    }

    /**
     * 登录结果回调 fqAppLoginResultCallBack
     *
     * [failedReason] 失败原因
     * [pageName] 登录触发页面
     * [loginType] 登录方式
     * [loginSource] 登录来源
     * [previousPageName] 父页面
     */
    fun fqAppLoginResultCallBack(
        isSuccess: Boolean,
        failedReason: String?,
        pageName: String?,
        loginType: String?,
        loginSource: String?,
        previousPageName: String?
    ) {
        // Only previousPageName goes to the assembler. The triggering pageName is put afterwards,
        // so it replaces any same key the assembler may have set.
        track("fqAppLoginResultCallBack", assembleStatisticEventMap(previousPageName = previousPageName).apply {
            put("isSuccess", isSuccess)
            put("failedReason", failedReason)
            put("loginType", loginType)
            put("pageName", pageName)
            put("loginSource", loginSource)
        })
    }

    /**
     * 我的课程-领取直播卡片点击 fqAppMyCourseReceiveLiveCardClick
     */
    fun fqAppMyCourseReceiveLiveCardClick() {
        track("fqAppMyCourseReceiveLiveCardClick")
    }

    /**
     * partnerNo激活结果 fqAppPartnerNoActivationResult
     */
    fun fqAppPartnerNoActivationResult(result: Int) {
        track("fqAppPartnerNoActivationResult", assembleStatisticEventMap().apply {
            // The activation result code is sent as its decimal string.
            put("result", result.toString())
        })
    }

    /**
     * app推送点击 fqAppPushClick
     */
    fun fqAppPushClick(xbPushModel: XbPushModel?) {
        // A null push model is handed to the assembler unchanged. Show and click build the same
        // map from it.
        track("fqAppPushClick", assemblePushParamEventMap(xbPushModel))
    }

    /**
     * app推送展示 fqAppPushShow
     */
    fun fqAppPushShow(xbPushModel: XbPushModel?) {
        track("fqAppPushShow", assemblePushParamEventMap(xbPushModel))
    }

    /**
     * app停止运行
     */
    fun fqAppStop() {
        track("fqAppStop")
    }

    /**
     * 音频播放结束 fqAudioFullPlay
     *
     * [productId] 产品Id
     * [chapterId] 章节Id
     * [resourceId] 资源Id
     */
    fun fqAudioFullPlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long
    ) {
        // Only the three ids are passed, so no content name is supplied by this call.
        track("fqAudioFullPlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    /**
     * 音频播放暂停 fqAudioPausePlay
     *
     * [productId] 产品Id
     * [chapterId] 章节Id
     * [resourceId] 资源Id
     */
    fun fqAudioPausePlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long
    ) {
        track("fqAudioPausePlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    /**
     * 音频播放中的进度打点 fqAudioPlayProgress
     *
     * [productId] 产品Id
     * [chapterId] 章节Id
     * [resourceId] 资源Id
     * [progress] 当前进度
     */
    fun fqAudioPlayProgress(
        productId: Long,
        chapterId: Long,
        resourceId: Long,
        progress: Float
    ) {
        track("fqAudioPlayProgress", assembleCourseParamEventMap(productId, chapterId, resourceId).apply {
            // DecimalFormat("0.0") keeps one decimal and at least one integer digit, so 0.37f is
            // sent as "0.4". It rounds half-even, so 0.25f becomes "0.2". It uses the default
            // locale's symbols, so the separator may be a comma on some devices.
            put("progress", DecimalFormat("0.0").format(progress))
        })
    }

    /**
     * 音频开始播放 fqAudioStartPlay
     *
     * [productId] 产品Id
     * [chapterId] 章节Id
     * [resourceId] 资源Id
     */
    fun fqAudioStartPlay(
        productId: Long,
        chapterId: Long,
        resourceId: Long
    ) {
        track("fqAudioStartPlay", assembleCourseParamEventMap(productId, chapterId, resourceId))
    }

    /**
     * 课程商城页面浏览 fqCourseMallPageView
     *
     * [xbReferrer] 页面来源
     */
    fun fqCourseMallPageView(xbReferrer: Int) {
        track("fqCourseMallPageView", assembleStatisticEventMap().apply {
            // The referrer code is sent as a string, not an Int.
            put("xbReferrer", xbReferrer.toString())
        })
    }

    /**
     * 首页功能按钮点击 fqHomeFunctionButtonClick
     *
     * [buttonName] 按钮名称
     */
    fun fqHomeFunctionButtonClick(buttonName: String?) {
        track("fqHomeFunctionButtonClick", assembleStatisticEventMap().apply {
            put("buttonName", buttonName)
        })
    }

    /**
     * 会员聚合页浏览 fqHomeMemberAggregationPageView
     */
    fun fqHomeMemberAggregationPageView() {
        track("fqHomeMemberAggregationPageView")
    }
}
