package app.discovery.minetab.card

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ExposureStatisticInfo

/**
 * 听书卡片
 */
class AudiobookCard(
    val audiobookList: List<ArticleInfo>? = null
) : ExposureStatisticInfo() {

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    /**
     * Exposure statistics report every listen-book card under this one fixed id.
     */
    override fun getColumnItemStatisticId(): String? {
        return "听书"
    }

}
