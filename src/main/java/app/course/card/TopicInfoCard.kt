package app.course.card

import com.valvolin.common.model.TopicDetailInfo

/**
 * Data class, so cards with equal topicInfo compare equal.
 */
data class TopicInfoCard(val topicInfo: TopicDetailInfo? = null)
