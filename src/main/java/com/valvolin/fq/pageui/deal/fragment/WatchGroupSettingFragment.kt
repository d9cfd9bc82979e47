package com.valvolin.fq.pageui.deal.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.alibaba.fastjson.JSON
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.WatchGroupDataModel
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.model.EventBusWatchGroupChange
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.deal.card.GroupCreateCardViewBinder
import com.valvolin.fq.pageui.deal.card.GroupSettingCardViewBinder
import com.valvolin.fq.view.PublishInputCustomTemplateSubjectDialog
import app.pagecache.WatchStateManager
import app.watch.group.WatchGroupListPresenter
import app.watch.group.WatchGroupPresenter
import app.watch.group.WatchGroupSortPresenter
import deal.watch.callback.WatchGroupCallback
import deal.watch.callback.WatchGroupDataCallback
import deal.watch.callback.WatchGroupSortCallback
import app.deal.watch.model.WatchGroupItem
import app.deal.watch.model.WatchPlaceholder
import app.deal.watch.drag.ProductSettingMultiTypeAdapter as DealWatchDragAdapter
import app.deal.watch.drag.DragListener
import app.deal.watch.drag.DragMarker
import app.deal.watch.drag.TouchDragHelperCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WatchGroupSettingFragment :
    BaseSmartListFragment<Any?, WatchGroupDataCallback, WatchGroupListPresenter>(),
    WatchGroupDataCallback,
    WatchGroupCallback,
    WatchGroupSortCallback,
    DragMarker,
    DragListener,
    ICardItemClickListener {

    private val TAG = "WatchGroupSettingFragment"

    private var watchlistType: Int = 0
    private var groupId: Long = 0L
    private var groupInfo: WatchTabPageGroupInfo? = null

    /**
     * JSON of the group id order last loaded or last sent for sorting. A drag that leaves this
     * string unchanged sends no sort request.
     */
    private var groupIdsString: String? = null
    private var groupList = mutableListOf<WatchTabPageGroupInfo>()

    private var watchGroupControllerPresenter: WatchGroupPresenter? = null
    private var watchGroupSortPresenter: WatchGroupSortPresenter? = null

    private var itemTouchHelper: ItemTouchHelper? = null

    private fun startEditGroup(groupInfo: WatchTabPageGroupInfo? = null, position: Int = -1) {
        PublishInputCustomTemplateSubjectDialog().display(
            childFragmentManager,
            R.string.deal_watch_group_input_title,
            R.string.deal_watch_group_input_hint,
            mContentStr = groupInfo?.groupName,
            mLimit = NAME_LIMIT,
            blankToast = XbBaseApplication.INSTANCE.getString(R.string.deal_watch_group_input_toast),
            PublishInputCustomTitleListener = object : PublishInputCustomTemplateSubjectDialog.PublishInputCustomTitleListener {
                override fun onCancel() {}

                override fun onConfirm(templateSubject: String?, isRecTemplate: Boolean) {
                    // Rejects null, blank or over-long names even though the dialog is given
                    // maxLength. NAME_LIMIT is counted in String.length units.
                    if (templateSubject.isNullOrBlank() || templateSubject.length > NAME_LIMIT) {
                        XbToast.normal(R.string.deal_watch_group_input_toast)
                        return
                    }
                    showLoadingView()
                    watchGroupControllerPresenter?.updateGroupName(groupInfo, templateSubject)
                }
            }
        )
    }

    private fun startGroupCreate() {
        PublishInputCustomTemplateSubjectDialog().display(
            childFragmentManager,
            R.string.deal_watch_group_input_title,
            R.string.deal_watch_group_input_hint,
            mLimit = NAME_LIMIT,
            blankToast = XbBaseApplication.INSTANCE.getString(R.string.deal_watch_group_input_toast),
            PublishInputCustomTitleListener = object : PublishInputCustomTemplateSubjectDialog.PublishInputCustomTitleListener {
                override fun onCancel() {}

                override fun onConfirm(templateSubject: String?, isRecTemplate: Boolean) {
                    if (templateSubject.isNullOrBlank() || templateSubject.length > NAME_LIMIT) {
                        XbToast.normal(R.string.deal_watch_group_input_toast)
                        return
                    }
                    showLoadingView()
                    watchGroupControllerPresenter?.createGroup(templateSubject, watchlistType)
                }
            }
        )
    }

    /**
     * Deletion starts only from the positive button. Dismissing the dialog deletes nothing.
     */
    private fun startRemoveGroup(groupInfo: WatchTabPageGroupInfo? = null, position: Int = -1) {
        XbCustomAlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setCancelOutside(false)
            .setDialogContent(getString(R.string.deal_watch_setting_delete_group_dialog))
            .setPositiveButton(
                DialogInterface.OnClickListener { dialog, which ->
                    showLoadingView()
                    watchGroupControllerPresenter?.deleteGroup(groupInfo)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
            )
            .create()
    }

    /**
     * Sticky, so the last posted change is delivered as soon as initListener registers. Events for
     * the other watchlist type are ignored. Only actions 1, 2 and 4 reload the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusWatchGroupChange(data: EventBusWatchGroupChange?) {
        if (null == data) {
            return
        }
        if (watchlistType != data.watchlistType) {
            return
        }
        XbLog.d(TAG, "onEventBusWatchGroupChange data=$data")
        when (data.action) {
            1, 2, 4 -> {
                startRequest(HttpRequestType.LIST_REFRESH)
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as WatchGroupListPresenter?)?.loadWatchGroups(requestType, watchlistType)
    }

    override fun initListener() {
        super.initListener()
        EventBus.getDefault().register(this)
    }

    override fun initParam() {
        super.initParam()
        // With no arguments the type defaults to 1, which isFundType treats as the fund list.
        watchlistType = arguments?.getInt("EXTRA_TYPE", 1) ?: 1
        groupId = arguments?.getLong("EXTRA_LONG_ID", 0L) ?: 0L
        // A parcelled groupInfo overrides EXTRA_LONG_ID.
        groupInfo = arguments?.getParcelable<WatchTabPageGroupInfo>("EXTRA_PARCELABLE")
        groupInfo?.let {
            groupId = it.groupId
        }

        // The drag adapter is set here, before initView, because initView casts multiTypeAdapter
        // to DealWatchDragAdapter.
        multiTypeAdapter = DealWatchDragAdapter(cardList, this)
    }

    override fun initView(parent: View) {
        super.initView(parent)

        // The whole group list comes from one request, so pull-to-refresh and paging stay off.
        enablePullRefreshAndLoadMore(false, false)

        (multiTypeAdapter as DealWatchDragAdapter).run {
            val calc = TouchDragHelperCallback(this)
            calc.setDragEnabled(false)
            // The clear callback marks the end of a drag. Only then is the new order compared and
            // possibly sent.
            calc.setClearListener {
                onDragEnd()
            }
            itemTouchHelper = ItemTouchHelper(calc)
        }
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    private fun onDragEnd() {
        checkRequestSort()
    }

    private fun checkRequestSort() {

        // The snapshot is taken from the current card order.
        val newSortIdsList = calcCurrentSortIds() ?: return
        val newSortIdsString = JSON.toJSONString(newSortIdsList)
        if (groupIdsString == newSortIdsString) {
            return
        }

        // The snapshot is stored before the request, so repeated drag ends with the same order
        // send nothing more.
        groupIdsString = newSortIdsString

        showLoadingView()
        watchGroupSortPresenter?.sortGroups(newSortIdsList, watchlistType)
    }

    val adapterCardList: MutableList<Any>?
        get() = cardList

    val listRecyclerView: RecyclerView?
        get() = recyclerView

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter?.let {
            it.register(WatchGroupItem::class.java, GroupSettingCardViewBinder(this, this))
            it.register(WatchPlaceholder::class.java, GroupCreateCardViewBinder(this))
        }
    }

    override fun initPresenter(): WatchGroupListPresenter? {
        watchGroupControllerPresenter = WatchGroupPresenter(this)
        watchGroupSortPresenter = WatchGroupSortPresenter(this)
        return WatchGroupListPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_deal_watch_group_setting

    /**
     * 297 edits and 298 deletes the group in v[0], and both do nothing unless v[0] is a
     * WatchGroupItem with groupInfo. 299 comes from the create placeholder. Other ids are
     * ignored.
     */
    override fun onCardItemClick(position: Int, actionId: Int, vararg v: Any?) {
        when (actionId) {
            CardItemClickWhich.ACTION_DEAL_WATCH_SETTING_GROUP_EDIT -> {
                val itemInfo = (v.getOrNull(0) as? WatchGroupItem)?.groupInfo ?: return
                startEditGroup(itemInfo, position)
            }

            CardItemClickWhich.ACTION_DEAL_WATCH_SETTING_GROUP_DELETE -> {
                val itemInfo = (v.getOrNull(0) as? WatchGroupItem)?.groupInfo ?: return
                startRemoveGroup(itemInfo, position)
            }

            CardItemClickWhich.ACTION_DEAL_WATCH_SETTING_GROUP_CREATE -> {
                startGroupCreate()
            }
        }
    }

    /**
     * A failure or a null group only clears the loading view. Success adds the group to the shared
     * state of the matching type.
     */
    override fun onWatchGroupCreateResult(isSuccess: Boolean, groupInfo: WatchTabPageGroupInfo?, statusError: StatusError?) {
        dismissLoadingView()
        if (!isSuccess) {
            return
        }
        if (null == groupInfo) {
            return
        }
        val itemGroupInfo = groupInfo
        if (isFundType()) {
            WatchStateManager.fundInstance().addGroup(itemGroupInfo)
        } else {
            WatchStateManager.stockInstance().addGroup(itemGroupInfo)
        }
    }

    override fun onWatchGroupDeleteResult(isSuccess: Boolean, groupInfo: WatchTabPageGroupInfo?, statusError: StatusError?) {
        dismissLoadingView()
        if (!isSuccess) {
            return
        }
        XbToast.normal(R.string.deal_remove_group_succ_toast)
        if (isFundType()) {
            WatchStateManager.fundInstance().removeGroup(groupInfo)
        } else {
            WatchStateManager.stockInstance().removeGroup(groupInfo)
        }
    }

    override fun onWatchGroupUpdateNameResult(isSuccess: Boolean, groupInfo: WatchTabPageGroupInfo?, newGroupName: String?, statusError: StatusError?) {
        dismissLoadingView()
        if (!isSuccess) {
            return
        }
        XbToast.normal(R.string.deal_remove_group_edit_succ_toast)
        if (isFundType()) {
            WatchStateManager.fundInstance().renameGroup(groupInfo, newGroupName)
        } else {
            WatchStateManager.stockInstance().renameGroup(groupInfo, newGroupName)
        }
    }

    /**
     * The list is reloaded either way. Only on success does the shared state receive the order
     * currently shown.
     */
    override fun onWatchGroupSortResult(isSuccess: Boolean, groupIdList: List<Long>?, statusError: StatusError?) {
        dismissLoadingView()
        startRequest(HttpRequestType.LIST_REFRESH)
        if (!isSuccess) {
            return
        }
        if (isFundType()) {
            WatchStateManager.fundInstance().updateGroups(calcCurrentSortGroupInfos())
        } else {
            WatchStateManager.stockInstance().updateGroups(calcCurrentSortGroupInfos())
        }
    }

    /**
     * Items with null groupInfo are skipped here, while calcCurrentSortIds maps them to 0.
     */
    private fun calcCurrentSortGroupInfos(): List<WatchTabPageGroupInfo> {
        return cardList.mapNotNull { card ->
            (card as? WatchGroupItem)?.groupInfo
        }
    }

    /**
     * The placeholder is skipped, and a group item without groupInfo becomes 0. For example, cards
     * [G(5), G(null), placeholder] give [5, 0].
     */
    private fun calcCurrentSortIds(): List<Long>? {
        return cardList?.mapNotNull { card ->
            (card as? WatchGroupItem)?.let { it.groupInfo?.groupId ?: 0L }
        }
    }

    /**
     * groupList is rebuilt on every result. A failure or null data leaves it empty before
     * processDataList runs.
     */
    override fun onGetWatchGroupResult(requestType: HttpRequestType?, isSuccess: Boolean, data: WatchGroupDataModel?, statusError: StatusError?) {
        groupList.clear()
        when {
            isFundType() -> {
                data?.fund?.list?.let {
                    groupList.addAll(it)
                }
            }

            else -> {
                data?.stock?.list?.let {
                    groupList.addAll(it)
                }
            }
        }

        processDataList(requestType, isSuccess, groupList)

        // Runs after processDataList has rebuilt cardList, so the snapshot matches the order
        // shown.
        updateSortIdsStringHolder()
    }

    private fun isFundType(): Boolean {
        return watchlistType == 1
    }

    private fun updateSortIdsStringHolder() {
        calcCurrentSortIds()?.let {
            groupIdsString = JSON.toJSONString(it)
        }
    }

    companion object {
        fun newInstance(args: Bundle?): WatchGroupSettingFragment {
            return WatchGroupSettingFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * The data argument is ignored, and cards come from groupList. The create placeholder is
     * always appended last, after every group.
     */
    override fun assembleCardListWithData(data: List<*>, toTop: Boolean) {
        groupList.forEach {
            cardList.add(WatchGroupItem(it))
        }
        cardList.add(WatchPlaceholder())
    }

    /**
     * Unregisters from EventBus and detaches the two extra presenters. The list presenter from
     * initPresenter is not touched here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        watchGroupControllerPresenter?.detachView()
        watchGroupControllerPresenter = null

        watchGroupSortPresenter?.detachView()
        watchGroupSortPresenter = null
    }

    /**
     * Drags start only from this call with a non-null holder.
     */
    override fun onStartDrag(v: RecyclerView.ViewHolder?, ext: Any?, position: Int) {
        if (null == v) {
            return
        }
        itemTouchHelper?.startDrag(v)
    }

    private val NAME_LIMIT = 6
}
