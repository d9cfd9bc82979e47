/*
 * Two mutable flags, both defaulting to false, one per tab.
 */
package live.detail.card

class LiveTabConfig(
    var isShowShoppingCartTab: Boolean = false,//是否显示购物车tab
    var isShowRecommendTab: Boolean = false //是否显示推荐tab
)
