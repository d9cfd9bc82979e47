/*
 * Wraps a nullable list of clip entries, so null and empty stay distinct.
 */
package com.valvolin.common.model

class  ProductLiveClipListModel(
    /**
     * 股票列表
     */
    var items: List<ProductLiveClipModel>? = null
)
