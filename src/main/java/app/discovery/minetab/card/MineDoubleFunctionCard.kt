package app.discovery.minetab.card

import com.valvolin.common.model.MinePageFunctionItemInfo

/**
 * 两个功能卡片
 */
class MineDoubleFunctionCard(
    val leftFunction: MinePageFunctionItemInfo? = null,
    val rightFunction: MinePageFunctionItemInfo? = null
)
