/*
 * Describes a card that can come from a live item, an article or both, for display and for
 * exposure statistics. Each display property reads the live item first and falls back field by
 * field to the article, so a live item with a null title still shows the article title. The
 * statistics overrides read only the article, so a live-only card reports a null id. xbPageType
 * and xbPageName go into the statistics strings, and setXbPageName lets the page name be set after
 * construction.
 */
package com.valvolin.fq.pageui.vip.card.c1

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.IndexPlate
import com.valvolin.common.model.LiveListItemDataModel

/**
 * 直播/文章卡片曝光统计数据类
 *
 * 数据取值逻辑：
 * - 各字段优先取 liveItem 的直播字段（column、introduction、indexPlates 等）
 * - 直播字段为空时取 articleInfo 的文章字段（column、summary、indexPlates 等）
 *
 * @param liveItem 直播项数据
 * @param articleInfo 文章信息
 * @param xbPageType 页面类型
 * @param xbPageName 页面名称，用于统计上报
 */
class LiveArticleExposure(
    @JvmField
    var liveItem : LiveListItemDataModel? = null,
    @JvmField
    var articleInfo : ArticleInfo? = null,
    @JvmField
    var xbPageType : Int = 0,
    @JvmField
    var xbPageName : String? = null
) : ExposureStatisticInfo() {

    val hasLiveItem : Boolean
        get() = liveItem != null

    val hasArticleInfo : Boolean
        get() = articleInfo != null

    val isYellowVipColumn : Boolean
        get() = liveItem?.column?.isVipFeedBgImageYellowType() ?: articleInfo?.column?.isVipFeedBgImageYellowType() ?: false

    val columnTitle : String?
        get() = liveItem?.column?.title ?: articleInfo?.column?.title

    val title : String?
        get() = liveItem?.liveTitle ?: articleInfo?.title

    val description : String?
        get() = liveItem?.introduction ?: articleInfo?.summary

    val indexPlates : List<IndexPlate>?
        get() = liveItem?.indexPlates ?: articleInfo?.indexPlates

    val redirectUrl : String?
        get() = liveItem?.jumpRedirectUrl ?: articleInfo?.redirectUrl

    override fun getColumnCardItemIndex() : Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId() : String? {
        return articleInfo?.resourceId?.toString()
    }

    override fun getColumnItemStatisticExtString(itemPosition : Int) : List<String?>? {
        // Always six entries in this order; missing article fields become null, and the last entry
        // is "文章" when the article is absent or not professional.
        return listOf(
            articleInfo?.title,
            xbPageType.toString(),
            xbPageName,
            articleInfo?.keywords,
            articleInfo?.attention?.toString(),
            if (articleInfo?.isProfessionalType() == true) "专业文章" else "文章"
        )
    }

    /**
     * 文章信息
     */
    fun getArticleInfo() : ArticleInfo? {
        return articleInfo
    }

    /**
     * 直播项数据
     */
    fun getLiveItem() : LiveListItemDataModel? {
        return liveItem
    }

    /**
     * 设置统计上报用的页面名称
     */
    fun setXbPageName(xbPageName : String?) {
        this.xbPageName = xbPageName
    }
}
