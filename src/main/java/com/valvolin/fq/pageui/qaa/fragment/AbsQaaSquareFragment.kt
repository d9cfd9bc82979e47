/*
 * Shows a pageable list of questions for a page type that each subclass supplies through
 * getXbPageType. The fragment registers the question card binder with itself as the click listener
 * and turns on pull refresh and automatic load-more. Each fetch asks the presenter for a page, and
 * the result callback passes the items to processDataList. assembleCardListWithData wraps each
 * question in a QaaExposureInfo and appends it to cardList. Call setIsInsurance before fetching,
 * because the flag goes into every request and also decides where the publish entry leads.
 */
package com.valvolin.fq.pageui.qaa.fragment

import android.view.View
import app.common.navigation.postPublishIntent
import app.common.navigation.qaaDetailIntent
import app.common.navigation.questionPublishIntent
import app.qaa.detail.state.QaaExposureInfo
import app.qaa.detail.listener.QaaQuestionListListener
import app.qaa.detail.presenter.QaaQuestionListPresenter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.QaaQuestionInfoListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.insurance.InsuranceQaaSquareActivity
import com.valvolin.fq.pageui.qaa.card.QaaQuestionCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

/**
 * QAA 问题列表 Fragment
 *
 * - SmartRefreshLayout 下拉刷新 / 上拉自动加载
 * - CustomErrorMaskView 空态按钮发起提问
 * - QaaQuestionCardViewBinder 展示问题卡片
 */
abstract class AbsQaaSquareFragment :  ExposureStatisticExtendSmartFragment<QaaQuestionInfo, QaaQuestionListListener, QaaQuestionListPresenter>(),
    QaaQuestionListListener, ICardItemClickListener {

    private val TAG = "QaaSquareFragment"
    /**
     * The flag defaults to false and changes only through setIsInsurance.
     */
    private var isInsurance: Boolean = false
    abstract fun getXbPageType(): Int

    override fun registMultiType() {
        super.registMultiType()
        // Passing this as the listener routes card clicks to onCardItemClick.
        multiTypeAdapter.register(QaaExposureInfo::class.java, QaaQuestionCardViewBinder(this))
    }



    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(enablePullRefresh = true, enableLoadMore = true)
        enableSmartLayoutAutoLoadMore(enable = true)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // On load-more, offsetId is the questionId of the last QaaExposureInfo in cardList. It
        // falls back to 0 when there is no such card or its id is null. A refresh always sends 0.
        val lastQuestionId = if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            cardList.lastOrNull { it is QaaExposureInfo }
                ?.let {
                    (it as QaaExposureInfo).qaaQuestionInfo?.questionId
                } ?: 0L
        } else {
            0L
        }
        presenter?.fetchQuestionList(
            requestType = requestType,
            pageType = getXbPageType(),
            offsetId = lastQuestionId,
            offset = pageNo * smallPageSize,
            size = smallPageSize,
            isInsurance = isInsurance
        )
    }

    override fun initPresenter(): QaaQuestionListPresenter {
        return QaaQuestionListPresenter(this)
    }
    /**
     * 处理问题列表数据
     */
    @Suppress("LongParameterList")
    override fun onGetQaaQuestionListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataType: Int,
        qaaInfoList: QaaQuestionInfoListDataModel?,
        statusError: StatusError?
    ) {
        // Only the item list is forwarded, so dataType and statusError are ignored here. A null
        // model gives a null list.
        processDataList(requestType, isSuccess, qaaInfoList?.items)
    }
    override fun assembleCardListWithData(
        list: List<QaaQuestionInfo>,
        isLoadMore: Boolean
    ) {
        list.forEachIndexed { i, item ->

            val itemIndex = if (isLoadMore) cardList.size else i

            QaaExposureInfo(item, getXbPageType()).also {
                it.itemIndex = itemIndex
                it.xbPageName = getPageViewNameString()
                it.cardPosition = cardList.size

            }.apply {
                cardList.add(this)
            }
        }
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyButtonText(getString(R.string.s_ask_question))
        errorMaskView?.setEmptyButtonClickListener{ v ->
            onPublishClick()
            // Tracking is called by hand because the click is handled inside a lambda.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * 点击提问入口
     */
    private fun onPublishClick() {
        // A logged-out user is sent to the post-publish intent instead of the question one.
        if (!XbUserManager.isLogin()) {
            startActivityInKt { postPublishIntent(it) }
        } else if (XbUserManager.getUser()?.isAuthorityPublishPost == true) {
            // The host activity handles publishing only when the insurance flag is set and the
            // context really is that activity. Otherwise the question publish screen opens with
            // the page type as a string.
            if(isInsurance && context is InsuranceQaaSquareActivity){
                (context as? InsuranceQaaSquareActivity)?.onPublishClick()
            } else {
                startActivityInKt { questionPublishIntent(it, getXbPageType().toString()) }
            }
        } else {
            // A logged-in user without publish authority sees only a toast.
            XbToast.normal(R.string.s_post_no_authority_publish_post)
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Any other action, or a first argument that is not a QaaQuestionInfo, is ignored.
        if (which == CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK && arg.getOrNull(0) is QaaQuestionInfo) {
            val questionInfo = arg[0] as QaaQuestionInfo
            // The click is recorded even when the detail page is not opened.
            StatisticManager.questionClick(questionInfo, getPageViewNameString(), "问题的本身")

            // Only an accepted question opens its detail page, so clicks on waiting or rejected
            // cards record statistics and nothing else.
            if(questionInfo.isAuditAccept){
                startActivityInKt { qaaDetailIntent(it, questionInfo.questionId, questionInfo) }
            }
        }
    }

    /**
     * The value takes effect on the next fetch and on the next tap of the publish button.
     */
    fun setIsInsurance(isInsurance: Boolean) {
        this.isInsurance = isInsurance
    }
}
