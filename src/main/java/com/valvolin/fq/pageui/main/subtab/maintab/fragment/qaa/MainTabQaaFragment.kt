/*
 * Shows the community Q&A tab: a card with the count of questions waiting for answers, followed by
 * a paged list of hot questions. A refresh runs two presenter requests in sequence: the wait-count
 * request (type 186) comes back through onGetQaaQuestionListResult, which stores the total and
 * then starts the hot-list request (type 185). Load-more skips the count and only asks for the
 * next hot-list page. The cursor for that page comes from the last question card in cardList. Card
 * clicks and the empty-state button open the waiting list, question details, publishing or login.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment.qaa

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.QaaQuestionInfoListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.maintab.card.MainTabQaaWaitViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.CommunityTabFragment
import com.valvolin.fq.pageui.qaa.card.QaaQuestionCardViewBinder
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import app.topic.card.WaitCountInfo
import app.qaa.detail.state.QaaExposureInfo
import app.qaa.detail.listener.QaaQuestionListListener
import app.qaa.detail.presenter.QaaQuestionListPresenter
import app.exposure.manager.LiveExposureManager
import app.common.navigation.qaaWaitIntent
import app.common.navigation.qaaDetailIntent
import app.common.navigation.questionPublishIntent
import app.common.navigation.loginIntent

/**
 *
 * @Description: 社区-问答：待回答数量 + 热门问题列表
 */
class MainTabQaaFragment : ExposureStatisticExtendSmartFragment<QaaQuestionInfo, QaaQuestionListListener,QaaQuestionListPresenter>(), QaaQuestionListListener,
        ISeekToScreenTopAndRefresh, ICardItemClickListener{
    private val TAG = "MainTabQaaFragment"
    /**
     * Total from the latest successful 186 response; a wait-count card is added only on
     * non-load-more assembly and only while this is above zero.
     */
    private var waitQaaCount : Long = 0


    init {
        xbFragmentPageName = "社区-问答"
        enableStatisticPageView = true
    }

    /**
     * Any type other than LIST_LOAD_MORE, including null, starts with the wait count; the hot list
     * follows from the result callback.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if(requestType == HttpRequestType.LIST_LOAD_MORE) {
            startGetQaaHotList(requestType)
        } else {
            startGetQaaWaitCount(requestType)
        }
    }

    override fun getExposureStaticManager(): AbsExposureStatisticManager? = LiveExposureManager

    override fun initPresenter(): QaaQuestionListPresenter = QaaQuestionListPresenter(this)

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
        setAutoPreloadMore(true)
    }

    /**
     * The empty-state button leads to the same publish flow as elsewhere, with its login and
     * permission checks.
     */
    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyButtonText(getString(R.string.publish_qaa))
        errorMaskView?.setEmptyButtonClickListener{
            onPublishClick()
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(WaitCountInfo::class.java, MainTabQaaWaitViewBinder(this))
        multiTypeAdapter.register(QaaExposureInfo::class.java, QaaQuestionCardViewBinder(this))
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
    }

    /**
     * pageIndex counts from 0 on a refresh, but on load-more it is reset to cardList.size before
     * each card. The apply block runs before add, so cardPosition is the index the card will take.
     * On refresh with a wait card: the first question gets itemIndex 0 and cardPosition 1. On
     * load-more with 11 cards already present: the first new card gets 11 for both.
     */
    override fun assembleCardListWithData(list: List<QaaQuestionInfo>, isLoadMore: Boolean) {
        if(!isLoadMore && waitQaaCount > 0) {
            cardList.add(WaitCountInfo(waitQaaCount))
        }
        var pageIndex = 0
        list.forEach {
            if(isLoadMore) {
                pageIndex = cardList.size
            }
            cardList.add(QaaExposureInfo(it, 181).apply {
                itemIndex = pageIndex
                xbPageName = getPageViewNameString()
                cardPosition = cardList.size
            })
            pageIndex +=1
        }
    }

    override fun onGetQaaQuestionListResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            datatype: Int,
            qaaInfoList: QaaQuestionInfoListDataModel?,
            statusError: StatusError?
    ) {
        // A failure of either request type goes to processDataList with null items, so a failed
        // count request never triggers the hot-list request.
        if(isSuccess) {
            // 186: result of the wait-count request, followed by the hot list request
            if(datatype == 186) {
                // A missing model counts as 0, which hides the wait-count card.
                waitQaaCount = qaaInfoList?.total ?: 0
                // Passing the same requestType on keeps the chained list request treated as part
                // of the original refresh.
                startGetQaaHotList(requestType)
            } else {
                processDataList(requestType, isSuccess, qaaInfoList?.items)
            }
        } else {
            processDataList(requestType, isSuccess, null)
        }
    }

    private fun startGetQaaHotList(requestType: HttpRequestType?) {
        // The cursor is the questionId of the last QaaExposureInfo in cardList, or 0L when there
        // is none. The offset pageNo * smallPageSize is sent as well.
        val lastExposure = cardList.findLast { it is QaaExposureInfo } as? QaaExposureInfo
        val lastIndex = lastExposure?.qaaQuestionInfo?.questionId ?: 0L
        // 185: hot question list
        presenter?.fetchQuestionList(requestType, 185, lastIndex, pageNo * smallPageSize, smallPageSize)
    }

    private fun startGetQaaWaitCount(requestType: HttpRequestType?) {
        // 186: wait-count request
        presenter?.fetchQuestionList(requestType, 186, 0, pageNo * smallPageSize, smallPageSize);
    }

    /**
     * Scrolls to the top first so the refresh the user sees starts at the head of the list.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.d(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        seekToScreenTop()
        startAutoRefresh()
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which) {
            // wait-count card
            CardItemClickWhich.ACTION_MAIN_QAA_WAIT -> {
                startActivityInKt {
                    qaaWaitIntent(it)
                }
            }
            // question card
            CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK->{
                // Clicks without a QaaQuestionInfo as the first argument are ignored.
                val qaaInfo = arg.getOrNull(0) as? QaaQuestionInfo
                qaaInfo?.let {
                    // The click is counted even when the question is not audit-accepted; only the
                    // detail page is withheld in that case.
                    StatisticManager.questionClick(it, getPageViewNameString(), "问题的本身")
                    if(it.isAuditAccept) {
                        startActivityInKt {context-> qaaDetailIntent(context, it.questionId, it) }
                    }
                }
            }
        }
    }

    private fun onPublishClick() {
        // Logged-out users go to login. Logged-in users without a user object or without publish
        // authority only get a toast.
        if (XbUserManager.isLogin()) {
            val user = XbUserManager.getUser()
            if(user != null && user.isAuthorityPublishPost) {
                startActivityInKt {context-> questionPublishIntent(context) }
            } else {
                XbToast.normal(R.string.publish_qaa_limit)
            }
        } else {
            startActivityInKt { loginIntent(it) }
        }
    }

    /**
     * The page view is reported only when the parent is a CommunityTabFragment whose pager is on
     * index 2; under any other parent nothing is sent.
     */
    override fun statisticPageView() {
        val parent = parentFragment as? CommunityTabFragment
        if(parent?.isViewPagerCurrent(2) == true) {
            super.statisticPageView()
        }
    }

}
