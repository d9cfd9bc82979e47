/*
 * Declares an empty singleton object with no members.
 */
package app.message.card

object MessageCardUtils
