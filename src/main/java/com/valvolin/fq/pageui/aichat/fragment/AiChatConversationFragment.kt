/*
 * Shows an AI chat entry list made of one greeting card and one card per role, plus two clause
 * links and a title-bar share button, all read from the AI chat config held in HomeDataCache.
 * fetchDataWithCusPresenter uses that cached config when it exists and otherwise asks
 * ConfigPresenter, whose callback stores the result before the list is built. A role tap goes
 * through onCardItemClick to startAiChatSession, where sessionBool lets one session request run at
 * a time until onSessionCreateResult opens the chat screen and clears the lock. A share tap
 * requests share info, merges it into the cached share data and then starts a mini program share.
 */
package com.valvolin.fq.pageui.aichat.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.chat.card.RoleCard
import app.chat.card.SayHiCardBinder
import app.chat.card.SayHiData
import app.common.navigation.aiChatIntent
import app.common.navigation.openActionUrl
import app.course.presenter.HomeDataCache
import app.share.ShareHelper
import app.share.ShareInfoCallback
import app.share.ShareInfoPresenter
import app.util.BusinessUtils
import ai.chat.presenter.ChatQuestionCache
import ai.chat.presenter.ConfigPresenter
import ai.chat.presenter.SessionCreatePresenter
import cn.udesk.R as uR
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.AiChatConfigModel
import com.valvolin.common.model.AiChatConfigRoleModel
import com.valvolin.common.model.AiChatSessionModel
import com.valvolin.common.model.ShareRequestInfoResult
import com.valvolin.common.model.ShareStatisticInfoModel
import com.valvolin.common.model.ShareType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.ShareUtil
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.pageui.aichat.card.ChatRoleCardViewBinder
import com.valvolin.fq.share.ShareImageDelegate
import java.util.concurrent.atomic.AtomicBoolean
import androidx.fragment.app.FragmentManager

class AiChatConversationFragment : BaseSmartListFragment<Any, ConfigPresenter.ConfigView, ConfigPresenter>(),
    ConfigPresenter.ConfigView, ShareInfoCallback, SessionCreatePresenter.SessionCreateView, ICardItemClickListener {

    /**
     * Created on the first share tap and reused by later taps; onDestroy detaches it and sets it
     * to null.
     */
    private var sharePresenter: ShareInfoPresenter? = null
    /**
     * Owned by this fragment for its whole life and released in onDestroy; each new
     * ShareImageDelegate is given this same instance.
     */
    private var shareUtil = ShareUtil()
    private var shareDelegate: ShareImageDelegate? = null

    /** 分享ai到小程序 */
    private fun shareAiToMini() {
        this.checkActivityValid { act ->
            val share = HomeDataCache.aiChatConfig?.shareInfo ?: return@checkActivityValid
            // Without WeChat installed, only a toast is shown: no share starts and no statistic is
            // sent.
            if (WxHelper.getIWXAPI().isWXAppInstalled) {
                val info = ShareHelper.buildMiniProgramShareInfo(
                    share.title, share.desc,
                    imageUrl = share.imgUrl,
                    miniWxUserId = share.shareMiniWxUserId,
                    miniWxPath = share.shareMiniWxPath,
                )
                // The delegate is rebuilt on every share, so it always carries the info built here.
                shareDelegate?.release()
                shareDelegate = ShareImageDelegate(act, shareUtil, info)
                shareDelegate?.startShare(0, true)
                // The share is recorded as successful right after startShare is called, before any
                // result from WeChat is known.
                StatisticManager.appShareResult(
                    ShareStatisticInfoModel(
                        shareTitle = info.shareTitle,
                        shareLink = info.shareUrl,
                        shareImageUrl = info.shareImageUrl,
                        shareContentType = info.shareType,
                        isSuccess = true,
                    )
                )
            } else {
                XbToast.normal(uR.string.wx_installed_tips)
            }
        }
    }

    /**
     * Runs after the request sent by onShareClick. Only non-empty fields overwrite the cached
     * share info, so the config's values stay for the rest. For example, an empty title and a desc
     * of "x" keep the old title and set desc to "x". If the cached share info is null, nothing
     * further happens and no error is shown.
     */
    override fun onGetShareInfoResult(
        isSuccess: Boolean, siteId: Int,
        shareInfoResult: ShareRequestInfoResult?, statusError: StatusError?
    ) {
        if (isSuccess && shareInfoResult != null) {
            val aiShare = HomeDataCache.aiChatConfig?.shareInfo
            if (aiShare != null) {
                if (!shareInfoResult.shareTitle.isNullOrEmpty()) {
                    aiShare.title = shareInfoResult.shareTitle
                }
                if (!shareInfoResult.shareDesc.isNullOrEmpty()) {
                    aiShare.desc = shareInfoResult.shareDesc
                }
                if (!shareInfoResult.shareImageUrl.isNullOrEmpty()) {
                    aiShare.imgUrl = shareInfoResult.shareImageUrl
                }
                if (!shareInfoResult.shareMiniWxUserId.isNullOrEmpty()) {
                    aiShare.shareMiniWxUserId = shareInfoResult.shareMiniWxUserId
                }
                if (!shareInfoResult.shareMiniWxPath.isNullOrEmpty()) {
                    aiShare.shareMiniWxPath = shareInfoResult.shareMiniWxPath
                }
                shareAiToMini()
            }
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * On success the config is cached, so later fetches skip the network. On failure the activity
     * is closed, because every card and both clause links are built from this config.
     */
    override fun onGetAiChatConfigResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        chatConfigModel: AiChatConfigModel?,
        statusError: StatusError?,
    ) {
        if (isSuccess && chatConfigModel != null) {
            HomeDataCache.aiChatConfig = chatConfigModel
            // The contents of this list are not read; assembleCardListWithData builds every card
            // from HomeDataCache.
            processDataList(requestType, true, listOf(1))
        } else {
            BusinessUtils.showError(statusError)
            finishActivity()
        }
    }

    /**
     * When the config is already cached, the list is rendered at once. Otherwise rendering waits
     * for onGetAiChatConfigResult. loadAiVip runs in both cases.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (HomeDataCache.aiChatConfig != null) {
            HomeDataCache.loadConfig()
            processDataList(requestType, true, listOf(1))
        } else {
            presenter?.fetchConfig(requestType)
        }
        HomeDataCache.loadAiVip()
    }

    /**
     * The list argument is ignored. Each call sets up the share button and the clause links again
     * and appends one greeting card followed by one RoleCard per role, in list order. If body or
     * roleList is null, only the greeting card appears.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // 分享按钮
        displayShare()

        // 底部协议
        updateServiceView()

        // 开场白+角色
        cardList.add(SayHiData(HomeDataCache.aiChatConfig?.header?.slogan,
            HomeDataCache.aiChatConfig?.header?.content))

        HomeDataCache.aiChatConfig?.body?.roleList?.forEach { role ->
            cardList.add(RoleCard(role))
        }
    }

    /**
     * Lazy, so the presenter is created on the first role tap that passes the checks in
     * startAiChatSession.
     */
    private val sessionPresenter: SessionCreatePresenter by lazy { SessionCreatePresenter(this) }

    override fun getLayoutId() = R.layout.fragment_ai_chat_conversation

    override fun initListener() {
        super.initListener()
    }

    /** 更新服务Tips  */
    private fun updateServiceView() {
        // Only the first two clauses are used and any others are ignored. With an empty list, the
        // left text is null and the right view is hidden. If clauseList is null, the views keep
        // their current state.
        val config = HomeDataCache.aiChatConfig
        config?.body?.clauseList?.let { clauseList ->
            val firstService = clauseList.getOrNull(0)
            val secondService = clauseList.getOrNull(1)
            requireView().findViewById<AppCompatTextView>(R.id.tv_service_left)
                ?.text = firstService?.clauseName
            requireView().findViewById<AppCompatTextView>(R.id.tv_service_right)
                ?.setVisible(secondService != null)
            requireView().findViewById<AppCompatTextView>(R.id.tv_service_right)
                ?.text = secondService?.clauseName
            requireView().findViewById<AppCompatTextView>(R.id.tv_service_left)?.click {
                this.checkActivityValid { act ->
                    openActionUrl(act, firstService?.clauseUrl)
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_service_right)?.click {
                this.checkActivityValid { act ->
                    openActionUrl(act, secondService?.clauseUrl)
                }
            }
        }
    }

    private fun onShareClick() {
        // With no share info in the config, the tap does nothing and no request is sent.
        val config = HomeDataCache.aiChatConfig?.shareInfo ?: return
        // The same key, 33, is used both for the content type and for appShareKey.
        val type = ShareType.whichShareTypeToContentType(33)
        if (sharePresenter == null) {
            sharePresenter = ShareInfoPresenter(this)
        }
        sharePresenter?.requestShareInfo(contentType = type, appShareKey = 33)
    }

    /**
     * Success needs a non-empty sessionId. For a new session, the role's cached questions are
     * removed before the chat opens, so old questions are not shown.
     */
    override fun onSessionCreateResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        session: AiChatSessionModel?,
        role: AiChatConfigRoleModel?,
        statusError: StatusError?
    ) {
        if (isSuccess && !session?.sessionId.isNullOrEmpty()) {
            if (session != null && session.isNewSession) {
                ChatQuestionCache.remove(role?.role)
            }
            this.checkActivityValid {
                startActivity(aiChatIntent(it, role, session))
            }
        } else {
            BusinessUtils.showError(statusError)
        }
        // The lock is reset on both success and failure, so the user can tap a role again.
        sessionBool.set(false)
    }

    /**
     * Left empty: no preloaded share info is used on this screen.
     */
    override fun onPreloadShareInfoResult(
        isSuccess: Boolean,
        fM: FragmentManager?,
        shareInfoResult: ShareRequestInfoResult?,
        error: StatusError?
    ) {
    }

    // 状态锁防止多次数据请求
    private val sessionBool: AtomicBoolean = AtomicBoolean(false)

    /**
     * A null role, a disabled role, or a role with an empty role name shows a toast and returns
     * without touching the lock. The toast shows the role's desc if there is one, or else the
     * fixed text.
     */
    private fun startAiChatSession(role: AiChatConfigRoleModel?) {
        if (role == null || !role.isRoleEnable || role.role.isNullOrEmpty()) {
            XbToast.normal(role?.desc ?: "研发中，敬请期待")
            return
        }
        // 锁防重复点击
        if (sessionBool.compareAndSet(false, true)) {
            sessionPresenter.createSession(model = role)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        this.setViewCreatedDataLoading(true)
        // Pull-to-refresh and load-more are off, so the list is loaded once per fetch.
        this.enablePullRefreshAndLoadMore(false, false)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(SayHiData::class.java, SayHiCardBinder())
        // The role binder gets this fragment as its click listener, so its taps arrive in
        // onCardItemClick.
        multiTypeAdapter.register(RoleCard::class.java, ChatRoleCardViewBinder(this))
    }

    override fun initPresenter(): ConfigPresenter {
        return ConfigPresenter(this)
    }

    /**
     * Only ACTION_AI_CHAT_CHOOSE_CLICK is handled. Its first argument must be an
     * AiChatConfigRoleModel, and any other value is ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_AI_CHAT_CHOOSE_CLICK -> {
                (arg.getOrNull(0) as? AiChatConfigRoleModel)?.also {
                    HomeDataCache.loadConfig()
                    startAiChatSession(it)
                }
            }
        }
    }

    /**
     * Called from assembleCardListWithData on every list build, so the handler is set again each
     * time.
     */
    private fun displayShare() {
        this.mTitleBar?.setRightImageRes2(uR.drawable.icon_titlebar_share) {
            onShareClick()
        }
        this.mTitleBar?.setRightImageRes2Margin(35F, 8F)
    }

    /**
     * Releases the share helpers and clears all of ChatQuestionCache, not just one role's entry as
     * in onSessionCreateResult.
     */
    override fun onDestroy() {
        super.onDestroy()
        shareUtil.also {
            it.release()
            shareDelegate?.release()
            shareDelegate = null
        }
        sharePresenter?.detachView()
        sharePresenter = null
        ChatQuestionCache.clear()
    }

}
