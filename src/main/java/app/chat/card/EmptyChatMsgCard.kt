/*
 * A ChatMsgCard built with no model, so getModel returns null.
 */
package app.chat.card

class EmptyChatMsgCard : ChatMsgCard()
