/*
 * Hosts TopicFragment, built from the intent extras, and drives a floating publish view above it.
 * parseBundle accepts the launch only with a positive EXTRA_LONG_ID. When setTopicInfo is called,
 * it stores the model, reports a page view and hands the model to the float view. The float view
 * is shown only while the feed tab is selected and the topic is not offline. The float view also
 * receives every touch before normal dispatch, and its bottom margin follows the player's bind and
 * clear callbacks.
 */
package com.valvolin.fq.pageui.topic

import android.view.MotionEvent
import android.view.View
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.topic.fragment.TopicFragment
import com.valvolin.fq.view.FloatPublishView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Topic Activity
 */
class TopicActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    private val TAG = "TopicActivity"
    /**
     * Stays null until setTopicInfo runs; page-view reports do nothing while it is null.
     */
    private var topicInfo : TopicDetailInfo? = null

    override fun parseBundle(): Boolean {
        // A missing extra defaults to 0, so an absent, zero or negative id returns false.
        return intent.getLongExtra("EXTRA_LONG_ID", 0L) > 0L
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xb_topic_activity
    }

    override fun initXbPageName(): String {
        return "话题页"
    }

    override fun initView() {
        super.initView()
        //发布悬浮控件
        findViewById<FloatPublishView>(R.id.float_publish_view)?.xbPageType = XbPageType.PAGE_TYPE_TOPIC
        findViewById<FloatPublishView>(R.id.float_publish_view)?.xbReferrer = 164
        checkDisplayPublishFloatView()
    }

    override fun onCreateComplete() {
        replaceContainerFragment(TopicFragment.newInstance(intent?.extras))
        findViewById<FloatPublishView>(R.id.float_publish_view)?.checkFloatPublishViewMarginBottom()
    }

    private fun checkDisplayPublishFloatView(){
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The float view gets each event before super, including gestures that child views later
        // consume; dispatch still returns super's result.
        findViewById<FloatPublishView>(R.id.float_publish_view)?.onScrollEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Being sticky, it also gets the last EventUserUpdate that was posted before this subscriber
     * registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(e: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        //检查入口按钮
        if (e.type == UserUpdateType.LOGIN_TYPE || e.type == UserUpdateType.USER_UPDATE_TYPE || e.type == UserUpdateType.LOGOUT_TYPE) {
            checkDisplayPublishFloatView()
        }
    }

    override fun onPlayerBindResource() {
        super.onPlayerBindResource()
        findViewById<FloatPublishView>(R.id.float_publish_view)?.changeMarginBottomOnXbPlayerDisplay(true)
    }

    override fun onPlayerClearResource() {
        super.onPlayerClearResource()
        findViewById<FloatPublishView>(R.id.float_publish_view)?.changeMarginBottomOnXbPlayerDisplay(false)
    }

    override fun onResume() {
        super.onResume()
        //记录页面 曝光
        if (!isPausedResumeQuick) {
            reportTopicPageView()
        }
    }

    /**
     * 上报话题详情页浏览
     */
    private fun reportTopicPageView(){
        topicInfo?.apply {
            StatisticManager.topicDetailPageView(topicId, name)
        }
    }

    /**
     * 动态列表切换控制显示发布按钮
     */
    fun onTopicFeedTabSelectChange(isSelect: Boolean = false){
        findViewById<FloatPublishView>(R.id.float_publish_view)?.apply {
            // Because of != true, a null topic or a null offline flag counts as online, so the
            // view shows whenever the tab is selected.
            visibility = if(isSelect && (topicInfo?.isTopicOffline() != true)){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    /**
     * 设置topic model
     */
    fun setTopicInfo(topicInfo: TopicDetailInfo? = null,  isSelect: Boolean = false) {
        // The model is stored before reporting, so each call reports the new topic, which covers a
        // resume that happened before any topic was set.
        this.topicInfo = topicInfo
        reportTopicPageView()
        findViewById<FloatPublishView>(R.id.float_publish_view)?.apply {
            setTopicInfo(this@TopicActivity.topicInfo)
            // The this@TopicActivity qualifier picks the activity's topic rather than a
            // FloatPublishView member inside apply; the visibility rule matches
            // onTopicFeedTabSelectChange.
            visibility = if(isSelect && (this@TopicActivity.topicInfo?.isTopicOffline() != true)){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }
}
