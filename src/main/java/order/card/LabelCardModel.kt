package order.card

/**
 * 标签
 */
class LabelCardModel {
}
