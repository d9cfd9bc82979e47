/*
 * Defines integer share-type codes, one per place content can be shared from, and maps them onto
 * two other schemes: a content-type code and a poster share type. The is* predicates all go
 * through whichShareTypeToContentType, so moving a type between groups there also changes what
 * they report. whichShareTypeToPosterType returns values that equal other constants here; for
 * example, POST gives 8, which is POST_POSTER. Nothing is stored, and each function depends only
 * on its argument.
 */
package com.valvolin.common.model

/**
 * 分享类型
 */
@Suppress("unused")
class ShareType {
    /**
     * Constants run from 0 to 33 with no gaps. They are a separate numbering from the content
     * codes below, so 6 here is IMAGE_URL, while 6 from whichShareTypeToContentType is the live
     * group.
     */
    companion object {
        //未知
        const val UNKNOWN = 0

        //课程-简介
        const val COURSE_INTRODUCTION = 1

        //课程-资料
        const val COURSE_RESOURCE = 2

        //笔记-分享
        const val NOTE = 3

        //网页链接
        const val WEB_VIEW_URL = 4

        //笔记-海报
        const val NOTE_POSTER = 5

        //图片链接
        const val IMAGE_URL = 6

        //传递位图给分享点击处理
        const val BITMAP = 7

        //发现-话题详情-海报
        const val POST_POSTER = 8

        //发现-话题列表
        const val TOPIC_PAGE = 9

        //问答-问题
        const val QAA_QUESTION_PAGE = 10

        //发现-动态
        const val POST = 11

        //文章分享
        const val ARTICLE_SHARE = 12

        //发布管理 - 更多
        const val ARTICLE_MORE = 13

        //我的页面 - 更多
        const val ARTICLE_MORE_MYSELF = 14

        //直播页面
        const val LIVE_PAGE = 15

        //直播页弹出窗
        const val LIVE_DIALOG_POSTER = 16

        //直播回放
        const val LIVE_PLAY_BACK = 17

        //文章推广
        const val ARTICLE_FEED = 18

        //直播详情页
        const val LIVE_DETAIL_PAGE = 19

        //股票详情页数据
        const val STOCK_PAGE = 20

        //活动
        const val EVENT = 21

        //活动详情
        const val EVENT_DETAIL = 22

        //活动海报
        const val EVENT_POSTER = 23

        //文章推广生成海报分享
        const val ARTICLE_POSTER = 24

        //直播海报
        const val LIVE_POSTER = 25

        //直播分享页面，弹出窗VIP海报
        const val SHARE_FOR_VIP = 26

        //股票专区 - 海报
        const val STOCK_POSTER = 27

        //课程 - 章节 - 海报
        const val COURSE_CHAPTER = 28

        //直播时，播主分享
        const val LIVE_PUSHER = 29

        //ETF - 海报
        const val ETF_INDUSTRY = 30

        //发布管理 - 动态 - 更多
        const val POST_MORE = 31

        //个人主页 - 动态 - 更多
        const val POST_MORE_MYSELF = 32

        //AI分享到小程序
        const val AI_CHAT_TO_MINI = 33

        /**
         * 判断是否是社区分享类型
         */
        fun isPostShareType(shareType: Int = UNKNOWN): Boolean {
            // With the default UNKNOWN the lookup yields -1, so this and the other is* checks
            // return false when called without an argument.
            return whichShareTypeToContentType(shareType) == 1
        }

        /**
         * 是否是文章分享类型
         */
        fun isArticleShareType(shareType: Int = UNKNOWN): Boolean {
            // True for the five article types, ARTICLE_POSTER included.
            return whichShareTypeToContentType(shareType) == 2
        }

        /**
         * 是否是直播分享类型
         */
        fun isLiveShareType(shareType: Int = UNKNOWN): Boolean {
            // Accepts all six live types; the poster-dialog check below is narrower.
            return whichShareTypeToContentType(shareType) == 6
        }

        /**
         * 是否是活动分享类型
         */
        fun isEventShareType(shareType: Int = UNKNOWN): Boolean {
            // True for EVENT, EVENT_DETAIL and EVENT_POSTER.
            return whichShareTypeToContentType(shareType) == 7
        }

        /**
         * 是否是直播分享类型的海报弹框
         */
        fun isLiveShareTypePosterDialog(shareType: Int = UNKNOWN): Boolean {
            // Only three live types pass. LIVE_DETAIL_PAGE, LIVE_DIALOG_POSTER and LIVE_POSTER
            // give false here, though isLiveShareType accepts them.
            return shareType == LIVE_PAGE || shareType == LIVE_PLAY_BACK || shareType == LIVE_PUSHER
        }

        /**
         * 获取分享类型对应的内容类型
         */
        fun whichShareTypeToContentType(shareType: Int = UNKNOWN): Int {
            // Codes are 1 post, 2 article, 6 live, 7 event, 8 stock, 9 course chapter, 10 ETF and
            // 11 AI mini-program. Any other type, including UNKNOWN, NOTE and the course and URL
            // types, gives -1.
            return when (shareType) {
                POST, POST_POSTER, POST_MORE, POST_MORE_MYSELF -> {
                    //动态
                    1
                }

                ARTICLE_SHARE, ARTICLE_FEED, ARTICLE_MORE, ARTICLE_MORE_MYSELF, ARTICLE_POSTER -> {
                    //文章
                    2
                }

                STOCK_PAGE -> {
                    //股票
                    8
                }

                COURSE_CHAPTER -> {
                    //课程章节
                    9
                }

                AI_CHAT_TO_MINI -> {
                    //AI分享到小程序
                    11
                }

                ETF_INDUSTRY -> {
                    //ETF
                    10
                }

                LIVE_PAGE, LIVE_DIALOG_POSTER, LIVE_PLAY_BACK, LIVE_DETAIL_PAGE, LIVE_POSTER, LIVE_PUSHER -> {
                    //直播
                    6
                }

                EVENT, EVENT_DETAIL, EVENT_POSTER -> {
                    //活动
                    7
                }

                else -> -1
            }
        }

        /**
         * 将分享类型转换为海报类型
         */
        fun whichShareTypeToPosterType(shareType: Int = UNKNOWN): Int {
            // Poster types themselves, such as POST_POSTER, and unlisted ones such as
            // COURSE_CHAPTER fall to 0, which equals UNKNOWN.
            return when (shareType) {
                POST, POST_MORE, POST_MORE_MYSELF -> {
                    //动态海报
                    8
                }

                NOTE -> {
                    //笔记海报
                    5
                }

                ARTICLE_SHARE, ARTICLE_MORE, ARTICLE_MORE_MYSELF, ARTICLE_FEED -> {
                    //文章海报
                    24
                }

                LIVE_PAGE, LIVE_DIALOG_POSTER, LIVE_PLAY_BACK, LIVE_DETAIL_PAGE, LIVE_PUSHER -> {
                    //直播海报
                    25
                }

                // ETF_INDUSTRY maps to its own value, 30, while the other groups map to a separate
                // *_POSTER constant.
                ETF_INDUSTRY -> {
                    //ETF海报
                    30
                }

                EVENT, EVENT_DETAIL -> {
                    //活动海报
                    23
                }

                STOCK_PAGE -> {
                    //股票海报
                    27
                }

                else -> 0
            }
        }
    }
}
