package com.valvolin.common.model

import android.os.Parcelable

import java.io.Serializable

import kotlinx.parcelize.Parcelize

/**
 * Implements both Parcelable and Serializable; items defaults to null, not an empty list, so
 * callers must null-check.
 */
@Parcelize
data class AudiobookListModel @JvmOverloads constructor(
    var items: MutableList<ArticleInfo>? = null
) : Parcelable, Serializable
