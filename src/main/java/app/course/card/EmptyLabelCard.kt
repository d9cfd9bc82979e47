package app.course.card

/**
 * 由 LabelCardBinder 展示的无字段Card
 */
class EmptyLabelCard
