/*
 * Carries the preview items that LivePreviewBinder shows; null clears that row.
 */
package app.live.card

import com.valvolin.common.model.LiveListItemDataModel

class LivePreviewCard(
    var livePreviewList: List<LiveListItemDataModel>? = null
)
