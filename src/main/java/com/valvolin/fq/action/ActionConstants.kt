/*
 * Holds fixed string and integer values with no methods or state: three source codes, URL and
 * scheme prefixes, two path keys and a set of lowercase segment names.
 */
package com.valvolin.fq.action

object ActionConstants {

    val TAG = "example_action"
    /**
     * The three FROM_ codes are the distinct integers 999, 998 and 997; a new code must not reuse
     * one, or the sources could no longer be told apart.
     */
    val FROM_ACTION = 999
    val FROM_OPERATE_JUMP_NATIVE = 998
    val FROM_WEBVIEW_PARSE_H5_JUMP_NATIVE = 997


    val ACTION_EXT_UDESK = "ACTION_EXT_UDESK"

    /**
     * Unlike the http and https prefixes below, these are plain val rather than const, so they are
     * read through the object at runtime and cannot be used as annotation arguments.
     */
    val HEADER_ACTION_PROTOCOL = "exampleapp://"
    val HEADER_ACTION_KEYWORD = "jsbridge"
    val HEADER_ACTION_MARK = "?"

    const val HEADER_HTTP_PROTOCOL = "http://"
    const val HEADER_HTTPS_PROTOCOL = "https://"
    val HEADER_FILE_PROTOCOL = "file://"
    val HEADER_CONTENT_PROTOCOL = "content://"
    val HEADER_JOKEY_PROTOCOL = "jockey://"

    val HEADER_JS_PROTOCOL = "javascript:"
    val ABOUT_BLANK_URL = "about:blank"
    val SUFFIX_HTML = ".html"

    val START_WITH_TEL = "tel:"
    val START_WITH_MAILTO = "mailto:"


    val PATH_ACTION = "action"
    val PATH_PAYLOAD = "payload"

    /**
     * Most of these names equal their values, but indexFund, floorFund and seekSegment do not
     * ("index-fund", "floor-fund", "segment"), so search by value when tracing where incoming text
     * is matched.
     */
    const val user = "user"
    const val phone = "phone"
    const val create = "create"
    const val lesson = "lesson"
    const val timeline = "timeline"
    const val article = "article"
    const val exercise = "exercise"
    const val answer = "answer"
    const val question = "question"
    const val course = "course"
    const val playback = "playback"
    const val news = "news"
    const val announcement = "announcement"
    const val flash = "flash"
    const val zhuanlan = "zhuanlan"
    const val mine = "mine"
    const val post = "post"
    const val trade = "trade"
    const val intro = "intro"
    const val industry = "industry"
    const val archive = "archive"
    const val resource = "resource"
    const val comment = "comment"
    const val stock = "stock"
    const val featured = "featured"
    const val message = "message"
    const val account = "account"
    const val event = "event"
    const val topic = "topic"
    const val aggregation = "aggregation"
    const val note = "note"
    const val live = "live"
    const val consult = "consult"
    const val product = "product"
    const val bond = "bond"
    const val indexFund = "index-fund"
    const val floorFund = "floor-fund"
    const val seekRating = "seekRating"
    const val seekSegment = "segment"
    const val huaxing = "huaxing"
    const val dynamic = "dynamic"
    const val udesk = "udesk"
    const val thirdparty = "thirdparty"
    const val holding = "holding"
    const val list = "list"
}
