/*
 * Holds a waiting count as a Long, starting at zero.
 */
package app.topic.card

class WaitCountInfo(
    var waitCount: Long = 0L,
)
