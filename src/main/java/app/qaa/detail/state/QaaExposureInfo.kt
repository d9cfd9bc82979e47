package app.qaa.detail.state

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.QaaQuestionInfo

/**
 * Qaa列表曝光实体
 *
 * @param qaaQuestionInfo qaa信息
 * @param xbPageType 页面类型
 * @param xbPageName 页面名称
 * @param isProfilePage 是否Profile页面
 * @param highLights 高光标签
 */
class QaaExposureInfo(
    val qaaQuestionInfo: QaaQuestionInfo? = null,
    var xbPageType: Int = 185,
    var xbPageName: String? = null,
    val isProfilePage: Boolean = false,
    var highLights: String? = null
) : ExposureStatisticInfo() {

    override fun getColumnItemStatisticId(): String? {
        // Null when either the question or its questionId is null.
        return qaaQuestionInfo?.questionId?.toString()
    }

    override fun getColumnItemStatisticExtString(itemPosition: Int): List<String?>? {
        // itemPosition is ignored; the list always holds exactly one entry, which may be null.
        return listOf(xbPageName)
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

}
