/*
 * After a live session, this bottom sheet loads evaluation data for a room, shows it as a score
 * card followed by comment-group cards, collects the user's picks and posts them back. display
 * stores the ids in arguments and adds the fragment; onCreateDialog reads them, inflates the
 * layout, wires the RecyclerView and starts the GET, whose result fills cardList through
 * assembleCardList. The card adapters receive this fragment as their listener, so the two
 * onItemClick overloads update selectScore and selectCommonMap/commentTextListArray, and each ends
 * in controlCommitStatus. The commit button serializes that shared state and posts it; only a
 * successful post closes the sheet.
 */
package com.valvolin.fq.pageui.live.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.EvaluateModel
import com.valvolin.fq.model.LiveFeedBackCommonInfo
import com.valvolin.fq.model.LiveFeedBackCommonItemInfo
import com.valvolin.fq.model.ScoreInfo
import com.valvolin.fq.model.ScoreModel

import androidx.fragment.app.FragmentManager

import com.drakeet.multitype.MultiTypeAdapter

import app.feedback.callback.FeedbackItemListener
import app.feedback.callback.ScoreItemListener
import app.live.adapter.FeedbackCardAdapter
import app.live.adapter.ScoreCardAdapter

import io.reactivex.disposables.CompositeDisposable

import java.util.HashMap

class LiveEndEvaluateBottomSheet : CustomBottomSheetDialogFragment(), FeedbackItemListener,
    ScoreItemListener, View.OnClickListener {

    /**
     * Used both as the log tag and as the fragment tag in the add transaction.
     */
    private val TAG = "LiveEndEvaluateBottomSheet"
    private var liveRoomId: String? = null
    private var liveSn: String? = null
    private var xbReferrer: String? = null
    private var titleTv: AppCompatTextView? = null
    private var commitTv: AppCompatTextView? = null
    private var contentRl: RelativeLayout? = null
    private var tvFeedBackLabel: TextView?= null
    private var etFeedBack: EditText?= null
    private var vwMaskview: XbCustomErrorMaskView? = null
    /**
     * Rebuilt from selectCommonMap on every comment click, with one entry per selected group as
     * {title, text:[item text]}; stays null until the first click, and controlCommitStatus counts
     * null as 0.
     */
    private var commentTextListArray :JSONArray?= null

    /**
     * Keyed by group title, so a group holds at most one chosen item and a newer pick replaces the
     * older one.
     */
    private val selectCommonMap = mutableMapOf<String, LiveFeedBackCommonItemInfo>()
    private var adapter: MultiTypeAdapter? = null
    /**
     * Backing list handed to MultiTypeAdapter and mutated in place, so notifyDataSetChanged picks
     * up changes without giving the adapter a new list.
     */
    private var cardList = mutableListOf<Any>()
    /**
     * Passed to both the GET and the POST; disposed and set to null in onDestroy, so any request
     * started after that receives null.
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Its size is the number of groups that must each have a selection before commit is enabled.
     */
    private var comments: List<LiveFeedBackCommonInfo>? = mutableListOf()
    private var selectScore: ScoreInfo? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    private val extraLiveRoomId = "extraLiveRoomId"
    private val extraLiveSn = "extraLiveSn"

    /**
     * Returns without doing anything when manager is null. Arguments are set before the
     * transaction because initParams reads them in onCreateDialog. Commits with state loss
     * allowed, and any exception from the transaction is printed and swallowed.
     */
    fun display(
        manager: FragmentManager?,
        roomId:String? = null,
        liveSn:String? = null,
        xbReferrer:String? = null,
        onDismissListener: DialogInterface.OnDismissListener? = null
    ) {
        if (manager == null) return
        arguments = Bundle().apply {
            putString(extraLiveRoomId,roomId)
            putString(extraLiveSn,liveSn)
            putString("EXTRA_XB_REFERRER",xbReferrer)
        }
        // Kept only in this field, not in arguments, and forwarded from onDismiss.
        this@LiveEndEvaluateBottomSheet.onDismissListener = onDismissListener
        val fragmentManager = manager
        try {
            fragmentManager.beginTransaction().run {
                add(this@LiveEndEvaluateBottomSheet, TAG)
                commitAllowingStateLoss()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        compositeDisposable?.dispose()
        compositeDisposable = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        XbLog.d(TAG, "onDismiss")
        // Called after the base dismissal handling, so the caller hears about every dismissal
        // path: the close button, a successful commit, or any other dismissal.
        onDismissListener?.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        XbLog.d(TAG, "onCancel")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Must run before initView, because initView calls initData, which sends liveRoomId in the
        // request.
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView = View.inflate(context, R.layout.dialog_live_end_evaluate, null)
        initView(contentView)
        initListener(contentView)
        dialog.setContentView(contentView as View)
        fixedPeekHeight(contentView)
        return dialog
    }

    override fun getCustomTheme(): Int = 0

    override fun onStart() {
        super.onStart()
        // Forces the sheet fully open every time the fragment starts, rather than leaving it at
        // the peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun interceptBackEvent(): Boolean = false

    private fun initParams() {
        // Missing ids become empty strings instead of null, so the later toString in the request
        // parameters is applied to a non-null value.
        liveRoomId = arguments?.getString(extraLiveRoomId).orEmpty()
        liveSn = arguments?.getString(extraLiveSn).orEmpty()
        xbReferrer = arguments?.getString("EXTRA_XB_REFERRER")
        // The exposure event fires each time the dialog is created, including when it is
        // recreated.
        StatisticManager.liveRoomEvaluateBulletShow(liveRoomId,liveSn,xbReferrer)
    }

    private fun initView(parentView: View) {
        titleTv = parentView.findViewById(R.id.titleTv)
        commitTv = parentView.findViewById(R.id.commitTv)
        contentRl = parentView.findViewById(R.id.contentRl)
        tvFeedBackLabel = parentView.findViewById(R.id.tv_feed_back)
        etFeedBack = parentView.findViewById(R.id.et_feed_back)

        vwMaskview = parentView.findViewById(R.id.vw_maskView)
        vwMaskview?.setOnClickListener(this::onClick)

        // The adapter chooses a card type by item class: ScoreModel items go to the score card and
        // LiveFeedBackCommonInfo items to feedback cards.
        adapter = MultiTypeAdapter(cardList)
        adapter?.register(ScoreModel::class.java, ScoreCardAdapter(context, this@LiveEndEvaluateBottomSheet))
        adapter?.register(LiveFeedBackCommonInfo::class.java, FeedbackCardAdapter(context, this@LiveEndEvaluateBottomSheet))
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        parentView.findViewById<RecyclerView>(R.id.evaluateRc)?.layoutManager = linearLayoutManager
        parentView.findViewById<RecyclerView>(R.id.evaluateRc)?.adapter = adapter

        // No score is selected yet, so this starts with the commit button disabled and the remark
        // field hidden.
        controlCommitStatus()
        initData()
    }

    private fun initListener(parentView: View) {
        parentView.findViewById<AppCompatImageView>(R.id.closeIv)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Builds the body from the current selections. commentTextList is null if no comment was
        // ever clicked. A remark is added only when the field is visible and not blank, so typing
        // just spaces sends no remark.
        parentView.findViewById<AppCompatTextView>(R.id.commitTv)?.setOnClickListener {
            StatisticManager.liveRoomEvaluateBulletSubmitButtonClick(liveRoomId,liveSn,xbReferrer)
            val json = JSONObject().apply {
                put("commentTextList",commentTextListArray)
                put("scoreText",selectScore?.text)
                put("liveSn",liveSn)
                put("userId",XbUserManager.getUserIdString())
                if (etFeedBack?.visibility == View.VISIBLE) {
                    val feedBackStr = etFeedBack?.text?.toString()
                    if (!feedBackStr.isNullOrBlank()) {
                        put("remark", feedBackStr)
                    }
                }
            }
            XbLog.d(TAG,"commitTv:$json")
            // 请求后台
            postEvaluateData(json.toString())
        }
    }

    private fun initData() {
        startGetEvaluateData(liveRoomId)
    }

    /**
     * Either outcome moves the mask out of its loading state; a failure then hides the content and
     * shows the error view, which the user can tap to retry.
     */
    fun onRequestEvaluateResult(
        isSucc: Boolean,
        model: EvaluateModel? = null,
        statusError: StatusError? = null
    ) {
        vwMaskview?.showContent()
        if (isSucc) {
            XbLog.d(TAG,"onRequestEvaluateResult : $model")
            contentRl?.visibility = View.VISIBLE
            assembleCardList(model)
        } else {
            contentRl?.visibility = View.GONE
            vwMaskview?.showError()
        }
    }

    /**
     * Clears the old cards first. A score card is added only for a non-empty score list, then one
     * card per comment group in server order; the title falls back to a string resource when the
     * model has none.
     */
    private fun assembleCardList(model: EvaluateModel? = null) {
        cardList.clear()
        if (model != null) {
            // title
            titleTv?.text = model.title ?: context?.getText(R.string.live_present_evaluate_text)
            // score
            val score = model.score
            // comments
            comments = model.comments
            if (score.isNullOrEmpty().not()) {
                val scoreModel = ScoreModel().apply {
                    this.score = model.score?.toMutableList()
                }
                cardList.add(scoreModel)
            }
            if (comments.isNullOrEmpty().not()) {
                comments?.forEach {
                    cardList.add(it)
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun startGetEvaluateData(liveRoomId: String? = null) {
        // When offline this reports a failure, so the mask view shows the error state.
        if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
            onRequestEvaluateResult(false)
            return
        }
        val params: MutableMap<String, String> = HashMap()
        params["liveRoomId"] = liveRoomId.toString()
        RxRequestUtil.get(
            RequestUrls.getLiveEvaluateData,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<EvaluateModel?>() {
                override fun onResponseError(error: StatusError?) {
                    this@LiveEndEvaluateBottomSheet.onRequestEvaluateResult(false, null, error)
                }

                // A successful response with a null body is treated the same as a failed one.
                override fun onSuccess(model: EvaluateModel?) {
                    model?.let {
                        this@LiveEndEvaluateBottomSheet.onRequestEvaluateResult(true, it)
                    } ?: let {
                        this@LiveEndEvaluateBottomSheet.onRequestEvaluateResult(false)
                    }
                }
            }
        )
    }

    /**
     * Offline returns without a toast or any loading indicator. Otherwise loading is shown and
     * hidden in both callbacks, and the sheet is dismissed only on success, so after the error
     * toast the user can press commit again.
     */
    private fun postEvaluateData(jsonStr:String? = null) {
        if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
            return
        }
        if (jsonStr != null) {
            showLoadingView()
            RxRequestUtil.post(
                RequestUrls.postLiveEvaluateData,
                jsonStr,
                compositeDisposable,
                object : RxJsonHttpHandler<Any?>() {
                    override fun onResponseError(error: StatusError?) {
                        this@LiveEndEvaluateBottomSheet.dismissLoadingView()
                        context?.getString(R.string.live_evaluate_fail_tip)?.let { XbToast.error(it) }
                    }

                    override fun onSuccess(model: Any?) {
                        this@LiveEndEvaluateBottomSheet.dismissLoadingView()
                        context?.getString(R.string.live_evaluate_succ_tip)?.let { XbToast.success(it) }
                        dismissAllowingStateLoss()
                    }
                }
            )
        }
    }

    /**
     * Removing the group's old entry before re-adding it lets this both switch and clear a pick.
     * For example, selecting x in group A gives {A:x}, then selecting y gives {A:y}, and
     * deselecting y gives {}. A blank title returns from the whole method, skipping
     * controlCommitStatus; a null item skips straight to it.
     */
    override fun onItemClick(
        lastPosition: Int,
        position: Int,
        selectItemInfo: LiveFeedBackCommonItemInfo?,
        title: String?
    ) {

        selectItemInfo?.let {
            if (title.isNullOrBlank()) {
                return
            }
            if (selectCommonMap.containsKey(title)) {
                selectCommonMap.remove(title)
            }
            //选中
            if(selectItemInfo.isSelected){
                selectCommonMap[title] = selectItemInfo
            }
            XbLog.d(TAG,"onItemClick: $selectCommonMap")
            commentTextListArray = JSONArray()
            for ((key, value) in selectCommonMap){
                val comment = JSONObject().apply {
                    put("title",key)
                    val text = JSONArray().apply {
                        add(value?.text)
                    }
                    put("text",text)
                }
                commentTextListArray?.add(comment)
            }
            XbLog.d(TAG,"onItemClick: $commentTextListArray")
        }
        controlCommitStatus()
    }

    override fun onItemClick(position: Int, clickScoreInfo: ScoreInfo?) {
        // Any click on an item that reports itself unselected clears the stored score.
        selectScore = if (clickScoreInfo?.isSelected == true) {
            clickScoreInfo
        } else null
        controlCommitStatus()
    }

    /**
     * Commit needs a chosen score and exactly as many selected groups as there are groups. For
     * example, with 3 groups and 2 picks it stays disabled; with no groups, 0 equals 0, so a score
     * alone is enough. The remark field shows only when the chosen score asks for it. Views are
     * updated only while a context is attached.
     */
    private fun controlCommitStatus() {
        var isVisibleFeedBack = false
        var isReadyCommit = false
        selectScore?.let {
            if (it.isShowRemarkTextarea == true) {
                isVisibleFeedBack = true
            }
            isReadyCommit = true
        }

        // every comment group needs a selection before committing
        if ((commentTextListArray?.size ?: 0) != (comments?.size ?: 0)) {
            isReadyCommit = false
        }
        context?.let {
            tvFeedBackLabel?.visibility = if (isVisibleFeedBack) View.VISIBLE else View.GONE
            etFeedBack?.visibility = if (isVisibleFeedBack) View.VISIBLE else View.GONE
            if (isReadyCommit) {
                commitTv?.setTextColor(ContextCompat.getColor(it,R.color.xbc_g1))
                commitTv?.setBackgroundResource(R.drawable.shape_ffdd00_22)
            } else {
                commitTv?.setTextColor(ContextCompat.getColor(it,R.color.xbc_g3))
                commitTv?.setBackgroundResource(R.drawable.shape_f7f7f7_22)
            }
            commitTv?.isEnabled = isReadyCommit
        }
    }

    /**
     * Tapping the mask retries the load: it shows the loading state and repeats the GET.
     */
    override fun onClick(v: View?) {
        vwMaskview?.showLoading()
        // 请求数据
        initData()
    }
}
