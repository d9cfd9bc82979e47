package order.card

/**
 * 下订单页服务说明卡片
 */
class ServiceDescCardModel {
}
