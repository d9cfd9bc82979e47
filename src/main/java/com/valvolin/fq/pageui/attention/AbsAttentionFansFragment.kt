/*
 * Shows a paged list of the accounts a user follows or is followed by, and lets the viewer follow
 * or unfollow from each row. initParam settles which user is listed. fetchDataWithCusPresenter
 * asks FollowListPresenter for a page, and onGetFollowListResult feeds the reply to
 * processDataList. Card clicks either open a profile or go through AttentionPresenter, where an
 * AtomicBoolean allows one follow request at a time. A successful request posts a FollowState on
 * EventBus. This fragment subscribes to that event between initListener and onDestroy and uses it
 * to repaint the matching row.
 */
package com.valvolin.fq.pageui.attention

import android.view.View
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.userProfileIntent
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import app.attention.model.FollowListPresenter
import app.attention.model.FollowListView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.XbPageType
import follow.model.FollowState
import app.util.BusinessUtils
import cn.udesk.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.FollowInfoModel
import com.valvolin.common.model.FollowListModel
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.attention.card.AttentionCardViewBinder
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Abstract list fragment that is presenter view and card click listener at once; xbPageType and
 * emptyCardTextResId are public vars that pick the request type and the empty-state text.
 */
abstract class AbsAttentionFansFragment : BaseSmartListFragment<Any, FollowListView, FollowListPresenter>(), FollowListView, AttentionView, ICardItemClickListener {
    override fun registMultiType() {
        super.registMultiType()
        // Both binders get this fragment as their click listener, so row and button clicks arrive
        // in onCardItemClick.
        multiTypeAdapter.register(FollowListModel::class.java, AttentionCardViewBinder(this))
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
    }

    override fun initPresenter(): FollowListPresenter? {
        // attentionPresenter is created as a side effect here, so follow clicks do nothing until
        // the base class has called initPresenter, and again after onDestroy nulls it.
        attentionPresenter = AttentionPresenter(this)
        return FollowListPresenter(this)
    }

    var attentionPresenter: AttentionPresenter? = null

    var userInfo: XbUser? = null
    var userId: Long = 0 // 他人用户id
    var isMySelf = false
    private val TAG: String = "AbsAttentionFansFragment"

    override fun initParam() {
        super.initParam()
        // The long argument is read first and then overridden by the parcelable user's id when
        // there is one: EXTRA_LONG_ID 42 with no parcelable gives 42, while a parcelable user with
        // id 7 gives 7.
        userId = arguments?.getLong("EXTRA_LONG_ID") ?: 0     //公共参数 userId
        userInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        userId = userInfo?.userId ?: userId
        // For the logged-in user's own list, isMySelf is set and a missing userInfo is filled from
        // XbUserManager.
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
            if (userInfo == null) {
                userInfo = XbUserManager.getUser()
            }
        }
    }

    /**
     * Appends to cardList rather than replacing it. An EmptyCard input becomes an EmptyCard with
     * emptyCardTextResId and no button. A model without userInfo is dropped unless it is the only
     * element: [a, b with no user] adds only a, while [b with no user] adds one empty card.
     */
    override fun assembleCardListWithData(
            list: List<Any>,
            isLoadMore: Boolean,
    ) {

        list.forEach {
            if (it is EmptyCard) {
                cardList.add(EmptyCard(emptyTextResId = emptyCardTextResId, isDisplayEmptyButton = false))
            }
            if (it is FollowListModel) {
                if (it.userInfo != null) {
                    cardList.add(it)
                } else if (list.size == 1) {
                    //处理当返回的数据都没有关注或者粉丝时的情况
                    cardList.add(EmptyCard(emptyTextResId = emptyCardTextResId, isDisplayEmptyButton = false))
                }
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Paging is by user id rather than by page number: on load-more, the id of the last
        // FollowListModel row, say 9001, is sent as offsetId, and it falls back to 0 when no such
        // row exists. Refreshes always start from 0.
        val lastId = if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            cardList.lastOrNull { it is FollowListModel }?.let { it as? FollowListModel }?.userInfo?.userId
                    ?: 0L
        } else {
            0L
        }

        // 页面类型 203 请求类型 0，其余为 1
        presenter?.loadFollowList(requestType, type = if (xbPageType == XbPageType.PAGE_TYPE_ATTENTION_ATTENTION) 0 else 1, userId = userId, offsetId = lastId, size = pageSize)

    }

    override fun initListener() {
        super.initListener()
        // Paired with unregister in onDestroy; because the subscriber is sticky, the last posted
        // FollowState is delivered right after registering.
        EventBus.getDefault().register(this)
    }

    override fun initView(view: View) {
        super.initView(view)

        enableSmartLayoutAutoLoadMore(true)

    }

    /**
     * 关注或粉丝页面的页面类型，默认 204
     */
    var xbPageType = XbPageType.PAGE_TYPE_ATTENTION_FANS

    /**
     * 空卡片的提示语提示信息
     */
    var emptyCardTextResId: Int = 2131886583

    /**
     * Any other which value, or a first arg that is missing or not a FollowListModel, makes the
     * click do nothing.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        XbLog.d(TAG, "onCardItemClick which=$which")
        when (which) {
            // 点击列表项
            CardItemClickWhich.ACTION_ATTENTION_CARD_CLICK -> {
                (arg.getOrNull(0) as? FollowListModel)?.let { followData ->
                    startActivityInKt {
                        // pageFrom carries the numeric page type as a string.
                        userProfileIntent(
                            it,
                            user = followData.userInfo,
                            pageFrom = xbPageType.toString()
                        )
                    }
                }

            }
            // 点击关注按钮
            CardItemClickWhich.ACTION_ATTENTION_BTN_CARD_CLICK -> {
                (arg.getOrNull(0) as? FollowListModel)?.let { onAttentionButtonClick(position, it) }

            }

        }
    }

    /**
     * 处理用户的关注、取消关注逻辑
     * @param position 列表中按钮在列表中的位置
     * @param followListModel 当前关注UI绑定的数据
     */
    private fun onAttentionButtonClick(
            position: Int = -1,
            followListModel: FollowListModel
    ) {
        //点击埋点
        StatisticManager.followButtonClick(
            followListModel.userInfo?.userIdString,
            followListModel.followStatus,
            xbPageName = getPageViewNameString()
        )

        // A user without a bound phone only gets the bind dialog, and no follow request is sent.
        if (!XbUserManager.isBoundMobile()) {
            startActivity(context?.let { bindPhoneLoginDialogIntent(it) })
            return
        }

        // Status 0 sends a request at once with isCancel false. Any other status goes through a
        // confirmation dialog whose positive button sends it with isCancel true. A row without
        // userInfo sends userId 0.
        when (followListModel.followStatus) {
            // 未关注
            0 -> {
                postAttentionPerson(userId = followListModel.userInfo?.userId?:0L, position = position)
            }
            else -> {
                checkActivityValid {
                    XbCustomAlertDialog.Builder(it)
                        .setDialogContent(2131886450)
                        .setPositiveButton { di, which ->
                            postAttentionPerson(
                                userId = followListModel.userInfo?.userId?:0L,
                                position = position,
                                isCancel = true
                            )
                            // Dialog tracking runs after the request is started.
                            SensorsDataAutoTrackHelper.trackDialog(di, which)
                        }.create()
                }
            }
        }
    }

    /**
     * Set while a follow request is in flight; only onPostAttentionPerson clears it, so every
     * click before that callback is dropped.
     */
    var postAttentionBool: AtomicBoolean = AtomicBoolean(false)

    private fun postAttentionPerson(
            userId: Long = 0,
            position: Int = -1,
            isCancel: Boolean = false,
    ) {
        // A second click while the first request is pending is dropped silently, with no queueing.
        if (postAttentionBool.compareAndSet(false, true)) {
            if (isCancel) {
                attentionPresenter?.follow(userId = userId, position = position)
            } else {
                attentionPresenter?.unfollow(userId = userId, position = position)
            }
        }
    }

    override fun onPostAttentionPerson(
            requestType: HttpRequestType?,
            isSucc: Boolean,
            type: Int,
            targetUserId: Long,
            position: Int,
            statusError: StatusError?
    ) {
        // The gate is reopened on failure too, so the user can retry.
        postAttentionBool.set(false)
        var followStatus = 0
        if (isSucc) {
            // 1 表示已关注
            followStatus = if (type == 1) 1 else 0
            if (followStatus == 1) {
                XbToast.success(resources.getString(R.string.attention_attention_text))
            } else {
                XbToast.success(resources.getString(R.string.attention_cancel_text))
            }
            // This event also reaches this fragment's own onEventAttentionInfo, which updates the
            // row, so the list changes only on success.
            EventBus.getDefault().post(FollowState(targetUserId, followStatus))
        }
    }

    override fun onPostAttentionPersonStatus(requestType: HttpRequestType?, isSucc: Boolean, attentionStatusModel: AttentionStatusModel?, statusError: StatusError?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters before releasing the presenter; attentionPresenter is detached and set to
        // null, so later clicks call nothing.
        EventBus.getDefault().unregister(this)
        attentionPresenter?.detachView()
        attentionPresenter = null
    }

    /**
     * 用于更新列表上关注按钮的状态
     * @param position 列表上关注按钮的位置
     * @param followStatus 新的关注状态
     */
    private fun updateAttentionBtnStatus(
            position: Int = -1,
            followStatus: Int
    ) {
        // The default of -1 makes the call a no-op.
        if (position < 0) {
            return
        }
        // The model is always changed. This returns null for rows that are not laid out; such a
        // row is marked changed, so it shows the new state when it is scrolled back into view.
        (cardList[position] as? FollowListModel)?.apply {
            this.followStatus = followStatus
        }
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        if (viewHolder is AttentionCardViewBinder.ViewHolder) {
            viewHolder.updateFollowButton(followStatus)
        } else {
            multiTypeAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Runs on the main thread for every FollowState, whether posted here or elsewhere. Only the
     * first row with that userId is updated, and events for users not in the list are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventAttentionInfo(data: FollowState) {
        XbLog.d(TAG, "onEventAttentionInfo")

        val cardModel = cardList.firstOrNull {
            it is FollowListModel && it.userInfo?.userId == data.userId
        }
        if (cardModel is FollowListModel) {
            val indexOf = cardList.indexOf(cardModel)
            if (indexOf < 0 || indexOf >= cardList.size) {
                return
            }
            updateAttentionBtnStatus(indexOf, data.followStatus)
        }
    }

    override fun onGetFollowListResult(
            requestType: HttpRequestType?,
            isSucc: Boolean,
            followInfoModel: FollowInfoModel?,
            statusError: StatusError?
    ) {
        // On a first load or refresh, items of null add nothing, an empty items list adds one
        // EmptyCard marker, and otherwise the items are added as they are. On load-more, an empty
        // page simply adds nothing.
        if (isSucc) {
            val dataList = mutableListOf<Any>()
            if (requestType != HttpRequestType.LIST_LOAD_MORE) {
                val items = followInfoModel?.items
                if (items != null) {
                    if (items.isEmpty()) {
                        dataList.add(EmptyCard())
                    } else {
                        dataList.addAll(items)
                    }
                }
            } else {
                followInfoModel?.items?.let {
                    dataList.addAll(it)
                }
            }
            processDataList(requestType, true, dataList)
        } else {
            // A failure shows the error and reports the request as failed with no data.
            BusinessUtils.showError(statusError)
            processDataList(requestType, false, null)
        }

    }

    /**
     * 刷新页面数据，即重新开始请求数据
     */
    fun refreshData() {
        // A refresh makes fetchDataWithCusPresenter send offsetId 0, so the list restarts from its
        // first page.
        startRequest(HttpRequestType.LIST_REFRESH)
    }

}
