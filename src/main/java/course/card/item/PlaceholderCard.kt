/*
 * Empty marker type with no state, available as its own list item class.
 */
package course.card.item

class PlaceholderCard
