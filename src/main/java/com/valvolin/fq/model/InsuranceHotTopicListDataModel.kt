/*
 * Wraps a nullable list of topic details, null until set.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.TopicDetailInfo

data class InsuranceHotTopicListDataModel(
    var items:List<TopicDetailInfo>? = null,

)
