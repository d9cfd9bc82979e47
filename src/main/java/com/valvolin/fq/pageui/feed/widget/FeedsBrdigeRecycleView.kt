/*
 * A RecyclerView that, once scrolled to its bottom, adds a spacer view into its last visible item.
 * The spacer's height comes from the bound bottom sheet behavior's content height. On each later
 * scroll it tells that behavior whether the spacer is on screen and raises the behavior's first
 * peek height by the distance scrolled while the spacer shows. Separately, it reports idle,
 * touch-scroll and fling states to an optional listener. A delayed main-thread message declares
 * idle once the finger is up and scrollY is unchanged between two checks 80 ms apart. The spacer
 * logic does nothing until bindRecycleBehavior is called, and detaching clears the behavior, the
 * listener and any pending check.
 */
package com.valvolin.fq.pageui.feed.widget

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview

/**
 * 外层view，占位和设置viewpager可以滑动范围
 */
class FeedsBrdigeRecycleView : HoriEventCompatRecyclerview {

    companion object {
        /**
         * 记录当前滚动状态，[SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING]
         */
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_TOUCH_SCROLL = 1
        const val SCROLL_STATE_FLING = 2

        /**
         * 相邻两次检查的最小间隔
         */
        const val CHECK_SCROLL_STOP_DELAY_MILLIS = 80L
        /**
         * The only message the handler acts on; messages with any other what make handleMessage
         * return false.
         */
        const val MSG_SCROLL = 1

    }
    /**占位view*/
    var placeholderView: View? = null
    /**
     * Fetched only while null, so every later bottom hit reuses the first item found here.
     */
    private var lastVisibleItem: View? = null
    /**手指是否点击在整个view上*/
    private var mIsTouched: Boolean = false
    /**记录当前滚动状态，[SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING]*/
    private var mScrollState = SCROLL_STATE_IDLE
    /**累计垂直滑动距离*/
    var totalDy: Int = 0
    /**累计已消耗掉的垂直滑动距离*/
    var mScrollBottomDy: Int = 0
    /**接管自由滚动控制*/
    var bottomSheetBehavior: FeedsBottomSheetBehavior<View>? = null
    /**用来交互外部事件消耗的滑动控制*/
    var scrollByOutsideView = false
    private var mOnScrollListener: OnScrollStateListener? = null
    private val mHandler = Handler(Looper.getMainLooper(), object: android.os.Handler.Callback {
        // Int.MIN_VALUE stands for "no previous sample", so the first check after going idle
        // reschedules instead of reporting idle at once.
        private var lastScrollY: Int = Int.MIN_VALUE // 上一次判断的scrollY
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_SCROLL) {
                val currentScrollY = this@FeedsBrdigeRecycleView.scrollY
                // 手指已离开（！mIsTouched）且与上次检查时的滚动位置一样，则认为滚动停止
                if (!mIsTouched && lastScrollY == currentScrollY) {
                    // 这里认为检查到滚动停止了，就把这个值设为Integer.MIN_VALUE，
                    // 防止余留的CHECK进来判断时误以为滚动停止了
                    lastScrollY = Int.MIN_VALUE
                    setScrollState(SCROLL_STATE_IDLE)
                } else {
                    lastScrollY = currentScrollY
                    // Example: the finger lifts at scrollY 500, and the check compares 500 with
                    // MIN_VALUE, stores 500 and retries in 80 ms; if scrollY is still 500 then,
                    // the state becomes idle.
                    restartCheckStopTiming()
                }
                return true
            }
            return false
        }

    })

    constructor(context: Context) : super(context) {
        nestedBind()
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        nestedBind()
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        nestedBind()
    }

    /**
     * 占位view，用来标记滑动终点在{[FeedsViewPager]}区域
     */
    private fun createPlaceHolderView() : View {
        val context = context
        val placeholderView = View(context)
        // isChildVisible finds the spacer by this exact tag, so the two strings must match.
        placeholderView.tag = "placeHolderView"
        // Relies on bottomSheetBehavior being set; the only caller runs after onScrolled's null
        // check.
        val height = bottomSheetBehavior!!.contentHeight()
        placeholderView.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        return placeholderView
    }

    private fun handleDownEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mIsTouched = true
        }
    }

    private fun handleUpEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            mIsTouched = false
            restartCheckStopTiming()
        }
    }

    /**
     * @param recycleView 外层recycleView
     * @param child 被观察的item
     * @return 滑动区域到该item前 [recycleView] 能否展示 [child]
     */
    private fun isChildVisible(recycleView: RecyclerView?, child: View?): Boolean {
        if (recycleView != null && child != null) {
            // No spacer in the hierarchy means nothing to measure, so the result is false.
            val placeHolderView = recycleView.findViewWithTag<View>("placeHolderView")
            if (placeHolderView == null) {
                return false
            }
            val withinParentRect = Rect()
            getHitRect(withinParentRect)
            // getLocalVisibleRect overwrites the rect with the child's visible part in its own
            // coordinates and returns true when any part of it is on screen.
            return child.getLocalVisibleRect(withinParentRect)
        }
        return false
    }

    /**
     * 设置外层recycleView的自由滑动区域
     */
    private fun nestedBind() {
        addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            override fun onScrolled(recycleView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recycleView, dx, dy)
                // Until a behavior is bound, scrolls are ignored entirely, including totalDy.
                if (bottomSheetBehavior == null) return
                totalDy += dy
                // False from canScrollVertically(1) means no content remains below; once
                // placeholderView is set, this block is skipped.
                if (!recycleView.canScrollVertically(RecyclerView.VERTICAL) && placeholderView == null) {
                    //RecyclerView滑到底部
                    val childCount = recycleView.childCount
                    val layoutManager = recycleView.layoutManager
                    if (layoutManager !is LinearLayoutManager) return
                    val firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
                    val firstVisibleItem = recycleView.getChildAt(0)
                    if (lastVisibleItem == null) {
                        // Offsets the adapter position by the first visible one to get a child
                        // index, e.g. positions 10 to 13 give child 3.
                        lastVisibleItem = recycleView.getChildAt(lastVisibleItemPos - firstVisibleItemPos)
                    }
                    //只有当最后一个可见item是ViewGroup，才可以把占位view添加进来
                    if (lastVisibleItem is ViewGroup) {
                        placeholderView = createPlaceHolderView()
                        val group = lastVisibleItem as ViewGroup
                        group.addView(placeholderView)
                    }
                }
                if (placeholderView != null && lastVisibleItem != null) {
                    val childVisible = isChildVisible(recycleView, placeholderView!!)
                    //标记占位view是否可以呈现在当前滑动区域
                    bottomSheetBehavior?.setChildVisible(childVisible)
                    //把当前recycleView交给behavior
                    bottomSheetBehavior?.setRecycleView(this@FeedsBrdigeRecycleView)
                    // Example: peek height 200, two scrolls of dy 30 with the spacer visible, so
                    // mScrollBottomDy becomes 60 and the first peek height 260; the second
                    // setFirstPeekHeight uses 200 + 60.
                    if (!scrollByOutsideView && childVisible) {
                        mScrollBottomDy += dy
                        var peekHeight = bottomSheetBehavior!!.getPeekHeight()
                        peekHeight += mScrollBottomDy
                        bottomSheetBehavior!!.setFirstPeekHeight(peekHeight)
                    }
                    if (!childVisible) {
                        // The bottom offset starts over from zero once the spacer leaves the view.
                        mScrollBottomDy = 0
                    }
                    // setScrollOutsideView(true) therefore suppresses accumulation for one
                    // onScrolled call only.
                    scrollByOutsideView = false
                }

            }
        })
    }

    fun bindRecycleBehavior(behavior: FeedsBottomSheetBehavior<View>) {
        bottomSheetBehavior = behavior
    }

    fun updateScrollBottomDy(offset: Int) {
        // Shifts the offset that the next visible-spacer scroll adds onto the peek height.
        mScrollBottomDy += offset
    }

    override fun onDetachedFromWindow() {
        // Drops pending checks so the handler stops reading scrollY and firing the listener after
        // detach.
        mHandler.removeMessages(MSG_SCROLL)
        mOnScrollListener = null
        bottomSheetBehavior = null
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // ACTION_DOWN is recorded on the intercept pass, which runs before a child can claim the
        // gesture.
        handleDownEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        // Each scroll frame without a finger also postpones the idle check by another 80 ms, so
        // idle is reported only after movement has stopped.
        if (mIsTouched) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL)
        } else {
            setScrollState(SCROLL_STATE_FLING)
            restartCheckStopTiming()
        }
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Up or cancel is recorded here as well, which sees it even when a child handles the gesture.
        handleUpEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // When this also runs after dispatchTouchEvent, the second call only reschedules the same
        // check.
        handleUpEvent(e)
        val result = super.onTouchEvent(e)
        return result
    }

    private fun restartCheckStopTiming() {
        mHandler.removeMessages(MSG_SCROLL)
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS)
    }


    private fun setScrollState(state: Int) {
        // Repeated states are dropped, so the listener hears each transition once.
        if (mScrollState == state) {
            return
        }

        mScrollState = state
        mOnScrollListener?.onScrollStateChanged2(this, state)
    }
    interface OnScrollStateListener {
        fun onScrollStateChanged2(view: FeedsBrdigeRecycleView?, scrollState: Int)
    }
    fun setOnScrollListener(listener: OnScrollStateListener?) {
        mOnScrollListener = listener
    }

    fun setScrollOutsideView(isOutSide: Boolean) {
        this.scrollByOutsideView = isOutSide
    }
}
