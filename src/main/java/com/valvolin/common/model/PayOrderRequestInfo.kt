/*
 * Builds the payment order request sent for a course or VIP purchase. Each companion factory
 * starts from a request holding only the flow id and a default wxPay object, sets that object's
 * trade platform from the chosen pay method, then adds coupon serial numbers and a single goods
 * entry taken from the commodity. The trade platform is set through the default wxPay, so a
 * request whose wxPay is null would silently keep no platform.
 */
package com.valvolin.common.model

/**
@Description: PayOrderRequestInfo
 */
data class PayOrderRequestInfo @JvmOverloads constructor(var flowId: Long = 0, var coupon: MutableList<PayOrderRequestCoupon>? = null, var wxPay: PayOrderRequestWxPay? = PayOrderRequestWxPay(), var goods: List<PayOrderRequestGoods>? = null) {
    companion object {

        /** Builds the order request for a course purchase, including coupons and the selected goods/terms. */
        fun assembleCoursePayOrderRequestInfo(selectPayMethod: PayMethod = PayMethod.WECHAT, commodityInfo: CommodityInfo? = null, couponList: MutableList<CouponModel>? = null, flowId: Long = 0): PayOrderRequestInfo {
            val payOrderRequestInfo = PayOrderRequestInfo(flowId)
            // Every pay method other than WECHAT maps to the Alipay platform code.
            if (selectPayMethod == PayMethod.WECHAT) {
                payOrderRequestInfo.wxPay?.tradePlatform = PayOrderRequestWxPay.TRADE_PLATFORM_WX
            } else {
                payOrderRequestInfo.wxPay?.tradePlatform = PayOrderRequestWxPay.TRADE_PLATFORM_ALI
            }

            // A null or empty coupon list leaves coupon null rather than an empty list.
            if (couponList?.isNotEmpty() == true) {
                val coupon = mutableListOf<PayOrderRequestCoupon>()
                couponList.forEach { item ->
                    coupon.add(PayOrderRequestCoupon(item.couponSn))
                }
                payOrderRequestInfo.coupon = coupon
            }

            //判断是否是组合课程
            commodityInfo?.run {
                // If any step below throws, goods stays null and the request is still returned
                // with its platform and coupons.
                try {
                    val orderRequestGoods = PayOrderRequestGoods(commodityInfo.goodsSn, commodityInfo.skuSn)
                    var payOrderRequestSkuList: MutableList<PayOrderRequestSku>
                    // When sub-goods exist they supply the skus, but only for a combination
                    // course; otherwise the entry carries neither skus nor skuBizNo.
                    if (commodityInfo.sonGoodsInfo?.isNotEmpty() == true) {
                        if (commodityInfo.isCombinationCourse()) {
                            payOrderRequestSkuList = mutableListOf()
                            commodityInfo.sonGoodsInfo?.let { sonGoods ->
                                for (sonGood in sonGoods) {
                                    // The term id comes from each sub-good's default term and
                                    // becomes null when that term is missing.
                                    payOrderRequestSkuList.add(PayOrderRequestSku(sonGood.skuSn, sonGood.defaultTermInfo?.termId?.toString()))
                                    // The same list is reassigned on every pass, so the final skus
                                    // hold every sub-good in order.
                                    orderRequestGoods.skus = payOrderRequestSkuList
                                }
                            }
                        }
                    } else {
                        // Without sub-goods, a combination course takes its skus from the goods
                        // list and the term each item has selected.
                        if (commodityInfo.isCombinationCourse() && commodityInfo.goods?.isNotEmpty() == true) {
                            payOrderRequestSkuList = mutableListOf()
                            commodityInfo.goods?.let { goodsList ->
                                for (teacher in goodsList) {
                                    payOrderRequestSkuList.add(PayOrderRequestSku(teacher.skuSn, teacher.getSelectTerm()?.termId?.toString()))
                                    orderRequestGoods.skus = payOrderRequestSkuList
                                }
                            }
                        } else {
                            // A single course puts the first goods item's selected term into
                            // skuBizNo; a null goods list gives null, while an empty list throws
                            // in get(0) and is caught above, leaving goods null.
                            orderRequestGoods.skuBizNo = commodityInfo.goods?.get(0)?.getSelectTerm()?.termId?.toString()
                        }
                    }
                    // Goods always holds exactly one entry, built from the commodity's own goodsSn
                    // and skuSn.
                    payOrderRequestInfo.goods = arrayListOf(orderRequestGoods)
                } catch (e: Exception) {

                }
            }


            return payOrderRequestInfo
        }

        /** Builds the order request for a VIP purchase, including the sub-goods skus and coupons. */
        fun assembleVipPayOrderRequestInfo(selectPayMethod: PayMethod = PayMethod.WECHAT, commodityInfo: CommodityInfo? = null, couponList: MutableList<CouponModel>? = null, flowId: Long = 0): PayOrderRequestInfo {
            val payOrderRequestInfo = PayOrderRequestInfo(flowId)
            if (selectPayMethod == PayMethod.WECHAT) {
                payOrderRequestInfo.wxPay?.tradePlatform = PayOrderRequestWxPay.TRADE_PLATFORM_WX
            } else {
                payOrderRequestInfo.wxPay?.tradePlatform = PayOrderRequestWxPay.TRADE_PLATFORM_ALI
            }

            //判断是否是组合课程
            if (!commodityInfo?.sonGoodsInfo.isNullOrEmpty()) {
                // Goods is built only when sub-goods exist, so a commodity without them yields a
                // request with no goods.
                val orderRequestGoods = PayOrderRequestGoods(commodityInfo?.goodsSn, commodityInfo?.skuSn)
                var payOrderRequestSkuList: MutableList<PayOrderRequestSku>
                // A non-combination commodity still gets a goods entry, but without skus.
                if (commodityInfo?.isCombinationCourse() == true) {
                    payOrderRequestSkuList = mutableListOf()
                    commodityInfo?.run {
                        this.sonGoodsInfo?.let { sonGoods ->
                            for (sonGood in sonGoods) {
                                // VIP skus carry only the sku serial, with no term in skuBizNo.
                                payOrderRequestSkuList.add(PayOrderRequestSku(sonGood.skuSn))
                                orderRequestGoods.skus = payOrderRequestSkuList
                            }
                        }
                    }
                }
                payOrderRequestInfo.goods = listOf(orderRequestGoods)
            }

            if (couponList?.isNotEmpty() == true) {
                val coupon = mutableListOf<PayOrderRequestCoupon>()
                couponList?.forEach { item ->
                    coupon.add(PayOrderRequestCoupon(item.couponSn))
                }
                payOrderRequestInfo.coupon = coupon
            }
            return payOrderRequestInfo
        }
    }


}
