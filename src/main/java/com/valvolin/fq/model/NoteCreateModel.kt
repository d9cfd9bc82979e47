/*
 * Mutable, Java-serializable holder for three ids, text, image lists and a flag, each defaulting
 * to zero, null or false.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.ImageInfosModel
import java.io.Serializable

data class NoteCreateModel @JvmOverloads constructor(
    var courseProductId: Long = 0,
    var chapterId: Long = 0,
    var resourceId: Long = 0,

    var userId: String? = null,
    var noteContent: String? = null,
    var imageUrl: List<String>? = null,
    var imageInfos: List<ImageInfosModel>? = null,
    var createPostFlag: Boolean = false,
) : Serializable
