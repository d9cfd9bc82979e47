/*
 * Holds a nullable list of AiChatModel items, with no Parcel support.
 */
package com.valvolin.common.model

class AiChatHistoryListModel(
    var items: List<AiChatModel>? = null
)
