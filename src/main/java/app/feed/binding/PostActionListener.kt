/*
 * Click callbacks for praising, collecting and sharing a post; the share callback takes an
 * isMoreClick flag.
 */
package app.feed.binding

interface PostActionListener {
    fun onPraiseClick()
    fun startPostCollection()
    fun sharePost(isMoreClick: Boolean)
}
