/*
 * LastCardModel is an empty marker type that selects LastCardBinder's trailing item.
 */
package app.event.card

class LastCardModel
