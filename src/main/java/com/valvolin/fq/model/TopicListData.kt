/*
 * Serializable wrapper around a nullable list of topic details.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.TopicDetailInfo
import java.io.Serializable
import kotlin.jvm.JvmOverloads

data class TopicListData @JvmOverloads constructor(var items: List<TopicDetailInfo>? = null) : Serializable
