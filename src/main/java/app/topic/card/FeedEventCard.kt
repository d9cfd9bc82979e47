/*
 * Adapts an event feed entry to the exposure statistics contract. Each override reads through the
 * nullable eventInfo, so a card without event data reports a null id and a null extension list.
 */
package app.topic.card

import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.ExposureStatisticInfo

class FeedEventCard(
    var eventInfo: EventFeedDataInfo? = null,
    var pageName: String? = null,
    var isSharePoster: Boolean = false,
): ExposureStatisticInfo() {
    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(): String? {
        return eventInfo?.eventId?.toString()
    }

    override fun getColumnItemStatisticExtList(itemPosition: Int): List<String>? {
        return eventInfo?.marketInfoCodeList
    }

    /**
     * The list always has two entries, and either one may be null when the page name or event
     * title is unset.
     */
    override fun getColumnItemStatisticExtString(itemPosition: Int): List<String?>? {
        return listOf(pageName, eventInfo?.eventTitle)
    }
}
