/*
 * Pairs two live items, either of which may be null, for a two-slot card.
 */
package app.live.card

import com.valvolin.common.model.LiveListItemDataModel

class LiveSlotCard(
    var leftItem: LiveListItemDataModel? = null,
    var rightItem: LiveListItemDataModel? = null
)
