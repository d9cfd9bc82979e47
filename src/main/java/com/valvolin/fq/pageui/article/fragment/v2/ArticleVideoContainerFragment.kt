/*
 * Hosts video playback on an article detail screen, taking its article data from the hosting
 * ArticleDetailActivity and placing an ArticleNoTitleBarFragment beneath as the content fragment.
 * initParam copies the title, video info, resource id and course product id from the activity's
 * ArticleInfo, then runs the base setup. Praise, comment-card, share and collection callbacks are
 * passed on to the content fragment only when it implements ArticleActionListener and is added.
 * Progress events feed statistics, and on back press the current play duration is returned to the
 * caller as an activity result.
 */
package com.valvolin.fq.pageui.article.fragment.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.article.callback.ArticleActionListener
import app.floatvideo.FloatVideoManager
import app.util.VideoProgressStatisticUtil
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.pageui.abstracts.AbsVideoDetailFragment
import com.valvolin.fq.pageui.article.ArticleDetailActivity
import com.valvolin.txsdk.R

/** 资源详情页视频播放-充当 containerFragment */
class ArticleVideoContainerFragment : AbsVideoDetailFragment(), ArticleActionListener {

    /**
     * Stays 0 when the host is not an ArticleDetailActivity or has no article info; it is used for
     * the floating-player check, statistics and the result intent.
     */
    private var resourceId: Long = 0
    private var articleTitle: String? = null
    /**
     * Set back to 0 when the article has no course product.
     */
    private var courseProductId = 0L

    init {
        TAG = "ArticleVideoContainerFragment"
    }

    /**
     * Yields null for any other host activity, so callers skip the permission checks and fall
     * through to their defaults.
     */
    private fun getArticleInfoFromAct(): ArticleInfo? {
        return (getBaseEventActivity() as? ArticleDetailActivity)?.articleInfo
    }

    override fun bindContentFragment() {
        contentFragment = ArticleNoTitleBarFragment.newInstance(arguments)
    }

    /**
     * An article without permission returns 7 at once; otherwise the base class decides.
     */
    override fun checkEnableVideoPlay(): Int {
        getArticleInfoFromAct()?.let {
            if (it.isNoPermission()) {
                return 7
            }
        }
        return super.checkEnableVideoPlay()
    }

    override fun getVideoSize(): Long {
        return videoInfo?.size ?: 0
    }

    override fun initListener() {
        super.initListener()
    }

    /**
     * Article fields are copied before the base initialisation runs.
     */
    override fun initParam() {
        getArticleInfoFromAct()?.let {
            articleTitle = it.title
            videoInfo = it.videoInfo
            resourceId = it.resourceId
            it.courseProduct?.let { courseProduct ->
                courseProductId = courseProduct.courseProductId
            } ?: kotlin.run { courseProductId = 0 }
        }
        super.initParam()
        // The floating player is released only when it is showing this same resource id; a
        // floating player for another resource is left open.
        FloatVideoManager.instance.run {
            if (isFloatShowing() && isSameResource(resourceId)) {
                releaseAndCloseFloat()
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        titleBar?.run {
            setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
                override fun onLeftButtonClick() {
                    // The activity is finished only when onBackPress reports that it did not
                    // handle the press.
                    if (!onBackPress()) {
                        finishActivity()
                    }
                }

                override fun onRightButtonClick() {
                }
            })
            // The extra icon logs a share-button click statistic, then asks the activity to share
            // with isMoreClick set to true.
            setRightImageRes2(R.drawable.ic_vod_more_normal) {
                StatisticManager.articleClick(
                    getArticleInfoFromAct(), getPageViewNameString(),
                    elementName = "内容分享按钮", xbReferrer = xbReferrer
                )
                if (getBaseEventActivity() is ArticleDetailActivity) {
                    (getBaseEventActivity() as? ArticleDetailActivity)?.shareArticleResource(true)
                }
            }
            setRightImageRes2Margin(35f, 8f)
        }
    }

    /**
     * Portrait videos and articles without permission never open the sensor; a landscape video
     * with permission returns true.
     */
    override fun isNeedOpenOrientationSensor(): Boolean {
        if (isVideoPortScreen()) {
            return false
        }
        getArticleInfoFromAct()?.let {
            if (it.isNoPermission()) {
                return false
            }
        }
        return true
    }

    override fun isVideoPortScreen(): Boolean {
        return videoInfo?.isPortScreen ?: false
    }

    /**
     * A result is set only for a duration of 0 or more; a negative duration leaves the result
     * untouched.
     */
    override fun onBackPressSetActivityResult() {
        checkActivityValid { activity ->
            val duration = getCurrentPlayDuration()
            if (duration >= 0) {
                val intent = Intent()
                intent.putExtra("EXTRA_RESOURCE_ID", resourceId)
                intent.putExtra("EXTRA_DURATION", duration)
                activity.setResult(Activity.RESULT_OK, intent)
            }
        }
    }

    override fun onPraiseClick(isPraiseBigClick: Boolean) {
        val fragment = contentFragment
        if (fragment is ArticleActionListener && fragment.isAdded) {
            fragment.onPraiseClick(isPraiseBigClick)
        }
    }

    override fun onVideoProgressChange(current: Long, duration: Long) {
        // Events with zero duration are dropped before they reach statistics.
        if (duration == 0L) return
        VideoProgressStatisticUtil.onVideoProgressType2(
            resourceId, articleTitle, current, duration, courseProductId
        )
    }

    override fun seekToCommentCard() {
        val fragment = contentFragment
        if (fragment is ArticleActionListener && fragment.isAdded) {
            fragment.seekToCommentCard()
        }
    }

    override fun shareArticleResource(isMoreClick: Boolean) {
        val fragment = contentFragment
        if (fragment is ArticleActionListener && fragment.isAdded) {
            fragment.shareArticleResource(isMoreClick)
        }
    }

    override fun startArticleCollection() {
        val fragment = contentFragment
        if (fragment is ArticleActionListener && fragment.isAdded) {
            fragment.startArticleCollection()
        }
    }

    companion object {
        /**
         * The same arguments are later passed to the content fragment in bindContentFragment.
         */
        fun newInstance(args: Bundle?): ArticleVideoContainerFragment {
            return ArticleVideoContainerFragment().also {
                it.arguments = args
            }
        }
    }
}
