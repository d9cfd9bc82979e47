package app.ui.grid

import com.valvolin.common.model.LiveListItemDataModel

/**
 * liveInfo has no setter and can only be given through the constructor. By default the card is not
 * on a search result page.
 */
class LiveSearchResultData(
    private var liveInfo: LiveListItemDataModel? = null,
    private var highLights: String? = null,
    private var isSearchResultPage: Boolean = false
) {
    fun getHighLights(): String? {
        return highLights
    }

    fun getLiveInfo(): LiveListItemDataModel? {
        return liveInfo
    }

    fun isSearchResultPage(): Boolean {
        return isSearchResultPage
    }

    fun setHighLights(highLights: String?) {
        this.highLights = highLights
    }

    fun setSearchResultPage(isSearchResultPage: Boolean) {
        this.isSearchResultPage = isSearchResultPage
    }
}
