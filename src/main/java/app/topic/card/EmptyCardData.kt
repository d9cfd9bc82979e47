package app.topic.card

/**
 * 空纸片
 */
class EmptyCardData
