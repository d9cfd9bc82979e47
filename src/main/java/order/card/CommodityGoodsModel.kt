package order.card

import com.valvolin.common.model.CommodityGoodsInfo

/**
 * 课程商品信息卡片
 */
class CommodityGoodsModel(val goodsInfo: CommodityGoodsInfo? = null) {

}
