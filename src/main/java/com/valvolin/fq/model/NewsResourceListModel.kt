/*
 * Serializable wrapper around a nullable, mutable list of NewsResourceModel items.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class NewsResourceListModel @JvmOverloads constructor(
    var items: MutableList<NewsResourceModel>? = null,
) : Serializable
