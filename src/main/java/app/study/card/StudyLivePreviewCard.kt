/*
 * Exposure card carrying live preview items; every instance reports the fixed id
 * StudyLivePreviewCard and its inherited itemIndex.
 */
package app.study.card

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.LiveListItemDataModel

class StudyLivePreviewCard @JvmOverloads constructor(
    var livePreviewList: List<LiveListItemDataModel>? = null
) : ExposureStatisticInfo() {

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(): String? {
        return "StudyLivePreviewCard"
    }
}
