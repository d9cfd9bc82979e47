/*
 * Collects integer page-type and referrer codes, string referrer codes and Chinese list-statistics
 * names as compile-time constants in one object. No code links the groups: callers pick a constant
 * and pass or compare its value. Because const val values are inlined at each use site, a changed
 * value reaches only code compiled after the change. Several numbers appear under more than one
 * name, so a raw value alone does not always identify a single page.
 */
package com.valvolin.common.model

object XbPageType {
    const val PAGE_TYPE_TOPIC = 164
    const val PAGE_TYPE_POST_DETAIL = 165
    const val PAGE_TYPE_INSURANCE_HOME = 304 // 保险金融
    /**
     * 303 sits between the search codes 300 to 302 and the insurance code 304, so a value's group
     * cannot be read from its numeric range.
     */
    const val PAGE_TYPE_PROFILE_ARTICLE_LIST = 303
    /**
     * PAGE_TYPE一级分类 -- 搜索
     */
    const val PAGE_TYPE_SEARCH_POST = 300
    const val PAGE_TYPE_SEARCH_USER = 301
    const val PAGE_TYPE_SEARCH_QUESTION = 302

    /**
     * PAGE_TYPE一级分类 -- 个人主页
     */
    const val PAGE_TYPE_PROFILE_POST = 187
    const val PAGE_TYPE_PROFILE_QUESTION = 188
    const val PAGE_TYPE_PROFILE_ANSWER = 189
    const val PAGE_TYPE_ARTICLE_DETAIL_PAGE = 400 // 文章详情页

    /**
     * PAGE_TYPE一级分类 --- 发布
     */
    const val PAGE_TYPE_PUBLISH_DYNAMIC = 190
    const val PAGE_TYPE_PUBLISH_QUESTION = 191
    const val PAGE_TYPE_PUBLISH_ANSWER = 192
    const val PAGE_TYPE_PUBLISH_ARTICLE = 193
    const val PAGE_TYPE_PUBLISH_ARTICLE_TO_POST = 305
    const val PAGE_TYPE_PUBLISH_ARTICLE_COMMENT = 306
    const val PAGE_TYPE_PUBLISH_NEWS_FLASH = 307
    const val PAGE_TYPE_POST_VIP_LIST = 195//投稿动态列表页

    /**
     * PAGE_TYPE一级分类 --- 问答
     */
    const val PAGE_TYPE_QAA_DETAIL = 184
    const val PAGE_TYPE_QAA_SQUARE_HOT = 185
    const val PAGE_TYPE_QAA_SQUARE_WAIT = 186
    /**
     * PAGE_TYPE一级分类 -- 关注
     */
    const val PAGE_TYPE_ATTENTION_ATTENTION = 203
    const val PAGE_TYPE_ATTENTION_FANS = 204

    /**
     * PAGE_TYPE一级分类 -- 收藏
     */
    const val PAGE_TYPE_COLLECTION_POST_LIST = 205
    const val PAGE_TYPE_COLLECTION_ARTICLE_LIST = 206
    const val PAGE_TYPE_COLLECTION_PAGE = 501

    //付费专栏
    const val PAGE_TYPE_COLUMN_LIST = 207

    //全攻略课程
    const val PAGE_TYPE_COURSE_CHAPTER_PAGE = 158
    //直播页面
    const val PAGE_TYPE_LIVE_PAGE = 159


    //listen
    const val PAGE_TYPE_LISTEN_DETAIL_PAGE = 401
    /**
     * Holds the same value, 401, as PAGE_TYPE_LISTEN_DETAIL_PAGE, so a comparison against either
     * constant matches both pages.
     */
    const val PAGE_TYPE_NEWS_TAB = 401

    const val PAGE_TYPE_COMMUNITY_DISCOVERY_PAGE = 402 // 社区-发现页
    const val PAGE_TYPE_COMMUNITY_7x24_PAGE = 403 // 社区-7x24快讯页
    const val PAGE_TYPE_FOLLOW_PAGE = 404       // 关注页
    const val PAGE_TYPE_FEED_BOTTOM_COMPONENT_PAGE = 405       // 底部组件样式的feed页面
    const val PAGE_TYPE_FEED_HOTSPOT = 406       // Feed-热点页面
    const val PAGE_TYPE_STOCK_DETAIL = 407       // 股票详情页面


    /**
     * 引流手段PAGE_TYPE一级分类
     */
    const val PAGE_TYPE_ACTION = 163//活动活跃引流
    const val PAGE_TYPE_COURSE_MALL_FROM_ACTION = 181//课程的四种引流手段，根据课程引流的分类在广告贴文后缀
    const val PAGE_TYPE_COURSE_MALL_FROM_TITLE_BAR = 182
    const val PAGE_TYPE_COURSE_MALL_FROM_BOTTOM_BUTTON = 183
    const val PAGE_TYPE_COURSE_MALL_FROM_TERM_CHANGE = 196 //切换期次引流

    /**
     *页面来源记录
     */
    const val PAGE_TYPE_POST_FEED = 141 //帖子流
    const val PAGE_TYPE_PROFILE = 142 //个人主页

    //首页 tab
    const val PAGE_TYPE_HOME_HOT_POST_TAB = 177
    const val PAGE_TYPE_HOME_NEWEST_POST_TAB = 178
    /**
     * Same value, 178, as PAGE_TYPE_HOME_NEWEST_POST_TAB, so a check for either tab also accepts
     * the other.
     */
    const val PAGE_TYPE_HOME_VIP_TAB = 178

    //话题页 tab
    const val PAGE_TYPE_TOPIC_HOT_POST_TAB = 179
    const val PAGE_TYPE_TOPIC_NEWEST_POST_TAB = 180

    /**
     * This is a String, unlike the Int page types above, so it equals only the text "462" and
     * never an Int 462.
     */
    const val XB_REFERRER_STAGGERED_CLICK = "462"

    /**
     * 推荐场景业务标示
     */
    const val XB_REFERRER_RECOMMEND_SCENE_PREVIEW = "439"
    /**
     * These recommend-scene codes, together with the preview code before them, are strings in the
     * unbroken run 439 to 442.
     */
    const val XB_REFERRER_RECOMMEND_SCENE_RETAIN = "440"
    const val XB_REFERRER_RECOMMEND_SCENE_RECOMMEND = "441"
    const val XB_REFERRER_RECOMMEND_SCENE_LIVE_END = "442"


    /**
     * Shares 181 with PAGE_TYPE_COURSE_MALL_FROM_ACTION, so code that receives 181 cannot tell the
     * two apart by value.
     */
    const val PAGE_TYPE_MAIN_QAA = 181 //问答


    /**
     * 体验标准编码
     */

    //首页
    const val XB_REFERRER_HOME_PAGE_XB_OPERATION_DIALOG = 279 //首页弹窗
    const val XB_REFERRER_HOME_PAGE_XB_OPERATION_BANNER = 280 //首页banner
    const val XB_REFERRER_COURSE_TAB_XB_OPERATION_CARD = 281 // 课程页 - 运营卡片
    const val XB_REFERRER_PROFILE_PAGE = 298 //个人页面
    const val XB_REFERRER_HOME_PAGE = 297 // 首页
    /**
     * This is the only four-digit code in this group; its neighbours here run from 297 to 299.
     */
    const val XB_REFERRER_FEED = 2999 // feed页
    const val XB_REFERRER_COMMUNITY = 299 // 社区


    /**
     * diff session 不同体验标准编码
     */
    const val XB_REFERRER_INSURANCE_H5_URL = 201  // 保险页面底部浮窗

    /**
     * VIP 新增体验标准编码
     */
    const val XB_REFERRER_VIP_PAGE_H5_HOME_PAGE = 205   // VIP H5 首页
    /**
     * The numbers 205 to 207 in this referrer run are the same as the collection page types and
     * PAGE_TYPE_COLUMN_LIST, so only the context a value is read in separates the two families.
     */
    const val XB_REFERRER_VIP_PAGE_H5_VIP_POST_LIST_PAGE = 206   // VIP H5 投稿动态列表页
    const val XB_REFERRER_VIP_PAGE_H5_MINE_TAB_PAGE = 207   // VIP H5 个人tab
    const val XB_REFERRER_VIP_PAGE_H5_ARTICLE_PAGE = 208   // VIP H5 详情页
    const val XB_REFERRER_VIP_PAGE_H5_VIP_TAB_PAGE = 356   // VIP H5 发现tab页

    /**
     * Codes 393 to 399 form an unbroken run for the VIP H5 experience entries, apart from the VIP
     * page codes 205 to 208 and 356.
     */
    const val XB_REFERRER_H5_VIP_EXP_VIP_LIVE_DETAIL = 393 // VIP H5预览页端埋点标识
    const val XB_REFERRER_H5_VIP_EXP_LISTEN_BOOK = 394 // VIP H5 立即收听
    const val XB_REFERRER_H5_VIP_EXP_EVERY_DAY_DEAL = 395 // VIP H5 每日热点
    const val XB_REFERRER_H5_VIP_EXP_POST = 396 // VIP H5 发帖
    const val XB_REFERRER_H5_VIP_EXP_ARTICLE = 397 // VIP H5 发文章
    const val XB_REFERRER_H5_VIP_EXP_VIP_TAB_PAGE = 398 // VIP H5 vip发现tab
    const val XB_REFERRER_H5_VIP_EXP_POST_DETAIL_PAGE = 399 // VIP H5 vip帖子详情
    /**
     * 列表统计名称
     */
    const val LIST_STATISTIC_NAME_NEWS_TAB = "资讯"
    /**
     * Values in this group are display text rather than codes and are used character for
     * character, so editing the Chinese wording changes every place the constant is inlined.
     */
    const val LIST_STATISTIC_NAME_7x24_TAB = "7x24快讯"
    const val LIST_STATISTIC_NAME_COLUMN_LIST = "专栏列表"
    const val LIST_STATISTIC_NAME_SEARCH_RESULT = "搜索结果页"
    const val LIST_STATISTIC_NAME_DISCOVER_TAB = "推荐"
    const val LIST_STATISTIC_NAME_TOPIC_HOT_POST_TAB = "讨论"
    const val LIST_STATISTIC_NAME_TOPIC_NEWEST_POST_TAB = "话题页-最新"
    const val LIST_STATISTIC_NAME_POST_VIP_LIST = "会员专享动态聚合页"//会员投稿列表页
    const val LIST_STATISTIC_NAME_FOLLOW_TAB = "关注"
    const val LIST_STATISTIC_NAME_POST_DETAIL = "帖子详情页"
    const val LIST_STATISTIC_NAME_FEED_HOTSPOT = "发现-热点" // 热点/热股 页面
    const val LIST_STATISTIC_NAME_QAA_SQUARE_HOT = "问答广场-热门"
    const val LIST_STATISTIC_NAME_QAA_SQUARE_WAIT = "问答广场-待回答"
    const val LIST_STATISTIC_NAME_QAA_DETAIL = "问答详情"
    const val LIST_STATISTIC_NAME_POST_COLLECTION_LIST = "收藏-帖子"
    const val LIST_STATISTIC_NAME_ARTICLE_COLLECTION_LIST = "收藏-文章"
    //个人动态页
    const val LIST_STATISTIC_NAME_PROFILE_POST = "个人动态页-帖子"
    const val LIST_STATISTIC_NAME_PROFILE_ANSWER = "个人动态页-回答"
    const val LIST_STATISTIC_NAME_PROFILE_QUESTION = "个人动态页-提问"
    const val LIST_STATISTIC_NAME_PROFILE_ARTICLE = "个人动态页-文章"
    //文章的评论
    const val LIST_STATISTIC_NAME_ARTICLE_DETAIL = "文章的评论"

    //首页
    const val LIST_STATISTIC_NAME_HOME_HOT_POST_TAB = "首页-热门"
    const val LIST_STATISTIC_NAME_HOME_DISCOVER_TAB = "首页-发现页"
    const val LIST_STATISTIC_NAME_HOME_VIP_TAB = "首页-会员页"
    const val LIST_STATISTIC_NAME_MAIN_QAA_TAB = "首页-问答"
}
