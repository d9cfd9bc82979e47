/*
 * Holds the text a session row shows, null by default.
 */
package app.topic.card

class SessionInfo(
    var sessionString: String? = null,
)
