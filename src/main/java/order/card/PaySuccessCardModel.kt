package order.card

/**
 * 支付成功页卡片
 */
class PaySuccessCardModel {
}
