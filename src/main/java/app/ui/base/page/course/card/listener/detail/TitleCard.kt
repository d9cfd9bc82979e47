package app.ui.base.page.course.card.listener.detail

/**
 * title card for [TitleCardBinder]
 */
class TitleCard(var title: String? = null)
