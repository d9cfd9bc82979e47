package i.v.c.d.clip.model

import com.valvolin.common.model.StockDetailLiveClipModel

/**
 * 速览精彩一对一
 */
class StockDetailClipPair(
    var leftClip: StockDetailLiveClipModel? = null,
    var rightClip: StockDetailLiveClipModel? = null
)
