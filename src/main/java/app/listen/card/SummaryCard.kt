package app.listen.card

import com.valvolin.common.model.ArticleInfo

/**
 * @Desc 文章提要
 */
class SummaryCard @JvmOverloads constructor(
    var articleRecourseModel: ArticleInfo? = null
) {

}
