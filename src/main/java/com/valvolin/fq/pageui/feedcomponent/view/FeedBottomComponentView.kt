/*
 * Bottom bar for a feed topic: it inflates its layout, looks up the tappable container, the
 * publish button and the count label, and wires both taps to one listener. Each tap forwards the
 * four values last stored by setParams, so those should be set before the user can tap. Until
 * then, taps send 0 and null. updateCount picks the label text from the count. onDestroy drops the
 * listener, after which taps do nothing.
 */
package com.valvolin.fq.pageui.feedcomponent.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

class FeedBottomComponentView : ConstraintLayout {
    private val TAG = FeedBottomComponentView::class.java.simpleName

    private var bizType: Int = 0

    private var bizCode: String? = null

    // 话题ID
    private var topicId: Long = 0

    private var iFeedBottomComponentViewListener: Listener? = null

    // 页面名称
    private var pageName: String? = null

    // UI相关 - 话题数量
    private var count: Int = 0
    /**
     * Looked up once in init. A missing id leaves the field null, and every later use is a safe
     * call that then does nothing.
     */
    private var containerView: View? = null
    private var publishView: View? = null
    private var tvCount: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * All three constructors end here, so inflation and listener wiring happen exactly once per
     * instance, whichever constructor the framework uses.
     */
    private fun init(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) {
        LayoutInflater.from(context).inflate(R.layout.view_feed_bottom_component, this)
        containerView = findViewById(R.id.vbc_container_con)
        publishView = findViewById(R.id.vbc_publish_con)
        tvCount = findViewById(R.id.vbc_topic_number_tv)
        initListener()
    }

    /**
     * The handlers read the fields when the tap happens, not when they are registered, so calling
     * setParams or setFeedBottomComponentViewListener after construction still takes effect.
     */
    private fun initListener() {
        containerView?.click {
            iFeedBottomComponentViewListener?.onContainerClick(bizType, bizCode, topicId, pageName)
        }
        publishView?.click {
            iFeedBottomComponentViewListener?.onPublishClick(bizType, bizCode, topicId, pageName)
        }
    }

    fun onDestroy() {
        iFeedBottomComponentViewListener = null
    }

    /**
     * Replaces any earlier listener. Passing null, or calling with no argument, turns off tap
     * callbacks, just as onDestroy does.
     */
    fun setFeedBottomComponentViewListener(iFeedBottomComponentViewListener: Listener? = null) {
        this.iFeedBottomComponentViewListener = iFeedBottomComponentViewListener
    }

    fun setParams(bizType: Int = 0, bizCode: String? = null, topicId: Long = 0, pageName: String? = null) {
        this.bizType = bizType
        this.bizCode = bizCode
        this.topicId = topicId
        this.pageName = pageName
    }

    fun updateCount(count: Int = 0) {
        this.count = count
        // Only a strictly positive count gets the formatted string: 3 fills the count placeholder
        // with 3, while 0 or any negative value shows the tips text instead.
        if (count > 0) {
            tvCount?.text = XbBaseApplication.INSTANCE.getString(R.string.feed_bottom_componrnt_published_topic_count, count)
        } else {
            tvCount?.text = XbBaseApplication.INSTANCE.getString(R.string.feed_bottom_componrnt_published_topic_tips)
        }
    }

    interface Listener {
        fun onPublishClick(bizType: Int, bizCode: String?, topicId: Long, pageName: String?)
        /**
         * The defaults only help other callers; this view always passes all four values.
         */
        fun onContainerClick(bizType: Int = 0, bizCode: String? = null, topicId: Long = 0, pageName: String? = null)
    }
}
