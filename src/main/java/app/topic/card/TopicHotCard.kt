/*
 * Pairs topic details with a flag for showing a hot icon, off by default.
 */
package app.topic.card

import com.valvolin.common.model.TopicDetailInfo

class TopicHotCard(
    var topicInfo: TopicDetailInfo? = null,
    var isShowHotIcon: Boolean = false
)
