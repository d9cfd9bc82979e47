/*
 * Marker item with no data, shown by EmptyCardBinder as a filler slot.
 */
package order.card

class EmptyCardModel {
}
