/*
 * Holds a nullable list of clip entries, each a StockDetailLiveClipModel.
 */
package com.valvolin.common.model

class StockDetailLiveClipListModel(
    var items: List<StockDetailLiveClipModel>? = null
)
