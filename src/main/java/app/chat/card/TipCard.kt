/*
 * Holds the tip text and whether the tip is a welcome message.
 */
package app.chat.card

class TipCard(var tipMsgText: String? = null, var isWelcomeMsg: Boolean = false)
