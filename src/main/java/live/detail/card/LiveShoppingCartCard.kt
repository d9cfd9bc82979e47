/*
 * Wraps nullable goods info as a shopping cart card type.
 */
package live.detail.card

import com.valvolin.fq.model.LiveGoodsInfo

class LiveShoppingCartCard(var liveShoppingCartInfo: LiveGoodsInfo? = null)
