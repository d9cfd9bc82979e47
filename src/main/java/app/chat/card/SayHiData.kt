/*
 * Holds an optional greeting text and its tip text, both nullable.
 */
package app.chat.card

class SayHiData(
    var sayHiString: String? = null,
    var sayHiTipString: String? = null
)
