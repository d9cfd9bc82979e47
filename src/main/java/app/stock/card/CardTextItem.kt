package app.stock.card

/**
 *
 * 文本模型
 *
 */
class CardTextItem(var label: String? = null, var desc: String? = null, var sessionString: String? = null)
