package app.column.card

import com.valvolin.common.model.ColumnDetailInfo

/**
 * 目录详情页面头部卡片
 */
class ColumnDetailCard(
    var detailInfo: ColumnDetailInfo? = null,
    var displayNewestIcon: Boolean = false
)
