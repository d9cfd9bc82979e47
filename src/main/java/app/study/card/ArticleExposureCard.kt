/*
 * Wraps an ArticleInfo for exposure statistics, reporting the inherited itemIndex and the
 * article's resourceId as text, or null.
 */
package app.study.card

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ExposureStatisticInfo

class ArticleExposureCard @JvmOverloads constructor(
    var bookInfo: ArticleInfo? = null

) : ExposureStatisticInfo() {

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(): String? {

        return bookInfo?.resourceId?.toString()
    }
}
