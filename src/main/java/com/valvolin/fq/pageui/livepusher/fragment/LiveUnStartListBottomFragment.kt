/*
 * Shows a bottom-sheet dialog that lists not-yet-started lives, given through display, so the user
 * can pick one, edit one in an H5 page or create a new one. onCreateDialog runs initParams before
 * initView, so the adapter exists when the RecyclerView is wired and assembleCardList wraps each
 * live as a card. Tapping a card shows a loading view and asks the presenter for that live's
 * details. The result callback either dismisses the sheet and passes the detail to a
 * LivePusherRootFragment parent, or shows the error. The sheet also dismisses itself on pause, and
 * it detaches from the presenter in onDestroy.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.LivePusherDetailInfo
import com.valvolin.common.model.LivePusherLiveItemInfo
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.livepusher.card.LiveUnStartLiveViewBinder
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import live.pusher.LivePusherItemWrapper
import app.live.presenter2.LivePusherDetailPresenter
import app.common.navigation.openActionUrl
import app.util.BusinessUtils

class LiveUnStartListBottomFragment : CustomBottomSheetDialogFragment(),
    LivePusherDetailPresenter.LivePusherDetailView, ICardItemClickListener {
    private val livePusherDetailPresenter = LivePusherDetailPresenter(this)

    private var multiTypeAdapter: MultiTypeAdapter? = null
    /**
     * This starting list is replaced in initParams, and the adapter is bound to that new list, so
     * cards only reach the screen if they are added after initParams.
     */
    private var cardList: MutableList<Any> = ArrayList()
    private var recyclerView: RecyclerView? = null
    /**
     * Set by display before the add transaction commits, read when the dialog is built, and
     * cleared in onDestroy.
     */
    private var liveList: List<LivePusherLiveItemInfo>? = null

    private var tvCreate: TextView? = null
    private var ivClose: View? = null

    private val TAG = "LiveUnStartListBottomFragment"

    /**
     * Appends one LivePusherItemWrapper per live without clearing cardList first. A null liveList
     * leaves the list empty, but the adapter is still notified.
     */
    private fun assembleCardList() {
        liveList?.forEach {
            cardList.add(LivePusherItemWrapper(it))
        }
        multiTypeAdapter?.notifyDataSetChanged()
    }

    private fun initListener(view: View) {
        tvCreate?.click {
            checkActivityValid {
                openActionUrl(it, XbGlobalConstants.LIVE_CREATE_OR_EDIT_H5_URL)
            }
        }
        ivClose?.click {
            dismissAllowingStateLoss()
        }
    }

    /**
     * A fresh list is made on each dialog creation, so the cards are rebuilt from liveList rather
     * than kept from an earlier dialog.
     */
    private fun initParams() {
        cardList = ArrayList()
        multiTypeAdapter = MultiTypeAdapter(cardList)

        multiTypeAdapter?.register(LivePusherItemWrapper::class.java, LiveUnStartLiveViewBinder(this))
    }

    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_title)?.setTextBold()
        tvCreate = view.findViewById(R.id.tv_create)
        ivClose = view.findViewById(R.id.iv_close)
        recyclerView = view.findViewById(R.id.recycler_view)

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = multiTypeAdapter

        assembleCardList()
    }

    private fun isGone(view: View?): Boolean {
        return view == null || view.visibility == View.GONE
    }

    /**
     * The sheet is dismissed first. The detail is delivered only when the parent fragment is a
     * LivePusherRootFragment; any other parent, or none, means the detail is dropped.
     */
    private fun selectUnStartLive(livePusherDetail: LivePusherDetailInfo) {
        dismissAllowingStateLoss()
        parentFragment?.let {
            if (it is LivePusherRootFragment) {
                it.onUnStartLiveSelect(livePusherDetail)
            }
        }
    }

    private fun startGetLivePusherDetail(liveSn: String? = null) {
        showLoadingView()
        livePusherDetailPresenter.loadLivePusherDetail(liveSn = liveSn)
    }

    /**
     * A null manager returns before liveList is stored. commitAllowingStateLoss lets the add go
     * through even after state is saved, and any exception from the transaction is printed and
     * swallowed.
     */
    fun display(fragmentManager: FragmentManager?, liveList: List<LivePusherLiveItemInfo>? = null) {
        if (fragmentManager == null) return
        this.liveList = liveList

        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCardItemClick(
        position: Int,
        which: Int,
        vararg arg: Any?
    ) {
        when (which) {
            // load the selected live's details and hand it to the parent
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                // Only the first vararg is read, and the safe cast turns any other type or an
                // empty arg into null, so the click is ignored.
                val liveItem = arg.firstOrNull() as? LivePusherLiveItemInfo
                liveItem?.let {
                    startGetLivePusherDetail(it.liveSn)
                }

            }

            // open the H5 edit page for the selected live
            CardItemClickWhich.ACTION_LIVE_EDIT_CLICK -> {
                val liveItem = arg.firstOrNull() as? LivePusherLiveItemInfo
                liveItem?.let {
                    // The edit page is the create URL with liveSn added as a query parameter. It
                    // opens only when checkActivityValid runs its block.
                    checkActivityValid { activity ->
                        openActionUrl(
                            activity, BusinessUtils.appendQueryParam(
                                XbGlobalConstants.LIVE_CREATE_OR_EDIT_H5_URL,
                                "liveSn",
                                it.liveSn
                            )
                        )
                    }
                }
            }
        }
    }

    override fun getCustomTheme(): Int = 0
    override fun interceptBackEvent(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()

        // The cast assumes the superclass builds a BottomSheetDialog; any other dialog type would
        // throw ClassCastException here.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.frag_bottomsheet_live_unstart, null)
        initView(view)
        initListener(view)

        dialog.setContentView(view)
        fixedPeekHeight(view)

        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")

        // This presenter was created with this fragment as its view, and it is detached here
        // before liveList is released.
        livePusherDetailPresenter.detachView()
        liveList = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onGetLivePusherDetailResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        livePusherDetail: LivePusherDetailInfo?,
        statusError: StatusError?
    ) {
        dismissLoadingView()

        // Both the success flag and a non-null detail are needed. A success with a null detail
        // falls through to showError with whatever statusError was passed, which may be null.
        if (isSuccess && livePusherDetail != null) {
            selectUnStartLive(livePusherDetail)
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    override fun onPause() {
        super.onPause()
        // The sheet never outlives a pause, so leaving the screen closes it even while a detail
        // request is still loading.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()

        // remove the background dimming behind the sheet
        val attributes = dialog?.window?.attributes
        attributes?.dimAmount = 0f
        dialog?.window?.setAttributes(attributes)
        // Each start opens the sheet fully expanded instead of at its peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
