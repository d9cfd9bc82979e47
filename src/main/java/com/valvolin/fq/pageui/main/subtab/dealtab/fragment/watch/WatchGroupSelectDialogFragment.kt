package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import app.pagecache.WatchStateManager
import app.deal.watch.card.WatchTabGroup as DealWatchGroupData
import deal.watch.callback.WatchGroupCallback
import deal.watch.callback.WatchGroupChangeCallback
import app.watch.group.WatchGroupPresenter
import app.watch.group.WatchChangeGroupPresenter
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.WatchGroupSelectViewBinder
import com.valvolin.fq.view.PublishInputCustomTemplateSubjectDialog

/**
 * Bottom sheet that lists the watch groups for one product and lets the user tick which groups
 * hold it. The user can also create new groups from here. Changes are sent only on confirm.
 */
class WatchGroupSelectDialogFragment : CustomBottomSheetDialogFragment(),
        WatchGroupCallback,
        WatchGroupChangeCallback,
        ICardItemClickListener {
    private val TAG: String = "WatchGroupSelectDialogFragment"
    private val NAME_LIMIT: Int = 6

    private var watchGroupControllerPresenter: WatchGroupPresenter? = null
    private var watchChangeGroupPresenter: WatchChangeGroupPresenter? = null

    private var adapter: MultiTypeAdapter? = null
    private var cardList: MutableList<Any> = mutableListOf()

    private var btn_cancel: View? = null
    private var btn_confirm: View? = null
    private var view_bg_create: View? = null
    private var recycler_view: RecyclerView? = null

    private var groupList: MutableList<WatchTabPageGroupInfo>? = null

    private var emptyCardHeight: Int = 0
    private var itemViewHeight: Int = 0

    private var initSelectedStr: String? = null
    private var watchlistType: Int = 1
    private var watchProductCodeData: WatchProductCodeData? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Must run before initView, which reads groupList and attaches the adapter created here.
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.deal_watch_group_select_dialog, null)
        initView(view)
        dialog.setContentView(view)
        // Runs after setContentView, so the inflated view is already inside the dialog.
        fixedPeekHeight(view)
        initListener(view)
        return dialog
    }

    private fun initParams() {
        watchProductCodeData = arguments?.getParcelable("EXTRA_PARCELABLE")
        // 1 (funds) selects the fund manager, any other value the stock manager, here and in both
        // result callbacks.
        watchlistType = arguments?.getInt("EXTRA_INT", 1) ?: 1
        groupList = if (watchlistType == 1) {
            WatchStateManager.getStockManager().getGroups(false).toMutableList()
        } else {
            WatchStateManager.getOtherManager().getGroups(false).toMutableList()
        }

        emptyCardHeight = DisplayUtils.dipToPx(280F)
        // Row height in pixels, used to grow the list when a group is created. At density 3, 56dp
        // is 168px.
        itemViewHeight = DisplayUtils.dipToPx(56F)

        watchGroupControllerPresenter = WatchGroupPresenter(this)
        watchChangeGroupPresenter = WatchChangeGroupPresenter(this)

        adapter = MultiTypeAdapter(cardList)
        registerCardList()
    }

    private fun initView(view: View) {
        btn_cancel = view.findViewById(R.id.btn_cancel)
        btn_confirm = view.findViewById(R.id.btn_confirm)
        view_bg_create = view.findViewById(R.id.view_bg_create)
        updateControllerButtonVisible()
        recycler_view = view.findViewById(R.id.recycler_view)
        recycler_view?.let {
            // Routes smoothScrollToPosition through ScrollSpeedSmoothScroller instead of the
            // default scroller.
            it.layoutManager = object : LinearLayoutManager(context) {
                override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                    recyclerView?.let {
                        val linearSmoothScroller = ScrollSpeedSmoothScroller(it.context)
                        linearSmoothScroller.targetPosition = position
                        startSmoothScroll(linearSmoothScroller)
                    }
                }
            }
        }
        recycler_view?.adapter = adapter
        assembleCardList()
    }

    private fun initListener(view: View) {
        btn_confirm?.click { onConfirmClick() }
        view_bg_create?.click { popCreateNewGroupDialog() }
        btn_cancel?.click { dismissAllowingStateLoss() }
    }

    private fun onConfirmClick() {
        val selectList = mutableListOf<Long>()
        val unSelectList = mutableListOf<Long>()
        cardList.forEach {
            if (it is DealWatchGroupData) {
                if (it.isSelected) {
                    // A card without group info is counted as group id 0.
                    selectList.add(it.groupInfo?.groupId ?: 0)
                } else {
                    unSelectList.add(it.groupInfo?.groupId ?: 0)
                }
            }
        }
        // Both this string and initSelectedStr list ids in group order, so an unchanged selection
        // gives the same string. For example, with groups [10, 20, 30] and only 20 ticked, the
        // baseline is "[20]". Ticking 30 gives "[20,30]", which sends a request. Unticking it
        // again just closes the sheet.
        val selectedStr = JSON.toJSONString(selectList)
        if (selectedStr != initSelectedStr) {
            // The full selected list is sent, not the difference from the baseline.
            startWatchChangeGroupRequest(selectList)
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun insertNewGroupInfo(groupInfo: WatchTabPageGroupInfo) {
        groupList?.add(groupInfo)
        val emptyCard = cardList.find { it is EmptyCard }
        var height = 0
        recycler_view?.let { height += it.height }
        // An EmptyCard is only ever added to an otherwise empty list, so clearing removes exactly
        // position 0. The height then restarts from zero, leaving one row.
        if (emptyCard != null) {
            cardList.clear()
            adapter?.notifyItemRemoved(0)
            height = 0
        }
        height += itemViewHeight
        // The list's fixed height grows by one row per created group. From 336px with two 168px
        // rows, it becomes 504px.
        recycler_view?.layoutParams?.let { it.height = height }
        recycler_view?.requestLayout()
        cardList.add(DealWatchGroupData(groupInfo, false))
        adapter?.notifyItemInserted(cardList.size - 1)
    }

    fun display(
            manager: FragmentManager?,
            watchlistType: Int = 1,
            cardData: WatchProductCodeData? = null
    ) {
        // With no manager the call does nothing, and arguments are left unset.
        if (manager == null) {
            return
        }
        val bundle = Bundle()
        bundle.putInt("EXTRA_INT", watchlistType)
        bundle.putParcelable("EXTRA_PARCELABLE", cardData)
        // Arguments are set before the transaction so initParams can read them in onCreateDialog.
        arguments = bundle
        try {
            val ft = manager.beginTransaction()
            ft.add(this, TAG)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Opens fully expanded rather than at the peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        watchGroupControllerPresenter?.detachView()
        watchGroupControllerPresenter = null
        watchChangeGroupPresenter?.detachView()
        watchChangeGroupPresenter = null
        adapter = null
        XbLog.d(TAG, "onDestroy")
    }

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    // 创建自选分组
    private fun startGroupCreateRequest(
            subject: String? = null
    ) {
        // Empty, blank or over-6-character names get a toast and send no request. After this
        // check, subject is non-null.
        if (subject.isNullOrBlank() || subject.length > NAME_LIMIT) {
            XbToast.normal(R.string.deal_watch_group_input_toast)
            return
        }
        // The loading view is dismissed in onWatchGroupCreateResult whatever the outcome.
        showLoadingView()
        watchGroupControllerPresenter?.createGroup(
                subject,
                watchlistType
        )
    }

    // 编辑自选分组关联的自选项
    private fun startWatchChangeGroupRequest(
            groupIds: MutableList<Long>? = null
    ) {
        // The loading view is dismissed in onWatchChangeGroupResult whatever the outcome.
        showLoadingView()
        watchChangeGroupPresenter?.watchChangeGroup(
                watchlistType,
                groupIds,
                watchProductCodeData?.productCode,
                watchProductCodeData?.productSubType ?: 0
        )
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
    }

    private fun registerCardList() {
        adapter?.register(
                DealWatchGroupData::class.java,
                WatchGroupSelectViewBinder(this)
        )
        adapter?.register(
                EmptyCard::class.java,
                EmptyCardViewBinder()
        )
    }

    override fun onWatchGroupUpdateNameResult(
            isSuccess: Boolean,
            groupInfo: WatchTabPageGroupInfo?,
            newGroupName: String?,
            statusError: StatusError?
    ) {
    }

    override fun onWatchGroupDeleteResult(
            isSuccess: Boolean,
            groupInfo: WatchTabPageGroupInfo?,
            statusError: StatusError?
    ) {
    }

    private fun popCreateNewGroupDialog() {
        PublishInputCustomTemplateSubjectDialog()
                .display(
                        childFragmentManager,
                        R.string.deal_watch_group_input_title,
                        R.string.deal_watch_group_input_hint,
                        null,
                        null,
                        NAME_LIMIT,
                        0, 0, false,
                        XbBaseApplication.INSTANCE.getString(R.string.deal_watch_group_input_toast),
                        object : PublishInputCustomTemplateSubjectDialog.PublishInputCustomTitleListener {
                            override fun onCancel() {
                            }

                            override fun onConfirm(newName: String?, isFix: Boolean) {
                                startGroupCreateRequest(newName)
                            }
                        }
                )
    }

    /**
     * Cards are built only when both the group list and the product data exist. Without product
     * data the list stays empty with no EmptyCard, and the baseline becomes "[]".
     */
    private fun assembleCardList() {
        cardList.clear()
        val selectList = mutableListOf<Long>()
        groupList?.let { localList ->
            watchProductCodeData?.let {
                localList.forEach { info ->
                    val isSelect = it.groupIds?.contains(info.groupId) == true
                    cardList.add(DealWatchGroupData(info, isSelect))
                    if (isSelect) {
                        selectList.add(info.groupId)
                    }
                }

                if (cardList.isEmpty()) {
                    cardList.add(
                            EmptyCard(
                                    emptyTextResId = R.string.deal_watch_group_select_empty,
                                    emptyViewHeight = emptyCardHeight
                            )
                    )
                }
            }
        }
        // Baseline compared against the current selection in onConfirmClick.
        initSelectedStr = JSON.toJSONString(selectList)
        XbLog.d(TAG, "assembleCardList initSelectedStr=$initSelectedStr")
    }

    private fun updateControllerButtonVisible() {
        // With no groups there is nothing to confirm, so both buttons are hidden. This runs again
        // after a group is created.
        if (groupList.isNullOrEmpty()) {
            btn_confirm?.visibility = View.GONE
            btn_cancel?.visibility = View.GONE
        } else {
            btn_confirm?.visibility = View.VISIBLE
            btn_cancel?.visibility = View.VISIBLE
        }
    }

    /*New Group Create*/
    override fun onWatchGroupCreateResult(
            isSuccess: Boolean,
            groupInfo: WatchTabPageGroupInfo?,
            statusError: StatusError?
    ) {
        dismissLoadingView()
        // On failure only the loading view is closed, and the list is unchanged.
        if (isSuccess && groupInfo != null) {
            if (watchlistType == 1) {
                WatchStateManager.getStockManager().addGroup(groupInfo)
            } else {
                WatchStateManager.getOtherManager().addGroup(groupInfo)
            }
            insertNewGroupInfo(groupInfo)
            updateControllerButtonVisible()
        }
    }


    /**
     * The watchlistType parameter shadows the field. The branch below follows the value reported
     * by the presenter.
     */
    override fun onWatchChangeGroupResult(
            isSuccess: Boolean,
            watchlistType: Int,
            groupIds: List<Long>?,
            productCode: String?,
            statusError: StatusError?
    ) {
        dismissLoadingView()
        // On failure the sheet stays open with the user's ticks intact, so confirm can be retried.
        if (isSuccess) {
            if (watchlistType == 1) {
                WatchStateManager.getStockManager().assignProductToGroups(groupIds, watchProductCodeData)
            } else {
                WatchStateManager.getOtherManager().assignProductToGroups(groupIds, watchProductCodeData)
            }
            dismissAllowingStateLoss()
        }
    }
}
