package order.card

import com.valvolin.common.model.CouponModel

/**
 * Holds the mutable values for one price card; PriceCalcCardAdapter formats each price field with
 * XbFormatUtil.formatCentPrice.
 */
class PriceCalcCard(var discountPrice: Int = 0,
                    var couponModel: CouponModel? = null,
                    var isDisplayTotalDiscountPrice: Boolean = false,
                    var totalDiscountPrice: Int = 0,
                    var finalPayPrice: Int = 0)
