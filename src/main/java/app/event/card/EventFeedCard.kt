/*
 * Holds an event feed entry and its content info, plus three mutable flags that all default to
 * false.
 */
package app.event.card

import com.valvolin.common.model.EventContentInfo
import com.valvolin.common.model.EventFeedDataInfo

class EventFeedCard(
    var eventFeedDataInfo: EventFeedDataInfo? = null,
    var feedContentInfo: EventContentInfo? = null,
    isDisplayViewLine: Boolean = true,
    var isNeedStatisticHotEventsMedia: Boolean = false,
    var isNeedStatisticHotEventsMediaAll: Boolean = false,
    var isSharePoster: Boolean = false
)
