/*
 * Builds explicit Intents for the app's screens as top-level functions. Each function sets the
 * target activity and writes its arguments as string-keyed extras, which the target must read back
 * under the same keys. Several builders check login state first. When no user is logged in, they
 * hand LoginBottomDialogActivity a LoginListener that starts the real intent after a successful
 * login, and they return the login dialog intent instead, so callers must start whatever comes
 * back. The login builders also record a pending source with LoginGuard as a side effect, and a
 * few helpers start activities, chats or dialogs themselves.
 */
package app.common.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import cn.udesk.UdeskSDKManager
import com.valvolin.chart.model.Period
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.model.AiChatConfigRoleModel
import com.valvolin.common.model.AiChatSessionModel
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ColumnDetailInfo
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.CouponModel
import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.LiveFilterOptionsItem
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.model.XbMessageConversationInfo
import com.valvolin.common.model.XbMessageInfo
import com.valvolin.common.model.XbUser
import com.valvolin.common.model.XbVersion
import com.valvolin.common.user_export.LoginListener
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.model.LiveRoomInfo
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.aichat.AiChatActivity
import com.valvolin.fq.pageui.aichat.AiChatConversationActivity
import com.valvolin.fq.pageui.article.ArticleDetailActivity
import com.valvolin.fq.pageui.article.ArticleResourceActivity
import com.valvolin.fq.pageui.article.HotspotArticleActivity
import com.valvolin.fq.pageui.attention.AttentionActivity
import com.valvolin.fq.pageui.collection.CollectionActivity
import com.valvolin.fq.pageui.column.ColumnActivity
import com.valvolin.fq.pageui.column.ColumnListActivity
import com.valvolin.fq.pageui.course.CourseChapterActivity
import com.valvolin.fq.pageui.course.CourseResourceDetailActivity
import com.valvolin.fq.pageui.course.ExcellentCourseMainActivity
import com.valvolin.fq.pageui.coursemall.CourseMallActivity
import com.valvolin.fq.pageui.deal.WatchSettingActivity
import com.valvolin.fq.pageui.deal.MarketActivity
import com.valvolin.fq.pageui.etf.ETFActivity
import com.valvolin.fq.pageui.etf.ETFIndustryActivity
import com.valvolin.fq.pageui.exercise.ExercisesActivity
import com.valvolin.fq.pageui.exercise.ExercisesHomeWorkActivity
import com.valvolin.fq.pageui.guide.GuideActivity
import com.valvolin.fq.pageui.guide.LandingActivity
import com.valvolin.fq.pageui.hotpostvideo.HotPostVideoActivity
import com.valvolin.fq.pageui.insurance.InsuranceHomeActivity
import com.valvolin.fq.pageui.insurance.InsuranceMoreFunctionActivity
import com.valvolin.fq.pageui.insurance.InsuranceQaaSquareActivity
import com.valvolin.fq.pageui.interpret.HotClipCollectionActivity
import com.valvolin.fq.pageui.interpret.HotClipWholeActivity
import com.valvolin.fq.pageui.listen.ListenContentReadActivity
import com.valvolin.fq.pageui.audiobook.AudiobookActivity
import com.valvolin.fq.pageui.live.LiveActivity
import com.valvolin.fq.pageui.live.LiveHomeActivity
import com.valvolin.fq.pageui.livedetail.LiveDetailActivity
import com.valvolin.fq.pageui.livepusher.LivePusherActivity
import com.valvolin.fq.pageui.livereplay.LivePlayBackActivity
import com.valvolin.fq.pageui.login.BindOrLoginWithPhoneActivity
import com.valvolin.fq.pageui.login.InvitationPasswordActivity
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.login.LoginBottomDialogActivity
import com.valvolin.fq.pageui.login.LoginWithPhoneActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.quotationtab.QuotationSpecialActivity
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.valuation.ValuationActivity
import com.valvolin.fq.pageui.main.subtab.live.LiveScreenActivity
import com.valvolin.fq.pageui.main.subtab.quotationtab.HSStatisticsActivity
import com.valvolin.fq.pageui.main.subtab.quotationtab.MarketCompareActivity
import com.valvolin.fq.pageui.main.subtab.quotationtab.MarketHsgtActivity
import com.valvolin.fq.pageui.message.MessageConversationActivity
import com.valvolin.fq.pageui.message.MessageImStyleActivity
import com.valvolin.fq.pageui.message.MessageListStyleActivity
import com.valvolin.fq.pageui.message.MessageSettingActivity
import com.valvolin.fq.pageui.mine.CourseTermChangeActivity
import com.valvolin.fq.pageui.mine.FeedBackActivity
import com.valvolin.fq.pageui.note.NoteActivity
import com.valvolin.fq.pageui.note.NoteCommentListActivity
import com.valvolin.fq.pageui.note.NoteCreateActivity
import com.valvolin.fq.pageui.pay.OrderConfirmActivity
import com.valvolin.fq.pageui.pay.OrderPayActivity
import com.valvolin.fq.pageui.pay.PaySuccActivity
import com.valvolin.fq.pageui.post.PostActivity
import com.valvolin.fq.pageui.post.PostCommentActivity
import com.valvolin.fq.pageui.post.PostDetailActivity
import com.valvolin.fq.pageui.profile.ProfileActivity
import com.valvolin.fq.pageui.publish.AnswerPublishActivity
import com.valvolin.fq.pageui.publish.ArticlePostPublishActivity
import com.valvolin.fq.pageui.publish.ArticlePublishActivity
import com.valvolin.fq.pageui.publish.NewsFlashPostPublishActivity
import com.valvolin.fq.pageui.publish.PostPublishActivity
import com.valvolin.fq.pageui.publish.QuestionPublishActivity
import com.valvolin.fq.pageui.purchased.PurchasedCourseActivity
import com.valvolin.fq.pageui.qaa.QaaDetailActivity
import com.valvolin.fq.pageui.qaa.QaaSquareActivity
import com.valvolin.fq.pageui.qaa.QaaWaitActivity
import com.valvolin.fq.pageui.qrcode.QrCodeActivity
import com.valvolin.fq.pageui.rating.IndexRatingActivity
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.setting.AccountBindingActivity
import com.valvolin.fq.pageui.setting.EditAvatarActivity
import com.valvolin.fq.pageui.setting.EditNickNameActivity
import com.valvolin.fq.pageui.setting.FontSizeSettingActivity
import com.valvolin.fq.pageui.setting.PersonageDataActivity
import com.valvolin.fq.pageui.setting.PhoneChangeActivity
import com.valvolin.fq.pageui.setting.SettingActivity
import com.valvolin.fq.pageui.setting.SynopsisActivity
import com.valvolin.fq.pageui.simulated.SimulatedTransactionBottomSheetDialog
import com.valvolin.fq.pageui.splash.SplashActivity
import com.valvolin.fq.pageui.stock.FullStockActivity
import com.valvolin.fq.pageui.stock.FundManagerActivity
import com.valvolin.fq.pageui.stock.PerformanceDetailActivity
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.fq.pageui.stock.StockInFundActivity
import com.valvolin.fq.pageui.stock.StockOrganPredictionActivity
import com.valvolin.fq.pageui.study.StudyActivity
import com.valvolin.fq.pageui.topic.TopicActivity
import com.valvolin.fq.pageui.topic.TopicListActivity
import com.valvolin.fq.pageui.trade.huaxing.HuaxingTradeActivity
import com.valvolin.fq.pageui.vip.VipActivity
import com.valvolin.fq.pageui.vip.VipFeedActivity
import com.valvolin.fq.pageui.vippost.PostVipListActivity
import com.valvolin.fq.pageui.vod.VodVideoActivity
import com.valvolin.fq.update.UpdateActivity
import com.valvolin.model.FundPerformance
import com.valvolin.model.FundProductNav
import app.share.ShareHelper
import app.util.BusinessUtils
import app.udesk.UdeskManager
import app.login.presenter.LoginGuard

/**
 * Callers that omit from still send a value: 181 is written under EXTRA_PAGE_FROM, so the activity
 * never sees that extra missing.
 */
@JvmOverloads
fun courseMallIntent(context: Context, from: Int = 181): Intent {
    val intent = Intent()
    intent.setClass(context, CourseMallActivity::class.java)
    intent.putExtra("EXTRA_PAGE_FROM", from)
    return intent
}

@JvmOverloads
fun marketCompareIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, MarketCompareActivity::class.java)
    return intent
}

/**
 * The symbol travels under EXTRA_CONTENT, not EXTRA_SYMBOL as in the other stock builders, so
 * StockInFundActivity must read that key. A null symbol is stored as a null string extra.
 */
@JvmOverloads
fun stockInFundIntent(context: Context, symbol: String?): Intent {
    val intent = Intent()
    intent.setClass(context, StockInFundActivity::class.java)
    intent.putExtra("EXTRA_CONTENT", symbol)
    return intent
}

@JvmOverloads
fun marketHsgtIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, MarketHsgtActivity::class.java)
    return intent
}

/**
 * Writing the extra before setClass changes nothing: the component and the extras are independent
 * parts of the intent.
 */
@JvmOverloads
fun stockOrganPredictionIntent(context: Context, symbol: String?): Intent {
    val intent = Intent()
    intent.putExtra("EXTRA_SYMBOL", symbol)
    intent.setClass(context, StockOrganPredictionActivity::class.java)
    return intent
}

/**
 * All five extras are always written. With the defaults, the activity receives seek false and an
 * offset of 0 rather than absent values, so it cannot tell an omitted argument from an explicit
 * one.
 */
@JvmOverloads
fun courseResourceDetailIntent(
    context: Context,
    productId: Long,
    chapterId: Long,
    resourceId: Long,
    isVideoStartSeek: Boolean = false,
    videoStartSeekDuration: Long = 0,
): Intent {
    val intent = Intent(context, CourseResourceDetailActivity::class.java)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    intent.putExtra("EXTRA_CHAPTER_ID", chapterId)
    intent.putExtra("EXTRA_RESOURCE_ID", resourceId)
    intent.putExtra("EXTRA_IS_VIDEO_START_SEEK", isVideoStartSeek)
    intent.putExtra("EXTRA_VIDEO_START_SEEK_DURATION", videoStartSeekDuration)
    return intent
}

@JvmOverloads
fun marketIntent(context: Context, from: Int): Intent {
    val intent = Intent()
    intent.setClass(context, MarketActivity::class.java)
    intent.putExtra("EXTRA_FROM", from)
    return intent
}

/**
 * referrer is written even when it is the null default, so getStringExtra on the other side
 * returns null in both cases.
 */
@JvmOverloads
fun studyIntent(context: Context, referrer: String? = null): Intent {
    val intent = Intent()
    intent.setClass(context, StudyActivity::class.java)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    return intent
}

@JvmOverloads
fun messageConversationIntent(context: Context): Intent {
    return Intent(context, MessageConversationActivity::class.java)
}

@JvmOverloads
fun courseTermChangeIntent(context: Context): Intent {
    return Intent(context, CourseTermChangeActivity::class.java)
}

/**
 * conversationInfo is written even when null. The optional reply list gets its own handling below.
 */
@JvmOverloads
fun messageImStyleIntent(
    context: Context, conversationInfo: XbMessageConversationInfo?, replyMessageInfo: List<XbMessageInfo>?
): Intent {
    val intent = Intent(context, MessageImStyleActivity::class.java)
    intent.putExtra("EXTRA_PARCELABLE", conversationInfo)
    // The list is copied into a fresh ArrayList because putParcelableArrayListExtra only takes an
    // ArrayList. A null list leaves EXTRA_PARCELABLE_LIST absent, while an empty list stores an
    // empty one.
    replyMessageInfo?.let {
        ArrayList<XbMessageInfo>().apply {
            addAll(it)
            intent.putParcelableArrayListExtra("EXTRA_PARCELABLE_LIST", this)
        }
    }
    return intent
}

fun synopsisIntent(context: Context): Intent {
    return Intent(context, SynopsisActivity::class.java)
}

/**
 * Every scalar is written even at its default, so WatchSettingActivity cannot tell a passed 0 from
 * an omitted one. Only groupInfo is conditional, and fromTag travels under EXTRA_INDEX.
 */
@JvmOverloads
fun watchSettingIntent(
    context: Context,
    type: Int = 0,
    id: Long = 0,
    groupInfo: WatchTabPageGroupInfo? = null,
    needLoad: Boolean = false,
    fromTag: Int = 0
): Intent {
    val intent = Intent()
    intent.setClass(context, WatchSettingActivity::class.java)
    intent.putExtra("EXTRA_TYPE", type)
    intent.putExtra("EXTRA_LONG_ID", id)
    intent.putExtra("EXTRA_BOOLEAN", needLoad)
    // A null groupInfo leaves EXTRA_PARCELABLE absent instead of storing null.
    groupInfo?.let {
        intent.putExtra("EXTRA_PARCELABLE", it)
    }
    intent.putExtra("EXTRA_INDEX", fromTag)
    return intent
}

@JvmOverloads
fun messageListStyleIntent(
    context: Context, conversationInfo: XbMessageConversationInfo?, replyMessageInfo: List<XbMessageInfo>?
): Intent {
    val intent = Intent(context, MessageListStyleActivity::class.java)
    intent.putExtra("EXTRA_PARCELABLE", conversationInfo)
    // The outer let passes the nullable list through unchanged. The inner it?.let skips the copy
    // when the list is null, so EXTRA_PARCELABLE_LIST is present only for a non-null list, as in
    // messageImStyleIntent.
    replyMessageInfo.let {
        it?.let {
            ArrayList<XbMessageInfo>().apply {
                addAll(it)
                intent.putParcelableArrayListExtra("EXTRA_PARCELABLE_LIST", this)
            }
        }
    }
    return intent
}

/**
 * confID travels under EXTRA_TAB_ID. With topicId left at its default, the activity receives 0
 * under EXTRA_LONG_ID rather than no id.
 */
@JvmOverloads
fun topicIntent(context: Context, topicId: Long = 0, from: Int = 0, confID: String? = null): Intent {
    val intent = Intent()
    intent.setClass(context, TopicActivity::class.java)
    intent.putExtra("EXTRA_LONG_ID", topicId)
    intent.putExtra("EXTRA_PAGE_FROM", from)
    intent.putExtra("EXTRA_TAB_ID", confID)
    return intent
}

fun messageSettingIntent(context: Context): Intent {
    return Intent(context, MessageSettingActivity::class.java)
}

@JvmOverloads
fun etfIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, ETFActivity::class.java)
    return intent
}

/**
 * Equivalent to mainTabIntent(context, from, 1). No EXTRA_SUB_TAB is written, so no particular sub
 * tab is requested.
 */
@JvmOverloads
fun mainTab1Intent(context: Context, from: Int = 0): Intent {
    val intent = Intent()
    intent.setClass(context, XbMainActivity::class.java)
    intent.putExtra("EXTRA_FROM", from)
    intent.putExtra("EXTRA_TAB", 1)
    return intent
}

/**
 * selectIndex defaults to -1 and is always written under EXTRA_CATEGORY_POS, next to the possibly
 * null array under EXTRA_CATEGORY_INFO.
 */
@JvmOverloads
fun topicListIntent(
    context: Context, from: Int = 0, hotInfo: Array<TopicDetailInfo>? = null, selectIndex: Int = -1
): Intent {
    val intent = Intent()
    intent.setClass(context, TopicListActivity::class.java)
    intent.putExtra("EXTRA_PAGE_FROM", from)
    intent.putExtra("EXTRA_CATEGORY_INFO", hotInfo)
    intent.putExtra("EXTRA_CATEGORY_POS", selectIndex)
    return intent
}

@JvmOverloads
fun etfIndustryIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, ETFIndustryActivity::class.java)
    return intent
}

@JvmOverloads
fun editAvatarIntent(context: Context): Intent {
    return Intent(context, EditAvatarActivity::class.java)
}

/**
 * Same as mainTab1Intent but with tab index 3.
 */
@JvmOverloads
fun mainTab3Intent(context: Context, from: Int = 0): Intent {
    val intent = Intent()
    intent.setClass(context, XbMainActivity::class.java)
    intent.putExtra("EXTRA_FROM", from)
    intent.putExtra("EXTRA_TAB", 3)
    return intent
}

@JvmOverloads
fun updateIntent(context: Context, updateModel: XbVersion): Intent {
    val intent = Intent()
    intent.setClass(context, UpdateActivity::class.java)
    // The cast makes the call resolve to putExtra's Parcelable overload, so the version model is
    // parcelled rather than matched to another overload.
    intent.putExtra("EXTRA_PARCELABLE", updateModel as Parcelable)
    return intent
}

@JvmOverloads
fun editNickNameIntent(context: Context): Intent {
    return Intent(context, EditNickNameActivity::class.java)
}

fun valuationIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, ValuationActivity::class.java)
    return intent
}

@JvmOverloads
fun excellentCourseMainIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, ExcellentCourseMainActivity::class.java)
    return intent
}

/**
 * The flash id and date go under EXTRA_LONG_ID and EXTRA_LONG_DATE. A null flashContent is stored
 * as a null string under EXTRA_CONTENT.
 */
@JvmOverloads
fun newsFlashPostPublishIntent(context: Context, flashId: Long, flashDate: Long, flashContent: String?): Intent {
    val intent = Intent(context, NewsFlashPostPublishActivity::class.java)
    intent.putExtra("EXTRA_LONG_ID", flashId)
    intent.putExtra("EXTRA_LONG_DATE", flashDate)
    intent.putExtra("EXTRA_CONTENT", flashContent)
    return intent
}

@JvmOverloads
fun vipIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, VipActivity::class.java)
    return intent
}

/**
 * All three ids default to 0 and are always written. showSubmit travels under the generic
 * EXTRA_BOOLEAN key.
 */
@JvmOverloads
fun exercisesIntent(
    context: Context, productId: Long = 0, chapterId: Long = 0, resourceId: Long = 0, showSubmit: Boolean = false
): Intent {
    val intent = Intent(context, ExercisesActivity::class.java)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    intent.putExtra("EXTRA_CHAPTER_ID", chapterId)
    intent.putExtra("EXTRA_RESOURCE_ID", resourceId)
    intent.putExtra("EXTRA_BOOLEAN", showSubmit)
    return intent
}

/**
 * from travels under EXTRA_INT here, while noteCreateIntent writes it under EXTRA_FROM, so each
 * activity reads its own key.
 */
@JvmOverloads
fun noteIntent(context: Context, productId: Long, chapterId: Long, resourceId: Long, from: Int = 0): Intent {
    val intent = Intent(context, NoteActivity::class.java)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    intent.putExtra("EXTRA_CHAPTER_ID", chapterId)
    intent.putExtra("EXTRA_RESOURCE_ID", resourceId)
    intent.putExtra("EXTRA_INT", from)
    return intent
}

@JvmOverloads
fun vipFeedIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, VipFeedActivity::class.java)
    return intent
}

@JvmOverloads
fun vodVideoIntent(context: Context, info: VodVideoInfo?): Intent {
    val intent = Intent()
    intent.setClass(context, VodVideoActivity::class.java)
    // A null info adds no EXTRA_PARCELABLE at all, so the activity sees the key missing rather
    // than holding null.
    info?.let {
        intent.putExtra("EXTRA_PARCELABLE", it)
    }
    return intent
}

/**
 * Takes the same product, chapter and resource id triple as exercisesIntent, without the submit
 * flag, and all three ids are required.
 */
@JvmOverloads
fun exercisesHomeWorkIntent(context: Context, productId: Long, chapterId: Long, resourceId: Long): Intent {
    val intent = Intent(context, ExercisesHomeWorkActivity::class.java)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    intent.putExtra("EXTRA_CHAPTER_ID", chapterId)
    intent.putExtra("EXTRA_RESOURCE_ID", resourceId)
    return intent
}

@JvmOverloads
fun noteCommentListIntent(context: Context, noteId: Long?): Intent {
    val intent = Intent(context, NoteCommentListActivity::class.java)
    intent.putExtra("EXTRA_LONG", noteId)
    return intent
}

/**
 * Only a non-negative selectedIndex adds EXTRA_SUB_TAB. For example, 2 requests tab 1 and sub tab
 * 2, while -1 requests tab 1 alone. No EXTRA_FROM is written here.
 */
@JvmOverloads
fun mainTab1SubTabIntent(context: Context, selectedIndex: Int): Intent {
    val intent = Intent()
    intent.setClass(context, XbMainActivity::class.java)
    intent.putExtra("EXTRA_TAB", 1)
    if (selectedIndex >= 0) {
        intent.putExtra("EXTRA_SUB_TAB", selectedIndex)
    }
    return intent
}

@JvmOverloads
fun feedBackIntent(context: Context): Intent {
    return Intent(context, FeedBackActivity::class.java)
}

@JvmOverloads
fun noteCreateIntent(context: Context, productId: Long, chapterId: Long, resourceId: Long, from: Int? = 0): Intent {
    val intent = Intent(context, NoteCreateActivity::class.java)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    intent.putExtra("EXTRA_CHAPTER_ID", chapterId)
    intent.putExtra("EXTRA_RESOURCE_ID", resourceId)
    intent.putExtra("EXTRA_FROM", from)
    return intent
}

/**
 * Returns either the WebView intent or, when login must come first, the login dialog intent. The
 * caller starts whichever comes back and should not assume it targets WebViewActivity. afterLogin
 * travels under EXTRA_FROM.
 */
@JvmOverloads
fun webViewIntent(context: Context, afterLogin: Int?, title: String?, url: String?): Intent {
    val intent = Intent()
    intent.putExtra("EXTRA_FROM", afterLogin)
    intent.putExtra("EXTRA_URL_WEBVIEW", url)
    intent.putExtra("EXTRA_TITLE", title)
    intent.setClass(context, WebViewActivity::class.java)
    // The login detour needs all four conditions: a non-blank url, no logged-in user, and
    // BusinessUtils accepting the url as both allowed and login-required. A blank url or a
    // logged-in user short-circuits before either BusinessUtils check runs.
    if (!url.isNullOrBlank() &&
        !XbUserManager.isLogin() &&
        BusinessUtils.isUrlAllowed(url) &&
        BusinessUtils.isLoginRequiredUrl(url)
    ) {
        // Open the page once login succeeds; show the login dialog for now
        val listener = object : LoginListener {
            override fun onCancel() = Unit

            // Only a successful login starts the stored WebView intent, using the context captured
            // when the intent was built. A cancelled or failed login drops it.
            override fun onLoginBack(isaLogin: Boolean) {
                if (isaLogin) {
                    context.startActivity(intent)
                }
            }
        }
        // Registration is a side effect of building the intent. It happens even if the caller
        // never starts the returned dialog intent.
        LoginBottomDialogActivity.setListener(listener)

        return loginBottomDialogIntent(context)
    }
    return intent
}

fun fontSizeSettingIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, FontSizeSettingActivity::class.java)
    return intent
}

/**
 * Delegates with afterLogin 0 and no title text, so the same login check in webViewIntent applies
 * to url.
 */
@JvmOverloads
fun urlWebViewIntent(context: Context, url: String): Intent {
    return webViewIntent(context, 0, "", url)
}

@JvmOverloads
fun fullStockIntent(
    context: Context,
    symbol: String?,
    category: Int,
    groupId: String?,
    period: Period?,
    secondaryPeriod: Period?,
    referrer: String?
): Intent {
    val intent = Intent()
    intent.setClass(context, FullStockActivity::class.java)
    intent.putExtra("EXTRA_SYMBOL", symbol)
    intent.putExtra("EXTRA_CATEGORY", category)
    groupId?.let {
        intent.putExtra("EXTRA_GROUP_ID", it)
    }
    intent.putExtra("EXTRA_MAIN_CHART_PERIOD", period)
    intent.putExtra("EXTRA_AUX_CHART_PERIOD", secondaryPeriod)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    return intent
}

/**
 * The intent names no component, so when it is started the system picks an app able to view the
 * parsed URI. The url is parsed exactly as given.
 */
@JvmOverloads
fun viewUrlIntent(url: String?): Intent {
    val uri = Uri.parse(url)
    return Intent(Intent.ACTION_VIEW, uri)
}

/**
 * Like urlWebViewIntent but with a title, so it also goes through webViewIntent's login check.
 */
@JvmOverloads
fun titledWebViewIntent(context: Context, title: String, url: String): Intent {
    return webViewIntent(context, 0, title, url)
}

@JvmOverloads
fun fundManagerIntent(context: Context, stringId: String?): Intent {
    val intent = Intent()
    intent.setClass(context, FundManagerActivity::class.java)
    intent.putExtra("EXTRA_STRING_ID", stringId)
    return intent
}

/**
 * Requests tab 0 and its sub tab 0 together, with from under EXTRA_FROM.
 */
@JvmOverloads
fun mainTab0SubTab0Intent(context: Context, from: Int): Intent {
    val intent = Intent()
    intent.setClass(context, XbMainActivity::class.java)
    intent.putExtra("EXTRA_FROM", from)
    intent.putExtra("EXTRA_TAB", 0)
    intent.putExtra("EXTRA_SUB_TAB", 0)
    return intent
}

/**
 * Starts activities itself rather than returning an intent. Without a logged-in user it only opens
 * the login dialog and registers no listener, so the chat does not open after login and has to be
 * started again.
 */
@JvmOverloads
fun startUdeskChat(context: Context, groupId: String? = null) {
    if (!XbUserManager.isLogin()) {
        context.startActivity(loginBottomDialogIntent(context))
    } else {
        val udeskManager = UdeskManager.instance
        // The unread count is reset and isChatOpen is set before the chat screen is entered, so
        // both are updated before the SDK call runs.
        udeskManager.resetUnreadCount(true)
        udeskManager.isChatOpen = true

        // A null or blank groupId opens the chat with the default config. Otherwise the group is
        // set on the builder. Both branches pass the application context and the logged-in user's
        // id string.
        if (groupId.isNullOrBlank()) {
            UdeskSDKManager.getInstance().entryChat(
                context.applicationContext,
                udeskManager.createConfigBuilder().build(),
                XbUserManager.getUserIdString()
            )
        } else {
            UdeskSDKManager.getInstance().entryChat(
                context.applicationContext,
                udeskManager.createConfigBuilder().setGroupId(groupId, true).build(),
                XbUserManager.getUserIdString()
            )
        }
    }
}

/**
 * Unlike the message builders, EXTRA_FUND_NAV is always written. A null list becomes an empty
 * ArrayList, so the activity never finds that list missing.
 */
@JvmOverloads
fun performanceDetailIntent(
    context: Context, fundPerformance: FundPerformance?, fundProductNavs: List<FundProductNav>?
): Intent {
    val intent = Intent()
    intent.putExtra("EXTRA_FUND_PERFORMANCE", fundPerformance)
    val bundle = ArrayList<FundProductNav>()
    fundProductNavs?.forEach {
        bundle.add(it)
    }
    intent.putParcelableArrayListExtra("EXTRA_FUND_NAV", bundle)
    intent.setClass(context, PerformanceDetailActivity::class.java)
    return intent
}

/**
 * productId travels under EXTRA_FLOW_ID, and from (default 2) travels under EXTRA_TYPE.
 * commodityInfo is attached only when non-null.
 */
@JvmOverloads
fun orderConfirmIntent(
    context: Context, goodsSn: String? = null, productId: Long = 0, commodityInfo: CommodityInfo? = null, from: Int = 2
): Intent {
    val intent = Intent()
    intent.setClass(context, OrderConfirmActivity::class.java)
    intent.putExtra("EXTRA_SKU_SN", goodsSn)
    intent.putExtra("EXTRA_FLOW_ID", productId)
    intent.putExtra("EXTRA_TYPE", from)
    commodityInfo?.let {
        intent.putExtra("EXTRA_COMMODITY", it)
    }
    return intent
}

@JvmOverloads
fun guideIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, GuideActivity::class.java)
    return intent
}

/**
 * Each call builds a fresh ActionManager, which handles url as an action link or scheme URL.
 * Nothing is returned to the caller.
 */
@JvmOverloads
fun openActionUrl(context: Context, url: String?) {
    ActionManager(context).processActionLinkOrSchemeUrl(url)
}

@JvmOverloads
fun hsStatisticsIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, HSStatisticsActivity::class.java)
    return intent
}

/**
 * Uses the same EXTRA_SKU_SN and EXTRA_FLOW_ID keys as orderConfirmIntent. The coupon is attached
 * only when non-null.
 */
@JvmOverloads
fun orderPayIntent(context: Context, goodsSn: String?, productId: Long, couponModel: CouponModel?): Intent {
    val intent = Intent()
    intent.setClass(context, OrderPayActivity::class.java)
    intent.putExtra("EXTRA_SKU_SN", goodsSn)
    intent.putExtra("EXTRA_FLOW_ID", productId)
    couponModel?.let {
        intent.putExtra("EXTRA_COUPON", it)
    }
    return intent
}

/**
 * from is turned into decimal text and appended to url as a referrer before dispatch, so from 5
 * passes "5", and the default 0 passes "0".
 */
fun openActionLinkWithValue(context: Context, url: String, from: Int = 0) {
    val newUrl = BusinessUtils.appendReferrer(url, from.toString())
    ActionManager(context).processActionLinkOrSchemeUrl(newUrl)
}

/**
 * General form of the mainTab builders: any tab index with from, and never a sub tab.
 */
@JvmOverloads
fun mainTabIntent(context: Context, from: Int = 0, tab: Int = 0): Intent {
    val intent = Intent()
    intent.setClass(context, XbMainActivity::class.java)
    intent.putExtra("EXTRA_FROM", from)
    intent.putExtra("EXTRA_TAB", tab)
    return intent
}

/**
 * Every argument is written, even when null or 0, so the activity receives explicit null or 0
 * extras rather than missing keys.
 */
fun paySuccIntent(
    context: Context,
    goodsSn: String? = null,
    productId: Long = 0,
    chapterId: Long = 0,
    resourceId: String? = null,
    courseType: String? = null
): Intent {
    val intent = Intent()
    intent.setClass(context, PaySuccActivity::class.java)
    intent.putExtra("EXTRA_SKU_SN", goodsSn)
    intent.putExtra("EXTRA_FLOW_ID", productId)
    intent.putExtra("EXTRA_PRODUCT_ID", chapterId)
    intent.putExtra("EXTRA_GOODS_SN", resourceId)
    intent.putExtra("EXTRA_COURSE_TYPE", courseType)
    return intent
}

@JvmOverloads
fun showSimulatedTransactionDialog(context: Context, orderUrl: String?) {
    // Logged in with a FragmentActivity context, it shows the bottom sheet on that activity's
    // supportFragmentManager with orderUrl. Logged in with any other context, nothing happens.
    // Logged out, it opens the login dialog with no listener, so the sheet does not follow the
    // login.
    if (XbUserManager.isLogin()) {
        if (context is FragmentActivity) {
            SimulatedTransactionBottomSheetDialog().display(context.supportFragmentManager, orderUrl)
        }
    } else {
        context.startActivity(loginBottomDialogIntent(context))
    }
}

fun hotClipCollectionIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, HotClipCollectionActivity::class.java)
    return intent
}

fun personageDataIntent(context: Context): Intent {
    return Intent(context, PersonageDataActivity::class.java)
}

/**
 * source travels under EXTRA_SYMBOL and sourceId under EXTRA_STRING. Both default to null and are
 * written anyway.
 */
fun hotClipWholeIntent(context: Context, source: String? = null, sourceId: String? = null): Intent {
    val intent = Intent()
    intent.setClass(context, HotClipWholeActivity::class.java)
    intent.putExtra("EXTRA_SYMBOL", source)
    intent.putExtra("EXTRA_STRING", sourceId)
    return intent
}

fun phoneChangeIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, PhoneChangeActivity::class.java)
    return intent
}

fun accountBindingIntent(context: Context): Intent {
    return Intent(context, AccountBindingActivity::class.java)
}

/**
 * Both ids are required and always written under post-specific keys.
 */
@JvmOverloads
fun postCommentIntent(context: Context, postId: Long, commentId: Long): Intent {
    val intent = Intent()
    intent.setClass(context, PostCommentActivity::class.java)
    intent.putExtra("EXTRA_POST_ID", postId)
    intent.putExtra("EXTRA_POST_COMMENT_ID", commentId)
    return intent
}

/**
 * Both models are written even when null, under EXTRA_PARCELABLE and EXTRA_PARCELABLE_OTHER
 * respectively.
 */
fun aiChatIntent(context: Context, chatConfig: AiChatConfigRoleModel?, chatSession: AiChatSessionModel?): Intent {
    val intent = Intent()
    intent.setClass(context, AiChatActivity::class.java)
    intent.putExtra("EXTRA_PARCELABLE", chatConfig)
    intent.putExtra("EXTRA_PARCELABLE_OTHER", chatSession)
    return intent
}

@JvmOverloads
fun hotPostVideoIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, HotPostVideoActivity::class.java)
    return intent
}

@JvmOverloads
fun postPublishIntent(
    context: Context,
    referrer: String? = null,
    selectTopic: TopicDetailInfo? = null,
    useFeedMode: Boolean = false,
    bizType: Int = 0,
    bizCode: String? = null,
    topicId: Long = 0
): Intent {
    val intent = Intent(context, PostPublishActivity::class.java)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    // The topic is attached only when given. The cast makes the call resolve to putExtra's
    // Parcelable overload.
    selectTopic?.let {
        intent.putExtra("EXTRA_PARCELABLE", it as Parcelable)
    }
    // bizType, bizCode and topicId only matter in feed mode. Inside it, bizCode must be non-blank
    // and topicId positive to be written, so topicId 0 leaves EXTRA_TOPIC_ID absent.
    if (useFeedMode) {
        intent.putExtra("EXTRA_IS_FROM_FEED_COMPONENT", true)
        intent.putExtra("EXTRA_BIZ_TYPE", bizType)
        if (!bizCode.isNullOrBlank()) {
            intent.putExtra("EXTRA_BIZ_CODE", bizCode)
        }
        if (topicId > 0) {
            intent.putExtra("EXTRA_TOPIC_ID", topicId)
        }
    }
    return intent
}

fun aiChatConversationIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, AiChatConversationActivity::class.java)
    return intent
}

@JvmOverloads
fun hotspotArticleIntent(context: Context, id: Long = 0, referrer: String? = null): Intent {
    val intent = Intent()
    intent.setClass(context, HotspotArticleActivity::class.java)
    // Only a positive id is written. With the default 0, EXTRA_LONG_ID is absent, while referrer
    // is always written.
    if (id > 0) {
        intent.putExtra("EXTRA_LONG_ID", id)
    }
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    return intent
}

@JvmOverloads
fun answerPublishIntent(
    context: Context,
    questionId: Long = 0,
    title: String? = null,
    selectTopic: TopicDetailInfo? = null,
    referrer: String? = null
): Intent {
    val intent = Intent(context, AnswerPublishActivity::class.java)
    selectTopic?.let {
        intent.putExtra("EXTRA_PARCELABLE", it as Parcelable)
    }
    // The question id and title are always written, so the default 0 and null reach the activity
    // as values.
    intent.putExtra("EXTRA_QUESTION_ID", questionId)
    intent.putExtra("EXTRA_QUESTION_TITLE", title)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    return intent
}

@JvmOverloads
fun postIntent(
    context: Context, postId: Long = 0, postInfo: PostInfo? = null, autoFocus: Boolean = false, referrer: String? = null
): Intent {
    val intent = Intent()
    // The target activity is chosen on each call from ServerSettingManager's post-detail flag.
    // Both targets receive identical extras, so both must read the same keys.
    if (ServerSettingManager.instance.isNewPostDetailEnabled()) {
        intent.setClass(context, PostActivity::class.java)
    } else {
        intent.setClass(context, PostDetailActivity::class.java)
    }
    intent.putExtra("EXTRA_POST_ID", postId)
    postInfo?.let {
        intent.putExtra("EXTRA_POST_INFO", it as Parcelable)
    }
    intent.putExtra("EXTRA_BOOLEAN", autoFocus)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    return intent
}

@JvmOverloads
fun eventFeedPostPublishIntent(context: Context, hotspotInfo: EventFeedDataInfo?): Intent {
    val intent = Intent(context, ArticlePostPublishActivity::class.java)
    // eventFeedPostPublishIntent, articlePostPublishIntent and articleEditPublishIntent all target
    // ArticlePostPublishActivity. They differ only by EXTRA_MODE (3, 2 or 1) and by which info
    // extra they attach.
    intent.putExtra("EXTRA_MODE", 3)
    hotspotInfo?.let {
        intent.putExtra("EXTRA_HOTSPOT_INFO", it as Parcelable)
    }

    return intent
}

@JvmOverloads
fun articlePostPublishIntent(context: Context, articleInfo: ArticleInfo?): Intent {
    val intent = Intent(context, ArticlePostPublishActivity::class.java)
    // Mode 2 here, with the article under EXTRA_ARTICLE_INFO when present.
    intent.putExtra("EXTRA_MODE", 2)
    articleInfo?.let {
        intent.putExtra("EXTRA_ARTICLE_INFO", it as Parcelable)
    }
    return intent
}

@JvmOverloads
fun huaxingTradeIntent(context: Context, webViewUrl: String?, afterLogin: Boolean): Intent {
    val intent = Intent()
    intent.setClass(context, HuaxingTradeActivity::class.java)
    // isOpenWeb=true is added to the url's query through BusinessUtils before the url is stored.
    intent.putExtra("EXTRA_URL_WEBVIEW", BusinessUtils.appendQueryParam(webViewUrl, "isOpenWeb", "true"))
    // FLAG_ACTIVITY_CLEAR_TOP makes a start find an existing HuaxingTradeActivity in the task and
    // finish the activities above it, rather than stacking another copy.
    if (afterLogin) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
    // Unlike webViewIntent, this gate depends only on login state and not on the url. The rest of
    // the flow is the same: start after a successful login, and return the dialog intent now.
    if (!XbUserManager.isLogin()) {
        val listener = object : LoginListener {
            override fun onCancel() = Unit

            override fun onLoginBack(isaLogin: Boolean) {
                if (isaLogin) {
                    context.startActivity(intent)
                }
            }
        }
        LoginBottomDialogActivity.setListener(listener)

        return loginBottomDialogIntent(context)
    }
    return intent
}

@JvmOverloads
fun postVipListIntent(context: Context): Intent {
    return Intent(context, PostVipListActivity::class.java)
}

@JvmOverloads
fun articlePublishIntent(
    context: Context,
    referrer: String? = null,
    selectTopic: TopicDetailInfo? = null,
    schoolHouse: Boolean = false,
    selectArticleId: Long = 0L,
    useFeedMode: Boolean = false,
    bizType: Int = 0,
    bizCode: String? = null,
    topicId: Long = 0
): Intent {
    val intent = Intent(context, ArticlePublishActivity::class.java)
    // Same feed-mode rules as postPublishIntent. The topic goes under EXTRA_TOPIC_INFO instead of
    // EXTRA_PARCELABLE, and schoolHouse and selectArticleId are always written.
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    selectTopic?.let {
        intent.putExtra("EXTRA_TOPIC_INFO", it as Parcelable)
    }
    intent.putExtra("EXTRA_BOOLEAN", schoolHouse)
    intent.putExtra("EXTRA_LONG_ID", selectArticleId)
    if (useFeedMode) {
        intent.putExtra("EXTRA_IS_FROM_FEED_COMPONENT", true)
        intent.putExtra("EXTRA_BIZ_TYPE", bizType)
        if (!bizCode.isNullOrBlank()) {
            intent.putExtra("EXTRA_BIZ_CODE", bizCode)
        }
        if (topicId > 0) {
            intent.putExtra("EXTRA_TOPIC_ID", topicId)
        }
    }
    return intent
}

@JvmOverloads
fun indexRatingIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, IndexRatingActivity::class.java)
    return intent
}

@JvmOverloads
fun profileIntent(
    context: Context,
    authorInfo: XbUser? = null,
    authorId: Long = 0,
    referrer: String? = null,
    chatEnable: Boolean = false,
    checkRelation: Boolean = false
): Intent {
    val intent = Intent()
    intent.setClass(context, ProfileActivity::class.java)
    // authorInfo is attached only when given, but authorId is always written. Passing only
    // authorInfo therefore still sends an id of 0.
    authorInfo?.let {
        intent.putExtra("EXTRA_PARCELABLE", it)
    }
    intent.putExtra("EXTRA_USER_ID", authorId)
    // The two flags use the generic EXTRA_BOOLEAN and EXTRA_BOOLEAN_OTHER keys, so their order
    // matters to ProfileActivity.
    intent.putExtra("EXTRA_BOOLEAN", chatEnable)
    intent.putExtra("EXTRA_BOOLEAN_OTHER", checkRelation)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    return intent
}

@JvmOverloads
fun insuranceHomeIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, InsuranceHomeActivity::class.java)
    return intent
}

@JvmOverloads
fun articleDetailIntent(
    context: Context, articleId: Long = 0, url: String? = null, auto: Boolean = false, learnTime: Long = 0,
    referrer: String? = null,
): Intent {
    val intent = Intent()
    // Like postIntent, the target is chosen per call from a ServerSettingManager flag, and both
    // targets get the same extras.
    if (ServerSettingManager.instance.isNewArticleDetailEnabled()) {
        intent.setClass(context, ArticleDetailActivity::class.java)
    } else {
        intent.setClass(context, ArticleResourceActivity::class.java)
    }
    // Only a positive articleId is written, so the default 0 leaves EXTRA_LONG_ID absent.
    if (articleId > 0) {
        intent.putExtra("EXTRA_LONG_ID", articleId)
    }
    intent.putExtra("EXTRA_PRODUCT_ID", url)
    intent.putExtra("EXTRA_AUTO_PLAY", auto)
    intent.putExtra("EXTRA_VIDEO_START_SEEK_DURATION", learnTime)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    return intent
}

@JvmOverloads
fun insuranceMoreFunctionIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, InsuranceMoreFunctionActivity::class.java)
    return intent
}

@JvmOverloads
fun purchasedCourseIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, PurchasedCourseActivity::class.java)
    return intent
}

@JvmOverloads
fun insuranceQaaSquareIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, InsuranceQaaSquareActivity::class.java)
    return intent
}

@JvmOverloads
fun qaaDetailIntent(context: Context, id: Long = 0, info: QaaQuestionInfo? = null): Intent {
    val intent = Intent(context, QaaDetailActivity::class.java)
    // The id is always written and the question model only when given, so a caller may pass either
    // or both.
    intent.putExtra("EXTRA_LONG_ID", id)
    info?.let {
        intent.putExtra("EXTRA_PARCELABLE", it as Parcelable)
    }
    return intent
}


@JvmOverloads
fun articleEditPublishIntent(context: Context, articleInfo: ArticleInfo?): Intent {
    val intent = Intent(context, ArticlePostPublishActivity::class.java)
    // Mode 1, with the same optional article extra as articlePostPublishIntent.
    intent.putExtra("EXTRA_MODE", 1)
    articleInfo?.let {
        intent.putExtra("EXTRA_ARTICLE_INFO", it as Parcelable)
    }
    return intent
}

fun invitationPasswordIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, InvitationPasswordActivity::class.java)
    return intent
}

@JvmOverloads
fun attentionIntent(context: Context, from: Int? = 0, info: XbUser? = null, productId: Long = 0): Intent {
    val intent = Intent()
    intent.setClass(context, AttentionActivity::class.java)
    // info is optional, while productId (default 0) is always written. from travels under
    // EXTRA_INT.
    info?.let {
        intent.putExtra("EXTRA_PARCELABLE", it)
    }
    intent.putExtra("EXTRA_LONG_ID", productId)
    intent.putExtra("EXTRA_INT", from)
    return intent
}

@JvmOverloads
fun audiobookIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, AudiobookActivity::class.java)
    return intent
}

@JvmOverloads
fun qaaSquareIntent(context: Context, from: Int = 0): Intent {
    val intent = Intent(context, QaaSquareActivity::class.java)
    // from travels under EXTRA_INT, as in noteIntent and attentionIntent.
    intent.putExtra("EXTRA_INT", from)
    return intent
}

@JvmOverloads
fun listenContentReadIntent(context: Context, info: ArticleInfo?): Intent {
    val intent = Intent()
    intent.setClass(context, ListenContentReadActivity::class.java)
    // The article is attached only when non-null, through the Parcelable overload.
    info?.let {
        intent.putExtra("EXTRA_PARCELABLE", it as Parcelable)
    }
    return intent
}

@JvmOverloads
fun bindOrLoginWithPhoneIntent(
    context: Context,
    isBindPhone: Boolean = true,
    isCanBack: Boolean = false,
    isAutoPhone: Boolean = true,
    isShowWeChatLogin: Boolean = false
): Intent {
    // The defaults give binding on, auto phone on, and back and WeChat off. All four flags are
    // always written.
    val intent = Intent(context, BindOrLoginWithPhoneActivity::class.java)
    intent.putExtra("EXTRA_IS_BINDPHONE", isBindPhone)
    intent.putExtra("EXTRA_IS_AUTO_BINDPHONE", isAutoPhone)
    intent.putExtra("EXTRA_IS_DISPLAY_WX", isShowWeChatLogin)
    intent.putExtra("EXTRA_IS_DISPLAY_BACK", isCanBack)
    return intent
}

@JvmOverloads
fun liveDetailIntent(
    context: Context,
    liveSn: String? = null,
    productId: String? = null,
    video: String? = null,
    referrer: String? = null
): Intent {
    val intent = Intent()
    intent.setClass(context, LiveDetailActivity::class.java)
    // video travels under EXTRA_SEGMENT. Every string is written even when null.
    intent.putExtra("EXTRA_LIVE_SN", liveSn)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    intent.putExtra("EXTRA_SEGMENT", video)
    return intent
}

fun qaaWaitIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, QaaWaitActivity::class.java)
    return intent
}

fun qrCodeIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, QrCodeActivity::class.java)
    return intent
}

@JvmOverloads
fun bindPhoneLoginDialogIntent(context: Context): Intent {
    // Passes isBindPhone false and isAutoPhone true positionally. isWechat stays false, so the
    // target is LoginBottomDialogActivity, and a BaseActivity caller becomes the pending source.
    return loginBottomDialogIntent(context, false, true)
}

fun mainTab0SubTab1Intent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, XbMainActivity::class.java)
    intent.putExtra("EXTRA_TAB", 0)
    intent.putExtra("EXTRA_SUB_TAB", 1)
    return intent
}

@JvmOverloads
fun questionPublishIntent(context: Context, referrer: String? = null, info: TopicDetailInfo? = null): Intent {
    // The topic is optional, while referrer is always written.
    val intent = Intent(context, QuestionPublishActivity::class.java)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    info?.let {
        intent.putExtra("EXTRA_PARCELABLE", it as Parcelable)
    }
    return intent
}

@JvmOverloads
fun loginWithPhoneIntent(
    context: Context,
    isBindPhone: Boolean = true,
    tipString: String? = null,
    targetUrl: String? = null,
    active: Boolean = false
): Intent {
    val intent = Intent(context, LoginWithPhoneActivity::class.java)
    intent.putExtra("EXTRA_IS_BINDPHONE", isBindPhone)
    intent.putExtra("EXTRA_BINDPHONE_TIP_STRING", tipString)
    intent.putExtra("EXTRA_IS_FROM_ACTIVE_LOIGN", active)
    // targetUrl is written only when non-null and non-blank, so a blank string leaves the extra
    // absent.
    targetUrl?.let {
        if (it.isNotBlank()) {
            intent.putExtra("EXTRA_TARGET_URL", it)
        }
    }
    // The page name is recorded for BaseActivity callers other than LoginActivity and
    // GuideActivity. Opening phone login from those two pages leaves any earlier recorded source
    // in place.
    if (context is BaseActivity<*, *> && context !is LoginActivity && context !is GuideActivity) {
        LoginGuard.setPendingSource(context.getPageViewNameString())
    }
    return intent
}

@JvmOverloads
fun liveHomeIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, LiveHomeActivity::class.java)
    return intent
}

/** A clip of a live replay: the replay page of liveSn playing the clip (segment) whose id the item carries. */
fun liveClipIntent(context: Context, clip: com.valvolin.fq.model.TimeIndexItemInfo, liveSn: String? = null): Intent =
    livePlaybackIntent(context, liveSn, video = clip.id.toString())

/**
 * Login-gated the same way as liveIntent: while logged out it returns the login dialog and starts
 * playback only after a successful login. liveClipIntent reaches this path with the clip id as
 * video, so clips are gated too.
 */
fun livePlaybackIntent(
    context: Context,
    liveSn: String? = null,
    referrer: String? = null,
    isVideoStartSeek: Boolean = false,
    videoStartSeekDuration: Long = 0,
    video: String? = null, slide: String? = null,
    productId: String? = null
): Intent {
    val intent = Intent()
    intent.setClass(context, LivePlayBackActivity::class.java)
    intent.putExtra("EXTRA_LIVE_SN", liveSn)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    // The seek flag and offset are always written, so with the defaults the page gets false and 0.
    intent.putExtra("EXTRA_IS_VIDEO_START_SEEK", isVideoStartSeek)
    intent.putExtra("EXTRA_VIDEO_START_SEEK_DURATION", videoStartSeekDuration)
    intent.putExtra("EXTRA_SEGMENT", video)
    intent.putExtra("EXTRA_DURATION", slide)
    if (!XbUserManager.isLogin()) {
        val listener = object : LoginListener {
            override fun onCancel() = Unit

            override fun onLoginBack(isaLogin: Boolean) {
                if (isaLogin) {
                    context.startActivity(intent)
                }
            }
        }
        LoginBottomDialogActivity.setListener(listener)

        return loginBottomDialogIntent(context)
    }
    return intent
}

@JvmOverloads
fun landingIntent(context: Context, targetUrl: String? = null): Intent {
    val intent = Intent()
    intent.setClass(context, LandingActivity::class.java)
    // targetUrl is written even when null. The login gate follows the same pattern as
    // livePlaybackIntent.
    intent.putExtra("EXTRA_TARGET_URL", targetUrl)
    if (!XbUserManager.isLogin()) {
        val listener = object : LoginListener {
            override fun onCancel() = Unit

            override fun onLoginBack(isaLogin: Boolean) {
                if (isaLogin) {
                    context.startActivity(intent)
                }
            }
        }
        LoginBottomDialogActivity.setListener(listener)

        return loginBottomDialogIntent(context)
    }
    return intent
}

@JvmOverloads
fun collectionIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, CollectionActivity::class.java)
    return intent
}

@JvmOverloads
fun columnIntent(context: Context, columnId: Long = 0L, columnModel: ColumnDetailInfo? = null): Intent {
    val intent = Intent(context, ColumnActivity::class.java)
    // The id is always written and the model only when given.
    intent.putExtra("EXTRA_LONG_ID", columnId)
    columnModel?.let {
        intent.putExtra("EXTRA_PARCELABLE", it)
    }
    return intent
}

fun livePusherIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, LivePusherActivity::class.java)
    // No extras are set. The intent exists only to be started directly or after the login dialog
    // succeeds.
    if (!XbUserManager.isLogin()) {
        val listener = object : LoginListener {
            override fun onCancel() = Unit

            override fun onLoginBack(isaLogin: Boolean) {
                if (isaLogin) {
                    context.startActivity(intent)
                }
            }
        }
        LoginBottomDialogActivity.setListener(listener)

        return loginBottomDialogIntent(context)
    }
    return intent
}

@JvmOverloads
fun quotationSpecialIntent(context: Context, newsFlashId: Long, date: Long): Intent {
    val intent = Intent()
    intent.setClass(context, QuotationSpecialActivity::class.java)
    intent.putExtra("EXTRA_NEWS_FLASH_ID", newsFlashId)
    intent.putExtra("EXTRA_LONG_DATE", date)
    // EXTRA_MODE is fixed at 1 for every call, next to the flash id and date.
    intent.putExtra("EXTRA_MODE", 1)
    return intent
}

fun liveIntent(context: Context, data: LivePageExtras? = null, playBack: LiveRoomInfo? = null, moreLive: Boolean = true): Intent {
    val intent = Intent()
    intent.setClass(context, LiveActivity::class.java)
    // data is written even when null, playBack only when non-null, and moreLive (default true)
    // always. The login gate then decides which intent is returned.
    intent.putExtra("EXTRA_LIVE_PAGE_EXTRAS", data)
    playBack?.let { intent.putExtra("EXTRA_LIVE_ROOM_INFO", it) }
    intent.putExtra("EXTRA_BOOLEAN", moreLive)
    if (!XbUserManager.isLogin()) {
        val listener = object : LoginListener {
            override fun onCancel() = Unit

            override fun onLoginBack(isaLogin: Boolean) {
                if (isaLogin) {
                    context.startActivity(intent)
                }
            }
        }
        LoginBottomDialogActivity.setListener(listener)

        return loginBottomDialogIntent(context)
    }
    return intent
}

fun searchIntent(context: Context, keywords: Int = 0, content: String? = null, isTop: Boolean = false): Intent {
    val intent = Intent()
    intent.setClass(context, SearchActivity::class.java)
    // Each extra is conditional. A positive keywords, non-blank content and a true isTop each add
    // one key, so an all-default call returns an intent with no extras.
    if (keywords > 0) {
        intent.putExtra("EXTRA_INDEX", keywords)
    }
    if (!content.isNullOrBlank()) {
        intent.putExtra("EXTRA_SEARCH_HINT_TEXT", content)
    }
    if (isTop) {
        intent.putExtra("EXTRA_BOOLEAN_OTHER", isTop)
    }
    return intent
}

@JvmOverloads
fun columnListIntent(context: Context): Intent {
    return Intent(context, ColumnListActivity::class.java)
}

@JvmOverloads
fun courseChapterIntent(context: Context, productId: Long): Intent {
    val intent = Intent(context, CourseChapterActivity::class.java)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    return intent
}


@JvmOverloads
fun liveScreenIntent(context: Context, filterOptionsItem: LiveFilterOptionsItem? = null): Intent {
    val intent = Intent()
    intent.setClass(context, LiveScreenActivity::class.java)
    filterOptionsItem?.let {
        // Only a filter whose isValid() returns true is attached. A null or invalid filter leaves
        // EXTRA_PARCELABLE absent.
        if (it.isValid()) {
            intent.putExtra("EXTRA_PARCELABLE", it)
        }
    }
    return intent
}

@JvmOverloads
fun settingIntent(context: Context): Intent {
    return Intent(context, SettingActivity::class.java)
}

@JvmOverloads
fun courseChapterModelIntent(context: Context, item: CourseIntroductionModel?): Intent {
    // Targets the same CourseChapterActivity as courseChapterIntent, but sends the model under
    // EXTRA_PARCELABLE instead of a product id, so the activity must handle either extra.
    val intent = Intent(context, CourseChapterActivity::class.java)
    item?.let {
        intent.putExtra("EXTRA_PARCELABLE", it as Parcelable)
    }
    return intent
}

@JvmOverloads
fun splashIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, SplashActivity::class.java)
    return intent
}

@JvmOverloads
fun courseWebViewIntent(
    context: Context, productId: Long, from: Int = 0
): Intent {
    // Builds the course's product page URL through ShareHelper and opens it through
    // urlWebViewIntent, so the WebView login check applies to that URL.
    return urlWebViewIntent(context, ShareHelper.getCourseProductUrl(productId))
}

@JvmOverloads
fun loginBottomDialogIntent(
    context: Context,
    isBindPhone: Boolean = false,
    isAutoPhone: Boolean = false,
    isWechat: Boolean = false,
    targetUrl: String? = null,
    referrer: String? = null,
    pendingSource: String? = null
): Intent {
    var intent = Intent(context, LoginBottomDialogActivity::class.java)
    // isWechat swaps the target to LoginActivity and sets EXTRA_BIND_WX. The later extras go onto
    // whichever intent is current, which is why intent is a var.
    if (isWechat) {
        intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("EXTRA_BIND_WX", isWechat)
    }
    intent.putExtra("EXTRA_IS_AUTO_BINDPHONE", isBindPhone)
    intent.putExtra("EXTRA_IS_BINDPHONE", isAutoPhone)
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    // targetUrl is written only when non-null and non-blank.
    targetUrl?.let {
        if (it.isNotBlank()) {
            intent.putExtra("EXTRA_TARGET_URL", it)
        }
    }

    // An explicit source wins over the calling page's name
    if (!pendingSource.isNullOrBlank()) {
        LoginGuard.setPendingSource(pendingSource)
    } else if (context is BaseActivity<*, *>) {
        LoginGuard.setPendingSource(context.getPageViewNameString())
    }

    return intent
}

@JvmOverloads
fun stockIntent(
    context: Context,
    productId: String? = null,
    from: Int = 0,
    auto: String? = null,
    isAutoPlay: String? = null,
    referrer: String? = null
): Intent {
    val intent = Intent()
    intent.setClass(context, StockActivity::class.java)
    intent.putExtra("EXTRA_SYMBOL", productId)
    intent.putExtra("EXTRA_CATEGORY", from)
    intent.putExtra("EXTRA_GROUP_ID", auto)
    // isAutoPlay is written only when non-blank. The other extras are always written, null or 0
    // included.
    if (!isAutoPlay.isNullOrBlank()) {
        intent.putExtra("EXTRA_SEEK", isAutoPlay)
    }
    intent.putExtra("EXTRA_XB_REFERRER", referrer)
    return intent
}
