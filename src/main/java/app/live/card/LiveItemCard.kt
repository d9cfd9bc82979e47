/*
 * Holds one live list item, or null, for a single-item card.
 */
package app.live.card

import com.valvolin.common.model.LiveListItemDataModel

class LiveItemCard(
    var item: LiveListItemDataModel? = null
)
