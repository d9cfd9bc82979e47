/*
 * Holds a clip's id, title, background URL and replay page URL, all nullable.
 */
package com.valvolin.common.model

class StockDetailLiveClipInfo(

    /**
     * id
     */
    var clipId: String? = null,
    /**
     *名称
     */
    var videoClipTitle: String? = null,

    var backgroundUrl: String? = null,
    /**
     * 详情页
     */
    var replayDetailPageUrl: String? = null
)
