/*
 * Handles the home tab's toolbar and how the tab reacts to account changes. Click handlers set up
 * in initListener open search, the publish menu or AI chat. The publish and AI chat handlers check
 * login first. Sticky EventBus subscriptions are registered in initListener and dropped in
 * onDestroy. One subscription shows or hides the AI chat icon from an EventBusAiVip event. The
 * other reloads AI VIP data and refreshes the list on login, logout or user updates. onResume and
 * onVisible ask HomeDataCache for AI VIP data only while the host activity's pager is on page 0.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.course.presenter.HomeDataCache
import app.common.navigation.aiChatConversationIntent
import app.common.navigation.loginIntent
import app.common.navigation.searchIntent
import com.bumptech.glide.Glide
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.EventBusAiVip
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.dialog.PublishMenuDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTabFragment : OperationProcessFragment() {

    override fun getPageTitleString(): String? {
        return if (checkActivityValid()) getString(R.string.label_home) else super.getPageTitleString()
    }

    override fun initListener() {
        super.initListener()
        // Sticky subscribers receive the last posted EventBusAiVip and EventUserUpdate at
        // registration, so both handlers can run from here. They call requireView(), which throws
        // if no view exists yet.
        EventBus.getDefault().register(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_search)?.click { switchSearchPage() }
        requireView().findViewById<AppCompatImageView>(R.id.iv_publish)?.click { onPublishIconClick() }
        // The login check runs on each click, not once at setup, so a user who logs in later
        // reaches AI chat without rebinding.
        requireView().findViewById<AppCompatImageView>(R.id.iv_ai_chat)?.click {
            if(XbUserManager.isLogin()) {
                startActivityInKt { aiChatConversationIntent(it) }
            }else {
                startActivityInKt { loginIntent(it) }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // The icon is an animated GIF from the cn.udesk resource package, loaded by Glide and tied
        // to this fragment's lifecycle.
        Glide.with(this).load(cn.udesk.R.drawable.gif_ai_chat)
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_ai_chat))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusAiVip(userDataUpdate: EventBusAiVip) {
        XbLog.d(TAG, "onEventBusAiVip")
        val aiVipModel = userDataUpdate.aiVipModel
        val vAiChat = requireView().findViewById<AppCompatImageView>(R.id.iv_ai_chat)
        // A missing model counts the same as a disabled one, so the icon stays hidden until an
        // event with enable true arrives.
        if(aiVipModel == null || !aiVipModel.enable) {
            vAiChat?.setGone()
        }else {
            vAiChat?.setVisible()
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        // Other update types are ignored. Example: a LOGOUT_TYPE event while currentTabIndex is 0
        // reloads AI VIP data and refreshes; the same event with currentTabIndex 1 only reloads.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            HomeDataCache.loadAiVip()
            if (currentTabIndex != 1) {
                seekToScreenTopAndRefresh(HttpRequestType.LIST_OTHER_REFRESH)
            }
        }
    }

    private fun switchSearchPage() {
        StatisticManager.appHomeSearchIconClick()
        startActivityInKt { searchIntent(it) }
    }

    private fun onPublishIconClick() {
        checkActivityValid { activity ->
            if (XbUserManager.isLogin().not()) {
                startActivity(loginIntent(activity))
            } else {
                // A null user from getUser takes the first branch and gets the publish menu, the
                // same as a user with publish authority; only a known user without it sees the
                // toast.
                XbUserManager.getUser().let { user ->
                    if (user == null || user.isAuthorityPublishPost) {
                        //所有发布权限
                        PublishMenuDialogFragment().display(childFragmentManager,177)
                    } else {
                        XbToast.normal(R.string.label_unable_publish_hint)
                    }
                }
            }
        }
    }

    /**
     * @param tabIndex -1 默认当前
     */
    fun switchTab(tabIndex: Int = -1) {
        // The default -1, any negative index and the already-current index all leave the pager
        // untouched. Example: switchTab(2) with currentTabIndex 0 moves the pager to page 2.
        if (tabIndex >= 0) {
            if (tabIndex != currentTabIndex) {
                // The view is looked up as VerticalCompatHoriViewPager and held as
                // HorizontalViewPager; the null-safe call skips the move when the id is not found.
                val viewPager: HorizontalViewPager? = requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
                viewPager?.setCurrentItem(tabIndex)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? AbsMainActivity)?.let { activity ->
            //首页可见了
            if (activity.isViewPagerCurrent(0)) {
                HomeDataCache.loadAiVip()
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        //首页可见了（fragment可见并且activity可见）
        if (isResumed) {
            (activity as? AbsMainActivity)?.let { activity ->
                //首页可见了
                if (activity.isViewPagerCurrent(0)) {
                    HomeDataCache.loadAiVip()
                }
            }
        }
    }

    /**
     * Only delegates to the base class, as onPause below does.
     */
    override fun onInVisible() {
        super.onInVisible()
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        fun newInstance(bundle: Bundle?): MainTabFragment {
            val fragment = MainTabFragment()
            // A null bundle is stored as given, leaving arguments null.
            fragment.arguments = bundle
            return fragment
        }
    }
}
