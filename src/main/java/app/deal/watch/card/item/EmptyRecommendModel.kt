/*
 * Declares a class with no members, used as the item type for EmptyRecommendBinder.
 */
package app.deal.watch.card.item

class EmptyRecommendModel
