/*
 * Shows recommended live items for one live id and scene in a bottom sheet with a horizontal list,
 * and opens an item's replay page when it is tapped. display stores the arguments and adds the
 * fragment. onCreateDialog then runs initParams, which creates the presenter, adapter and
 * referrer, followed by initView, which wires the list and starts the request, and initListener.
 * The presenter answers through onGetLiveDetailPageRecommendResult, which switches the mask view
 * between empty, error and content and rebuilds cardList for the adapter. initParams must run
 * before initView, because initView attaches the adapter and calls the presenter that initParams
 * creates.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.LiveRecommendInfo
import com.valvolin.fq.model.LiveRecommendItemInfo
import com.valvolin.fq.pageui.livedetail.card.LiveDetailRecommendSingleViewBinder

import androidx.fragment.app.FragmentManager

import com.drakeet.multitype.MultiTypeAdapter
import live.detail.card.LiveRecommendCard
import live.detail.callback.LiveDetailRecommendListener
import live.detail.presenter.LiveRecommendPresenter
import app.util.BusinessUtils

class LiveRecommendBottomSheet: CustomBottomSheetDialogFragment(), LiveDetailRecommendListener,ICardItemClickListener  {
    private val TAG = "LiveRecommendBottomSheet"
    private var tvDesc: TextView? = null
    private var tvTitle: TextView? = null
    private var ivClose: ImageView? = null
    private var vwMaskView: XbCustomErrorMaskView? = null
    private var adapter: MultiTypeAdapter? = null

    private var recyclerView: RecyclerView? = null
    /**
     * Backing list shared by reference with the adapter; assembleCardList mutates it in place
     * rather than reassigning it, so the adapter keeps seeing the same list.
     */
    private var cardList: MutableList<Any> = ArrayList()


    private var liveDetailPageRecommendPresenter: LiveRecommendPresenter? = null
    private var liveSn: String? = null
    /**
     * Sent with each request and, in initParams, used to choose the referrer code.
     */
    private var recommendScene: Int = 4
    /**
     * Public and overwritten by initParams for scenes 1 to 4; the final value is sent with click
     * statistics and appended to the opened URL.
     */
    var xbReferrer: String? = null

    private var liveRecommendInfo: LiveRecommendInfo? = null

    /**
     * Returns silently when no manager is given. Arguments are stored before the commit so
     * onCreateDialog sees them; a commit that throws is only printed, and the sheet is then not
     * shown.
     */
    fun display(liveSn: String? = null,recommendScene: Int = 4,xbReferrer: String?=null, fragmentManager: FragmentManager?) {

        if (fragmentManager == null) {
            return
        }

        this.liveSn = liveSn
        this.recommendScene = recommendScene
        this.xbReferrer = xbReferrer
        try {
            var beginTransaction = fragmentManager.beginTransaction()
            beginTransaction.add(this, TAG)
            beginTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initListener(view: View) {
        ivClose?.click {
            dismissAllowingStateLoss()
        }
        // Tapping the mask view (error/empty state) retries the request
        vwMaskView?.setOnClickListener(){
            startRequest()
        }



    }

    /**
     * The presenter receives this fragment as its listener, so results come back to
     * onGetLiveDetailPageRecommendResult.
     */
    private fun initParams() {
        liveDetailPageRecommendPresenter = LiveRecommendPresenter(this)
        cardList = ArrayList()
        adapter = MultiTypeAdapter(cardList)
        adapter?.register(LiveRecommendCard::class.java, LiveDetailRecommendSingleViewBinder(this))

        // Page referrer code for each recommend scene; other scenes keep the given referrer
        when(recommendScene){
            4 -> {
                xbReferrer = "442"
            }
            3 -> {
                xbReferrer = "441"
            }
            2 -> {
                xbReferrer = "440"
            }
            1 -> {
                xbReferrer = "439"
            }
            else -> {

            }
        }
    }

    /**
     * Rebuilds the whole list on each call, wrapping every item in a LiveRecommendCard; a null
     * info or null list leaves the list empty before the full refresh.
     */
    private fun assembleCardList() {
        cardList.clear()
        liveRecommendInfo?.recommendTotalList?.let { recommendTotalList ->
            for (liveDetailPageRecommendItemInfo in recommendTotalList) {
                cardList.add(LiveRecommendCard(liveDetailPageRecommendItemInfo))
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun initView(view: View) {
        tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        tvTitle = view.findViewById<TextView>(R.id.tv_title)
        ivClose = view.findViewById<ImageView>(R.id.iv_close)
        vwMaskView = view.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Horizontal, non-reversed layout, so cards scroll sideways.
        recyclerView?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = adapter
        // The request starts here, so each creation of the dialog fetches once.
        startRequest()

    }

    private fun isGone(view: View?): Boolean = view == null || view.visibility == View.GONE

    /**
     * Used both for the first load and for retries from the mask view; the result callback later
     * replaces the loading state.
     */
    private fun startRequest() {
        vwMaskView?.showContent()
        vwMaskView?.showLoading()
        liveDetailPageRecommendPresenter?.requestRecommend(liveSn = liveSn, recommendScene = recommendScene)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_LIVE_DETAIL_RECOMMEND_CLICK -> {
                // Clicks whose first argument is not a LiveRecommendItemInfo are ignored, as are
                // any other which values.
                val liveDetailPageRecommendItemInfo = arg.getOrNull(0) as? LiveRecommendItemInfo ?: return
                // The block's `it` is passed as the context for ActionManager.
                checkActivityValid {
                    StatisticManager.liveApPageRecomPartButtonClick(
                        liveDetailPageRecommendItemInfo.liveSn,liveDetailPageRecommendItemInfo.id,xbReferrer
                    )
                    ActionManager(
                        mContext = it
                    ).processActionLinkOrSchemeUrl(
                        BusinessUtils.appendReferrer(liveDetailPageRecommendItemInfo.replayDetailPageUrl,xbReferrer)
                    )
                }

            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG,"onCreateDialog")
        initParams()
        // The cast throws ClassCastException if the base dialog is not a BottomSheetDialog.
        var dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.fragment_live_recommend, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        fixedPeekHeight(view)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG,"onDestroy")
        // After this, startRequest does nothing, because the null-safe call on the cleared
        // presenter skips the request.
        liveRecommendInfo = null
        liveDetailPageRecommendPresenter?.detachView()
        liveDetailPageRecommendPresenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG,"onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onGetLiveDetailPageRecommendResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveDetailPageRecommendInfo: LiveRecommendInfo?,
        statusError: StatusError?
    ) {
        // Title and subtitle are set on every success, even when the list is empty.
        if(isSuccess){
            tvDesc?.text = liveDetailPageRecommendInfo?.subTitle
            tvTitle?.text = liveDetailPageRecommendInfo?.title
            // On an empty or null list, the stored info and the current cards are left untouched;
            // only the mask view switches to empty.
            if(liveDetailPageRecommendInfo?.recommendTotalList.isNullOrEmpty()){
                vwMaskView?.showEmpty()
            }else{
                this.liveRecommendInfo = liveDetailPageRecommendInfo
                vwMaskView?.showContent()
                assembleCardList()
            }
        }else{
            // A failure shows the error message and the error mask; tapping the mask retries
            // through startRequest.
            BusinessUtils.showError(statusError)
            vwMaskView?.showError()
        }
    }


    override fun onPause() {
        super.onPause()
        // The sheet does not survive the host being paused
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()

        XbLog.d(TAG,"onResume")
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded each time the fragment starts instead of at its peek
        // height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun getCustomTheme(): Int = 0

    override fun interceptBackEvent(): Boolean = false
}
