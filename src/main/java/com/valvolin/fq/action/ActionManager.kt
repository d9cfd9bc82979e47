/*
 * Turns incoming jump requests (action-protocol URLs with an action name and an encoded JSON
 * payload, http/https links, local HTML files and other URL schemes) into navigation calls on
 * ActionHelper. processActionLinkOrSchemeUrl is the main entry: action URLs have their action and
 * payload query parameters decoded by processActionAndPayload, which calls the ActionHelper method
 * of the same name by reflection. Web links first go through processH5UrlPath, which maps known
 * path shapes onto native pages and returns false when none match; unmatched links go to the web
 * view, and other schemes go to an ACTION_VIEW intent. Each processing method returns true only
 * when something was dispatched.
 */
package com.valvolin.fq.action

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.common.navigation.ServerSettingManager
import app.util.BusinessUtils
import com.valvolin.common.utils.Base64
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.bytesToString
import org.json.JSONObject
import java.net.URLDecoder

class ActionManager @JvmOverloads constructor(
    private val mContext: Context,
    private val mActionHelper: ActionHelper = ActionHelper(mContext),
    private var jumpFrom: Int = ActionConstants.FROM_ACTION,
    private var jumpFromExt: String? = null
) {

    companion object {
        private val TAG = ActionConstants.TAG

        @JvmStatic
        fun checkIfActionCorrect(mActionUrl: String?): Boolean {
            // Null, empty or whitespace-only input is rejected before any prefix test.
            if (mActionUrl.isNullOrBlank()) return false
            // All three must hold: the action protocol prefix, plus both the keyword and the mark
            // somewhere in the string. Matching is case-sensitive plain text, with no URI parsing.
            return mActionUrl.startsWith(ActionConstants.HEADER_ACTION_PROTOCOL)
                && mActionUrl.contains(ActionConstants.HEADER_ACTION_KEYWORD)
                && mActionUrl.contains(ActionConstants.HEADER_ACTION_MARK)
        }

        @JvmStatic
        fun checkIfHttpCorrect(mActionUrl: String?): Boolean {
            return !mActionUrl.isNullOrBlank()
                && (mActionUrl.startsWith("http://")
                || mActionUrl.startsWith("https://"))
        }

        @JvmStatic
        fun checkIfLocalHtmlCorrect(mActionUrl: String?): Boolean {
            if (mActionUrl.isNullOrBlank()) return false
            // Accepts a file or content URL only when it also ends with the HTML suffix; a file
            // URL pointing at any other kind of file returns false.
            return (mActionUrl.startsWith(ActionConstants.HEADER_FILE_PROTOCOL)
                && mActionUrl.endsWith(ActionConstants.SUFFIX_HTML))
                || (mActionUrl.startsWith(ActionConstants.HEADER_CONTENT_PROTOCOL)
                && mActionUrl.endsWith(ActionConstants.SUFFIX_HTML))
        }

        @JvmStatic
        private fun checkIfThirdSchemeCorrect(mActionUrl: String): Boolean {
            return mActionUrl.isNotBlank()
                && mActionUrl.contains("://")
                && !mActionUrl.startsWith(ActionConstants.HEADER_ACTION_PROTOCOL)
                && !checkIfHttpCorrect(mActionUrl)
        }

        @JvmStatic
        fun parserActionUrlFromJson(json: String?): String? {
            // Returns the "action_url" field only when it is non-blank; a missing field gives
            // optString's empty string, which takeIf turns into null. Input that fails to parse as
            // JSON is logged and also yields null.
            return try {
                val data = JSONObject(json)
                data.optString("action_url")
                    .takeIf { StringUtils.isNotBlank(it) }
                    ?.also { XbLog.v(TAG, "showNewMessageNotification URLDecoder.decode null return, not show") }
            } catch (e: Exception) {
                e.printStackTrace()
                XbLog.v(TAG, "jbActionUrl fail return, not show")
                null
            }
        }
    }

    init {
        // Copied once at construction; both constructor fields are private vars that nothing in
        // this class writes afterwards, so the helper keeps these values for this manager's
        // lifetime.
        mActionHelper.jumpFrom = jumpFrom
        mActionHelper.jumpFromExt = jumpFromExt
    }

    private fun invokeActionEvent(event: String, payload: JSONObject?): Boolean {
        return try {
            // The action name is used directly as a method name: ActionHelper must declare a
            // public method with exactly that name and a single JSONObject parameter. An unknown
            // name throws NoSuchMethodException, which is caught below and reported as false.
            val method = ActionHelper::class.java.getMethod(event, JSONObject::class.java)
            val result = method.invoke(mActionHelper, payload)
            // A method returning Unit or null counts as success, and so does one returning true;
            // only an explicit false result, or any exception (including one thrown inside the
            // target method), gives false.
            result != false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun jumpWebViewActivity(url: String? = null) {
        XbLog.v(TAG, "jumpWebViewActivity url=$url")
        // Builds the same {"link": url} payload an action URL would carry, but calls webviewCreate
        // directly rather than through the reflective path.
        val payloadJson = JSONObject()
        payloadJson.put("link", url)
        mActionHelper.webviewCreate(payloadJson)
    }

    private fun processH5UrlPath(h5UrlString: String): Boolean {
        try {
            // Routes by path shape: the first segment selects a group (course, timeline, live,
            // trade), then segment count and fixed words pick the page. NumberFormatException from
            // toLong, index errors and any other exception end up in the catch at the bottom and
            // return false. A matched shape whose IDs are not positive falls through to the final
            // return false.
            val h5uri = Uri.parse(h5UrlString)
            val pathList = h5uri.pathSegments
            if (pathList.size > 0) {
                if (pathList[0] == "course") {
                    // "/course" alone opens the home page.
                    if (pathList.size == 1) {
                        return mActionHelper.goHome(null)
                    } else if (pathList.size == 2) {
                        // A two-segment course path only ever reaches these three names; any other
                        // second segment returns false right after the when, so no later
                        // two-segment course branch is tried.
                        when (pathList[1]) {
                            "lesson" -> return mActionHelper.goLesson(null)
                            "mine" -> return mActionHelper.goMine(null)
                            "aggregation" -> return mActionHelper.goAggregation(null)
                        }
                        return false
                    } else if (pathList.size == 4
                        && pathList[1] == "product"
                        && pathList[2] == "archive") {
                        // Example: "/course/product/archive/42" gives productId 42;
                        // "/course/product/archive/0" fails the positive check and falls to the
                        // final return false.
                        val productId = pathList[3].toLong()
                        if (productId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("productId", productId)
                            return mActionHelper.goProductArchive(payloadJson)
                        }
                    } else if (pathList.size == 3 && pathList[1] == "resource") {
                        // The third segment packs three IDs joined by dashes:
                        // "/course/resource/12-34-56" gives productId 12, chapterId 34, resourceId
                        // 56. "12-34" splits into only two parts and is skipped; a non-numeric
                        // part throws and returns false.
                        val dataList = pathList[2].split("-")
                        if (dataList.size == 3) {
                            val productId = dataList[0].toLong()
                            val chapterId = dataList[1].toLong()
                            val resourceId = dataList[2].toLong()
                            if (productId > 0 && chapterId > 0 && resourceId > 0) {
                                val payloadJson = JSONObject()
                                payloadJson.put("productId", productId)
                                payloadJson.put("chapterId", chapterId)
                                payloadJson.put("resourceId", resourceId)
                                return mActionHelper.goResourceDetail(payloadJson)
                            }
                        }
                    } else if (pathList.size == 3 && pathList[1] == "article") {
                        val articleId = pathList[2].toLong()
                        if (articleId > 0) {
                            val payloadJson = JSONObject()
                            // org.json's put with a null value removes the key, so when a query
                            // parameter is absent the payload simply lacks that key rather than
                            // holding null.
                            val xbReferrer = h5uri.getQueryParameter("xbReferrer")
                            val courseProductId = h5uri.getQueryParameter("courseProductId")
                            payloadJson.put("articleId", articleId)
                            payloadJson.put("xbReferrer", xbReferrer)
                            payloadJson.put("courseProductId", courseProductId)
                            return mActionHelper.goArticle(payloadJson)
                        }
                    } else if (pathList.size == 3 && pathList[1] == "zhuanlan") {
                        // Column pages reuse the same single positive-ID pattern:
                        // "/course/zhuanlan/7" opens column 7.
                        val columnId = pathList[2].toLong()
                        if (columnId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("columnId", columnId)
                            return mActionHelper.goColumnPage(payloadJson)
                        }
                    } else if (pathList.size == 3 && pathList[1] == "note") {
                        // Same dash-separated triple as the resource branch, sent to the note page
                        // instead.
                        val dataList = pathList[2].split("-")
                        if (dataList.size == 3) {
                            val productId = dataList[0].toLong()
                            val chapterId = dataList[1].toLong()
                            val resourceId = dataList[2].toLong()
                            if (productId > 0 && chapterId > 0 && resourceId > 0) {
                                val payloadJson = JSONObject()
                                payloadJson.put("productId", productId)
                                payloadJson.put("chapterId", chapterId)
                                payloadJson.put("resourceId", resourceId)
                                return mActionHelper.goNote(payloadJson)
                            }
                        }
                    } else if (pathList.size == 4
                        && pathList[1] == "note"
                        && pathList[2] == "create") {
                        // Four segments with "note/create" select note creation; the triple is in
                        // the fourth segment here, not the third.
                        val dataList = pathList[3].split("-")
                        if (dataList.size == 3) {
                            val productId = dataList[0].toLong()
                            val chapterId = dataList[1].toLong()
                            val resourceId = dataList[2].toLong()
                            if (productId > 0 && chapterId > 0 && resourceId > 0) {
                                val payloadJson = JSONObject()
                                payloadJson.put("productId", productId)
                                payloadJson.put("chapterId", chapterId)
                                payloadJson.put("resourceId", resourceId)
                                return mActionHelper.goNoteCreate(payloadJson)
                            }
                        }
                    } else if (pathList.size == 3 && pathList[1] == "comment") {
                        // The third segment is read as the note whose comments are opened.
                        val noteId = pathList[2].toLong()
                        if (noteId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("noteId", noteId)
                            return mActionHelper.goNoteComment(payloadJson)
                        }
                    } else if (pathList.size == 3 && pathList[1] == "exercise") {
                        // Exercise links use the same product-chapter-resource triple as resource
                        // and note links.
                        val dataList = pathList[2].split("-")
                        if (dataList.size == 3) {
                            val productId = dataList[0].toLong()
                            val chapterId = dataList[1].toLong()
                            val resourceId = dataList[2].toLong()
                            if (productId > 0 && chapterId > 0 && resourceId > 0) {
                                val payloadJson = JSONObject()
                                payloadJson.put("productId", productId)
                                payloadJson.put("chapterId", chapterId)
                                payloadJson.put("resourceId", resourceId)
                                return mActionHelper.goExercise(payloadJson)
                            }
                        }
                    } else if (pathList.size == 3 && pathList[1] == "post") {
                        // Only xbReferrer is forwarded for post details; courseProductId is read
                        // only by the article branches.
                        val postId = pathList[2].toLong()
                        if (postId > 0) {
                            val xbReferrer = h5uri.getQueryParameter("xbReferrer")
                            val payloadJson = JSONObject()
                            payloadJson.put("postId", postId)
                            payloadJson.put("xbReferrer", xbReferrer)
                            return mActionHelper.goPostDetail(payloadJson)
                        }
                    } else if (pathList.size == 4 && pathList[1] == "post") {
                        // "/course/post/5/9" opens comment 9 of post 5; both must be positive.
                        val postId = pathList[2].toLong()
                        val commentId = pathList[3].toLong()
                        if (postId > 0 && commentId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("postId", postId)
                            payloadJson.put("commentId", commentId)
                            return mActionHelper.goPostCommentPage(payloadJson)
                        }
                    } else if (pathList.size == 2 && pathList[1] == "message") {
                        return mActionHelper.goMessageList(null)
                    } else if (pathList.size == 3 && pathList[1] == "message" && pathList[2] == "announcement") {
                        return mActionHelper.goSysMessageList(null)
                    } else if (pathList.size == 2 && pathList[1] == "dynamic") {
                        return mActionHelper.goDynamicPage(null)
                    } else if (pathList.size == 3 && pathList[1] == "topic") {
                        // Topic IDs come from the third segment; the same shape under timeline
                        // goes to the same page.
                        val topicId = pathList[2].toLong()
                        if (topicId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("topicId", topicId)
                            return mActionHelper.goTopicSquarePage(payloadJson)
                        }
                    }
                } else if (pathList[0] == "timeline") {
                    // Timeline paths are tested in order; where shapes overlap, the first matching
                    // condition wins.
                    if (pathList.size == 2 && pathList[1] == "question") {
                        return mActionHelper.goQASquarePage(null)
                    } else if (pathList.size == 3 && pathList[1] == "article") {
                        // Mirrors the course article branch, so "/timeline/article/N" and
                        // "/course/article/N" open the same page with the same parameters.
                        val articleId = pathList[2].toLong()
                        if (articleId > 0) {
                            val payloadJson = JSONObject()
                            val xbReferrer = h5uri.getQueryParameter("xbReferrer")
                            val courseProductId = h5uri.getQueryParameter("courseProductId")
                            payloadJson.put("articleId", articleId)
                            payloadJson.put("xbReferrer", xbReferrer)
                            payloadJson.put("courseProductId", courseProductId)
                            return mActionHelper.goArticle(payloadJson)
                        }
                    } else if (pathList.size == 3 && pathList[1] == "topic") {
                        val topicId = pathList[2].toLong()
                        if (topicId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("topicId", topicId)
                            return mActionHelper.goTopicSquarePage(payloadJson)
                        }
                    } else if (pathList.size == 3 && pathList[1] == "question") {
                        // "/timeline/question/15" opens question 15; the two-segment
                        // "/timeline/question" was caught above and opens the question square
                        // instead.
                        val questionId = pathList[2].toLong()
                        if (questionId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("questionId", questionId)
                            return mActionHelper.goQADetailPage(payloadJson)
                        }
                    } else if (pathList.size == 3 && pathList[1] == "post") {
                        val postId = pathList[2].toLong()
                        if (postId > 0) {
                            val payloadJson = JSONObject()
                            val xbReferrer = h5uri.getQueryParameter("xbReferrer")
                            payloadJson.put("postId", postId)
                            payloadJson.put("xbReferrer", xbReferrer)
                            return mActionHelper.goPostDetail(payloadJson)
                        }
                    } else if (pathList.size == 4 && pathList[1] == "post" && pathList[2] != "user") {
                        val postId = pathList[2].toLong()
                        val commentId = pathList[3].toLong()
                        if (postId > 0 && commentId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("postId", postId)
                            payloadJson.put("commentId", commentId)
                            return mActionHelper.goPostCommentPage(payloadJson)
                        }
                    } else if (pathList.size == 5 && pathList[1] == "question" && pathList[3] == "answer") {
                        // For "/timeline/question/3/answer/8" the question ID in the third segment
                        // is ignored; only 8 is used, as a post ID for the post detail page.
                        val postId = pathList[4].toLong()
                        if (postId > 0) {
                            val payloadJson = JSONObject()
                            val xbReferrer = h5uri.getQueryParameter("xbReferrer")
                            payloadJson.put("postId", postId)
                            payloadJson.put("xbReferrer", xbReferrer)
                            return mActionHelper.goPostDetail(payloadJson)
                        }
                    } else if (pathList.size == 4 && pathList[1] == "post" && pathList[2] == "user") {
                        // Example: "/timeline/post/user/7" opens the profile of user 7.
                        val userId = pathList[3].toLong()
                        if (userId > 0) {
                            val payloadJson = JSONObject()
                            payloadJson.put("userId", userId)
                            return mActionHelper.goProfilePage(payloadJson)
                        }
                    } else if (pathList.size == 2 && pathList[1] == "message") {
                        return mActionHelper.goMessageList(null)
                    } else if (pathList.size == 3 && pathList[1] == "message" && pathList[2] == "announcement") {
                        return mActionHelper.goSysMessageList(null)
                    } else if (pathList.size == 5 && pathList[1] == "news" && pathList[2] == "flash") {
                        // Unlike most branches there is no positive check here: any two numeric
                        // segments are forwarded, and a non-numeric one throws and returns false.
                        val newsFlashId = pathList[3].toLong()
                        val dateTime = pathList[4].toLong()
                        val payloadJson = JSONObject()
                        payloadJson.put("newsFlashId", newsFlashId)
                        payloadJson.put("dateTime", dateTime)
                        return mActionHelper.goNewsFlashPage(payloadJson)
                    } else if (pathList.size == 4 && pathList[1] == "consult" && pathList[2] == "udesk") {
                        // Group and event IDs are kept as strings, so these two branches never
                        // fail on number parsing.
                        val groupId = pathList[3]
                        val payloadJson = JSONObject()
                        payloadJson.put("groupId", groupId)
                        return mActionHelper.openCustomerServer(payloadJson)
                    } else if (pathList.size == 3 && pathList[1] == "event") {
                        val eventId = pathList[2]
                        val payloadJson = JSONObject()
                        payloadJson.put("eventId", eventId)
                        return mActionHelper.goEventDetailPage(payloadJson)
                    }
                } else if (pathList[0] == "live") {
                    if (pathList.size == 3 && pathList[1] == "intro") {
                        // "list" opens the live tab; otherwise only the first character is
                        // checked, so "/live/intro/123abc" passes and the whole segment is sent as
                        // liveSn. A segment starting with a letter other than "list" falls through
                        // to false.
                        val mode = pathList[2]
                        if (mode == "list") {
                            return mActionHelper.goStudyLiveTabPage(null)
                        } else if (mode.firstOrNull()?.isDigit() == true) {
                            val courseProductId = h5uri.getQueryParameter("courseProductId")
                            val xbReferrer = h5uri.getQueryParameter("xbReferrer")
                            val segment = h5uri.getQueryParameter("segment")

                            val payloadJson = JSONObject()
                            payloadJson.put("liveSn", mode)
                            payloadJson.put("courseProductId", courseProductId)
                            payloadJson.put("xbReferrer", xbReferrer)
                            if (!segment.isNullOrBlank()) {
                                payloadJson.put("segment", segment)
                            }
                            return mActionHelper.goLiveDetailPage(payloadJson)
                        }
                    } else if (pathList.size == 2 && pathList[1] == "playback") {
                        // Playback takes every value from the query string; blank or missing
                        // values are left out, so an empty payload is still sent to the playback
                        // page.
                        val liveSn = h5uri.getQueryParameter("liveSn")
                        val courseProductId = h5uri.getQueryParameter("courseProductId")
                        val xbReferrer = h5uri.getQueryParameter("xbReferrer")
                        val segment = h5uri.getQueryParameter("segment")
                        val seekTime = h5uri.getQueryParameter("seekTime")

                        val payloadJson = JSONObject()
                        if (!liveSn.isNullOrBlank()) payloadJson.put("liveSn", liveSn)
                        if (!courseProductId.isNullOrBlank()) payloadJson.put("courseProductId", courseProductId)
                        if (!xbReferrer.isNullOrBlank()) payloadJson.put("xbReferrer", xbReferrer)
                        if (!segment.isNullOrBlank()) payloadJson.put("segment", segment)
                        if (!seekTime.isNullOrBlank()) payloadJson.put("seekTime", seekTime)
                        return mActionHelper.goLivePlayBackPage(payloadJson)
                    } else if (pathList.size == 2) {
                        // Any other two-segment live path must be "<appId>_<roomId>":
                        // "/live/3_456" gives appId 3 and roomId 456. A segment with no
                        // underscore, or more than one ("3_4_5" splits into three parts), returns
                        // false.
                        val liveAndRoomId = pathList[1]
                        if (liveAndRoomId.contains("_")) {
                            val dataList = liveAndRoomId.split("_")
                            if (dataList.size == 2) {
                                val livePlatformId = dataList[0].toLong()
                                val roomId = dataList[1].toLong()
                                if (livePlatformId > 0 && roomId > 0) {
                                    val payloadJson = JSONObject()
                                    payloadJson.put("appId", livePlatformId)
                                    payloadJson.put("roomId", roomId)

                                    val liveSn = h5uri.getQueryParameter("liveSn")
                                    val courseProductId = h5uri.getQueryParameter("courseProductId")
                                    val xbReferrer = h5uri.getQueryParameter("xbReferrer")
                                    if (!liveSn.isNullOrBlank()) payloadJson.put("liveSn", liveSn)
                                    if (!courseProductId.isNullOrBlank()) payloadJson.put("courseProductId", courseProductId)
                                    if (!xbReferrer.isNullOrBlank()) payloadJson.put("xbReferrer", xbReferrer)
                                    return mActionHelper.goLiveRoomPage(payloadJson)
                                }
                            }
                        }
                    }
                } else if (pathList[0] == "trade") {
                    // Reads the second segment before any size check, so "/trade" alone throws
                    // here and the catch returns false.
                    val aType = pathList[1]
                    if (pathList.size == 3 && aType in listOf("stock", "industry", "index-fund", "floor-fund", "bond")) {
                        // Maps the asset type word to the numeric category the stock page expects;
                        // the else arm is unreachable because of the list check above.
                        val category = when (aType) {
                            "stock" -> 2000
                            "index-fund" -> 2001
                            "industry" -> 2005
                            "floor-fund" -> 2007
                            "bond" -> 2003
                            else -> 0
                        }
                        // When the native stock page setting is off, nothing is dispatched and the
                        // method returns false, so callers that fall back to the web view open the
                        // link there.
                        if (ServerSettingManager.isNativeStockPageEnabled()) {
                            val ticker = pathList[2]
                            val payloadJson = JSONObject()
                            val groupId = h5uri.getQueryParameter("groupId")
                            payloadJson.put("symbol", ticker)
                            payloadJson.put("category", category)
                            // groupId is added only when present; the URL fragment after "#" is
                            // forwarded only when non-blank.
                            groupId?.also { payloadJson.put("groupId", it) }

                            val h5Fragment = h5uri.fragment
                            if (!h5Fragment.isNullOrBlank()) {
                                payloadJson.put("fragment", h5Fragment)
                            }
                            return mActionHelper.goStockPage(payloadJson)
                        }
                    } else if (pathList.size >= 4 && pathList[1] == "thirdparty"
                        && pathList[2] == "stock" && pathList[3] == "huaxing") {
                        // An optional fifth segment "holding" selects the holdings view; the full
                        // original URL string is passed on unchanged.
                        val isHoldingPage = pathList.getOrNull(4) == "holding"
                        val payloadJson = JSONObject()
                        payloadJson.put("isHoldingPage", isHoldingPage)
                        payloadJson.put("url", h5UrlString)
                        return mActionHelper.goHuaxingTradePage(payloadJson)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return false
    }

    fun launchXbApp() {
        // The result of goHome is ignored, so callers get no signal if it fails.
        XbLog.v(TAG, "launchXbApp")
        mActionHelper.goHome(null)
    }

    fun processActionAndPayload(action: String?,
                                payload: String?,
                                isNeedDeBase64: Boolean = true): Boolean {
        // A blank action is rejected before any decoding; a blank payload is allowed and leaves
        // payloadJson null.
        if (action.isNullOrBlank()) {
            return false
        }

        var payloadJson: JSONObject? = null
        try {
            if (!payload.isNullOrBlank()) {
                val payloadStr = if (isNeedDeBase64) {
                    // By default the payload is Base64-decoded first, the bytes turned into a
                    // string, then URL-decoded; with isNeedDeBase64 false only the URL decoding
                    // runs.
                    val base64Bytes = Base64.decode(payload)
                    URLDecoder.decode(bytesToString(base64Bytes))
                } else {
                    URLDecoder.decode(payload)
                }
                // Any failure in decoding or JSON parsing lands in the catch below and returns
                // false without calling ActionHelper.
                payloadJson = JSONObject(payloadStr)
                XbLog.v(TAG, "processActionAndPayload action$action, payloadJson=$payloadJson")
            }
        } catch (e: Exception) {
            XbLog.v(TAG, "action is not correct")
            return false
        }


        // A webviewCreate action with a non-blank link is rerouted through
        // processActionLinkOrSchemeUrl with isFromWebActivity false, so a web link that matches a
        // native path opens natively instead of in the web view. With a blank or missing link it
        // falls through to the reflective call.
        if (action == "webviewCreate") {
            val link = payloadJson?.optString("link")
            if (!link.isNullOrBlank()) {
                return processActionLinkOrSchemeUrl(link, false)
            }
        }

        // Dispatches to the ActionHelper method named by the action; its failure becomes this
        // method's false.
        if (!invokeActionEvent(action, payloadJson)) {
            return false
        }

        return true
    }

    fun processActionLinkOrSchemeUrl(url: String?, isFromWebActivity: Boolean = false): Boolean {
        // Only leading and trailing whitespace is trimmed; nothing is URL-decoded here.
        var actionUrl = url?.trim()
        XbLog.v(TAG, "processActionLinkUrl actionUrl=$actionUrl")
        if (actionUrl.isNullOrBlank()) return false
        XbLog.v(TAG, "processActionLinkUrl decode actionUrl=$actionUrl")

        // Non-action URLs are tried in order: a native route for http/https, then the web view for
        // http/https (unless called from the web activity) or local HTML, then an external app for
        // any other scheme. When isFromWebActivity is true and an http link has no native route,
        // no branch matches and false is returned.
        if (!checkIfActionCorrect(actionUrl)) {
            XbLog.v(TAG, "processActionLinkUrl checkIfActionCorrect="
                + checkIfHttpCorrect(actionUrl)+checkIfLocalHtmlCorrect(actionUrl))

            //1.处理本地路由
            if (checkIfHttpCorrect(actionUrl) && processH5UrlPath(actionUrl)) {
                // processH5UrlPath has already navigated at this point; this branch only logs.
                XbLog.v(TAG, "processActionLinkUrl processH5UrlPath=true")
            }
            //2.是否需要跳转H5
            else if ((!isFromWebActivity && checkIfHttpCorrect(actionUrl))
                || checkIfLocalHtmlCorrect(actionUrl)) {
                XbLog.v(TAG, "processActionLinkUrl checkIfHttpCorrect=true")
                // Local HTML files reach the web view even when isFromWebActivity is true, because
                // that flag only gates the http/https case.
                jumpWebViewActivity(actionUrl)
            }
            //3.是否应该由第三方app处理
            else if (checkIfThirdSchemeCorrect(actionUrl)) {
                XbLog.v(TAG, "processActionLinkUrl checkIfThirdSchemeCorrect=true")
                try {
                    // Any app registered for the scheme may handle the intent; if none exists the
                    // exception is only logged and the method still returns true.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl))
                    mContext.startActivity(intent)
                } catch (e: Exception) {
                    XbLog.v(TAG, e.toString())
                }
            }

            else {
                // Reached for a string with no "://" that is neither an action URL nor local HTML,
                // or for an http link from the web activity with no native route.
                XbLog.v(TAG, "processActionLinkUrl checkIfHttpCorrect=false")
                return false
            }

        } else {
            // Action URLs are handled entirely by processActionAndPayload with the default Base64
            // decoding, so its result is returned directly.
            val uri = Uri.parse(actionUrl)
            val action = uri.getQueryParameter(ActionConstants.PATH_ACTION)
            var payload = uri.getQueryParameter(ActionConstants.PATH_PAYLOAD)
            XbLog.v(TAG, "processActionLinkUrl action=$action payload=$payload")
            return processActionAndPayload(action, payload)
        }

        // True here means a branch was taken, not that the target screen actually opened.
        return true
    }

    fun processActionWebViewXbJumpString(h5UrlString: String?): Boolean {
        XbLog.v(TAG, "processActionWebViewXbJumpString h5UrlString=$h5UrlString")
        if (h5UrlString.isNullOrBlank()) return false

        // Only http/https links that pass BusinessUtils.isUrlAllowed and match a native route
        // return true; nothing here opens the web view, so on false the caller's page stays where
        // it is.
        if (checkIfHttpCorrect(h5UrlString)) {
            XbLog.v(TAG, "processActionWebViewXbJumpString checkIfHttpCorrect=true")

            if (BusinessUtils.isUrlAllowed(h5UrlString) && processH5UrlPath(h5UrlString)) {
                return true
            }
        }
        return false
    }

    fun processActionXbJumpString(h5UrlString: String?): Boolean {
        XbLog.v(TAG, "processActionXbJumpString 222222=$h5UrlString")
        if (h5UrlString.isNullOrBlank()) return false

        XbLog.v(TAG, "processActionXbJumpString decode h5UrlString=$h5UrlString")

        if (checkIfHttpCorrect(h5UrlString)) {
            XbLog.v(TAG, "processActionXbJumpString checkIfHttpCorrect=true")

            // Any http/https link returns true: it goes to a native route when it is allowed and
            // matches, otherwise it opens in the web view, including links that fail isUrlAllowed.
            if (BusinessUtils.isUrlAllowed(h5UrlString) && processH5UrlPath(h5UrlString)){
                return true
            } else {
                this.jumpWebViewActivity(h5UrlString)
                return true
            }

        }
        // Non-http input, such as action or custom scheme URLs, is not handled here and returns
        // false.
        return false
    }
}
