/*
 * Data card pairing a left and a right live item with an index.
 */
package app.study.card

import com.valvolin.common.model.LiveListItemDataModel

data class StudyLiveCard @JvmOverloads constructor(
    var liveItemInfoLeft: LiveListItemDataModel? = null,
    var liveItemInfoRight: LiveListItemDataModel? = null,
    var index: Int = 0
)
