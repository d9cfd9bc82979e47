package app.column.card

import com.valvolin.common.model.ColumnDetailInfo

/**
 * 名家专栏头部卡片
 */
class RecommendTopCard(var detailInfo: ColumnDetailInfo? = null)
