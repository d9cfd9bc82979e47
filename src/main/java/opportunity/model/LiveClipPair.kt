/*
 * Two optional live clip models and a gradient flag defaulting to false.
 */
package opportunity.model

import com.valvolin.common.model.ProductLiveClipModel

class LiveClipPair(var leftInfo: ProductLiveClipModel? = null, var rightInfo: ProductLiveClipModel? = null, var isShowGradient: Boolean = false)
