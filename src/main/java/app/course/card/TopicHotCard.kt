/*
 * Card holding a list of live items and supplying exposure statistics: its inherited item index, a
 * fixed card id and each item's liveSn by position.
 */
package app.course.card

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.LiveListItemDataModel

class TopicHotCard(topicId: Long = 0L, liveList: List<LiveListItemDataModel>? = null) : ExposureStatisticInfo() {
    val liveList : List<LiveListItemDataModel>? = liveList
    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(itemPosition: Int): String? {
        // getOrNull gives null instead of throwing, e.g. position 5 in a three-item list, or any
        // position when the list is null.
        return liveList?.getOrNull(itemPosition)?.liveSn
    }

    override fun getColumnItemStatisticId(): String? {
        return "TopicHotCard"
    }
}
