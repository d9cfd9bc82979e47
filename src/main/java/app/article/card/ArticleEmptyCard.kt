package app.article.card

/**
 * <pre>
 *     desc   : 文章空白卡片
 * <pre>
 */
class ArticleEmptyCard
