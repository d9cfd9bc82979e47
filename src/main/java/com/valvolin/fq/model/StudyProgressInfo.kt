/*
 * Serializable progress counts: completed and total resources plus a completion rate.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class StudyProgressInfo @JvmOverloads constructor(
    var completeResourceNum: Int = 0,// 已完成资源数
    var completionRate: Float = 0.00f,// 完成率
    var totalResourceNum: Int = 0// 总资源数
) : Serializable
