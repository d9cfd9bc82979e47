/*
 * Declares a card model with no members, bound by TitleCardBinder to a title row.
 */
package app.deal.watch.card.item

import app.deal.watch.card.BaseCard

class TitleCard : BaseCard() {
}
