/*
 * Item data for ArticleVideoCardViewBinder; a null article makes bindVideo return early.
 */
package app.article.card

import com.valvolin.common.model.ArticleInfo

class ArticleVideoCard(
        var articleResourceInfo: ArticleInfo? = null
) {

}
