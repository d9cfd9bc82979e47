package com.valvolin.common.statistic

import com.valvolin.common.model.PayMethod

/**
 * Single shared instance. Every event method except liveCalendarButtonClick builds a fresh map
 * from assembleStatisticEventMap, fills event-specific keys, and passes it to track under an event
 * name equal to the method name.
 */
object StatisticManager {

    fun liveApPageRecomBulletShow(liveSn: String?, bulletType: String?, xbReferrer: String?) {
        // Keys written from nullable parameters are set even when the argument is null, so the map
        // holds null values. Only xbReferrer is filtered here.
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["bulletType"] = bulletType
        // Null, empty or whitespace-only referrers are omitted, so this event never carries a
        // blank xbReferrer. liveSn and bulletType are put in even when null.
        if (!xbReferrer.isNullOrBlank()) {
            map["xbReferrer"] = xbReferrer
        }

        this.track("liveApPageRecomBulletShow", map)
    }

    /**
     * 点击推荐片段
     */
    fun liveApPageRecomPartButtonClick(liveSn: String?, segmentId: Long, xbReferrer: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        // Only zero counts as absent; a negative segmentId is still sent. It is put in as a Long,
        // while the playback events stringify clipId and flowId.
        if (segmentId != 0L) {
            map["segmentId"] = segmentId
        }
        if (!xbReferrer.isNullOrBlank()) {
            // Same rule as liveApPageRecomBulletShow: a blank or null xbReferrer leaves the key
            // out.
            map["xbReferrer"] = xbReferrer
        }

        this.track("liveApPageRecomPartButtonClick", map)
    }

    // 直播间 - 按钮点击
    fun liveButtonClick(liveSn: String?, liveTitle: String?, buttonName: String?, liveType: String?) {
        // All four fields are written unconditionally; null arguments produce keys with null
        // values.
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["buttonName"] = buttonName
        map["liveType"] = liveType

        this.track("liveButtonClick", map)
    }

    /**
     * 直播状态栏 - 预约按钮
     */
    fun liveCalendarButtonClick() {
        // No property map is built for this event; only the event name is handed to track.
        this.track("liveCalendarButtonClick")
    }

    /**
     * 点击片段的跳转回放按钮
     */
    fun liveClipToPlaybackButtonClick(liveSn: String?, liveTitle: String?, clipId: String?, clipTitle: String?, clickType: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["clipId"] = clipId
        map["clipTitle"] = clipTitle
        map["clickType"] = clickType

        this.track("liveClipToPlaybackButtonClick", map)
    }

    // 魔盒商品弹窗 - 点击
    fun liveMagicBoxGoodsBulletClick(liveSn: String?, liveTitle: String?, goodsSn: String?, goodsType: String?, goodsName: String?, buttonName: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["goodsSn"] = goodsSn
        map["goodsType"] = goodsType
        map["goodsName"] = goodsName
        map["buttonName"] = buttonName

        track("liveMagicBoxGoodsBulletClick", map)
    }

    // 魔盒商品弹窗 - 展示
    fun liveMagicBoxGoodsBulletShow(liveSn: String?, liveTitle: String?, goodsSn: String?, goodsType: String?, goodsName: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["goodsSn"] = goodsSn
        map["goodsType"] = goodsType
        map["goodsName"] = goodsName

        track("liveMagicBoxGoodsBulletShow", map)
    }

    // 魔盒商品 - 点击
    fun liveMagicBoxGoodsClick(liveSn: String?, liveTitle: String?, liveType: String?, goodsSn: String?, goodsType: String?, goodsName: String?, buttonName: String?) {
        // goodsSn, goodsType and goodsName are sent as given, with no blank or null filtering.
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveType"] = liveType
        map["goodsSn"] = goodsSn
        map["goodsType"] = goodsType
        map["goodsName"] = goodsName
        map["buttonName"] = buttonName

        track("liveMagicBoxGoodsClick", map)
    }

    // 魔盒商品 - 展示
    fun liveMagicBoxGoodsShow(liveSn: String?, liveTitle: String?, liveType: String?) {
        val map = this.assembleStatisticEventMap()
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveType"] = liveType

        track("liveMagicBoxGoodsShow", map)
    }

    /**
     * 回放页 添加老师点击
     */
    fun livePlayBackAddTeacherButtonClick(
        liveSn: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        flowId: Long
    ) {

        val map = this.assembleStatisticEventMap()

        // String templates turn a null argument into the literal text "null". So liveSn,
        // liveRoomId and xbReferrer are always present as strings here. Events that assign the
        // nullable parameter directly can carry null values instead.
        map["liveSn"] = "$liveSn"
        map["liveRoomId"] = "$liveRoomId"
        map["xbReferrer"] = "$xbReferrer"
        // A flowId of zero or below is left out rather than sent. The marketing bullet and page
        // events always send flowId, so there a zero arrives as "0".
        if (flowId > 0L) map["flowId"] = "$flowId"

        this.track("livePlayBackAddTeacherButtonClick", map)
    }

    /**
     * 回放页 片段点击
     */
    fun livePlayBackClipClick(
        pageName: String?,
        liveSn: String?,
        liveTitle: String?,
        clipTitle: String?,
        clipId: String?
    ) {

        // Only this event and liveRoomCommentShareButtonClick pass a pageName into the shared map;
        // all others call assembleStatisticEventMap with no arguments.
        val map = this.assembleStatisticEventMap(pageName = pageName)

        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["clipTitle"] = clipTitle
        map["clipId"] = clipId

        this.track("livePlayBackClipClick", map)
    }

    /**
     * 回放页 大纲弹窗按钮点击
     */
    fun livePlayBackOutlineBulletButtonClick(
        liveSn: String?,
        liveTitle: String?,
        liveRoomId: String?,
        clipTitle: String?
    ) {

        val map = this.assembleStatisticEventMap()

        // No xbReferrer or flowId is attached to this event, unlike the other playback events.
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveRoomId"] = liveRoomId
        map["clipTitle"] = clipTitle

        this.track("livePlayBackOutlineBulletButtonClick", map)
    }

    /**
     * 回放页 进度上报
     *
     * @param playProgress   string 片段播放进度
     */
    fun livePlayBackProgressReport(
        liveSn: String?,
        liveTitle: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        clipId: Long,
        clipTitle: String?,
        playProgress: String?
    ) {

        val map = this.assembleStatisticEventMap()

        // Unlike livePlaybackTickReport, these nullable values are stored as-is rather than
        // through "$…", so null stays null.
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveRoomId"] = liveRoomId
        map["xbReferrer"] = xbReferrer
        // clipId is sent only when positive and then as text, e.g. 42 becomes "42". Zero or
        // negative leaves the key out.
        if (clipId > 0L) {
            map["clipId"] = "$clipId"
        }
        map["clipTitle"] = clipTitle
        map["playProgress"] = playProgress

        this.track("livePlayBackProgressReport", map)
    }

    /**
     * 回放页 红包按钮点击
     */
    fun livePlayBackRedPocketButtonClick(
        liveSn: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        flowId: Long
    ) {

        val map = this.assembleStatisticEventMap()

        // As in livePlayBackAddTeacherButtonClick, "$…" makes a null argument arrive as the text
        // "null" rather than as a null value.
        map["liveSn"] = "$liveSn"
        map["liveRoomId"] = "$liveRoomId"
        map["xbReferrer"] = "$xbReferrer"
        if (flowId > 0L) map["flowId"] = "$flowId"

        this.track("livePlayBackRedPocketButtonClick", map)
    }

    /**
     * 直播回放页
     *
     * 用户打开直播回放页
     *
     * @param flowId flow ID
     * @param liveSn 直播编号
     * @param liveRoomId 直播间自增id
     * @param liveTitle 直播标题
     * @param liveStreamer 主播ID
     * @param xbReferrer xb渠道跳转统计参数
     * @param clipId 片段ID
     * @param clipTitle 片段名称
     */
    fun livePlaybackPageView(
        liveSn: String?,
        liveRoomId: String?,
        liveTitle: String?,
        liveStreamer: String?,
        xbReferrer: String?,
        clipId: Long,
        clipTitle: String?,
        flowId: Long
    ) {

        val map = this.assembleStatisticEventMap()

        map["liveSn"] = liveSn
        map["liveRoomId"] = liveRoomId
        map["liveTitle"] = liveTitle
        map["liveStreamer"] = liveStreamer
        map["xbReferrer"] = xbReferrer
        // Positive clipIds only, as text; clipTitle below is sent regardless, so a title can
        // appear without an ID.
        if (clipId > 0L) {
            map["clipId"] = "$clipId"
        }
        map["clipTitle"] = clipTitle
        // flowId follows the same positive-only rule as clipId.
        if (flowId > 0L) {
            map["flowId"] = "$flowId"
        }
        this.track("livePlaybackPageView", map)
    }

    /** 播放器Tick上报
     *
     * @param flowId flow ID
     * @param liveSn 直播编号
     * @param liveRoomId 直播间自增ID
     * @param xbReferrer xb渠道跳转统计参数
     * @param clipId 片段ID
     * @param clipTitle 片段名称
     */
    fun livePlaybackTickReport(
        liveSn: String?,
        liveRoomId: String?,
        xbReferrer: String?,
        clipId: Long,
        clipTitle: String?,
        flowId: Long
    ) {

        val map = this.assembleStatisticEventMap()

        // These three keys are always strings: a null liveSn, liveRoomId or xbReferrer is sent as
        // the text "null".
        map["liveSn"] = "$liveSn"
        map["liveRoomId"] = "$liveRoomId"
        map["xbReferrer"] = "$xbReferrer"
        if (clipId > 0L) {
            // The clip ID goes under the key "segment" here. livePlaybackPageView and
            // livePlayBackProgressReport send the same kind of value under "clipId".
            map["segment"] = "$clipId"
        }
        // Zero or negative flowId is dropped instead of sent as "0".
        if (flowId > 0L) {
            map["flowId"] = "$flowId"
        }
        this.track("livePlaybackTickReport", map)
    }

    /**
     * 主播端直播间
     *
     * 推流出错时会回调
     */
    fun livePusherOnError(liveTitle: String?, liveSn: String?, code: Int, msg: String?, extra: String?) {
        val map = this.assembleStatisticEventMap()

        map["liveTitle"] = liveTitle
        map["liveSn"] = liveSn
        // The error code is stringified, e.g. -1 is sent as "-1".
        map["code"] = "$code"
        map["msg"] = msg
        map["extra"] = extra

        this.track("livePusherOnError", map)
    }

    /**
     * 主播端直播间
     *
     * 推流状态更新时会回调
     */
    fun livePusherOnPushStatusUpdate(liveTitle: String?, liveSn: String?, status: String?, msg: String?, extra: String?) {
        val map = this.assembleStatisticEventMap()

        map["liveTitle"] = liveTitle
        map["liveSn"] = liveSn
        // status is already a String, but "$status" turns null into "null". msg and extra are
        // assigned as-is and may be null.
        map["status"] = "$status"
        map["msg"] = msg
        map["extra"] = extra

        this.track("livePusherOnPushStatusUpdate", map)
    }

    /**
     * 主播端直播间
     *
     * 推流警告时会回调
     */
    fun livePusherOnWarning(liveTitle: String?, liveSn: String?, code: Int, msg: String?, extra: String?) {
        val map = this.assembleStatisticEventMap()

        map["liveTitle"] = liveTitle
        map["liveSn"] = liveSn
        // Same stringified code as livePusherOnError, so both events keep one value type for
        // "code".
        map["code"] = "$code"
        map["msg"] = msg
        map["extra"] = extra

        this.track("livePusherOnWarning", map)
    }

    /** 用户点击添加老师
     *
     * 用户在直播间点击添加老师后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomAddTeacherButtonClick(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomAddTeacherButtonClick", map)
    }

    /** 点击清晰度弹窗按钮
     *
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param buttonName 按钮名称
     */
    fun liveRoomClarityBulletButtonClick(liveRoomId: String?, liveSn: String?, buttonName: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["buttonName"] = buttonName

        this.track("liveRoomClarityBulletButtonClick", map)
    }

    /** 点击切换清晰度按钮
     *
     * 用户在直播间点击清晰度按钮后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param isLiveIng 直播状态是否是直播中，true 是直播中，false 是待开播
     */
    fun liveRoomClarityButtonClick(liveRoomId: String?, liveSn: String?, isLiveIng: Boolean) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        // pageStatus is a label derived from the boolean: true gives "直播中", false gives "待开播". No
        // other state can be reported.
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"

        this.track("liveRoomClarityButtonClick", map)
    }

    /** 点击直播间评论区分享按钮
     *
     * 在直播间点击直播间评论区分享按钮时触发。
     * @param liveSn 直播编号
     * @param liveRoomId 直播间自增ID
     * @param isLiveIng 直播状态 是否是直播中
     */
    fun liveRoomCommentShareButtonClick(
        liveSn: String?,
        liveRoomId: String?,
        isLiveIng: Boolean,
        pageName: String?
    ) {
        // pageName is passed positionally, so it binds to the first parameter of
        // assembleStatisticEventMap. livePlayBackClipClick passes it by name.
        val map = assembleStatisticEventMap(pageName)

        map["liveSn"] = "$liveSn"
        map["liveRoomId"] = "$liveRoomId"
        // Same two-value label as liveRoomClarityButtonClick; the strings must stay identical
        // across events for them to group together.
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"

        this.track("liveRoomCommentShareButtonClick", map)
    }

    /** 用户点击抽奖按钮
     *
     * 用户在直播间点击抽奖按钮后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param activitySn 活动编号
     */
    fun liveRoomDrawButtonClick(liveRoomId: String?, liveSn: String?, activitySn: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["activitySn"] = activitySn

        this.track("liveRoomDrawButtonClick", map)
    }

    /** 直播间评价弹窗出现
     *
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomEvaluateBulletShow(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomEvaluateBulletShow", map)
    }

    /** 直播间评价弹窗提交按钮点击
     *
     * 用户在直播间点击评价弹窗提交按钮后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomEvaluateBulletSubmitButtonClick(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomEvaluateBulletSubmitButtonClick", map)
    }

    /** 直播间页面浏览
     *
     * @param liveRoomId 直播间自增ID
     * @param liveRoomStatus 直播状态
     * @param liveSn 直播编号
     * @param liveTitle 直播标题
     * @param liveStreamer 主播ID
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomPageView(
        liveRoomId: String?,
        liveRoomStatus: String?,
        liveSn: String?,
        liveTitle: String?,
        liveStreamer: String?,
        xbReferrer: String?
    ) {
        val map = this.assembleStatisticEventMap()

        // liveRoomStatus is passed through untouched; no mapping to the "直播中"/"待开播" labels happens
        // here.
        map["liveRoomId"] = liveRoomId
        map["liveRoomStatus"] = liveRoomStatus
        map["liveSn"] = liveSn
        map["liveTitle"] = liveTitle
        map["liveStreamer"] = liveStreamer
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomPageView", map)
    }

    /**
     * 关闭营销弹窗
     *
     * 用户在直播间点击关闭营销弹窗时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushBulletClose(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        // flowId is always written, so a zero is reported as "0" rather than omitted as in the
        // playback events.
        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer
        map["activitySn"] = activitySn
        // activityType is an Int turned into text, e.g. 3 becomes "3".
        map["activityType"] = "$activityType"

        this.track("liveRoomPushBulletClose", map)
    }

    /**
     * 营销弹窗点击购买按钮
     *
     * 用户在直播间点击营销弹窗点击购买按钮时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param payMethod 支付渠道
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushBulletPurchaseButtonClick(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        payMethod: PayMethod?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        // flowId is sent unconditionally, as in liveRoomPushBulletShow.
        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        // A null payMethod, or any constant other than ALIPAY and WECHAT, reaches the empty else
        // branch, so the event has no payMethod key at all. liveRoomPushPageClose and
        // liveRoomPushPagePurchaseButtonClick send "未知" in that case instead.
        when (payMethod) {
            PayMethod.ALIPAY -> {
                map["payMethod"] = "alipay"
            }

            PayMethod.WECHAT -> {
                map["payMethod"] = "wechatPay"
            }

            else -> {

            }
        }

        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushBulletPurchaseButtonClick", map)
    }

    /**
     * 营销弹窗显示
     *
     * 用户打开直播间后触发营销弹窗显示时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushBulletShow(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer
        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushBulletShow", map)
    }

    /**
     * push 抽奖弹窗展示
     */
    fun liveRoomPushDrawBulletShow(
        liveRoomId: String?,
        liveSn: String?,
        lotterySn: String?
    ) {

        val map = this.assembleStatisticEventMap()

        // The key is "lotterySn", while liveRoomDrawButtonClick reports its identifier as
        // "activitySn".
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["lotterySn"] = lotterySn

        this.track("liveRoomPushDrawBulletShow", map)
    }

    /**
     * 营销页面关闭
     *
     * 用户在直播间点击营销页面关闭时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param payMethod 支付渠道
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushPageClose(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        payMethod: PayMethod?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        when (payMethod) {
            PayMethod.ALIPAY -> {
                map["payMethod"] = "alipay"
            }

            PayMethod.WECHAT -> {
                map["payMethod"] = "wechatPay"
            }

            else -> {
                // Unlike liveRoomPushBulletPurchaseButtonClick, the payMethod key is always
                // present here: null or any other PayMethod maps to "未知".
                map["payMethod"] = "未知"
            }
        }

        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushPageClose", map)
    }

    /**
     * 营销页展示
     *
     * 用户打开营销页面时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushPagePurchaseBulletShow(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer
        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushPagePurchaseBulletShow", map)
    }

    /**
     * 营销页点击购买按钮
     *
     * 用户在直播间点击营销页面点击购买按钮时触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param payMethod 支付渠道
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomPushPagePurchaseButtonClick(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        payMethod: PayMethod?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        when (payMethod) {
            PayMethod.ALIPAY -> {
                map["payMethod"] = "alipay"
            }

            PayMethod.WECHAT -> {
                map["payMethod"] = "wechatPay"
            }

            else -> {
                // Same mapping as liveRoomPushPageClose: every input yields a payMethod value,
                // with "未知" for null or unlisted methods.
                map["payMethod"] = "未知"
            }
        }

        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomPushPagePurchaseButtonClick", map)
    }

    /** 推荐话术点击
     *
     * 用户在直播间点击推荐话术后触发
     * @param buttonName 按钮名称
     * @param liveSn 直播编号
     */
    fun liveRoomPutCommonWordsClick(buttonName: String?, liveSn: String?) {

        val map = this.assembleStatisticEventMap()

        map["buttonName"] = buttonName
        map["liveSn"] = liveSn

        this.track("liveRoomPutCommonWordsClick", map)
    }

    /**
     * 用户点击拆红包
     *
     * 用户在直播间点击拆红包后触发
     * @param flowId flow ID
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     * @param activitySn 活动编号
     * @param activityType 活动类型
     */
    fun liveRoomRedPocketButtonClick(
        flowId: Long,
        liveRoomId: String?,
        liveSn: String?,
        xbReferrer: String?,
        activitySn: String?,
        activityType: Int
    ) {

        val map = this.assembleStatisticEventMap()

        map["flowId"] = "$flowId"
        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer
        map["activitySn"] = activitySn
        map["activityType"] = "$activityType"

        this.track("liveRoomRedPocketButtonClick", map)
    }

    /** 用户发表评论
     * 用户在直播间发表评论后触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param xbReferrer xb渠道跳转统计参数
     */
    fun liveRoomSentComment(liveRoomId: String?, liveSn: String?, xbReferrer: String?) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        map["xbReferrer"] = xbReferrer

        this.track("liveRoomSentComment", map)
    }

    /** 点击分享按钮
     * 在直播间点击分享按钮时触发
     * @param liveRoomId 直播间自增ID
     * @param liveSn 直播编号
     * @param isLiveIng 直播状态 是否是直播中
     */
    fun liveRoomShareButtonClick(liveRoomId: String?, liveSn: String?, isLiveIng: Boolean) {

        val map = this.assembleStatisticEventMap()

        map["liveRoomId"] = liveRoomId
        map["liveSn"] = liveSn
        // Same pageStatus mapping as the other share and clarity events.
        map["pageStatus"] = if (isLiveIng) "直播中" else "待开播"

        this.track("liveRoomShareButtonClick", map)
    }
}
