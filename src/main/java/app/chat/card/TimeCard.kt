/*
 * Holds a dateTime timestamp, zero by default, for TimeCardBinder to format.
 */
package app.chat.card

class TimeCard(var dateTime: Long = 0)
