package app.discovery.minetab.card

import com.valvolin.common.model.MinePageFunctionItemInfo

/**
 * 功能卡片
 */
class MineFunctionCard(val functionItemInfo: MinePageFunctionItemInfo? = null
)
