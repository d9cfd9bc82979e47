package com.valvolin.common.model

import android.os.Parcelable

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AudiobookTabInfo @JvmOverloads constructor(
    var name: String? = null,
    var type: Int = TYPE_NEWEST
) : Parcelable, Serializable {
    /**
     * Values for type; type defaults to TYPE_NEWEST, and other integers are accepted unchecked.
     */
    companion object {
        const val TYPE_NEWEST = 0
        const val TYPE_HOT = 1
    }
}
