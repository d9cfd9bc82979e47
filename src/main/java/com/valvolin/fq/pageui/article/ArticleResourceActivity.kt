/*
 * Player screen for an article resource. It accepts only a positive resource id from the intent
 * extras, shows ArticleResourceFragment in its container, and forwards player events (bind, clear,
 * complete, progress, speed and stage) to that fragment's seek-bar card. The fragment is placed in
 * onCreateComplete with the same extras. Before that, or if the container holds another fragment
 * type, every forward does nothing because the fragment lookup returns null.
 */
package com.valvolin.fq.pageui.article

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.article.fragment.ArticleResourceFragment
import com.valvolin.txsdk.x5.IRecyclerCurrentScrollView

import app.post.callback.VideoConfigurationListener

class ArticleResourceActivity : BasePlayerActivity<Any, BasePresenter<Any>>(), VideoConfigurationListener,
        IRecyclerCurrentScrollView {

    private val TAG = "ArticleResourceActivity"

    private var resourceId = 0L

    /**
     * Returns null when the container is empty or holds a different fragment type.
     */
    private fun articleResourceFragment() = containerFragment as? ArticleResourceFragment

    override fun currentRecyclerScrollY(): Int? {
        // Returns null unless the container fragment is attached, so callers must treat null as
        // "no scroll position available".
        return if (containerFragment?.isAdded == true) {
            articleResourceFragment()?.currentRecyclerScrollY()
        } else {
            null
        }
    }

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(2131886207)
    }

    override fun initView() {
        super.initView()
        needXbPlayerViewMarginBottom(72f)
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        replaceContainerFragment(ArticleResourceFragment.newInstance(intent?.extras))
    }

    override fun onPlayerBindResource() {
        super.onPlayerBindResource()
        articleResourceFragment()?.updateSeekBarCardByBind()
    }

    override fun onPlayerClearResource() {
        super.onPlayerClearResource()
        articleResourceFragment()?.clearSeekBarCardViewState()
    }

    override fun onPlayerCompleteResource() {
        super.onPlayerCompleteResource()
        articleResourceFragment()?.completeSeekBarCardViewState()
    }

    override fun onPlayerProgressChange(position: Long) {
        super.onPlayerProgressChange(position)
        articleResourceFragment()?.updateSeekBarCardProgress()
    }

    override fun onPlayerSpeedChange() {
        super.onPlayerSpeedChange()
        articleResourceFragment()?.updateSeekBarSpeedChange()
    }

    override fun onPlayerStageChange(stage: String?) {
        super.onPlayerStageChange(stage)
        // Only these three stage strings are forwarded. Any other stage, and null, is ignored.
        when (stage) {
            "PAUSE", "START", "STOP" -> {
                articleResourceFragment()?.updateSeekBarCardPlayState(stage)
            }
        }
    }

    override fun parseBundle(): Boolean {
        val bundle = intent?.extras
        // Missing extras or a missing key give 0, which fails the check below. For example, an id
        // of 42 passes and goes on to the base parsing.
        resourceId = bundle?.getLong("EXTRA_LONG_ID", 0L) ?: 0L
        if (resourceId <= 0) {
            // Returning here skips super.parseBundle() entirely for a non-positive id.
            return false
        }
        return super.parseBundle()
    }

    override fun updateVideoUIOnConfigurationChanged(isLandScape: Boolean) {
        XbLog.d(TAG, "updateVideoUIOnConfigurationChanged isLandScape=$isLandScape")
        if (isLandScape) {
            setDisableAnimVisibility(true)
            // Landscape turns status-bar dark mode off, and portrait turns it back on.
            StatusBarUtil.darkMode(this, false)
        } else {
            setDisableAnimVisibility(false)
            StatusBarUtil.darkMode(this, true)
        }
    }

    override fun initXbPageName(): String? = null
}
