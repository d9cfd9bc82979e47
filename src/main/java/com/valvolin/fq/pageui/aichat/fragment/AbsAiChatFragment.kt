/*
 * Base for an AI chat screen that keeps every visible card in one shared cardList, which backs a
 * MultiTypeAdapter. Session and role come from the fragment arguments in initParam, which also
 * registers a binder for each card class. When the view is ready, the list is rebuilt from
 * ChatQuestionCache for the role, or filled with welcome cards. History pages are prepended with a
 * TimeCard the first time each session appears. Creating a session first turns the current cards
 * into history and then appends fresh welcome cards. Sharing runs from a share-info request to a
 * callback that merges the result into HomeDataCache and starts a mini-program share.
 */
package com.valvolin.fq.pageui.aichat.fragment

import ai.chat.markdown.ChatEventListener
import ai.chat.markdown.MarkdownJsonParser
import ai.chat.presenter.ChatQuestionCache
import ai.chat.presenter.SessionCreatePresenter
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.card.AiChatTextCard
import app.chat.card.AiChatTextCardBinder
import app.chat.card.ChatCard
import app.chat.card.ChatCardViewHolder
import app.chat.card.ChatListCardBinder
import app.chat.card.ClickableCardBinder
import app.chat.card.DefaultQuestionCard
import app.chat.card.EmptyChatMsgCard
import app.chat.card.ErrorCard
import app.chat.card.FirstCardItem
import app.chat.card.FullCard
import app.chat.card.FullCardBinder
import app.chat.card.LabelCard
import app.chat.card.LeftTextCardBinder
import app.chat.card.LineCard
import app.chat.card.LineCardBinder
import app.chat.card.LoadingCard
import app.chat.card.LoadingCardBinder
import app.chat.card.RecommendCardBinder
import app.chat.card.RecommendCardItem
import app.chat.card.RightTextCard
import app.chat.card.RightTextCardBinder
import app.chat.card.SecondCardItem
import app.chat.card.TimeCard
import app.chat.card.TimeCardBinder
import app.chat.card.TipCard
import app.chat.card.TipCardBinder
import app.chat.card.WelcomeCard
import app.chat.card.ChatMsgCard
import app.course.presenter.HomeDataCache
import app.share.ShareHelper
import app.share.ShareInfoCallback
import app.share.ShareInfoPresenter
import app.util.BusinessUtils
import chat.cards.MarkdownCard
import com.valvolin.common.base.BaseSoftKeyFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.AiChatConfigRoleModel
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.model.AiChatSceneModel
import com.valvolin.common.model.AiChatSessionModel
import com.valvolin.common.model.AiChatTextModel
import com.valvolin.common.model.ChatNode
import com.valvolin.common.model.ShareRequestInfoResult
import com.valvolin.common.model.ShareStatisticInfoModel
import com.valvolin.common.model.ShareType
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.ShareUtil
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.recyclerview.NoAlphaItemAnimator
import com.valvolin.common.view.recyclerview.RecyclerItemClickListener
import com.valvolin.common.view.recyclerview.TryOnLayoutChildrenLinearLayoutManager
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.aichat.ChatInputView
import com.valvolin.fq.pageui.aichat.card.ChatErrorCardViewBinder
import com.valvolin.fq.pageui.aichat.card.ChatHotQuestionCardViewBinder
import com.valvolin.fq.pageui.aichat.card.ChatHotQuestionTopCardViewBinder
import com.valvolin.fq.pageui.aichat.card.customparser.ChatAnswerCardViewBinder
import com.valvolin.fq.share.ShareImageDelegate
import com.valvolin.xpopup.enums.PopupAnimation
import com.youth.banner.WeakHandler
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.valvolin.xpopup.XPopup.Builder as PopupBuilder
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subclasses must supply onVipOpenClick, onSceneClick and sendTextMessage. The class itself
 * receives session-creation, share-info, chat-event, card-click and item-touch callbacks and turns
 * them into changes to cardList.
 */
abstract class AbsAiChatFragment : BaseSoftKeyFragment<Any, BasePresenter<Any>>(),
    SessionCreatePresenter.SessionCreateView, ShareInfoCallback, ChatEventListener,
    ICardItemClickListener, RecyclerItemClickListener.OnItemClickListener {

    var rootView: View? = null
    var titleBar: TitleBar? = null
    var recyclerView: RecyclerView? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var inputView: ChatInputView? = null
    var aiVipDescTextView: TextView? = null
    /**
     * Read from the arguments and replaced after a successful session creation.
     * isEnableSendMessage allows sending only while this is valid.
     */
    var sessionInfo: AiChatSessionModel? = null
    /**
     * Role configuration from the arguments. Its role string keys ChatQuestionCache, and its hint
     * and welcomeMsg make up the welcome cards.
     */
    var roleInfo: AiChatConfigRoleModel? = null

    var sessionCreatePresenter: SessionCreatePresenter? = null

    val TAG: String = "AiChatFragment"

    /**
     * Owned by multiTypeAdapter, which holds this same list. Every add or remove must be followed
     * by a notify call before the adapter next lays out, or positions go out of sync.
     */
    val cardList: MutableList<Any> = ArrayList()
    val multiTypeAdapter = MultiTypeAdapter(cardList)

    var sharePresenter: ShareInfoPresenter? = null
    var shareUtil = ShareUtil()
    var shareDelegate: ShareImageDelegate? = null

    /**
     * 会话时间分组
     */
    val sessionDateTimeList: MutableList<String?> = mutableListOf()

    var historyChatMsgList: MutableList<AiChatModel> = mutableListOf()

    val historyBool = AtomicBoolean(false)

    var isHasMoreHistoryMessage = true
    /**
     * Used by assembleChatMsgCard as the question paired with each markdown answer card it builds.
     */
    var currentSendChat: AiChatModel? = null
    /**
     * While this is set and its data is not done, isEnableSendMessage returns false, so a new
     * message cannot be sent during a streaming answer.
     */
    var currentAnswerChat: AiChatModel? = null
    var recyclerItemClickListener: RecyclerItemClickListener? = null
    /**
     * Kept apart from weakHandler so that streaming scrolls can cancel their own pending
     * adjustment without dropping the report callback posted on weakHandler.
     */
    private val streamScrollWeakHandler = WeakHandler()
    var isWaitResult = AtomicBoolean(false)
    /**
     * Finds the laid-out holder at pos and scrolls up just enough for its bottom plus a 40dp
     * margin to fit. For example, if the bottom is 1000px, 40dp is 120px and the list is 1080px
     * high, the list scrolls by 40px. Nothing happens for a negative pos or a holder that is not
     * laid out.
     */
    private fun adjustRecyclerViewLastItemPos(pos: Int) {
        // findViewHolderForAdapterPosition returns null for items that are off screen or not yet
        // laid out, so callers post this with a delay after scrollToPosition.
        recyclerView?.takeIf { pos >= 0 }?.findViewHolderForAdapterPosition(pos)?.let {
            var top: Int = it.itemView.top
            var bottom: Int = it.itemView.bottom
            bottom += SizeUtils.dp2px(40f)
            val recyclerViewHeight = recyclerView?.run { height } ?: 0
            if (bottom > recyclerViewHeight) {
                recyclerView?.smoothScrollBy(0, bottom - recyclerViewHeight)
            }
        }
    }

    /**
     * Restores the cached cards for the role into cardList. In a new session, welcome tips,
     * welcome cards, label cards and default question cards are left out, so only conversation
     * cards are restored. Either way, a sent question without an answer gets a placeholder answer
     * card. The list then ends with welcome cards, or is refreshed and scrolled to the bottom.
     */
    private fun assembleInitCardList(isNewSession: Boolean) {
        // With a null or empty role nothing is restored, which usually leaves cardList empty and
        // falls through to the welcome cards.
        roleInfo?.role.takeIf { !it.isNullOrEmpty() }?.let { role ->
            ChatQuestionCache.cache[roleInfo?.role]?.forEach { card ->
                if (isNewSession) {
                    when {
                        card is TipCard -> {
                            if (!card.isWelcomeMsg) cardList.add(card)
                        }

                        card is WelcomeCard -> {
                            if (!card.isWelcomeMsg()) cardList.add(card)
                        }

                        card !is DefaultQuestionCard && card !is LabelCard -> {
                            cardList.add(card)
                            if (card is RightTextCard) {
                                // Only live questions that have no answer card yet qualify.
                                // Setting isContainerAnswerCard first means a second restore will
                                // not add another placeholder.
                                card.getModel()?.takeIf { !it.isHistoryChat && !it.isContainerAnswerCard }
                                    ?.also { model ->
                                        model.isContainerAnswerCard = true
                                        // The built answer is marked "timeout" with cardStatus 5
                                        // and is paired with its question in a MarkdownCard, so
                                        // the restored question shows a finished answer state
                                        // rather than a loading one.
                                        model.assembleAnswerMarkdownChat().also {
                                            it?.imStatus = "timeout"
                                            it?.cardStatus = 5
                                            cardList.add(MarkdownCard(it, card.getModel()))
                                        }
                                    }
                            }
                        }
                    }
                } else {
                    // When the session is not new, every cached card is kept, including the
                    // welcome and question cards.
                    cardList.add(card)
                    if (card is RightTextCard) {
                        card.getModel()?.takeIf { !it.isHistoryChat && !it.isContainerAnswerCard }
                            ?.also { model ->
                                model.isContainerAnswerCard = true
                                model.assembleAnswerMarkdownChat().also {
                                    it?.imStatus = "timeout"
                                    it?.cardStatus = 5
                                    // As in the new-session branch, the answer here is wrapped in
                                    // a MarkdownCard tied to the sent model.
                                    cardList.add(MarkdownCard(it, card.getModel()))
                                }
                            }
                    }
                }
            }
        }

        // assembleWelcomeCardList does its own notify and scroll, so only the other branch needs
        // them here.
        if (isNewSession || cardList.isEmpty()) {
            assembleWelcomeCardList()
        } else {
            multiTypeAdapter.notifyDataSetChanged()
            scrollToMessageListBottom()
        }
    }

    /**
     * Shows an attach-list popup anchored on view_more. The three labels and icons line up by
     * index with the click positions: 0 is reset, 1 is share and 2 is report. Reordering one array
     * without the others mismatches the actions.
     */
    private fun onMoreClick() {
        checkActivityValid {
            PopupBuilder(it).apply {
                atView(requireView().findViewById<View>(R.id.view_more))
                popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                hasShadowBg(false)
                dismissOnTouchOutside(true)
            }.asAttachList(
                arrayOf(
                    StringUtils.getString(R.string.session_reset_title),
                    StringUtils.getString(R.string.ai_chat_title_menu_share_text),
                    StringUtils.getString(R.string.ai_chat_title_menu_report_text),
                ),
                intArrayOf(
                    R.drawable.icon_chat_reset,
                    R.drawable.icon_titlebar_share_white,
                    R.drawable.icon_ai_report,
                ),
                { position: Int, _: String ->
                    when (position) {
                        0 -> {
                            onSessionCreateClick()
                        }

                        1 -> {
                            onShareClick()
                        }

                        2 -> {
                            onReportClick()
                        }
                    }
                },
                R.layout._xpopup_xb_titlebar_righticon_menu_layout,
                R.layout._xpopup_xb_menu_adapter_item
            ).show()
        }
    }

    abstract override fun onVipOpenClick()

    /**
     * Menu position 0 ends here. It does nothing unless a subclass overrides it, for example to
     * call startNewSession.
     */
    open fun onSessionCreateClick() {

    }

    abstract override fun onSceneClick(sceneModel: AiChatSceneModel?)

    /**
     * Parses the model with MarkdownJsonParser first, although only the MarkdownCard branch uses
     * the resulting nodes. Self-sent models become RightTextCard. "markdown" becomes MarkdownCard
     * with currentSendChat. "text" with origin 3 becomes WelcomeCard. Any other text, or any other
     * type, falls back to AiChatTextCard.
     */
    fun assembleChatMsgCard(chatModel: AiChatModel): ChatCard {
        val markdownJsonParser = MarkdownJsonParser(chatModel)
        markdownJsonParser.parse()
        val nodeList: List<ChatNode> = markdownJsonParser.getChatNodes()
        return if (chatModel.isSelfSend()) {
            RightTextCard(chatModel)
        } else {
            when {
                chatModel.msgType == "markdown" -> {
                    MarkdownCard(chatModel, currentSendChat, nodeList)
                }

                chatModel.msgType == "text" -> {
                    when {
                        chatModel.origin == 3 -> {
                            WelcomeCard(chatModel)
                        }

                        else -> {
                            AiChatTextCard(chatModel)
                        }
                    }
                }

                else -> {
                    AiChatTextCard(chatModel)
                }
            }
        }
    }

    /**
     * Returns null rather than an empty list when the input is null or empty, so callers must
     * handle null.
     */
    fun assembleChatMsgCardList(msgList: List<AiChatModel>?): List<Any>? {
        return msgList.takeIf { !it.isNullOrEmpty() }
            ?.mapTo(ArrayList<Any>()) { assembleChatMsgCard(it) }
    }

    /**
     * Builds one page of older messages in their given order and inserts the whole page at index
     * 0, above what is already shown. sessionDateTimeList lives as long as the fragment, so a
     * session gets only one TimeCard across all pages. For example, unseen messages A1, A2, B1
     * give TimeCard(A), A1, A2, TimeCard(B), B1, which is 5 items.
     */
    fun assembleChatMsgHistoryCardList(
        requestType: HttpRequestType?,
        msgList: List<AiChatModel>?
    ) {
        if (msgList.isNullOrEmpty()) {
            return
        }
        val list = ArrayList<Any>()
        msgList.forEach { chatModel ->
            chatModel.isHistoryChat = true
            // Forcing "end" keeps history messages out of any streaming state, whatever their
            // stored status was.
            chatModel.imStatus = "end"
            // 每个会话首次出现时插入时间卡片
            if (!sessionDateTimeList.contains(chatModel.sessionId)) {
                sessionDateTimeList.add(chatModel.sessionId)
                list.add(TimeCard(chatModel.sessionCreatedAt))
            }
            list.add(assembleChatMsgCard(chatModel))
        }
        if (list.isNotEmpty()) {
            // Only the first page gets a LineCard after it, which separates history from the cards
            // already on screen.
            if (requestType == HttpRequestType.LIST_INIT) {
                list.add(LineCard())
            }
            cardList.addAll(0, list)
            if (requestType == HttpRequestType.LIST_INIT) {
                // The first page does a full refresh. Later pages report an exact range at 0, so
                // the inserted items go in without redrawing the rest of the list.
                multiTypeAdapter.notifyDataSetChanged()
            } else {
                multiTypeAdapter.notifyItemRangeInserted(0, list.size)
            }
        }
    }

    /**
     * Appends to cardList without clearing it: a welcome TipCard, then for each welcome message
     * either a flagged WelcomeCard or a LabelCard followed by numbered DefaultQuestionCards. Text
     * messages with empty content and lists with no items are skipped. With 3 list items the cards
     * are numbered 1, 2 and 3, and only the third is marked last.
     */
    fun assembleWelcomeCardList() {
        cardList.add(TipCard(roleInfo?.hint, true))
        roleInfo?.welcomeMsg?.forEach { m ->
            if (m.msgType == "text" && !m.text?.content.isNullOrEmpty()) {
                cardList.add(
                    WelcomeCard(
                        AiChatModel(text = AiChatTextModel(m.text?.content)),
                        true
                    )
                )
            } else if (m.msgType == "list"
                && !m.listMsg?.listItem.isNullOrEmpty()
            ) {
                cardList.add(LabelCard(m.listMsg?.title))

                // return@forEach skips just this welcome message and moves on to the next one.
                val listItem = m.listMsg?.listItem ?: return@forEach
                val listSize = listItem.size
                listItem.forEachIndexed { index, questionModel ->
                    cardList.add(
                        DefaultQuestionCard(
                            questionModel,
                            index + 1,
                            index == listSize - 1
                        )
                    )
                }
            }
        }
        // The welcome cards can be added in the middle of a list that already exists, so a full
        // refresh is used rather than a ranged insert.
        multiTypeAdapter.notifyDataSetChanged()
        scrollToMessageListBottom()
    }

    override fun getLayoutId(): Int {
        return R.layout.aichat_fragment_layout
    }

    override fun getWatchRootView(): View? {
        return rootView
    }

    /**
     * Registers with EventBus, which onDestroy unregisters. The item-touch listener is added only
     * once, guarded by the null check. A touch on the list collapses the input panel and returns
     * false, so the list still scrolls.
     */
    override fun initListener() {
        EventBus.getDefault().register(this)

        recyclerView?.setOnTouchListener { _, _ ->
            inputView?.changeInputMode(ChatInputView.InputMode.NONE)
            false
        }

        if (recyclerItemClickListener == null) {
            recyclerItemClickListener =
                RecyclerItemClickListener(requireContext(), this)
            recyclerView?.addOnItemTouchListener(recyclerItemClickListener!!)
        }

        inputView?.setChatInputViewListener(this)
        inputView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val newHeight: Int = bottom - top
                val oldHeight: Int = oldBottom - oldTop
                if (newHeight != oldHeight) {
                    // Reacts only when an input view already laid out grows. The first layout,
                    // where the old height is 0, and shrinking are ignored.
                    if (oldHeight > 0 && newHeight > oldHeight) {
                        // Simplifies to newHeight minus oldHeight. Growing from 100px to 160px
                        // scrolls the list up 60px, so the last message stays above the taller
                        // input.
                        val offset = (newHeight - oldBottom) + oldTop
                        recyclerView?.scrollBy(0, offset)
                    }
                }
            }
        })

    }

    /**
     * Sets the base soft-key flags, reads the session and role under their two argument keys, and
     * registers the binders before initView attaches the adapter.
     */
    override fun initParam() {
        super.initParam()
        isCheckAddSoftKeyListenerChangePadding = true
        isNeedCustomSoftKeyListener = true
        sessionInfo =
            arguments?.getParcelable<AiChatSessionModel>("EXTRA_PARCELABLE_OTHER")
        roleInfo = arguments?.getParcelable<AiChatConfigRoleModel>("EXTRA_PARCELABLE")
        registerCardList()
    }

    /**
     * The session presenter is kept in its own field, and no base presenter is returned.
     */
    override fun initPresenter(): BasePresenter<Any>? {
        sessionCreatePresenter = SessionCreatePresenter(this)
        return null
    }

    override fun initView(view: View) {
        rootView = view.findViewById(cn.udesk.R.id.root_view)
        titleBar = view.findViewById(cn.udesk.R.id.title_bar)
        recyclerView = view.findViewById(cn.udesk.R.id.recycler_view)

        inputView = view.findViewById(R.id.input_view)
        // The scene entry is shown only when the role has a non-empty sceneList.
        inputView?.updateSceneShow(!roleInfo?.sceneList.isNullOrEmpty())
        aiVipDescTextView = view.findViewById(R.id.ai_vip_desc_tv)

        titleBar?.setCompatToolbarNoStatusPadding()
        titleBar?.setMiddleText(roleInfo?.title ?: StringUtils.getString(R.string.app_name))
        titleBar?.setRightImageRes2(R.drawable.icon_title_more) {
            onMoreClick()
        }
        titleBar?.setRightImageRes2Margin(35f, 8f)

        linearLayoutManager =
            TryOnLayoutChildrenLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.setLayoutManager(linearLayoutManager)
        recyclerView?.setItemAnimator(NoAlphaItemAnimator())
        // setHasFixedSize tells RecyclerView that content changes do not alter the list's own
        // size.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.setAdapter(multiTypeAdapter)
    }

    abstract override fun sendTextMessage(sendText: String?, isClearInput: Boolean, fromType: Int)

    /**
     * True only when the session is valid, roleInfo is non-null, and there is either no current
     * answer or its data is done. The inner return leaves the function directly, and any null
     * along the way gives false.
     */
    fun isEnableSendMessage(): Boolean {
        return sessionInfo?.takeIf { it.isValid() }
            ?.let {
                roleInfo?.takeIf { currentAnswerChat == null || currentAnswerChat?.isChatDataDone() == true }
                    ?.let {
                        return true
                    }
            } ?: false
    }

    /**
     * A new message already carries the current sessionId and role, which are null when either
     * source is null.
     */
    fun newAiChatModel(): AiChatModel {
        return AiChatModel().apply {
            sessionId = sessionInfo?.sessionId
            role = roleInfo?.role
        }
    }

    /**
     * Pending callbacks on both handlers are removed so delayed scrolls and the report toast do
     * not run after destroy. Presenters are detached and nulled so their callbacks no longer reach
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        streamScrollWeakHandler.removeCallbacksAndMessages(null)
        weakHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        sessionCreatePresenter?.detachView()
        sessionCreatePresenter = null
        shareUtil.release()
        shareDelegate?.release()
        shareDelegate = null
        sharePresenter?.detachView()
        sharePresenter = null
        recyclerItemClickListener = null
    }

    /**
     * On success, each non-empty field of the result overwrites the cached shareInfo in
     * HomeDataCache, and empty fields keep their cached values. The share then starts. If the
     * config or its shareInfo is null, nothing happens. Any failure shows the error.
     */
    override fun onGetShareInfoResult(
        isSuccess: Boolean,
        siteId: Int,
        shareInfoResult: ShareRequestInfoResult?,
        statusError: StatusError?
    ) {
        if (isSuccess && null != shareInfoResult) {
            HomeDataCache.aiChatConfig?.also { aiChatConfig ->
                aiChatConfig.shareInfo?.also {
                    if (!shareInfoResult.shareTitle.isNullOrEmpty()) {
                        it.title = shareInfoResult.shareTitle
                    }
                    if (!shareInfoResult.shareDesc.isNullOrEmpty()) {
                        it.desc = shareInfoResult.shareDesc
                    }
                    if (!shareInfoResult.shareImageUrl.isNullOrEmpty()) {
                        it.imgUrl = shareInfoResult.shareImageUrl
                    }
                    if (!shareInfoResult.shareMiniWxUserId.isNullOrEmpty()) {
                        it.shareMiniWxUserId = shareInfoResult.shareMiniWxUserId
                    }
                    if (!shareInfoResult.shareMiniWxPath.isNullOrEmpty()) {
                        it.shareMiniWxPath = shareInfoResult.shareMiniWxPath
                    }
                    shareAiToMini()
                }
            }
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    override fun onPreloadShareInfoResult(
        isSuccess: Boolean,
        fm: FragmentManager?,
        shareInfo: ShareRequestInfoResult?,
        statusError: StatusError?
    ) {
    }

    /**
     * Acts only on positions that hold a ChatCard. It forwards the event's rawY to resetTouchX on
     * a ChatCardViewHolder, or 0 when there is no event.
     */
    override fun onItemClick(view: View?, position: Int, ev: MotionEvent?) {
        if (cardList.getOrNull(position) is ChatCard) {
            recyclerView?.findViewHolderForAdapterPosition(position)?.also { vh ->
                if (vh is ChatCardViewHolder) {
                    vh.resetTouchX(ev?.rawY ?: 0f)
                }
            }
        }
    }

    /**
     * Shows the loading view, then after 1000 ms on weakHandler hides it and shows the success
     * toast. onDestroy clears weakHandler, so the toast is dropped if the fragment is destroyed
     * first.
     */
    fun onReportClick() {
        showLoadingView()
        weakHandler.postDelayed({
            dismissLoadingView()
            XbToast.normalLong(R.string.ai_chat_report_success_toast)
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    /**
     * Set by startNewSession with compareAndSet, so only one create request runs at a time.
     */
    var sessionRequestBool = AtomicBoolean(false)
    val weakHandler = WeakHandler()

    override fun onSessionCreateResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        session: AiChatSessionModel?,
        role: AiChatConfigRoleModel?,
        statusError: StatusError?
    ) {
        // Cleared before checking the result, so a failed request still allows a retry.
        sessionRequestBool.set(false)
        // Success needs a non-blank sessionId as well as the success flag.
        if (isSuccess && !session?.sessionId.isNullOrBlank()) {
            sessionInfo = session
            // Removing the role's cached cards keeps a later assembleInitCardList from restoring
            // the old conversation.
            ChatQuestionCache.remove(roleInfo?.role)
            StatisticManager.aiConversationNewSession(
                session?.sessionId,
                roleInfo?.role
            )
            // 将当前会话转化为历史会话
            processCurrentSessionChangeToHistory()
            // Must run after the history conversion. That step removes every TipCard, WelcomeCard
            // with the welcome flag, LabelCard and DefaultQuestionCard, so welcome cards added
            // before it would be removed at once.
            assembleWelcomeCardList()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * Runs only when the cached config has shareInfo. The presenter is created lazily, and 33
     * serves both as the app share key and as the source of the content type.
     */
    fun onShareClick() {
        HomeDataCache.aiChatConfig?.takeIf { it.shareInfo != null }?.also {
            val contentType = ShareType.whichShareTypeToContentType(33)
            if (sharePresenter == null) {
                sharePresenter = ShareInfoPresenter(this)
            }
            sharePresenter?.requestShareInfo(contentType = contentType, appShareKey = 33)
        }
    }

    /**
     * Called after sessionInfo already holds the newly created session. If a ChatCard with that
     * sessionId exists and a welcome TipCard is found, a TimeCard goes in at the TipCard's index,
     * with created time 0 when it is missing. The Boolean from takeIf is discarded. This does not
     * notify the adapter, because the caller's assembleWelcomeCardList refreshes the list.
     */
    private fun processCurrentSessionChangeToHistory() {
        // 时间卡片
        cardList.find { it is ChatCard && it.getModel()?.sessionId == sessionInfo?.sessionId }
            ?.takeIf {
                val firstIndex = cardList.indexOfFirst { item ->
                    item is TipCard && item.isWelcomeMsg
                }
                if (firstIndex >= 0) {
                    cardList.add(firstIndex, TimeCard(sessionInfo?.sessionCreatedAt ?: 0L))
                    true
                } else {
                    false
                }
            }

        // 移除欢迎语、推荐问题等非会话卡片
        cardList.removeAll {
            (it is FullCard)
                    || (it is WelcomeCard && it.isWelcomeMsg())
                    || (it is LabelCard)
                    || (it is DefaultQuestionCard)
                    || (it is LineCard)
                    || (it is TipCard)
                    || (it is RecommendCardItem)
                    || (it is FirstCardItem)
                    || (it is SecondCardItem)
        }

        // 将会话卡片标记为历史会话并结束
        cardList.forEach {
            // Marking every remaining ChatCard as history and ended matches what
            // assembleChatMsgHistoryCardList does with loaded history.
            if (it is ChatCard) {
                it.getModel()?.isHistoryChat = true
                it.getModel()?.imStatus = "end"
            }
        }

        // The LineCard separates the old conversation from the welcome cards appended next.
        cardList.add(LineCard())
    }

    /**
     * Each card class put into cardList needs a binder registered here, or the adapter cannot bind
     * it. Subclasses can override this to add binders, and should call super to keep these ones.
     */
    open fun registerCardList() {
        multiTypeAdapter.register(TipCard::class.java, TipCardBinder())
        multiTypeAdapter.register(LabelCard::class.java, ChatHotQuestionTopCardViewBinder(this))
        multiTypeAdapter.register(DefaultQuestionCard::class.java, ChatHotQuestionCardViewBinder(this))
        multiTypeAdapter.register(LoadingCard::class.java, LoadingCardBinder())
        multiTypeAdapter.register(ErrorCard::class.java, ChatErrorCardViewBinder(this))

        multiTypeAdapter.register(WelcomeCard::class.java, LeftTextCardBinder())
        multiTypeAdapter.register(RightTextCard::class.java, RightTextCardBinder(this))
        multiTypeAdapter.register(AiChatTextCard::class.java, AiChatTextCardBinder(this))
        multiTypeAdapter.register(MarkdownCard::class.java, ChatAnswerCardViewBinder(this))

        multiTypeAdapter.register(ChatMsgCard::class.java, ChatListCardBinder(this))
        multiTypeAdapter.register(EmptyChatMsgCard::class.java, ClickableCardBinder(this))
        multiTypeAdapter.register(RecommendCardItem::class.java, RecommendCardBinder(this))
        multiTypeAdapter.register(TimeCard::class.java, TimeCardBinder())
        multiTypeAdapter.register(LineCard::class.java, LineCardBinder())
        multiTypeAdapter.register(FullCard::class.java, FullCardBinder())
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    override fun onSoftKeyDismiss() {
        super.onSoftKeyDismiss()
        XbLog.v(TAG, "onSoftKeyDismiss")
        inputView?.onSoftKeyDismiss()
    }

    override fun onSoftKeyShow() {
        super.onSoftKeyShow()
        XbLog.v(TAG, "onSoftKeyShow")
        inputView?.onSoftKeyShow()
        // Opening the keyboard shrinks the visible area, so the list jumps back to the latest
        // message.
        scrollToMessageListBottom()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // A missing sessionInfo counts as not new, so the cached cards are kept in full.
        assembleInitCardList(sessionInfo?.isNewSession ?: false)
    }

    /**
     * Jumps to the last position, then after 150 ms adjusts it so the item's bottom plus 40dp is
     * visible. lastPos is only logged. With an empty adapter pos is -1, and the delayed adjustment
     * does nothing.
     */
    fun scrollToMessageListBottom() {
        recyclerView?.also {
            val pos = multiTypeAdapter.itemCount - 1
            val lastPos = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
            XbLog.v(TAG, "scrollToMessageListBottom lastVisiblePos=$lastPos pos=$pos")
            // 确保最后一个item可以完整显示
            it.scrollToPosition(pos)
            it.postDelayed({
                adjustRecyclerViewLastItemPos(pos)
            }, 150)
        }
    }

    /**
     * Follows a streaming answer only while the user is at or near the bottom. With 20 items, a
     * last visible position of 18 or 19 scrolls, while 15 leaves the user where they are. Each
     * call cancels the previous pending adjustment, so rapid stream updates end in one adjustment
     * 300 ms after the last one.
     */
    fun scrollToMessageListBottomByImStream() {
        XbLog.v("IM_TAG", "scrollToMessageListBottomByImStream")
        recyclerView?.also {
            val pos = multiTypeAdapter.itemCount - 1
            val lastPos = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
            if (lastPos >= multiTypeAdapter.itemCount - 2) {// 正在查看消息时，无需滚动，依然让用户查看
                XbLog.v(
                    "IM_TAG", "scrollToMessageListBottomByImStream" +
                            " pos=$pos lastVisiblePos=$lastPos"
                )
                // 确保最后一个item可以完整显示
                if (lastPos < pos) {
                    it.scrollToPosition(pos)
                }
                streamScrollWeakHandler.removeCallbacksAndMessages(null)
                streamScrollWeakHandler.postDelayed({
                    adjustRecyclerViewLastItemPos(pos)
                }, 300)
            }
        }
    }

    /**
     * Needs WeChat installed, or it only shows a toast. Each share releases the previous
     * ShareImageDelegate before building a new one.
     */
    fun shareAiToMini() {
        checkActivityValid { activity ->
            HomeDataCache.aiChatConfig?.also {
                val shareInfo = it.shareInfo
                if (null != shareInfo) {
                    if (WxHelper.getIWXAPI().isWXAppInstalled) {
                        val shareInfoModel = ShareHelper.buildMiniProgramShareInfo(
                            shareInfo.title,
                            shareInfo.desc,
                            imageUrl = shareInfo.imgUrl,
                            miniWxUserId = shareInfo.shareMiniWxUserId,
                            miniWxPath = shareInfo.shareMiniWxPath
                        )
                        // Each share builds a new delegate with the current share model.
                        shareDelegate?.release()
                        shareDelegate = ShareImageDelegate(
                            activity,
                            shareUtil,
                            shareInfoModel
                        )
                        shareDelegate?.startShare(0, true)

                        // 上报分享统计
                        StatisticManager.appShareResult(
                            ShareStatisticInfoModel(
                                shareInfoModel.shareTitle,
                                shareInfoModel.shareUrl,
                                shareInfoModel.shareImageUrl,
                                shareInfoModel.shareType,
                                isSuccess = true
                            )
                        )
                    } else {
                        XbToast.normal(cn.udesk.R.string.wx_installed_tips)
                    }
                }
            }
        }
    }

    /**
     * Needs a non-empty role. compareAndSet drops clicks made while a request is running, and
     * onSessionCreateResult clears the flag. The request uses LIST_INIT with refresh = true.
     */
    fun startNewSession() {
        roleInfo?.role.takeIf { !it.isNullOrEmpty() }?.also {
            if (sessionRequestBool.compareAndSet(false, true)) {
                sessionCreatePresenter?.createSession(
                    HttpRequestType.LIST_INIT,
                    roleInfo,
                    refresh = true
                )
            }
        }
    }
}
