/*
 * Parcelable wrapper around a nullable, mutable list of TemplateModel items.
 */
package com.valvolin.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TemplateDataListModel(
    var items: MutableList<TemplateModel>? = null
) : Parcelable
