/*
 * Wraps optional topic data as a card that reports a fixed statistic id and its inherited
 * itemIndex for exposure tracking.
 */
package app.home.topiccards

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.HomeTemplateData

//首页-热门专题
class HomeTopicHotCard (
    var topicHotData : HomeTemplateData? = null
) :ExposureStatisticInfo(){

    override fun getColumnItemStatisticId(): String {
        return "TopicHotCard"
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }
}
