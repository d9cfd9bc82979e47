/*
 * Shows a pull-to-refresh list of teacher cards and handles follow and profile taps on them.
 * TeacherListPresenter loads the list, and each TeacherModel becomes one of two card types, with a
 * blank spacer card at the end. A follow tap first passes login and phone-binding checks, then
 * goes through a single-request lock to AttentionPresenter. The result comes back in
 * onPostAttentionPerson, which releases the lock, updates the visible row and posts a FollowState
 * event. Becoming visible or resuming while this tab is current schedules a list refresh after 500
 * ms.
 */
package com.valvolin.fq.pageui.main.subtab.teacher

import com.badoo.mobile.util.WeakHandler
import android.content.DialogInterface
import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import follow.model.FollowState
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import app.post.callback.FansGroupHelper
import app.course.presenter.HomeDataCache
import app.teacher.item.TeacherItem
import app.teacher.item.TeacherSlotItem
import app.teacher.presenter.TeacherListPresenter
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.userProfileIntent
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.model.TeacherListDataModel
import com.valvolin.common.model.TeacherModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.pageui.main.subtab.teacher.card.TeacherCardViewBinder
import com.valvolin.fq.pageui.main.subtab.teacher.card.TeacherWithClipCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 老师Tab
 *
 */
class TeacherTabFragment : ExposureStatisticExtendSmartFragment<Any, TeacherListPresenter.TeacherListView, TeacherListPresenter>(), TeacherListPresenter.TeacherListView, AttentionView,
    ICardItemClickListener {
    /**
     * Posts the delayed refresh runnable in checkDataCacheRefresh.
     */
    private val weakHandler = WeakHandler()

    private val TAG = "TeacherTabFragment"

    /**
     * Page-view statistics are enabled here, but statisticPageView below only sends them while
     * this tab is the current pager page.
     */
    init {
        xbFragmentPageName = "发现-主播"
        enableStatisticPageView = true
    }

    // 关注请求锁
    private var postAttentionBool: AtomicBoolean = AtomicBoolean(false)

    // 关注presenter
    private var attentionPresenter: AttentionPresenter? = null

    /**
     * Models with and without a live summary get different binders, so both item types must be
     * registered before any data is bound.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(TeacherItem::class.java, TeacherCardViewBinder(this))
        multiTypeAdapter.register(TeacherSlotItem::class.java, TeacherWithClipCardViewBinder(this))
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    /**
     * The attention presenter gets this fragment as its AttentionView, so follow results come back
     * through onPostAttentionPerson and onPostAttentionPersonStatus.
     */
    override fun initPresenter(): TeacherListPresenter? {
        attentionPresenter = AttentionPresenter(this)
        return TeacherListPresenter(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
    }

    /**
     * The request type is passed through unchanged, and the result arrives in
     * onGetTeacherListResult.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as TeacherListPresenter?)?.loadTeacherList(requestType, "homePage")
    }

    /**
     * Every element is cast to TeacherModel, so any other type throws. A null or empty liveSummary
     * gives a TeacherItem, otherwise a TeacherSlotItem. The index counts within this batch only.
     * For three models where only the second has a summary, the cards are TeacherItem,
     * TeacherSlotItem, TeacherItem, then Blank32dpCard. The spacer is added even when the list is
     * empty.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEachIndexed { index, t ->
            val teacherModel = t as TeacherModel
            val liveDesc = teacherModel.liveSummary
            if (liveDesc.isNullOrEmpty()) {
                cardList.add(TeacherItem(teacherModel, index, 1))
            } else {
                cardList.add(TeacherSlotItem(teacherModel, index, 1))
            }
        }
        cardList.add(Blank32dpCard())
    }

    override fun onGetTeacherListResult(
        requestType: HttpRequestType?, isSuccess: Boolean, teacherListModel: TeacherListDataModel?, statusError: StatusError?
    ) {
        // A null model passes null items to processDataList.
        processDataList(requestType, isSuccess, teacherListModel?.items, statusError)
    }

    override fun onPostAttentionPerson(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        type: Int,
        targetUserId: Long,
        position: Int,
        statusError: StatusError?
    ) {
        // The lock is released before checking success, so a failed request still lets the user
        // tap again.
        postAttentionBool.set(false)
        if (isSucc) {
            // A type of 1 maps to followed (1); any other value maps to not followed (0).
            val attention = if (type == 1) 1 else 0
            if (attention == 1) {
                XbToast.success(resources.getString(R.string.attention_attention_text))
            } else {
                XbToast.success(resources.getString(R.string.attention_cancel_text))
            }
            // The visible row is updated first, then the event lets other listeners sync the same
            // user's follow state.
            updateAttentionBtnStatus(position, attention)
            // 通知绑定位置需要更新关注状态
            EventBus.getDefault().post(
                FollowState(targetUserId, attention)
            )
        }
    }

    /**
     * Status results are ignored on this screen.
     */
    override fun onPostAttentionPersonStatus(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        attentionStatusModel: AttentionStatusModel?,
        statusError: StatusError?
    ) {
    }

    /**
     * Each action expects a TeacherModel as the first extra argument; if it is missing or of
     * another type, nothing happens.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK) {
            (arg.firstOrNull() as? TeacherModel)?.let { model ->
                val mentorAccountModel: MentorAccountModel? = HomeDataCache.getMentorAccountForUser(model.userInfo)
                // If the mentor account has adGoods, the fans-group dialog is shown in place of a
                // plain follow.
                if (mentorAccountModel?.adGoods != null) {
                    checkActivityValid { activity ->
                        FansGroupHelper.showFansGroupDialog(activity, getPageViewNameString(), model.userInfo?.userId ?: 0L, mentorAccountModel)
                    }
                } else {
                    onAttentionButtonClick(position, model)
                }
            }
        } else if (which == CardItemClickWhich.ACTION_TEACHER_CLICK) {
            (arg.firstOrNull() as? TeacherModel)?.let {
                // Teacher taps and clip taps both log a ranking-list click and open the profile;
                // the clip tap adds an extra label to the statistic.
                StatisticManager.rankingListTeacherClick(
                    it.userInfo?.userIdString, getPageViewNameString()
                )
                checkActivityValid { activity ->
                    startActivity(
                        userProfileIntent(activity, it.userInfo)
                    )
                }
            }
        } else if (which == CardItemClickWhich.ACTION_TEACHER_CLIP_CLICK) {
            (arg.firstOrNull() as? TeacherModel)?.let { model->
                StatisticManager.rankingListTeacherClick(
                    model.userInfo?.userIdString, getPageViewNameString(), "近期解读"
                )
                checkActivityValid { activity ->
                    startActivity(
                        userProfileIntent(activity, model.userInfo)
                    )
                }
            }
        }
    }

    /**
     * 关注按钮点击
     */
    private fun onAttentionButtonClick(position: Int = -1, teacherModel: TeacherModel) {
        // The click is logged before the login checks, so taps from logged-out users are counted
        // too.
        StatisticManager.followButtonClick(teacherModel.userInfo?.userIdString, teacherModel.followStatus, getPageViewNameString())
        // Checks run in order: login, then a bound phone number, and only then the follow request.
        if (!XbUserManager.isLogin()) {
            startActivity(requireContext().let { loginIntent(it, true) })
        } else if (!XbUserManager.isBoundMobile()) {
            startActivity(requireContext().let { bindPhoneLoginDialogIntent(it) })
        } else {
            val attention = teacherModel.followStatus
            // A followStatus of 0 sends the request at once; any other value goes through a
            // confirmation dialog with isCancel set.
            if (attention == 0) {
                // 关注
                val userId = teacherModel.userInfo?.userId ?: 0L
                postAttentionPerson(userId, position)
            } else {
                // 取消关注
                checkActivityValid {
                    XbCustomAlertDialog.Builder(it)
                        .setDialogContent(R.string.app_follow_cancel_tips)
                        .setPositiveButton(DialogInterface.OnClickListener { _, _ ->
                            val userId = teacherModel.userInfo?.userId ?: 0L
                            postAttentionPerson(userId, position, true)
                        })
                        .create()
                }
            }
        }
    }

    /**
     * 关注/取消关注
     */
    private fun postAttentionPerson(userId: Long = 0, position: Int = -1, isCancel: Boolean = false) {
        // compareAndSet lets only one request be in flight; a second tap before the callback
        // returns is dropped without feedback.
        if (postAttentionBool.compareAndSet(false, true)) {
            // isCancel chooses which of the presenter's two calls is made, with the same userId
            // and position.
            if (isCancel) {
                attentionPresenter?.follow(userId = userId, position = position)
            } else {
                attentionPresenter?.unfollow(userId = userId, position = position)
            }
        }
    }

    /**
     * 更新关注状态
     */
    private fun updateAttentionBtnStatus(position: Int = -1, followStatus: Int) {
        // The default of -1 means the row is unknown, so nothing is updated.
        if (position < 0 ) {
            return
        }
        // Only a row that is on screen and bound by TeacherCardViewBinder is updated; otherwise
        // neither the view nor the stored model changes.
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        if(holder is TeacherCardViewBinder.ViewHolder){
            (cardList[position] as? TeacherItem)?.teacher?.followStatus = followStatus
            holder.updateFollowButton(followStatus)
        }
    }

    override fun onVisible() {
        XbLog.v(TAG, "onVisible")
        super.onVisible()
        // Becoming visible can trigger a refresh, but only when checkDataCacheRefresh's conditions
        // hold.
        checkDataCacheRefresh()
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume isVisibleInPager=$isVisibleInPager")
        // Only a resume after a pause triggers the refresh check, not the first resume.
        if (isFragmentPausedResume) {
            checkDataCacheRefresh()
        }
    }

    override fun statisticPageView() {
        // Skips the page-view statistic when this tab is not the pager's current page.
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    //在viewpager中第N页是否是当前页
    fun isViewPagerCurrent(): Boolean {
        val mainTabFragment = parentFragment as? MainTabFragment
        // Returns false when the parent is not a MainTabFragment.
        return mainTabFragment != null && mainTabFragment.isViewPagerCurrent(2)
    }

    private fun checkDataCacheRefresh() {
        // The refresh is skipped when isFragmentPausedResumeQuick is set. Otherwise a
        // LIST_OTHER_REFRESH request is posted after 500 ms.
        if (isViewPagerCurrent() && !isFragmentPausedResumeQuick) {
            XbLog.v(TAG, "checkDataCacheRefresh")
            weakHandler.postDelayed({
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The attention presenter is detached and cleared here so it no longer refers to this
        // fragment.
        attentionPresenter?.detachView()
        attentionPresenter = null
    }

    companion object

}
