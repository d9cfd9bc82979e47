package app.column.card

import com.valvolin.common.model.ArticleInfo

/**
 * 目录详情页面item 卡片
 */
class ColumnResourceItemCard(
    var articleInfo: ArticleInfo? = null
)
