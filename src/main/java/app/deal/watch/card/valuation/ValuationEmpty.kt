/*
 * Declares a class with no members, usable as a distinct list item type.
 */
package app.deal.watch.card.valuation

class ValuationEmpty
