/*
 * Data holder wrapping a nullable, mutable list of UserDecorationModel entries, which defaults to
 * null.
 */
package com.valvolin.common.model

data class DecorationListDataModel(

    val items: MutableList<UserDecorationModel>? = null,

    )
