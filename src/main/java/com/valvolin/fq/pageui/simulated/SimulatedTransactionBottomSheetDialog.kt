/*
 * Shows a bottom sheet listing simulated transaction games and lets the user join one for the
 * symbol passed in the arguments. display stores the symbol and adds the fragment. onCreateDialog
 * then runs initParams, initView and initListener in that order, because initView attaches the
 * adapter made in initParams and starts the list request through the presenter made there. The
 * presenter answers in onGetSimulatedTransactionListResult, which rebuilds cardList for the shared
 * MultiTypeAdapter. A card's action click starts a join. onGetSimulatedTransactionJoinResult then
 * closes the sheet and follows the returned redirect link.
 */
package com.valvolin.fq.pageui.simulated

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.SimulatedTransactionJoinModel
import com.valvolin.common.model.SimulatedTransactionModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.hud.BackgroundLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager

import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter

import simulated.transaction.SimulatedTransactionItem
import simulated.transaction.SimulatedTransactionListener
import simulated.transaction.SimulatedTransactionPresenter

class SimulatedTransactionBottomSheetDialog : CustomBottomSheetDialogFragment(), SimulatedTransactionListener,
    ICardItemClickListener {

    private val TAG = "SimulatedTransactionBottomSheetDialog"

    private var simulatedTransactionPresenter: SimulatedTransactionPresenter? = null

    /**
     * Last successful list from the presenter; null until the first successful reply.
     */
    private var dataList: List<SimulatedTransactionModel>? = null

    /**
     * The adapter holds this list by reference from initParams, so it is changed in place and
     * followed by a notify, never replaced.
     */
    private val cardList = mutableListOf<Any>()
    private var symbol: String? = null
    private var view_mask: XbCustomErrorMaskView? = null
    private var linearLayoutManager: LinearLayoutManager? = null


    /**
     * Set in initParams and applied to layout_container in initView.
     */
    private var containerHeight = 0
    private var adapter: MultiTypeAdapter? = null
    private var iv_close: View? = null
    private var recycler_view: RecyclerView? = null
    private var layout_container: ViewGroup? = null
    private var layoutLoadingView: BackgroundLayout? = null


    /**
     * Wraps each model in a card and flags only the last one. With 3 models, lastPosition is 3 and
     * only index 2 gets true. A null or empty list just clears the cards.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun assembleCardList() {
        this.cardList.clear()
        val lastPosition = dataList?.size ?: 0
        dataList?.forEachIndexed { index, simulatedTransactionModel ->
            this.cardList.add(SimulatedTransactionItem(simulatedTransactionModel, index == lastPosition - 1))
        }
        adapter?.notifyDataSetChanged()
    }

    private fun initListener(view: View) {
        iv_close?.click { dismissAllowingStateLoss() }
    }

    private fun initParams() {
        symbol = arguments?.getString("EXTRA_SYMBOL")
        // Integer math gives 60% of the screen: a 2000 px screen yields 2000 * 6 / 10 = 1200 px.
        containerHeight = DisplayUtils.getScreenHeight(requireContext()) * 6 / 10
        // The adapter must exist before registerCardList registers its binder and before initView
        // attaches it.
        adapter = MultiTypeAdapter(cardList)
        registerCardList()
        simulatedTransactionPresenter = SimulatedTransactionPresenter(this)
    }

    private fun initView(view: View) {
        layoutLoadingView = view.findViewById(R.id.layout_loading)
        layoutLoadingView?.setBaseColorAndCornerRadius(
            ContextCompat.getColor(
                XbBaseApplication.INSTANCE,
                R.color.xbc_bg_toast_loading
            ), 10f
        )
        layout_container = view.findViewById(R.id.layout_container)
        layout_container?.layoutParams?.height = containerHeight
        iv_close = view.findViewById(R.id.iv_close)
        view_mask = view.findViewById(R.id.view_mask)
        recycler_view = view.findViewById(R.id.recycler_view)
        // Layout manager whose smooth scrolling runs slower than the default
        linearLayoutManager = object : LinearLayoutManager(context) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                recyclerView?.let { recView ->
                    val scroller = object : LinearSmoothScroller(recView.context) {
                        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                            // The time per pixel is 150 / densityDpi ms. At 480 dpi that is 0.3125
                            // ms, so a 1000 px scroll takes about 312 ms.
                            return 150f / displayMetrics.densityDpi
                        }
                    }.apply { targetPosition = position }
                    // The target position is set in apply before the scroll starts. A null
                    // recyclerView means no scroll at all.
                    startSmoothScroll(scroller)
                }
            }
        }
        recycler_view?.layoutManager = linearLayoutManager
        recycler_view?.adapter = adapter
        // The list request starts inside onCreateDialog, so initParams must already have created
        // the presenter.
        startRequest()
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // A join starts only for ACTION_ITEM_CLICK whose first extra argument is a
        // SimulatedTransactionModel. Any other click or argument type is ignored.
        if (which == CardItemClickWhich.ACTION_ITEM_CLICK) {
            (arg.getOrNull(0) as? SimulatedTransactionModel)?.let { model ->
                StatisticManager.paperTradingMatchButtonClick(symbol, model.gameName)
                startGetSimulatedTransactionJoin(model)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        // The cast throws if the base class returns a dialog other than BottomSheetDialog.
        val sheetDialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView = View.inflate(context, R.layout.simulated_transaction_select_dialog, null)
        initView(contentView)
        initListener(contentView)
        sheetDialog.setContentView(contentView)
        fixedPeekHeight(contentView)
        return sheetDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        // With the adapter null, a late list result still rebuilds cardList but skips the notify.
        adapter = null
        simulatedTransactionPresenter?.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onGetSimulatedTransactionJoinResult(
        isSuccess: Boolean,
        resultInfo: SimulatedTransactionJoinModel?,
        statusError: StatusError?
    ) {
        // The loading overlay hides on both outcomes. On failure the sheet stays open and nothing
        // else is shown.
        dismissLoadingView()
        if (isSuccess) {
            dismissAllowingStateLoss()
            checkActivityValid {
                // A null redirectUrl is passed through as is.
                ActionManager(it).processActionLinkOrSchemeUrl(resultInfo?.redirectUrl)
            }
        }
    }

    override fun onGetSimulatedTransactionListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataList: MutableList<SimulatedTransactionModel>?,
        statusError: StatusError?
    ) {
        // The mask is reset to content first and then switched to empty or error, so a non-empty
        // successful list ends up showing content.
        view_mask?.showContent()
        if (isSuccess) {
            this.dataList = dataList
            // The cards are still rebuilt for an empty list, which clears anything shown before.
            if (dataList.isNullOrEmpty()) {
                view_mask?.showEmpty()
            }
            assembleCardList()
        } else {
            view_mask?.showError()
        }
    }

    /**
     * 注册需要展示的Item
     */
    private fun registerCardList() {
        adapter?.register(
            SimulatedTransactionItem::class.java,
            SimulatedTransactionCardViewBinder(this)
        )
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded on each start; mBehavior may be null, in which case
        // nothing changes.
        mBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun showLoadingView() {
        layoutLoadingView?.isVisible = true
    }

    override fun dismissLoadingView() {
        layoutLoadingView?.isVisible = false
    }

    override fun getCustomTheme(): Int = 0

    /**
     * 请求数据
     */
    private fun startRequest(requestType: HttpRequestType = HttpRequestType.LIST_INIT) {
        // The mask stays in its loading state until onGetSimulatedTransactionListResult resets it.
        view_mask?.showLoading()
        simulatedTransactionPresenter?.loadSimulatedTransactionList(requestType = requestType)
    }

    /**
     * 创建参与者
     */
    private fun startGetSimulatedTransactionJoin(item: SimulatedTransactionModel?) {
        showLoadingView()
        simulatedTransactionPresenter?.joinSimulatedTransaction(
            gameId = item?.gameId,
            gameType = item?.gameType ?: 0,
            symbol = symbol
        )
    }

    fun display(fragmentManager: FragmentManager?, symbol: String? = null) {
        // With no manager the method returns before touching the arguments.
        if (fragmentManager == null) {
            return
        }
        // Replaces the arguments on each call, so leaving out symbol stores null under
        // EXTRA_SYMBOL.
        Bundle().apply {
            putString("EXTRA_SYMBOL", symbol)
        }.also {
            arguments = it
        }
        // Any exception from adding or committing is printed and swallowed, so the sheet simply
        // does not appear.
        try {
            fragmentManager.beginTransaction().apply {
                // Added under TAG, which can be used to find the sheet in the manager.
                add(this@SimulatedTransactionBottomSheetDialog, TAG)
                commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun interceptBackEvent(): Boolean = false
}
