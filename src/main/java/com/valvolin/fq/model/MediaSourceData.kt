/*
 * Pairs a source JSON string with a label for its type. Both are nullable, and the class can be
 * passed as Parcelable or Serializable.
 */
package com.valvolin.fq.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class MediaSourceData(
    /**
     *
     * 源json
     */
    var sourceContext: String? = null,

    /**
     *
     * 源json类型
     */
    var sourceType: String? = null,
) : Serializable, Parcelable
