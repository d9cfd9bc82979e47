/*
 * Lists the questions a user has asked on their profile, loading pages through
 * ProfileListPresenter and showing them as question cards or as an empty card. initParam resolves
 * the user id from the arguments, preferring a parcelable user over the plain id, and marks the
 * page as the viewer's own when that id matches the logged-in id. fetchDataWithCusPresenter asks
 * the presenter for a page, onGetProfileQuestionListResult turns the reply into a data list for
 * processDataList, and assembleCardListWithData wraps each item into cards. Card clicks retry the
 * load, open question publishing or login, or open a question's detail page.
 */
package com.valvolin.fq.pageui.profile.fragment

import android.os.Bundle
import android.view.View

import app.common.navigation.loginIntent
import app.common.navigation.questionPublishIntent
import app.common.navigation.qaaDetailIntent

import app.exposure.manager.UserExposureManager

import app.profile.presenter.ProfileListPresenter
import app.profile.view.ProfileListView

import app.qaa.detail.state.QaaExposureInfo

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.PostListModel
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.qaa.card.QaaQuestionCardViewBinder
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

class ProfileQuestionFragment : ExposureStatisticExtendSmartFragment<Any, ProfileListView, ProfileListPresenter>(),
    ProfileListView, ICardItemClickListener {
    private val TAG:String = "ProfileQuestionFragment"
    /**
     * Stays 0 until initParam runs, and stays 0 when neither argument supplies an id.
     */
    private var userId: Long = 0L
    private var userInfo: XbUser? = null
    /**
     * Written by initParam and setMySelf, read through isMySelf.
     */
    private var isMySelf = false
    override fun getExposureStaticManager(): AbsExposureStatisticManager? {
        return UserExposureManager
    }

    fun isMySelf(): Boolean {
        return isMySelf
    }

    fun setMySelf(mySelf: Boolean) {
        isMySelf = mySelf
    }


    override fun initParam() {
        super.initParam()
        // The plain id comes first, stored under the key that newInstance writes; it falls back to
        // 0 when there are no arguments.
        userId = arguments?.getLong("EXTRA_USER_ID") ?: 0
        userInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        // A parcelable user overrides the plain id. For example, id argument 5 with a parcelable
        // user whose userId is 7 gives 7.
        userId = userInfo?.userId ?: userId
        val localUserInfo = XbUserManager.getUserId()

        // On the viewer's own profile with no parcelable user passed, the locally stored user
        // fills userInfo. isMySelf is only ever set to true here, so a true value set earlier
        // through setMySelf is kept.
        if (userId == localUserInfo) {
            isMySelf = true
            if (userInfo == null) {
                userInfo = XbUserManager.getUser()
            }
        }

    }

    override fun initView(view: View) {
        super.initView(view)

        clearRootViewBackground()
        // Pull refresh is disabled and load more is enabled, and load more is then switched to
        // trigger automatically.
        enablePullRefreshAndLoadMore(false,true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun initPresenter(): ProfileListPresenter {
        return ProfileListPresenter(this)
    }
    override fun registMultiType() {
        super.registMultiType()
        // Both binders receive this fragment as their click listener, so their clicks arrive in
        // onCardItemClick. Binders are keyed by class, which is why questions are wrapped in
        // QaaExposureInfo before they are added.
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        multiTypeAdapter.register(QaaExposureInfo::class.java, QaaQuestionCardViewBinder(this))
    }
    /**
     *  CardItemClickListener
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        XbLog.d(TAG, "onCardItemClick which=$which")
        when (which) {
            CardItemClickWhich.ACTION_EMPTY_CARD_CLICK -> {//点击空布局按钮
                startRequest(HttpRequestType.LIST_REFRESH)
            }
            CardItemClickWhich.ACTION_EMPTY_CARD_BUTTON_CLICK -> {//跳转到发布提问
                onPublishQuestionClick()
            }
            CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK -> {
                // The first vararg must be a QaaQuestionInfo. A missing value or any other type
                // turns the click into a no-op, so no statistic is sent and no page opens.
                arg.getOrNull(0)?.run {
                    this as? QaaQuestionInfo
                }?.also { questionInfo ->
                    StatisticManager.questionClick(
                        questionInfo,
                        getPageViewNameString(),
                        "问题的本身"
                    )
                    startActivityInKt {
                        qaaDetailIntent(
                            it,
                            id = questionInfo.questionId,
                            info = questionInfo,
                        )
                    }
                }
            }
            else -> {}
        }
    }
    /**
     * 发布提问按钮点击
     */
    private fun onPublishQuestionClick() {
        // Same gate as for posts: a logged-in user needs post-publish authority to reach the
        // question publisher, and a logged-out user goes to login.
        if (XbUserManager.isLogin()) {
            XbUserManager.getUser()?.let { loginInfo ->
                if (loginInfo.isAuthorityPublishPost) {
                    startActivityInKt { activityContext ->
                        questionPublishIntent(
                            activityContext,
                            referrer = "188",
                        )
                    }
                }
            }
        } else {
            startActivityInKt {
                loginIntent(activityContext = it, needLightAnim = true)
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // On load more, the cursor is the questionId of the last question card in the list. For
        // example, with cards holding ids 31, 24 and 18, lastDataId is 18. A refresh, a list
        // without question cards, or a card with no question info gives 0.
        val lastDataId = if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            cardList.findLast { it is QaaExposureInfo }?.let {
                val info = (it as? QaaExposureInfo)?.qaaQuestionInfo
                info?.questionId ?: 0
            } ?: 0
        } else {
            0
        }
        // smallPageSize comes from the base fragment. The call is skipped while no presenter is
        // attached.
        presenter?.loadProfileQuestionList(requestType, userId, lastDataId, smallPageSize)
    }

    override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean,
    ) {
        // An EmptyCard in the input is replaced by a new empty card carrying this page's empty
        // text and publish button. A QaaQuestionInfo is wrapped into a question card, and any
        // other type adds nothing.
        for (data in list) {
            if (data is EmptyCard) {
                val emptyCard = EmptyCard(
                    emptyTextResId = R.string.app_all_empty_message,
                    emptyImgResId = 0,
                    emptyButtonResId = R.string.app_btn_publish_post
                )
                cardList.add(emptyCard)
            }
            // orderNum is read before the card is added. With 10 cards already present, the next
            // question gets itemIndex 10 on load more and 0 otherwise, and its cardPosition is 10
            // in both cases.
            val orderNum = if (isLoadMore) cardList.size else 0
            when (data) {
                is QaaQuestionInfo -> {
                    val qaaCardWrapper = QaaExposureInfo(
                        data,
                        188,
                        getPageViewNameString(),
                        true)
                    qaaCardWrapper.itemIndex = orderNum
                    qaaCardWrapper.cardPosition = cardList.size
                    cardList.add(qaaCardWrapper)
                }
                else -> {}
            }
        }
    }

    override fun onGetProfilePostListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        postListModel: PostListModel?,
        statusError: StatusError?
    ) {
    }

    override fun onGetArticleListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        articleList: MutableList<ArticleInfo>?,
        statusError: StatusError?
    ) {
    }

    override fun onGetProfileFeeAllListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?
    ) {
    }

    override fun onGetProfileAnswerListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        postListModel: PostListModel?,
        statusError: StatusError?
    ) {
    }

    override fun onGetProfileQuestionListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        qaaInfoList: List<QaaQuestionInfo>?,
        statusError: StatusError?
    ) {
        // On a first load or refresh, an empty reply becomes a single EmptyCard and a null reply
        // adds nothing. On load more, an empty or null reply adds nothing. For example, a refresh
        // with [] yields [EmptyCard], while load more with [] yields [].
        if (isSucc) {
            val currentDataList = mutableListOf<Any>()
            if (requestType != HttpRequestType.LIST_LOAD_MORE) {
                if (qaaInfoList != null) {
                    if (qaaInfoList.isEmpty()) {
                        currentDataList.add(EmptyCard())
                    } else {
                        currentDataList.addAll(qaaInfoList)
                    }
                }
            } else {
                qaaInfoList?.also { currentDataList.addAll(it) }
            }
            processDataList(
                requestType, true, currentDataList
            )
        } else {
            // A failure passes no data, only the request type with isSuccess set to false.
            processDataList(requestType, isSuccess = false, null)
        }
    }

    fun refreshDataOnPublishEventBus(){
        // Reloads with LIST_OTHER_REFRESH, not the LIST_REFRESH used by an empty-card tap.
        startRequest(HttpRequestType.LIST_OTHER_REFRESH)
    }
    companion object{
        /**
         * 创建指定user信息
         */
        @JvmStatic
        fun newInstance(userId: Long): ProfileQuestionFragment {
            val fragment = ProfileQuestionFragment()
            val bundle = Bundle()
            // Stored under the key that initParam reads. No parcelable user is set here, so the id
            // alone decides the own-profile check.
            bundle.putLong("EXTRA_USER_ID", userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
