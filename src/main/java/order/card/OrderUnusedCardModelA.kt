/*
 * Empty item type with no fields or behaviour.
 */
package order.card

class OrderUnusedCardModelA {
}
