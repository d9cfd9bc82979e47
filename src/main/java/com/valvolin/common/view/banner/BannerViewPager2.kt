package com.valvolin.common.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.to.aboomy.pager2banner.Indicator

/**
 * The app's banner: a ViewPager2 over the whole view with an indicator laid on top (at the
 * indicator's own RelativeLayout params). With auto play on, it turns to the next page every
 * [turningInterval] ms while it is attached and not touched, back to the first after the last.
 * Page positions are the adapter's own, so [setOuterPageChangeListener] gets adapter positions.
 */
class BannerViewPager2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val viewPager2: ViewPager2 = ViewPager2(context)
    var isAutoPlay = false
        private set
    var turningInterval = 3000L
    private var pagerScrollDuration = 0L
    private var indicator: Indicator? = null
    private var outerPageChangeListener: ViewPager2.OnPageChangeCallback? = null
    private var isTurning = false

    private val turningTask = object : Runnable {
        override fun run() {
            val count = viewPager2.adapter?.itemCount ?: 0
            if (isAutoPlay && count > 1) {
                viewPager2.currentItem = (viewPager2.currentItem + 1) % count
                postDelayed(this, turningInterval)
            } else {
                isTurning = false
            }
        }
    }

    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            onItemCountChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onItemCountChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onItemCountChanged()
        }
    }

    init {
        addView(viewPager2, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                outerPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator?.onPageSelected(position)
                outerPageChangeListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                indicator?.onPageScrollStateChanged(state)
                outerPageChangeListener?.onPageScrollStateChanged(state)
            }
        })
    }

    /** Replaces the indicator view; it is told the page count now and whenever the adapter changes. */
    fun setIndicator(indicator: Indicator?): BannerViewPager2 {
        this.indicator?.let { removeView(it.view) }
        this.indicator = indicator
        indicator?.let {
            addView(it.view, it.params ?: LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            it.initIndicatorCount(viewPager2.adapter?.itemCount ?: 0)
        }
        return this
    }

    /** Shows [tlWidth] px of the neighbouring pages on each side, with [itemMargin] px between pages. */
    fun setPageMargin(tlWidth: Int, itemMargin: Int): BannerViewPager2 {
        (viewPager2.getChildAt(0) as? RecyclerView)?.apply {
            setPadding(tlWidth + itemMargin, 0, tlWidth + itemMargin, 0)
            clipToPadding = false
        }
        viewPager2.setPageTransformer(androidx.viewpager2.widget.MarginPageTransformer(itemMargin))
        return this
    }

    fun setAutoPlay(autoPlay: Boolean): BannerViewPager2 {
        isAutoPlay = autoPlay
        if (autoPlay) startTurning() else stopTurning()
        return this
    }

    /** How long a page turn should take, in ms. It is only kept: ViewPager2 turns at its own speed. */
    fun setPagerScrollDuration(duration: Long): BannerViewPager2 {
        pagerScrollDuration = duration
        return this
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?): BannerViewPager2 {
        viewPager2.adapter?.unregisterAdapterDataObserver(adapterObserver)
        viewPager2.adapter = adapter
        adapter?.registerAdapterDataObserver(adapterObserver)
        onItemCountChanged()
        return this
    }

    /** The caller's page listener, called after the indicator on every page event. */
    fun setOuterPageChangeListener(listener: ViewPager2.OnPageChangeCallback?): BannerViewPager2 {
        outerPageChangeListener = listener
        return this
    }

    fun startTurning() {
        stopTurning()
        if (isAutoPlay && (viewPager2.adapter?.itemCount ?: 0) > 1) {
            isTurning = true
            postDelayed(turningTask, turningInterval)
        }
    }

    fun stopTurning() {
        isTurning = false
        removeCallbacks(turningTask)
    }

    private fun onItemCountChanged() {
        indicator?.initIndicatorCount(viewPager2.adapter?.itemCount ?: 0)
        if (isAutoPlay) startTurning()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A finger on the banner holds the turning; it resumes when the finger leaves.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> if (isTurning) removeCallbacks(turningTask)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> if (isAutoPlay) startTurning()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoPlay) startTurning()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTurning()
    }
}
