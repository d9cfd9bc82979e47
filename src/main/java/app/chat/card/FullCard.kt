/*
 * Empty marker type that FullCardBinder renders as a fixed layout.
 */
package app.chat.card

class FullCard
