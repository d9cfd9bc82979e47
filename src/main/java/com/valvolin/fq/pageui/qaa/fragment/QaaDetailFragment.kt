/*
 * Shows one question and its paged answers. Arguments supply a question id or a parcelled
 * question, and the presenter is asked for the question info first. Its result comes back through
 * onGetQaaDetailInfoResult, which stores questionDetailInfo and then chains the answer request.
 * Answer results come back through onGetQaaDetailAnswerListResult and reach
 * assembleCardListWithData, which puts a question header card ahead of the first page's post
 * cards. Load-more requests skip the question fetch and only page answers. questionDetailInfo is
 * shared by the header, share sheet, publish button and statistics, and is null until a parcel or
 * a successful fetch fills it.
 */
package com.valvolin.fq.pageui.qaa.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.common.navigation.answerPublishIntent
import app.feed.postcard.BasePostCard
import app.qaa.detail.listener.QaaDetailListener
import app.qaa.detail.presenter.QaaDetailPresenter
import app.qaa.detail.state.QaaCutState
import app.exposure.manager.ShopExposureManager
import app.share.ShareHelper
import app.util.FeedCardHelper
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventBusPostInsuranceReserved
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.pageui.qaa.card.QaaDetailCardViewBinder
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QaaDetailFragment : AbsPostFeedVideoFragment<Any, QaaDetailListener, QaaDetailPresenter>(), QaaDetailListener, ICardItemClickListener {

    companion object {
        fun newInstance(bundle: Bundle?): QaaDetailFragment {
            return QaaDetailFragment().apply {
                if (bundle != null) {
                    arguments = bundle
                }
            }
        }

    }

    /**
     * Zero means no id was supplied; initParam closes the page unless this ends up positive.
     */
    private var questionId = 0L
    private var questionDetailInfo: QaaQuestionInfo? = null

    private val TAG = "QaaDetailFragment"


    override fun initParam() {
        super.initParam()
        questionId = arguments?.getLong("EXTRA_LONG_ID") ?: 0L
        questionDetailInfo = arguments?.getParcelable<QaaQuestionInfo>("EXTRA_PARCELABLE")
        // A parcelled question overrides the long extra, e.g. extra 5 with a parcel whose
        // questionId is 9 gives 9.
        if (questionDetailInfo != null) {
            questionId = questionDetailInfo!!.questionId
        }
        if (questionId <= 0L) {
            XbToast.error(R.string.param_exception)
            finishActivity()
        }
    }

    private var btnPublishAnswer: View? = null

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.apply {
            setMiddleText(R.string.qaa_detail_title)
            setLeftVisible(true)
            setHasDivider(true)
            setVisibility(View.VISIBLE)
            setRightImageRes2(R.drawable.icon_titlebar_share) {
                shareQaaDetail()
            }
            setRightImageRes2Margin(35f, 8f)
        }
        bottomContainerbar?.let {
            // btnPublishAnswer is only assigned here, so if bottomContainerbar is null the click
            // in initListener is never attached.
            LayoutInflater.from(it.context).inflate(R.layout.layout_bottom_answer, it, true)
            btnPublishAnswer = it.findViewById(R.id.btnPublishAnswer)
        }
        setViewCreatedDataLoading(true)
        enableSmartLayoutAutoLoadMore(true)
    }

    /**
     * The answer bar shows only for a logged-in user with publish authority; its top shadow is
     * hidden in every case.
     */
    private fun checkBottomPublishDisplay() {
        val canPublishPost = XbUserManager.isLogin() && XbUserManager.getUser()?.isAuthorityPublishPost == true
        bottomContainerbar?.visibility = if (canPublishPost) View.VISIBLE else View.GONE
        bottomContainerbarTopShadow?.visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        btnPublishAnswer?.click {
            StatisticManager.quesDetailPageAnswerButtonClick(questionId, questionDetailInfo?.isInsuranceType == true)
            onPublishAnswerClick()
        }
    }

    /** 发布回答  */
    private fun onPublishAnswerClick() {
        // Only the first topic is passed; it is null when the question is not loaded or has no
        // topics.
        val topic = questionDetailInfo?.topics?.firstOrNull()
        startActivityInKt {
            answerPublishIntent(it, questionId, questionDetailInfo?.title, topic)
        }
    }

    private fun shareQaaDetail() {
        StatisticManager.quesDetailPageShareButtonClick(questionId, questionDetailInfo?.isInsuranceType == true)
        // The local copy allows a smart cast of the mutable property; nothing opens before the
        // question info exists.
        val questionDetailInfo = questionDetailInfo
        if (questionDetailInfo != null) {
            ShareBottomSheet().display(childFragmentManager,
                    XbBaseApplication.INSTANCE.getString(R.string.share_qaa_message_normal, questionDetailInfo.title),
                    h5Url = ShareHelper.getQuestionUrl(questionDetailInfo.questionId),
                    shareType = 10,
                    shareExt = questionDetailInfo.questionId.toString())
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Load-more requests only page answers; any other type, including null, refetches the
        // question, and its callback then requests answers.
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            startGetQaaAnswerListRequest(requestType)
        } else {
            presenter?.fetchQuestionInfo(requestType, questionId)
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // The header card is added only for a first page and only once question info is known.
        if (!isLoadMore && questionDetailInfo != null) {
            //第一页，第一个加入问题
            cardList.add(QaaCutState(questionDetailInfo!!))
        }
        // itemIndex counts answer cards only, so the header does not shift it; on load more it
        // continues after the BasePostCard entries already listed.
        var listStartPostion = 0
        if (isLoadMore) {
            listStartPostion = cardList.filterIsInstance(BasePostCard::class.java).size
        }
        list.forEach {
            if (it is PostInfo) {
                FeedCardHelper.createPostCard(it)?.apply {
                    xbPageType = XbPageType.PAGE_TYPE_QAA_DETAIL
                    xbPageName = getPageViewNameString()
                    // Example: header at 0 and a first page of 10 posts gives itemIndex 0..9 and
                    // cardPosition 1..10; the next page starts at itemIndex 10.
                    itemIndex = listStartPostion
                    cardPosition = cardList.size
                    // A post that createPostCard turns into null is skipped without using an
                    // index; items other than PostInfo or EmptyCard are dropped.
                    listStartPostion++
                }?.let {
                    cardList.add(it)
                }
            } else if (it is EmptyCard) {
                cardList.add(it)
            }
        }
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        // Publish rights are rechecked after every list build, so a refresh after login or logout
        // updates the bar.
        checkBottomPublishDisplay()
    }

    override fun registMultiType() {
        super.registMultiType()
        // The header binder reports clicks back to this fragment, which handles the full-content
        // action in onCardItemClick.
        multiTypeAdapter.register(QaaCutState::class.java, QaaDetailCardViewBinder(this))
        FeedCardHelper.registerPostBinders(multiTypeAdapter, this, null, this)
    }

    override fun onGetQaaDetailInfoResult(requestType: HttpRequestType?, isSuccess: Boolean, qaaQuestionInfo: QaaQuestionInfo?, statusError: StatusError?) {
        // A failed or empty question fetch closes the page. On success the same requestType is
        // passed on so the answer request pages from the current pageNo.
        if (isSuccess && qaaQuestionInfo != null) {
            questionDetailInfo = qaaQuestionInfo
            StatisticManager.questionDetailPageView(questionId, qaaQuestionInfo.isInsuranceType)
            startGetQaaAnswerListRequest(requestType)
        } else {
            finishActivity()
        }
    }

    override fun onGetQaaDetailAnswerListResult(requestType: HttpRequestType?, isSuccess: Boolean, qaaAnswerList: List<PostInfo?>?, statusError: StatusError?) {
        // Load statistics are recorded only for successful answer requests.
        if (isSuccess) {
            val totalSize = qaaAnswerList?.size ?: 0
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                StatisticManager.fqTimelineLoadHistory(totalSize, totalSize == 0, 184, getFragmentPageName())
            } else {
                StatisticManager.fqTimelineLoadNew("dropDown", totalSize, 184, getFragmentPageName())
            }
        }
        // A first page with no answers shows an EmptyCard instead, even when the request failed;
        // an empty load-more page passes through as an empty list.
        if (requestType != HttpRequestType.LIST_LOAD_MORE && (qaaAnswerList == null || qaaAnswerList.isEmpty())) {
            processDataList(requestType, isSuccess, listOf(EmptyCard().apply {
                emptyTextResId = R.string.empty_default_txt_qaa_answer_list_detial
            }))
        } else {
            // Null entries are filtered out before the cards are built.
            processDataList(requestType, isSuccess, qaaAnswerList?.filterNotNull())
        }
    }

    /**
     * As a sticky subscriber this also gets the last posted user event on registration, and it
     * then refreshes the whole page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            //登录数据更新，重新请求发布权限
            startRequest(HttpRequestType.LIST_REFRESH)
        }
    }

    override fun onEventBusPostInsuranceReserved(data: EventBusPostInsuranceReserved?) {
        super.onEventBusPostInsuranceReserved(data)
        val result = data?.insurancePlannerUserId
        // Every row is rebound when the event carries a non-blank planner user id.
        if (!result.isNullOrBlank()) {
            multiTypeAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // The header's full-content click only records a statistic; all other actions go to the
        // post card presenter.
        if (which == CardItemClickWhich.ACTION_QAA_DETAIL_CONTENT_FULL_CLICK) {
            val questionItem = arg.getOrNull(0) as? QaaQuestionInfo
            if (questionItem != null) {
                StatisticManager.quesDetailPageAllButtonClick(questionItem.questionId)
            }
        } else {
            mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
        }
    }

    private fun startGetQaaAnswerListRequest(requestType: HttpRequestType?) {
        // Offset is pageNo times smallPageSize, e.g. pageNo 2 with size 10 requests from 20.
        presenter?.fetchAnswerList(requestType, questionId, pageNo * smallPageSize, smallPageSize)
    }

    override fun getExposureStaticManager(): AbsExposureStatisticManager? = ShopExposureManager

    override fun initPresenter(): QaaDetailPresenter? {
        // mPostCardClickPresenter is created here as a side effect; onCardItemClick relies on it
        // for post card actions.
        mPostCardClickPresenter = FeedCardClickPresenter(this, 184, getPageViewNameString())
        return QaaDetailPresenter(this)
    }
}
