package order.card

import com.valvolin.common.model.CouponModel

/**
 * 优惠券
 */
class CouponCardModel(var couponModel: CouponModel? = null,
                      var cardType: Int = 1,
                      var isLastCard: Boolean = false,
                      var isUnUserTypeSelected: Boolean = false
)
