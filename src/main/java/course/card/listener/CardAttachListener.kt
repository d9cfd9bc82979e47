/*
 * Single-method callback that receives the adapter position of a card when it is attached.
 */
package course.card.listener

interface CardAttachListener {
    fun onCardAttached(position: Int)
}
