package app.ui.base.page.course.card.listener.detail

/**
 * 用于标记
 */
class CardTypeModel constructor(var type: Int = 1)
