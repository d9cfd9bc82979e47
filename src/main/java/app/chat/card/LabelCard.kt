/*
 * Holds an optional label string for a chat list item.
 */
package app.chat.card

class LabelCard(var label: String? = null)
