/*
 * Mutable holder for a live list item, a page name and a status-display flag.
 */
package app.live.adapter

import com.valvolin.common.model.LiveListItemDataModel

class LivePlaybackEntry(
    var liveItemInfo: LiveListItemDataModel? = null,
    var pageName: String? = null,
    var isShowLiveStatus: Boolean = false
)
