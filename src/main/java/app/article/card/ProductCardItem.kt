/*
 * Product list item that passes optional product and live-goods info straight to
 * LiveProductInfoHolder, adding no fields.
 */
package app.article.card

import com.valvolin.common.model.BaseDealProductNormalDataInfo
import com.valvolin.fq.model.LiveGoodsInfo

import live.detail.card.LiveProductInfoHolder

class ProductCardItem(
        productTagInfo: BaseDealProductNormalDataInfo? = null,
        liveShoppingCartInfo: LiveGoodsInfo? = null
) : LiveProductInfoHolder(productTagInfo, liveShoppingCartInfo)
