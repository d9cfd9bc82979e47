/*
 * Holds a nullable list of live items for a list card.
 */
package app.live.card

import com.valvolin.common.model.LiveListItemDataModel

class LiveListCard(
    var list: List<LiveListItemDataModel>? = null
)
