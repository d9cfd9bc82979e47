/*
 * Hooks for binding a list item's video: one receives a RecyclerView holder, the other a player
 * view plus its container and error views.
 */
package app.feed.binding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.txsdk.xbplay.XbSuperPlayerView

interface VideoPlayListener {
    fun onVideoBind(viewHolder: RecyclerView.ViewHolder?)
    /**
     * Every view argument is optional and defaults to null, while isStartPlay defaults to true.
     */
    fun bindXbSuperPlayerView(
        isStartPlay: Boolean = true,
        videoCardRootView: ConstraintLayout? = null,
        xbSuperPlayerView: XbSuperPlayerView? = null,
        videoViewContainer: View? = null,
        videoPlayErrorView: View? = null,
        videoPlayErrorViewText: TextView? = null,
        videoPlayErrorViewButton: TextView? = null,
    )
}
