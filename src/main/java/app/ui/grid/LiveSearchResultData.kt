/*
 * Carries one live list item together with its highlight text and a flag for the search result
 * page.
 */
package app.ui.grid

import com.valvolin.common.model.LiveListItemDataModel

class LiveSearchResultData(
    val liveInfo: LiveListItemDataModel? = null,
    var highLights: String? = null,
    var isSearchResultPage: Boolean = false
)
