package com.valvolin.fq.pageui.main

import android.content.Intent
import app.course.presenter2.LivingListPresenter
import com.valvolin.common.model.LiveListDataModel
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.XbPageName
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionHolderHelper
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.live.LiveManager
import com.valvolin.fq.pageui.main.dialog.XbOperationActivityDialogFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.AbsMainTabFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.CommunityTabFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.QuotationTabFragmentV2

/**
 * The home screen (homeIntent, mainTab*Intent). It opens on the tab given by EXTRA_TAB (0 when
 * absent) and, when EXTRA_SUB_TAB is given, on that sub-tab of it; a new intent to the running
 * screen does the same. On opening it runs the action the splash screen kept for it, logs a
 * signed-in user in to IM (live rooms opened by liveIntent count on it), and it loads
 * the list of lives on air so the home tab can show its "living" badge.
 */
class XbMainActivity : AbsMainActivity(), LivingListPresenter.LivingListView {

    private val TAG = "XbMainActivity"
    private var livingListPresenter: LivingListPresenter? = null
    private var currentLivingData: LiveListItemDataModel? = null

    override fun initXbPageName(): String? = XbPageName.main_tab

    override fun onCreateComplete() {
        showTabOfIntent(intent)
        processActionHolder()
        LiveManager.checkUserSignAndLoginIM()
        livingListPresenter = LivingListPresenter(this)
        livingListPresenter?.loadPlaybackSelection(HttpRequestType.LIST_INIT)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showTabOfIntent(intent)
    }

    private fun showTabOfIntent(intent: Intent?) {
        val tab = intent?.getIntExtra("EXTRA_TAB", TAB_HOME) ?: TAB_HOME
        val subTab = intent?.getIntExtra("EXTRA_SUB_TAB", -1) ?: -1
        // The pages get their views when the pager first lays out; a page made current before that
        // would be told it shows while it has no view. Tab and sub-tab are chosen once the pager has run.
        viewPager?.post {
            switchTab(tab)
            if (subTab >= 0) {
                viewPager?.post { switchSubTab(tab, subTab) }
            }
        }
    }

    private fun switchSubTab(tab: Int, subTab: Int) {
        val fragment = pagerAdapter?.getFragment(tab)
        if (fragment?.view == null) return
        when (fragment) {
            is MainTabFragment -> fragment.switchTab(subTab)
            is QuotationTabFragmentV2 -> fragment.viewPager?.setCurrentItem(subTab)
            is CommunityTabFragment -> fragment.switchTab(subTab)
        }
    }

    /** Shows the home tab on its sub-tab [subTabIndex] (see AbsMainTabFragment.TAB_*). */
    fun switchMainPageSubTab(subTabIndex: Int) {
        switchTab(TAB_HOME)
        viewPager?.post { switchSubTab(TAB_HOME, subTabIndex) }
    }

    /** The action (and payload) the splash screen was opened with runs once the home screen is up. */
    private fun processActionHolder() {
        if (ActionHolderHelper.isNeedProcessActionHolder()) {
            val action = ActionHolderHelper.actionString
            val payload = ActionHolderHelper.payloadString
            ActionHolderHelper.resetActionParams()
            XbLog.d(TAG, "processActionHolder action=$action")
            // The splash keeps the payload as plain JSON (ActionHelper puts jb_payload.toString()), not base64.
            ActionManager(this).processActionAndPayload(action, payload, false)
        }
    }

    /**
     * Called once the home feed has its first cards: the operation activity the guide page was
     * answered with is shown now, once.
     */
    fun startCheckShowGuideViewProcess() {
        if (isFinishing || !ActionHolderHelper.isNeedShowDialogQuestionnaire()) return
        val activityModel = ActionHolderHelper.activityModel
        ActionHolderHelper.resetQuestionnaireParams()
        XbOperationActivityDialogFragment().display(
            supportFragmentManager, activityModel, fromPageName = getPageViewNameString()
        )
    }

    /** The first live on air, or null when none is (or the list has not come yet). */
    fun getCurrentLivingData(): LiveListItemDataModel? = currentLivingData

    override fun onGetLivingListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        model: LiveListDataModel?,
        statusError: StatusError?
    ) {
        if (!isSuccess) return
        currentLivingData = model?.items?.firstOrNull()
        (pagerAdapter?.getFragment(TAB_HOME) as? AbsMainTabFragment)?.takeIf { it.view != null }
            ?.updateLiveIngStatus(currentLivingData)
    }

    override fun onDestroy() {
        super.onDestroy()
        livingListPresenter?.detachView()
    }
}
