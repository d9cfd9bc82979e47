/*
 * List item wrapping an article with follow-button visibility and follow state.
 */
package app.article.card

import com.valvolin.common.model.ArticleInfo

class ArticleFollowCard(
        var articleResourceInfo: ArticleInfo? = null,
        var isShowFollow: Boolean = true,  // 是否显示关注按钮
        var followStatus: Int = -1  //关注状态
)
