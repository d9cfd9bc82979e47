package app.listen.card

import com.valvolin.common.model.ArticleInfo

/**
 * @Desc 文章
 */
class ArticleCard @JvmOverloads constructor(
    var articleRecourseModel: ArticleInfo? = null,
) {

}
