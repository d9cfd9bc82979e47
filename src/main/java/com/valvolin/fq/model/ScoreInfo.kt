/*
 * Serializable score option with selected and default images; id is nullable but defaults to 0,
 * and isShowRemarkTextarea defaults to null.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class ScoreInfo @JvmOverloads constructor(
    var id: Long? = 0,
    var text: String? = null,
    var selectImage: String? = null,
    var defaultImage: String? = null,
    var isSelected: Boolean = false,
    //是否显示评论区
    var isShowRemarkTextarea: Boolean? = null
): Serializable
