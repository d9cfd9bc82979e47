package app.article.card2

import com.valvolin.common.model.ArticleInfo

/**
 * @description 专栏意见领袖关注
 */
class ProfessionalFollowCard(var articleInfo: ArticleInfo? = null)
