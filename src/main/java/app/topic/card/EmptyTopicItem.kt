/*
 * Marker type with no fields or behavior, so instances differ only by identity.
 */
package app.topic.card

class EmptyTopicItem
