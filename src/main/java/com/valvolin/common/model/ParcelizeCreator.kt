package com.valvolin.common.model

import android.os.Parcelable

/**
 * The CREATOR that kotlin-parcelize generates for a @Parcelize class, which Kotlin code cannot
 * name; hand-written Parcelables use it to read a nested @Parcelize value written with its
 * writeToParcel.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Parcelable> parcelizeCreator(type: Class<T>): Parcelable.Creator<T> =
    type.getField("CREATOR").get(null) as Parcelable.Creator<T>
