package app.stock.card

/**
 * description: 个股详情-重大信息-公告tab
 */
class TypeCard(var type: Int = 1)
