package i.v.c.d.clip.model

import com.valvolin.common.model.ProductLiveClipModel

/**
 * 精彩片段model保存
 */
class ProductLiveClipHolder(
    var model: ProductLiveClipModel? = null
)
