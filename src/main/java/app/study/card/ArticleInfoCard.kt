/*
 * Exposure card for an ArticleInfo; its statistic id is the resourceId as text, or null when the
 * article or its id is missing.
 */
package app.study.card

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ExposureStatisticInfo

class ArticleInfoCard @JvmOverloads constructor(
    var articleInfo: ArticleInfo? = null

) : ExposureStatisticInfo() {

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(): String? {
        return articleInfo?.resourceId?.toString()
    }
}
