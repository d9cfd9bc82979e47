package app.home.vipcards

import com.valvolin.common.model.ArticleInfo

/**
 * Data for a listen-book card; every field may be left null.
 */
class AudiobookCardData(
    var labelText: String? = null,
    var labelRightText: String? = null,
    var labelRightTextRedirectUrl: String? = null,
    var articleList:List<ArticleInfo>? = null

)
