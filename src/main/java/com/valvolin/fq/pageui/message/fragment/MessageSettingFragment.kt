/*
 * Renders a notification-settings list with an app-push section and an optional WeChat section,
 * and lets the user toggle individual message switches. The presenter loads the page data, and
 * onGetMessageSettingResult stores it in pageData before asking the base list to rebuild. The
 * rebuild runs assembleCardListWithData, which reads only pageData. Taps on cards reach
 * onCardItemClick through the card binder, which registers this fragment as its listener. A tap
 * either opens a system or WeChat page, or sends a switch request whose result updates the
 * matching row in place.
 */
package com.valvolin.fq.pageui.message.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.common.navigation.openActionUrl
import app.message.setting.LabelCard
import app.message.setting.LabelCardAdapter
import app.message.setting.MessageSettingCard
import app.message.presenter.MessageSettingPresenter
import app.message.presenter.MessageSettingPresenter.MessageSettingView
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.MessageSettingModel
import com.valvolin.common.model.MessageSettingPageData
import com.valvolin.common.model.MessageSettingSubItemModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.message.card.setting.MessageSettingCardViewBinder
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.StringUtils

/**
 * 展示消息设置的fragment
 */
class MessageSettingFragment : BaseSmartListFragment<Any, MessageSettingView, MessageSettingPresenter>(),
    MessageSettingView, ICardItemClickListener {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): MessageSettingFragment {
            // The bundle is attached unchanged as the arguments, and a null bundle leaves the
            // arguments null.
            val fragment = MessageSettingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var pageData: MessageSettingPageData? = null

    private val TAG = "MessageSettingFragment"

    override fun getPageTitleString(): String? {
        return mTitleBar?.getMiddleTitleTextString()
    }

    override fun initParam() {
        super.initParam()
        setViewCreatedDataLoading(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        mRootView?.setBackgroundColor(
            ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g7)
        )
        mTitleBar?.setVisible()
        mTitleBar?.setMiddleText(2131887054)
        enablePullRefreshAndLoadMore(false, false)
        // Reloading on resume lets the list show the new state after the user returns from the
        // notification settings or the WeChat page.
        setAutoRefreshOnResume(true)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                val settingCard = arg.getOrNull(0) as? MessageSettingCard
                // Channel 1 is the app header card and channel 2 is the WeChat header card, both
                // built in assembleCardListWithData.
                when (settingCard?.settingModel?.pushChannel) {
                    //系统推送
                    1 -> {
                        // Tapping the app header does nothing when notifications are already
                        // enabled.
                        if (!NotificationUtils.areNotificationsEnabled()) {
                            checkActivityValid {
                                RxPermission.gotoNotificationSetting(it)
                            }
                        }
                    }

                    //微信推送
                    2 -> {
                        val wechatInfo = pageData?.wechatSubscribeModel
                        // The WeChat page opens only when subscription info exists and the user is
                        // not subscribed yet.
                        if (wechatInfo != null && !wechatInfo.isSubscribeBool) {
                            checkActivityValid { activity ->
                                openActionUrl(activity, wechatInfo.middlePageUrl)
                            }
                        }
                    }

                    //子项开关切换
                    else -> {
                        // Sub-item cards are created without a header settingModel, so they fall
                        // through to this branch. A card with no sub-item model makes
                        // startPostMessageSwitch do nothing.
                        startPostMessageSwitch(settingCard?.settingSubItemModel)
                    }
                }
            }
        }
    }

    /**
     * 开始发送消息设置开关请求
     */
    private fun startPostMessageSwitch(settingSubItemInfo: MessageSettingSubItemModel? = null) {
        settingSubItemInfo?.let {
            // The loading view shown here is dismissed in onPostMessageSettingSwitchResult on both
            // success and failure.
            showLoadingView()
            // The request asks for the opposite of the current state, so an open switch is sent as
            // closed.
            presenter?.switchPushSetting(it, !it.isSettingOpen())
        }
    }

    override fun onGetMessageSettingResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        messageSettingPageData: MessageSettingPageData?, statusError: StatusError?
    ) {
        // pageData must be assigned before processDataList, because the card assembly it triggers
        // reads pageData. The one-element list is never read for cards.
        pageData = messageSettingPageData
        processDataList(requestType, isSuccess, listOf(1))
    }

    override fun onPostMessageSettingSwitchResult(
        isSuccess: Boolean,
        messageSettingSubItemModel: MessageSettingSubItemModel, statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSuccess) {
            updateSettingSwitchOpen(messageSettingSubItemModel)
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Cards are appended in display order: the app label, the app header, the app sub-items,
        // then the same three kinds for WeChat.
        cardList.add(LabelCard(StringUtils.getString(2131887049)))
        val appMessageSettingModel = MessageSettingModel(
            pushChannel = 1,
            name = (pageData?.messageSettingData?.app?.name ?: StringUtils.getString(2131887053)),
            describe = (pageData?.messageSettingData?.app?.describe ?: StringUtils.getString(2131887048))
        )
        // The app header draws a divider only when sub-items follow it.
        val subItemExist = !pageData?.messageSettingData?.app?.subConfig.isNullOrEmpty()
        cardList.add(MessageSettingCard(settingModel = appMessageSettingModel, showDivider = subItemExist))
        pageData?.messageSettingData?.app?.subConfig?.forEachIndexed { index, it ->
            cardList.add(MessageSettingCard(settingSubItemModel = it, showDivider = index < pageData?.messageSettingData?.app?.subConfig?.size?.minus(
                1
            ) ?: 0))
        }

        val wechat = pageData?.messageSettingData?.wechat
        // The whole WeChat section is skipped when the data has no wechat entry.
        if (wechat != null) {
            //微信订阅消息
            val wechatTitle = pageData?.messageSettingData?.wechat?.name
            cardList.add(LabelCard(label = (wechatTitle ?: StringUtils.getString(2131887055))))
            val wechatMessageSettingModel = MessageSettingModel(
                pushChannel = 2,
                name = wechatTitle,
                describe = pageData?.messageSettingData?.wechat?.describe
            )
            // A missing subscribe model counts as not subscribed.
            wechatMessageSettingModel.isWechatSubscribed = pageData?.wechatSubscribeModel?.isSubscribeBool == true
            val wechatSubItemExist = pageData?.messageSettingData?.wechat?.subConfig.isNullOrEmpty().not()
            cardList.add(MessageSettingCard(settingModel = wechatMessageSettingModel, showDivider = wechatSubItemExist))
            pageData?.messageSettingData?.wechat?.subConfig?.forEachIndexed { index, it ->
                cardList.add(MessageSettingCard(settingSubItemModel = it,
                    showDivider = index < pageData?.messageSettingData?.wechat?.subConfig?.size?.minus(1) ?: 0))
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // The result arrives asynchronously through onGetMessageSettingResult.
        presenter?.refreshMessageSetting(requestType)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(LabelCard::class.java, LabelCardAdapter())
        // The binder receives this fragment as its click listener, which routes taps into
        // onCardItemClick.
        multiTypeAdapter.register(MessageSettingCard::class.java, MessageSettingCardViewBinder(this))
    }

    /**
     * 刷新对应子项的开关状态
     */
    private fun updateSettingSwitchOpen(messageSettingItemModel: MessageSettingSubItemModel) {
        // A row is identified by the pair of pushChannel and messageType, so the same message type
        // under the app and WeChat channels matches different rows.
        val cardPosition = cardList.indexOfFirst { obj ->
            obj is MessageSettingCard && obj.settingSubItemModel?.pushChannel == messageSettingItemModel.pushChannel
                    && obj.settingSubItemModel?.messageType == messageSettingItemModel.messageType
        }
        // Only a row whose view holder is currently attached is rebound.
        // findViewHolderForAdapterPosition gives null for an off-screen row, and then nothing
        // changes here.
        if (cardPosition >= 0 && cardList[cardPosition] is MessageSettingCard) {
            (recyclerView.findViewHolderForAdapterPosition(cardPosition) as? MessageSettingCardViewBinder.ViewHolder)?.bindSubItemSwitch(
                messageSettingItemModel
            )
        }
    }

    override fun initPresenter(): MessageSettingPresenter {
        return MessageSettingPresenter(this)
    }
}
