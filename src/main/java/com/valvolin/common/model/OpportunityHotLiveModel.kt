/*
 * Bundles a ProductTagInfo, an XbUser list, a StockDetailLiveClipInfo and a LiveListItemDataModel,
 * each defaulting to null.
 */
package com.valvolin.common.model

class OpportunityHotLiveModel(
    var market: ProductTagInfo? = null,
    var anchors: List<XbUser>? = null,
    var clipInfoDetail: StockDetailLiveClipInfo? = null,
    var liveStreamStarInfo: LiveListItemDataModel? = null
)
