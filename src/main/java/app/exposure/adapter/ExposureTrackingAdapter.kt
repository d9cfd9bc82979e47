/*
 * Binds multitype items and, for items that are ExposureStatisticInfo, tracks their exposure
 * through BannerExposureManager. On bind, the item's info is stored per holder and an idle-scroll
 * listener is added to the holder's RecyclerView, after first removing any listener stored for
 * that holder. When scrolling settles, the listener passes the position captured at bind time to
 * setExposureIndex. When the view leaves the window, the listener is removed and the holder's
 * current adapter position is reported. Both steps happen only if canReport accepts the info. Both
 * maps are keyed by holder and live as long as the binder.
 */
package app.exposure.adapter

import androidx.recyclerview.widget.RecyclerView
import app.exposure.manager.BannerExposureManager
import com.valvolin.common.model.ExposureStatisticInfo
import com.drakeet.multitype.ItemViewBinder

abstract class ExposureTrackingAdapter<T : Any, VH : RecyclerView.ViewHolder> : ItemViewBinder<T, VH>() {

    private inner class ScrollExposureListener(
        val position: Int,
        val statisticInfo: ExposureStatisticInfo
    ) : RecyclerView.OnScrollListener() {
        /**
         * Only the transition to idle counts; drag and settle states are ignored.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (canReport(statisticInfo)) {
                    BannerExposureManager.setExposureIndex(position)
                }
            }
        }
    }

    private val scrollListenerByHolder : MutableMap<VH, ScrollExposureListener> = mutableMapOf()

    private fun attachScrollListener(holder: VH, statisticInfo: ExposureStatisticInfo) {
        // Removing the old listener first keeps a recycled holder that is bound again from
        // stacking listeners on the same RecyclerView.
        detachScrollListener(holder)
        (holder as? ExposureHolder)?.getRecyclerView()?.let { recyclerView ->
            val listener =
                ScrollExposureListener(holder.bindingAdapterPosition, statisticInfo).apply {
                    scrollListenerByHolder[holder] = this
                }
            recyclerView.addOnScrollListener(listener)
        }
    }

    /**
     * Only unregisters from the RecyclerView; the map entry stays until the next attach overwrites
     * it.
     */
    private fun detachScrollListener(holder: VH) {
        (holder as? ExposureHolder)?.getRecyclerView()?.let { recyclerView ->
            scrollListenerByHolder[holder]?.let { listener ->
                recyclerView.removeOnScrollListener(listener)
            }
        }
    }

    private val infoByHolder : MutableMap<VH, ExposureStatisticInfo?> = mutableMapOf()

    override fun onBindViewHolder(holder: VH, item: T) {
        // Items that are not ExposureStatisticInfo leave both maps and listeners untouched.
        val info = item as? ExposureStatisticInfo

        info?.let {
            infoByHolder[holder] = it
            attachScrollListener(holder, it)
        }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        detachScrollListener(holder)

        // The stored info is cleared below, so a second detach without a new bind finds null and
        // reports nothing.
        if (infoByHolder[holder]?.let { canReport(it) } == true) {
            BannerExposureManager.reportAtPosition(holder.adapterPosition)
        }
        infoByHolder[holder] = null
    }

    private fun canReport(exposureObj: Any?): Boolean = false
}
