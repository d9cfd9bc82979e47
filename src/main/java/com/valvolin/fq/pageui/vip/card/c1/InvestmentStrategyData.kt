package com.valvolin.fq.pageui.vip.card.c1

import com.valvolin.common.model.InvestmentStrategyItemModel

/**
 * 投资策略卡片数据类
 */
class InvestmentStrategyData(
    /** 投资策略页列表 */
    @JvmField
    var items : List<InvestmentStrategyItemModel>? = null,
    
    /** 最后更新时间戳 */
    @JvmField
    var lastedOperationTime : Long = 0L,
    
    /** 投资策略页链接 */
    @JvmField
    var moreLinkUrl : String? = null,
    
    /** 是否显示NEW图标 */
    @JvmField
    var isShowNewIcon : Boolean = false
) {
    /**
     * 获取投资策略页列表
     * @return 投资策略页列表
     */
    fun getItems() : List<InvestmentStrategyItemModel>? = items
    
    /**
     * 获取最后更新时间戳
     * @return 最后更新时间戳
     */
    fun getLastedOperationTime() : Long = lastedOperationTime
    
    /**
     * 获取投资策略页链接
     * @return 投资策略页链接
     */
    fun getMoreLinkUrl() : String? = moreLinkUrl
    
    /**
     * 是否显示NEW图标
     * @return true显示，false不显示
     */
    fun isShowNewIcon() : Boolean = isShowNewIcon
}
