/*
 * Builds the ShareInfoModel payloads, share URLs and bottom-sheet entry lists used for sharing,
 * and renders a RecyclerView into one long bitmap for image shares. The URL getters format a path
 * from ids and pass it to appendShareSource, which adds the base domain and a share-source query
 * parameter. The model factories differ mainly in which shareType they set and whether null text
 * and images fall back to app defaults. buildShareAccounts and buildActionAccounts turn a
 * shareType, plus optional web-page button flags, into ordered ThirdAccount lists, and
 * isShareButtonVisible lets a web page hide single entries. Apart from the longBitmap slot the
 * object keeps no state, so the methods do not depend on each other's call order.
 */
package app.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.LruCache
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.common.navigation.ServerSettingManager
import app.stock.card2.LiveClipCardAdapter

import cn.udesk.R

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ShareInfoModel
import com.valvolin.common.model.ShareType
import com.valvolin.common.model.ThirdAccount
import com.valvolin.common.model.WebViewShareInfoButton
import com.valvolin.common.network.domain.Domain
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.stock.card.indexdetail.IndexKLineCardViewBinder
import com.valvolin.fq.pageui.stock.card.indexdetail.StockHeaderCardViewBinder

import com.blankj.utilcode.util.StringUtils

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

object ShareHelper {

    /**
     * Lives on the singleton, so a bitmap stored here stays referenced for the life of the process
     * until a caller sets it back to null.
     */
    @Nullable
    var longBitmap: Bitmap? = null

    /**
     * Only a null title or desc is replaced by the default strings, so an empty string is kept as
     * it is. A null or blank imageUrl selects the default drawable, and this method sets only one
     * of shareImageRes and shareImageUrl. For example, buildLinkShareInfo(url = u) gives the
     * default title, default description, default icon, shareUrl u and type WEB_VIEW_URL.
     */
    @NotNull
    fun buildLinkShareInfo(title: String? = null, desc: String? = null, imageUrl: String? = null, url: String? = null): ShareInfoModel {
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_title)
        shareInfoModel.shareDesc = desc ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_desc)

        if (imageUrl.isNullOrBlank()) {
            shareInfoModel.shareImageRes = R.drawable.icon_share_default
        } else {
            shareInfoModel.shareImageUrl = imageUrl
        }

        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.WEB_VIEW_URL
        return shareInfoModel
    }

    /**
     * 分享的具体内容（用默认的）
     */
    @NotNull
    fun buildImageOnlyShareInfo(shareType: Int): ShareInfoModel {
        // Only the default icon and the given type are set here. Title, description and URL keep
        // whatever values a new ShareInfoModel starts with.
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareImageRes = R.drawable.icon_share_default
        shareInfoModel.shareType = shareType
        return shareInfoModel
    }

    /**
     * 从网页跳转过来的分享数据，applist 为空时默认添加全部渠道
     */
    @NotNull
    fun buildWebViewShareButtons(
        applist: MutableList<String>? = null,
        webNeedRefresh: Boolean = true,
    ): MutableList<WebViewShareInfoButton> {
        // Buttons always come out in the order message, timeline, clipboard, browser, webrefresh,
        // whatever order applist has. Duplicates in applist add nothing extra, so ["browser",
        // "message", "browser"] yields just message and browser.
        val listButton = mutableListOf<WebViewShareInfoButton>()

        // A null applist means every channel, but a non-null empty list matches nothing and
        // returns an empty list.
        if (applist == null || applist.contains("message")) {
            listButton.add(WebViewShareInfoButton("message"))
        }
        if (applist == null || applist.contains("timeline")) {
            listButton.add(WebViewShareInfoButton("timeline"))
        }
        if (applist == null || applist.contains("clipboard")) {
            listButton.add(WebViewShareInfoButton("clipboard"))
        }
        if (applist == null || applist.contains("browser")) {
            listButton.add(WebViewShareInfoButton("browser"))
        }
        // webNeedRefresh = false drops the refresh button even when applist is null or names it.
        if (webNeedRefresh && (applist == null || applist.contains("webrefresh"))) {
            listButton.add(WebViewShareInfoButton("webrefresh"))
        }

        return listButton
    }

    @NotNull
    fun getQuestionUrl(questionId: Long): String {
        // For example, questionId 12 gives "/timeline/question/12", which appendShareSource turns
        // into the base URL plus "/timeline/question/12?sourceType=appwxshare".
        val rawUrl = "/timeline/question/%d".format(questionId)
        return appendShareSource(rawUrl)
    }

    @NotNull
    fun getQuestionAnswerUrl(questionId: Long, answerId: Long): String {
        // Question 12 with answer 5 formats to "/timeline/question/12/answer/5" before the source
        // parameter is appended.
        val rawUrl = "/timeline/question/%d/answer/%d".format(questionId, answerId)
        return appendShareSource(rawUrl)
    }

    /**
     * Uses the same null and blank-image defaults as buildLinkShareInfo. Only the shareType
     * differs, here LIVE_PAGE.
     */
    @NotNull
    fun buildShareInfoType15(title: String?, desc: String?, imageUrl: String?, url: String?): ShareInfoModel {
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_title)
        shareInfoModel.shareDesc = desc ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_desc)

        if (imageUrl.isNullOrBlank()) {
            shareInfoModel.shareImageRes = R.drawable.icon_share_default
        } else {
            shareInfoModel.shareImageUrl = imageUrl
        }

        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.LIVE_PAGE
        return shareInfoModel
    }

    /**
     * Same defaults as buildLinkShareInfo, with type LIVE_PLAY_BACK.
     */
    @NotNull
    fun buildShareInfoType17(title: String?, desc: String?, imageUrl: String?, url: String?): ShareInfoModel {
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_title)
        shareInfoModel.shareDesc = desc ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_desc)

        if (imageUrl.isNullOrBlank()) {
            shareInfoModel.shareImageRes = R.drawable.icon_share_default
        } else {
            shareInfoModel.shareImageUrl = imageUrl
        }

        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.LIVE_PLAY_BACK
        return shareInfoModel
    }

    @NotNull
    fun getPostUrl(postId: Long): String {
        val rawUrl = "/timeline/post/%d".format(postId)
        return appendShareSource(rawUrl)
    }

    /**
     * Unlike the Type builders, a null title or desc stays null here. The caller picks the
     * shareType, and the post id only shapes the mini-program path.
     */
    @NotNull
    fun buildPostShareInfo(
        title: String?,
        desc: String?,
        imageUrl: String?,
        url: String?,
        shareType: Int,
        postId: Long,
    ): ShareInfoModel {
        var shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title
        shareInfoModel.shareDesc = desc
        if (imageUrl.isNullOrBlank()) {
            shareInfoModel.shareImageRes = R.drawable.icon_share_default
        } else {
            shareInfoModel.shareImageUrl = imageUrl
        }
        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = shareType
        shareInfoModel.shareMiniWxUserId = "YOUR_MINI_PROGRAM_ID"
        // postId 42 gives the path "/pages/post/index?postId=42".
        shareInfoModel.shareMiniWxPath = "/pages/post/index?postId=%d".format(postId)
        return shareInfoModel
    }

    /**
     * Same defaults as buildLinkShareInfo, with type LIVE_DETAIL_PAGE.
     */
    @NotNull
    fun buildShareInfoType19(title: String?, desc: String?, imageUrl: String?, url: String?): ShareInfoModel {
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_title)
        shareInfoModel.shareDesc = desc ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_desc)

        if (imageUrl.isNullOrBlank()) {
            shareInfoModel.shareImageRes = R.drawable.icon_share_default
        } else {
            shareInfoModel.shareImageUrl = imageUrl
        }

        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.LIVE_DETAIL_PAGE
        return shareInfoModel
    }

    /**
     * Same defaults as buildLinkShareInfo, with type LIVE_PUSHER.
     */
    @NotNull
    fun buildShareInfoType29(title: String?, desc: String?, imageUrl: String?, url: String?): ShareInfoModel {
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_title)
        shareInfoModel.shareDesc = desc ?: XbBaseApplication.INSTANCE.getString(R.string.share_xb_timeline_desc)

        if (imageUrl.isNullOrBlank()) {
            shareInfoModel.shareImageRes = R.drawable.icon_share_default
        } else {
            shareInfoModel.shareImageUrl = imageUrl
        }

        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.LIVE_PUSHER
        return shareInfoModel
    }

    @NotNull
    fun getArticleUrl(articleId: Long): String {
        val rawUrl = "/timeline/article/%d".format(articleId)
        return appendShareSource(rawUrl)
    }

    /**
     * Like buildPostShareInfo, this keeps a null title and desc. isListen only chooses which
     * mini-program page the article id is sent to.
     */
    @NotNull
    fun buildArticleShareInfo(
        title: String?,
        desc: String?,
        imageUrl: String?,
        url: String?,
        shareType: Int,
        articleId: Long,
        isListen: Boolean,
    ): ShareInfoModel {
        var shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title
        shareInfoModel.shareDesc = desc
        if (imageUrl.isNullOrBlank()) {
            shareInfoModel.shareImageRes = R.drawable.icon_share_default
        } else {
            shareInfoModel.shareImageUrl = imageUrl
        }
        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = shareType
        shareInfoModel.shareMiniWxUserId = "YOUR_MINI_PROGRAM_ID"
        // With articleId 7, isListen = true gives ".../obtaNo/index?resourceId=7", while false
        // gives "/pages/articleDetail/index?articleId=7".
        if (isListen) {
            shareInfoModel.shareMiniWxPath = "/packageCommunity/pages/obtaNo/index?resourceId=%d".format(articleId)
        } else {
            shareInfoModel.shareMiniWxPath = "/pages/articleDetail/index?articleId=%d".format(articleId)
        }
        return shareInfoModel
    }

    @NotNull
    fun getLiveIntroUrl(liveId: String? = null, courseProductId: String? = null): String {
        // A null or blank courseProductId selects the form without a query. Otherwise the path
        // already holds "?", so appendShareSource joins its parameter with "&", for example
        // "/live/intro/9?courseProductId=3&sourceType=appwxshare".
        val rawUrl = if (courseProductId.isNullOrBlank()) {
            "/live/intro/%s".format(liveId)
        } else {
            "/live/intro/%s?courseProductId=%s".format(liveId, courseProductId)
        }
        return appendShareSource(rawUrl)
    }

    @NotNull
    fun getCourseResourceUrl(courseId: Long, resourceId: Long, sourceId: Long): String {
        // The three ids are joined with dashes, so (5, 6, 7) gives "/course/resource/5-6-7".
        val rawUrl = "/course/resource/%d-%d-%d".format(courseId, resourceId, sourceId)
        return appendShareSource(rawUrl)
    }

    @NotNull
    fun getCourseProductUrl(productId: Long): String {
        val rawUrl = "/course/product/%d".format(productId)
        return appendShareSource(rawUrl)
    }

    @NotNull
    fun getCourseNoteLandingUrl(courseId: Long, chapterId: Long, lessonId: Long, noteId: Long): String {
        // The first three ids are dash-joined and the note id follows a slash, for example (1, 2,
        // 3, 4) gives "/course/note/landing/1-2-3/4".
        val rawUrl = "/course/note/landing/%d-%d-%d/%d".format(courseId, chapterId, lessonId, noteId)
        return appendShareSource(rawUrl)
    }

    @NotNull
    fun getTopicUrl(topicId: Long): String {
        val rawUrl = "/timeline/topic/%d".format(topicId)
        return appendShareSource(rawUrl)
    }

    @NotNull
    fun getLiveReceiveUrl(liveId: String?): String {
        // The inviter is the user id read from XbUserManager at call time. Because the path
        // already holds a query, the source parameter is added with "&".
        val rawUrl = "/live/receive?id=%s&inviter=%s".format(liveId, XbUserManager.getUserIdString())
        return appendShareSource(rawUrl)
    }

    @NotNull
    fun getEventUrl(eventId: Long): String {
        val rawUrl = "/timeline/event/%d".format(eventId)
        return appendShareSource(rawUrl)
    }

    @NotNull
    fun buildMiniProgramShareInfo(
        title: String? = null,
        desc: String? = null,
        url: String? = null,
        imageUrl: String? = null,
        miniWxUserId: String? = null,
        miniWxPath: String? = null,
    ): ShareInfoModel {
        // Nothing here falls back to the default icon, so a null imageUrl stays null. The type is
        // always AI_CHAT_TO_MINI, whatever the caller needs.
        var shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title
        shareInfoModel.shareDesc = desc
        // Only a null url is replaced by the fixed homepage address, and an empty string is kept.
        shareInfoModel.shareUrl = url ?: "https://www.homepage.example"
        shareInfoModel.shareImageUrl = imageUrl
        shareInfoModel.shareType = ShareType.AI_CHAT_TO_MINI
        shareInfoModel.shareMiniWxUserId = miniWxUserId
        shareInfoModel.shareMiniWxPath = miniWxPath
        return shareInfoModel
    }

    /**
     * 拼接完整地址，并带上分享来源参数
     */
    fun appendShareSource(rawUrl: String): String {
        // The separator depends on whether rawUrl already has a query. For example
        // "/timeline/topic/3" becomes base + "/timeline/topic/3?sourceType=appwxshare", while
        // "/live/receive?id=1&inviter=2" gets "&sourceType=appwxshare". If building the string
        // throws, base + rawUrl is returned without the parameter.
        return try {
            if (rawUrl.contains("?")) {
                "${Domain.guihuaAppBaseUrl}${rawUrl}&sourceType=appwxshare"
            } else {
                "${Domain.guihuaAppBaseUrl}${rawUrl}?sourceType=appwxshare"
            }
        } catch (e: Exception) {
            "${Domain.guihuaAppBaseUrl}${rawUrl}"
        }
    }

    @NotNull
    fun buildShareAccounts(
        shareType: Int,
        applist: MutableList<WebViewShareInfoButton>?,
        showSharePoster: Boolean,
        isCollection: Boolean,
        showMyPostListView: Boolean,
    ): MutableList<ThirdAccount> {
        // The installed check only chooses between the normal and disabled WeChat icons. The
        // WeChat entries are still added when the app is missing.
        val wxAppInstalled = WxHelper.getIWXAPI().isWXAppInstalled()
        val accountList = mutableListOf<ThirdAccount>()

        // ETF_INDUSTRY skips both WeChat entries. All later checks still run for it.
        if (shareType != ShareType.ETF_INDUSTRY) {
            // && binds tighter than ||, so this is (post type and post-to-mini enabled) or
            // (article type and article-to-mini enabled). When it matches, the code-18 entry
            // replaces the code-2 one, and the "message" hide flag is not checked.
            if (ShareType.isPostShareType(shareType) && ServerSettingManager.isSharePostToMiniEnabled()
                || ShareType.isArticleShareType(shareType) && ServerSettingManager.isShareArticleToMiniEnabled()) {
                val shareStyle = ThirdAccount(
                    18,
                    XbBaseApplication.INSTANCE.getString(R.string.share_wx_text),
                    if (!wxAppInstalled) R.drawable.icon_share_bottom_sheet_weixin_disable else R.drawable.icon_share_bottom_sheet_weixin,
                )
                accountList.add(shareStyle)
            } else if (isShareButtonVisible(shareType, "message", applist)) {
                val shareStyle = ThirdAccount(
                    2,
                    XbBaseApplication.INSTANCE.getString(R.string.share_wx_text),
                    if (!wxAppInstalled) R.drawable.icon_share_bottom_sheet_weixin_disable else R.drawable.icon_share_bottom_sheet_weixin,
                )
                accountList.add(shareStyle)
            }

            // Here the ternary tests wxAppInstalled and not its negation, but it picks the
            // disabled icon in the same case as the chat entry above.
            if (isShareButtonVisible(shareType, "timeline", applist)) {
                val shareStyle = ThirdAccount(
                    1,
                    XbBaseApplication.INSTANCE.getString(R.string.share_friend_text),
                    if (wxAppInstalled) R.drawable.icon_share_bottom_sheet_pengyouquan else R.drawable.icon_share_bottom_sheet_pengyouquan_disable,
                )
                accountList.add(shareStyle)
            }
        }

        // The article-to-post entry is offered only for the listed article, live and event types,
        // and only when the caller passes showMyPostListView.
        when (shareType) {
            ShareType.ARTICLE_SHARE, ShareType.ARTICLE_MORE, ShareType.ARTICLE_MORE_MYSELF,
            ShareType.LIVE_PAGE, ShareType.LIVE_DIALOG_POSTER, ShareType.LIVE_PLAY_BACK,
            ShareType.LIVE_DETAIL_PAGE, ShareType.EVENT, ShareType.EVENT_DETAIL -> {
                if (showMyPostListView) {
                    val shareStyle = ThirdAccount(
                        14,
                        XbBaseApplication.INSTANCE.getString(R.string.share_article_to_post_text),
                        R.drawable.icon_share_bottom_sheet_article_to_post,
                    )
                    accountList.add(shareStyle)
                }
            }
        }

        // The copy-link entry is limited to these shareable page types. A web page can still hide
        // it with a hidden "clipboard" button.
        if (shareType == ShareType.COURSE_INTRODUCTION ||
            shareType == ShareType.COURSE_RESOURCE ||
            shareType == ShareType.WEB_VIEW_URL ||
            shareType == ShareType.TOPIC_PAGE ||
            shareType == ShareType.QAA_QUESTION_PAGE ||
            shareType == ShareType.POST ||
            shareType == ShareType.ARTICLE_SHARE ||
            shareType == ShareType.LIVE_PAGE ||
            shareType == ShareType.LIVE_PLAY_BACK ||
            shareType == ShareType.ARTICLE_FEED ||
            shareType == ShareType.LIVE_DETAIL_PAGE ||
            shareType == ShareType.STOCK_PAGE ||
            shareType == ShareType.EVENT ||
            shareType == ShareType.EVENT_DETAIL ||
            shareType == ShareType.COURSE_CHAPTER ||
            shareType == ShareType.LIVE_PUSHER
        ) {
            if (isShareButtonVisible(shareType, "clipboard", applist)) {
                val shareStyle = ThirdAccount(
                    6,
                    XbBaseApplication.INSTANCE.getString(R.string.share_copy_url_text),
                    R.drawable.icon_share_bottom_sheet_copy_url,
                )
                accountList.add(shareStyle)
            }
        }

        // Image-style shares always get the save entry, and applist is not consulted.
        if (shareType == ShareType.NOTE_POSTER ||
            shareType == ShareType.IMAGE_URL ||
            shareType == ShareType.BITMAP ||
            shareType == ShareType.POST_POSTER
        ) {
            val shareStyle = ThirdAccount(
                10,
                XbBaseApplication.INSTANCE.getString(R.string.share_poster_save_text),
                R.drawable.icon_share_bottom_sheet_save_img,
            )
            accountList.add(shareStyle)
        }

        // isCollection switches the code, label and icon together, so a collected item shows the
        // cancel action (17) and others show collect (16).
        if (shareType == ShareType.ARTICLE_MORE ||
            shareType == ShareType.ARTICLE_MORE_MYSELF ||
            shareType == ShareType.POST_MORE ||
            shareType == ShareType.POST_MORE_MYSELF
        ) {
            val shareStyle = ThirdAccount(
                if (isCollection) 17 else 16,
                if (isCollection) XbBaseApplication.INSTANCE.getString(R.string.share_collection_cancel_text) else XbBaseApplication.INSTANCE.getString(R.string.share_collection_text),
                if (isCollection) R.drawable.icon_share_bottom_sheet_collected else R.drawable.icon_share_bottom_sheet_collect,
            )
            accountList.add(shareStyle)
        }

        // Refresh is offered only for web-view shares, and a page can hide it with "webrefresh".
        if (shareType == ShareType.WEB_VIEW_URL && isShareButtonVisible(shareType, "webrefresh", applist)) {
            val shareStyle = ThirdAccount(
                11,
                XbBaseApplication.INSTANCE.getString(R.string.share_refresh_text),
                R.drawable.icon_share_bottom_sheet_refresh,
            )
            accountList.add(shareStyle)
        }

        // This matches raw shareType values and not named ShareType constants. Inserting at index
        // 0 puts the poster entry first, ahead of the WeChat entries added earlier.
        when (shareType) {
            3,
            11, 12, 13, 14, 15,
            17, 18, 19, 20, 21, 22,
            29, 30, 31, 32,
            -> {
                if (showSharePoster) {
                    val shareStyle = ThirdAccount(
                        7,
                        XbBaseApplication.INSTANCE.getString(R.string.share_poster_text),
                        R.drawable.icon_share_bottom_sheet_share_poster,
                    )
                    accountList.add(0, shareStyle)
                }
            }
        }

        return accountList
    }


    /**
     * Entries are appended in a fixed order: copy link, delete, report, edit, browser, font size.
     * For ARTICLE_MORE_MYSELF this yields copy, delete, edit and font size, and copy is dropped
     * only when isShareButtonVisible reports "clipboard" hidden.
     */
    @NotNull
    fun buildActionAccounts(
        shareType: Int,
        applist: MutableList<WebViewShareInfoButton>?,
        canTranslate: Boolean,
    ): MutableList<ThirdAccount> {
        WxHelper.getIWXAPI().isWXAppInstalled()
        val accountList = mutableListOf<ThirdAccount>()

        if (shareType == ShareType.ARTICLE_MORE ||
            shareType == ShareType.ARTICLE_MORE_MYSELF ||
            shareType == ShareType.POST_MORE ||
            shareType == ShareType.POST_MORE_MYSELF
        ) {
            if (isShareButtonVisible(shareType, "clipboard", applist)) {
                val shareStyle = ThirdAccount(
                    6,
                    XbBaseApplication.INSTANCE.getString(R.string.share_copy_url_text),
                    R.drawable.icon_share_bottom_sheet_copy_url,
                )
                accountList.add(shareStyle)
            }
        }

        // Delete is offered only for the caller's own article or post.
        if (shareType == ShareType.ARTICLE_MORE_MYSELF || shareType == ShareType.POST_MORE_MYSELF) {
            val shareStyle = ThirdAccount(
                13,
                XbBaseApplication.INSTANCE.getString(R.string.share_delete_text),
                R.drawable.icon_share_bottom_sheet_delete,
            )
            accountList.add(shareStyle)
        }

        // Report covers other users' articles and posts and the live pages, but not the *_MYSELF
        // types.
        if (shareType == ShareType.ARTICLE_MORE ||
            shareType == ShareType.LIVE_PAGE ||
            shareType == ShareType.LIVE_PLAY_BACK ||
            shareType == ShareType.LIVE_DETAIL_PAGE ||
            shareType == ShareType.POST_MORE
        ) {
            val shareStyle = ThirdAccount(
                12,
                XbBaseApplication.INSTANCE.getString(R.string.share_report_text),
                R.drawable.icon_share_bottom_sheet_report,
            )
            accountList.add(shareStyle)
        }

        if (shareType == ShareType.ARTICLE_MORE_MYSELF) {
            val shareStyle = ThirdAccount(
                15,
                XbBaseApplication.INSTANCE.getString(R.string.share_edit_text),
                R.drawable.icon_share_bottom_sheet_edit,
            )
            accountList.add(shareStyle)
        }

        // Opening in a browser is limited to web-view shares and can be hidden through "browser".
        if (shareType == ShareType.WEB_VIEW_URL && isShareButtonVisible(shareType, "browser", applist)) {
            val shareStyle = ThirdAccount(
                8,
                XbBaseApplication.INSTANCE.getString(R.string.share_browser_text),
                R.drawable.icon_share_bottom_sheet_browser,
            )
            accountList.add(shareStyle)
        }

        if (shareType == ShareType.ARTICLE_MORE ||
            shareType == ShareType.ARTICLE_MORE_MYSELF ||
            shareType == ShareType.POST_MORE ||
            shareType == ShareType.POST_MORE_MYSELF
        ) {
            val shareStyle = ThirdAccount(
                19,
                StringUtils.getString(R.string.global_font_size),
                R.drawable.icon_share_bottom_sheet_font_size,
            )
            accountList.add(shareStyle)
        }

        return accountList
    }

    /**
     * 网页分享时，按钮被设为隐藏则不显示
     */
    fun isShareButtonVisible(shareType: Int, checkShareButtonString: String, applist: MutableList<WebViewShareInfoButton>?): Boolean {
        // The flags only apply to web-view shares with a non-null list. Every other case reports
        // the button as visible, so callers can pass applist for any type.
        if (shareType == ShareType.WEB_VIEW_URL && applist != null) {
            var visibility = true
            // The whole list is scanned, and a single hidden entry with the name hides the button
            // even if another entry with the same name is not hidden. A name missing from the list
            // stays visible. For example, [timeline(hidden)] gives false for "timeline" and true
            // for "message".
            applist.forEach {
                if (it.shareButtonString == checkShareButtonString && it.isHide) {
                    visibility = false
                }
            }
            return visibility
        }

        return true
    }

    @NotNull
    fun buildDefaultShareInfo(title: String?, url: String?): ShareInfoModel {
        // Always uses the fixed default description and icon and the QAA_QUESTION_PAGE type. The
        // title and URL are passed through, nulls included.
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title
        shareInfoModel.shareDesc = XbBaseApplication.INSTANCE.getString(R.string.share_default_desc)
        shareInfoModel.shareImageRes = R.drawable.icon_share_default
        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.QAA_QUESTION_PAGE
        return shareInfoModel
    }

    @NotNull
    fun buildDefaultShareInfoType9(title: String?, url: String?): ShareInfoModel {
        // Same shape as buildDefaultShareInfo, but with the timeline-oriented default description
        // and the TOPIC_PAGE type.
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title
        shareInfoModel.shareDesc = XbBaseApplication.INSTANCE.getString(R.string.share_default_pyq_desc)
        shareInfoModel.shareImageRes = R.drawable.icon_share_default
        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.TOPIC_PAGE
        return shareInfoModel
    }

    @NotNull
    fun buildNoteShareInfo(desc: String?, url: String?): ShareInfoModel {
        // The title is always the fixed note title, and only the description and URL come from the
        // caller.
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = XbBaseApplication.INSTANCE.getString(R.string.share_note_title)
        shareInfoModel.shareDesc = desc
        shareInfoModel.shareImageRes = R.drawable.icon_share_default
        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.NOTE
        return shareInfoModel
    }

    @NotNull
    fun buildBitmapShareInfo(highBitmap: Bitmap?, lowBitmap: Bitmap?): ShareInfoModel {
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareImageRes = R.drawable.icon_share_default
        shareInfoModel.shareBitmapHigh = highBitmap
        shareInfoModel.shareBitmap = lowBitmap
        shareInfoModel.shareType = ShareType.BITMAP
        return shareInfoModel
    }

    @NotNull
    fun buildCourseShareInfo(courseName: String?, imageUrl: String?, url: String?): ShareInfoModel {
        // A null courseName is formatted as an empty string into the course description template.
        // imageUrl is stored as given, with no default icon.
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = XbBaseApplication.INSTANCE.getString(R.string.share_course_title)
        shareInfoModel.shareDesc = XbBaseApplication.INSTANCE.getString(R.string.share_course_desc, courseName ?: "")
        shareInfoModel.shareImageUrl = imageUrl
        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.COURSE_INTRODUCTION
        return shareInfoModel
    }

    @NotNull
    fun buildCourseShareInfoType28(courseName: String?, imageUrl: String?, url: String?): ShareInfoModel {
        // Reuses buildCourseShareInfo and only overwrites the type, so title, description and
        // image behave the same.
        val shareInfoModel = buildCourseShareInfo(courseName, imageUrl, url)
        shareInfoModel.shareType = ShareType.COURSE_CHAPTER
        return shareInfoModel
    }

    @NotNull
    fun buildResourceShareInfo(title: String?, url: String?): ShareInfoModel {
        // The description and icon are always the defaults. Title and URL are passed through.
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title
        shareInfoModel.shareDesc = XbBaseApplication.INSTANCE.getString(R.string.share_resource_desc)
        shareInfoModel.shareImageRes = R.drawable.icon_share_default
        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = ShareType.COURSE_RESOURCE
        return shareInfoModel
    }

    @NotNull
    fun buildImageUrlShareInfo(imageUrl: String?): ShareInfoModel {
        // Both the default icon and the given URL are set, so the icon is present even when
        // imageUrl is null.
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareImageRes = R.drawable.icon_share_default
        shareInfoModel.shareImageUrl = imageUrl
        shareInfoModel.shareType = ShareType.IMAGE_URL
        return shareInfoModel
    }

    @NotNull
    fun buildShareInfoWithType(
        title: String?,
        desc: String?,
        imageUrl: String?,
        url: String?,
        shareType: Int,
    ): ShareInfoModel {
        // A general builder: null title and desc stay null, and only a blank image falls back to
        // the default icon.
        val shareInfoModel = ShareInfoModel()
        shareInfoModel.shareTitle = title
        shareInfoModel.shareDesc = desc

        if (imageUrl.isNullOrBlank()) {
            shareInfoModel.shareImageRes = R.drawable.icon_share_default
        } else {
            shareInfoModel.shareImageUrl = imageUrl
        }

        shareInfoModel.shareUrl = url
        shareInfoModel.shareType = shareType
        return shareInfoModel
    }

    /**
     * 把列表所有条目逐个绘制后拼成一张长图
     */
    @Nullable
    fun captureRecyclerView(
        view: RecyclerView,
        hasKline: Boolean = false,
        heightSpec: Int? = null,
    ): Bitmap? {
        // Stays null when the RecyclerView has no adapter. The first loop renders each item
        // off-screen into a cached bitmap and sums the heights, and the second loop stacks those
        // bitmaps onto one canvas. For example, items 200, 350 and 150 px tall give a 700 px image
        // with items drawn at y = 0, 200 and 550.
        var bitmap: Bitmap? = null
        // The cast widens the adapter's holder type so that onBindViewHolder accepts the holder
        // made by createViewHolder. A null adapter passes through the nullable cast as null.
        val adapter = view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?

        if (adapter != null) {
            val itemSize = adapter.itemCount
            val paint = Paint()
            // maxMemory() is in bytes, so a 256 MB heap gives 262144 here and 32768 for cacheSize.
            val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
            val cacheSize = maxMemory / 8

            var totalHeight = 0
            var itemViewHeight = 0

            // Keys are item positions as strings, so the second loop can fetch each item's bitmap
            // by index.
            val cache = LruCache<String, Bitmap>(cacheSize)

            for (index in 0 until itemSize) {
                try {
                    val viewType = adapter.getItemViewType(index)
                    // A fresh holder is created for each position, so the views on screen and
                    // their scroll state are not touched.
                    val viewHolder = adapter.createViewHolder(view, viewType)

                    // K-line and stock header cards are skipped unless hasKline is set. A skipped
                    // card adds neither height nor a bitmap.
                    if (viewHolder is IndexKLineCardViewBinder.ViewHolder || viewHolder is StockHeaderCardViewBinder.ViewHolder) {
                        if (!hasKline) {
                            continue
                        }
                    }

                    XbLog.d("ShareCapture", "ViewHolder: ${viewHolder::class.java}")

                    // Expanding before binding lets the clip card measure and draw its full
                    // content instead of its collapsed height.
                    if (viewHolder is LiveClipCardAdapter.LiveClipViewHolder) {
                        viewHolder.expanded = true
                    }

                    adapter.onBindViewHolder(viewHolder, index)

                    // With heightSpec, every item is forced to exactly that height, for example
                    // 300 px each. Without it, items take their natural height at the list's
                    // width.
                    if (heightSpec != null) {
                        viewHolder.itemView.measure(
                            View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(heightSpec, View.MeasureSpec.EXACTLY),
                        )
                    } else {
                        viewHolder.itemView.measure(
                            View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        )
                    }

                    // Laying out at the measured size is needed before building the drawing cache.
                    // A view that has not been laid out has no size to draw.
                    itemViewHeight = viewHolder.itemView.getMeasuredHeight()
                    viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), itemViewHeight)
                    // The drawing cache turns the laid-out view into a bitmap held by the view.
                    // That bitmap is the one stored in the LRU cache.
                    viewHolder.itemView.setDrawingCacheEnabled(true)
                    viewHolder.itemView.buildDrawingCache()

                    val drawingCache = viewHolder.itemView.getDrawingCache()

                    if (drawingCache != null) {
                        cache.put(index.toString(), drawingCache)
                    }

                    // Any exception earlier in the try skips the item before this line, so a
                    // failed item neither adds height nor needs drawing.
                    totalHeight += itemViewHeight
                } catch (ignored: Exception) {
                }
            }

            // Only items that reached the height sum count here. If none did, totalHeight is 0 and
            // no image is made, so null is returned. At 4 bytes per ARGB_8888 pixel, an image
            // 1080 px wide and 10000 px tall takes about 43 MB.
            if (totalHeight <= 0) {
                return null
            }
            // The image width comes from the list's measured width and the height from the sum of
            // the counted item heights.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            // The white fill shows through transparent item areas and stays visible below the
            // items if they do not fill the full height.
            canvas.drawColor(Color.WHITE)

            var currentHeight = 0

            // Positions are walked in adapter order, and positions with no cached bitmap are
            // skipped without moving the offset. Each item is drawn at the running offset, which
            // then grows by that bitmap's height.
            for (index in 0 until itemSize) {
                val cachedDrawable = cache.get(index.toString())

                if (cachedDrawable != null) {
                    canvas.drawBitmap(cachedDrawable, 0f, currentHeight.toFloat(), paint)
                    currentHeight += cachedDrawable.getHeight()
                    // Each item bitmap is recycled once it has been drawn, so only the combined
                    // image is left holding pixel memory.
                    cachedDrawable.recycle()
                }
            }
        }

        return bitmap
    }
}
