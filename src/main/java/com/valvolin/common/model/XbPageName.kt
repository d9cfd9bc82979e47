/*
 * Holds a flat set of page-name labels in one singleton object, each pairing a snake_case
 * identifier with a readable Chinese label. Most entries are `const val` Strings, which Kotlin
 * copies into every call site at compile time, so a changed label shows up only in code recompiled
 * against this object. The other entries are declared `val … = null` with no type, which gives
 * them the type `Nothing?`, so they hold no label and any reader gets null. No member changes
 * after initialization or depends on another, so the order of declaration has no effect.
 */
package com.valvolin.common.model

/**
 * 页面名称常量
 */
object XbPageName {

    /** 会员中心页 */
    const val vip_page = "会员中心页"

    /** 自选页 */
    const val deal_watch = "自选页"

    /** 自选设置页 */
    const val deal_watch_setting = "自选设置页"

    /** 行情页 */
    const val deal_quotation = "行情页"

    /** 社区-关注 */
    const val discover_follow = "社区-关注"

    /** 社区-推荐 */
    const val discover_recommend = "社区-推荐"

    /** 社区-问答 */
    const val discover_qaa = "社区-问答"

    /** 发现-热点 */
    const val discover_hotspot = "发现-热点"

    /** 发现-热点要闻 */
    const val discover_hotspot_choose = "发现-热点要闻"

    /** 发现-机会 */
    const val opportunity_page = "发现-机会"

    /** 发现-主播 */
    const val teacher_page = "发现-主播"

    /** 发现-直播 */
    const val discover_live = "发现-直播"

    /** 我的 */
    const val mine = "我的"

    /** 个人主页 */
    const val profile_page = "个人主页"

    /** 发布帖子页 */
    const val publish_post = "发布帖子页"

    /** 帖子详情页 */
    const val post_detail = "帖子详情页"

    /** 消息列表页 */
    const val message = "消息列表页"

    /** 消息对话页 */
    const val message_chat = "消息对话页"

    /** 学习页 */
    const val study_page = "学习页"

    /** 启动页 */
    const val splash_page = "启动页"

    /** 直播详情页 */
    const val live_detail_page = "直播详情页"

    /**
     * Label for the live room page, distinct from live_detail_page ("直播详情页") and live_home_page
     * ("大咖直播页"). As a `const val` its string is copied into callers, so a new value needs those
     * callers rebuilt before it appears.
     */
    const val live_page = "直播间页"

    /** 直播回放页 */
    const val live_play_back = "直播回放页"

    /** 直播历史回放 */
    const val live_filter = "直播历史回放"

    /** 大咖直播页 */
    const val live_home_page = "大咖直播页"

    /** 登录页面*/
    const val normal_login = "通用登录页"

    /** 通用一键登录页*/
    const val normal_login_quick = "通用一键登录页"

    /** 通用手机登录页*/
    const val normal_login_by_phone = "通用手机号登录页"

    /** 通用一键绑定页*/
    const val normal_bind_quick = "通用一键绑定页"

    /** 通用手机号绑定页*/
    const val normal_bind_by_phone = "通用手机号绑定页"

    /** 直播开播设置页 */
    const val live_pusher_page = "直播开播设置页"

    /** 文章详情页 */
    const val article_detail = "文章详情页"

    /** 专业文章详情页 */
    const val article_professional_detail = "专业文章详情页"

    /** 指数买卖策略 */
    const val index_rating = "指数买卖策略"

    /** 设置页 */
    const val setting = "设置页"

    /** 个人资料页 */
    const val personage_data_page = "个人资料页"

    /** 意见反馈页 */
    val feed_back_page = null

    /** 版本升级页 */
    val update_page = null

    /** 关于小帮页 */
    const val about = "关于小帮页"

    /** 问答广场页 */
    const val qaa_page = "问答广场页"

    /** 待回答页 */
    const val qaa_wait = "待回答页"

    /** 问答详情页 */
    const val qaa_detail = "问答详情页"

    /**
     * 二维码扫码页
     */
    const val qrcode_page = "二维码扫码页"

    /** 热点文章详情页 */
    const val hotspot_article_detail = "热点详情页"

    /** 首页 */
    const val main_tab = "首页"

    /** 搜索桥页 */
    const val search_page = "搜索桥页"

    /** 搜索结果-综合 */
    const val search_result_all = "搜索结果-综合页"

    /** 搜索结果-基金 */
    const val search_result_fund = "搜索结果-基金页"

    /** 搜索结果-股票 */
    const val search_result_stock = "搜索结果-股票页"

    /** 搜索结果-行情 */
    const val search_result_deal = "搜索结果-行情页"

    /** 搜索结果-讨论 */
    const val search_result_post = "搜索结果-讨论页"

    /** 搜索结果-问答 */
    const val search_result_qaa = "搜索结果-问答页"

    /** 搜索结果-用户 */
    const val search_result_user = "搜索结果-用户页"

    /** 搜索结果-直播 */
    const val search_result_live = "搜索结果-直播页"

    /** 投资内参页 */
    const val vip_feed_page = "投资内参页"

    /** 搜索联想页 */
    const val search_bridge_page = "搜索联想页"

    /** 消息通知设置页 */
    const val message_setting = "消息通知设置页"

    /** 我的关注页 */
    const val mine_follow_page = "我的-关注页"

    /** 我的粉丝页 */
    const val mine_fans_page = "我的-粉丝页"

    /** 热门解读合集页 */
    const val hot_clip_collection = "热门解读合集页"

    /** 股票直播片段列表页 */
    const val hot_clip_whole = "股票直播片段列表页"

    /** 我的收藏页 */
    const val collection_page = "我的-收藏"

    /** 我的课程页 */
    const val purchased_course = "课程页"

    /** 课程商城页 */
    const val course_mall = "课程商城页"

    /** 作业页 */
    const val home_work = "课程测试题页"

    /** 课程测试题页 */
    const val exercises = "课程测试题页"

    /** 笔记 */
    const val note = "课程笔记页"

    /** 课程资源详情页 */
    const val course_detail = "课程资源详情页"

    /** 课程章节目录页 */
    const val course_chapter = "课程章节目录页"

    /** 课程介绍页 */
    const val course_introduction = "课程介绍页"

    /** 听书页 */
    const val listen_book_list = "听书页"

    /** 听书播放页 */
    const val listen_book_detail = "听书播放页"

    /** 听书的文稿页 */
    const val listen_book_content = "听书的文稿页"

    /** 话题页 */
    const val topic_page = "话题页"

    /** 话题总广场 */
    const val topic_list_page = "话题广场页"

    /** 自选市场页 */
    const val market_page = "自选-市场页"

    /** 我的自选基金 */
    const val quotation_watch_fund = "自选-自选基金"

    /** 我的自选股 */
    const val quotation_watch_stock = "自选-自选股"

    /** 债券详情页 */
    const val bond_page = "债券详情页"

    /** 行业详情页 */
    const val industry_page = "行业详情页"

    /** ETF页 */
    const val etf_page = "ETF专区页"

    /** 字号设置页 */
    const val font_size_setting = "字号设置页"

    /** etf行业页 */
    const val etf_industry_page = "行业ETF页"

    /** 邀请口令页 */
    const val invitation_password = "邀请口令"

    /** 保险专区页 */
    const val insurance = "保险专区页"

    /** 保险-更多服务页 */
    const val insurance_more_service = "保险专区-更多服务页"

    /** 指数详情页 */
    const val index_page = "指数详情页"

    /** 持仓基金页 */
    const val stock_in_fund_page = "持仓基金页"

    /** 场内基金详情页 */
    const val fund_page = "场内基金详情页"

    /** 股票详情页*/
    const val stock_page = "股票详情页"

    /** 股票大事提醒页 */
    const val stock_notice_page = "股票大事提醒页"

    /** 行情-北向资金 */
    const val stock_market_hgst = "行情-北向资金"

    /** AI对话聊天页*/
    const val ai_chat_page = "AI对话聊天页"

    /** AI对话主页*/
    const val ai_chat_conversation_page = "AI对话主页"

    /** landing 问卷页*/
    const val landing_page = "landing问卷页"

    /**
     * With no declared type, `val unknown_page = null` is inferred as `Nothing?`, so it is not a
     * compile-time constant. It cannot appear where a `const` value or an annotation argument is
     * required, and code passing it to a `String?` parameter simply hands over null.
     */
    val unknown_page = null
    /** 帖子海报页 */
    val post_poster = null
    //网页页面
    val web_view_page = null
    //用户编辑昵称页
    val nickname_edit_page = null


    //用户编辑头像页
    val avatar_edit_page = null

    //账号与绑定页
    const val account_bind_page = "账号与绑定页"

    /**
     * Same untyped null shape as the other label-less entries. A string compared against this
     * group can match account_bind_page or phone_change_page by text, but it can never equal this
     * entry unless the string is itself null.
     */
    val account_synopsis_page = null

    //用户手机号变更页
    const val phone_change_page = "修改绑定手机号页"

    //绑定手机失败页
    val bind_phone_fail_page = null

    //专栏列表页
    val column_list_page = null

    //专栏资源列表页
    val column_resource_list_page = null

    /**
     * Null like the other untyped entries. Unlike the `const` labels, reading it goes through the
     * object's getter at runtime, and that read initializes the object on first access.
     */
    val hot_post_video = null

    //热门课程页
    val course_hot_page = null

    //帖子评论页
    val post_comment_page = null
    //发布回答页
    val publish_answer_post = null

    //从资讯发布帖子页
    val publish_news_to_post = null
    //从文章发布帖子页
    val publish_article_to_post = null

    //文章发布页
    const val publish_article = "发布文章页"

    //发布问题页
    const val publish_question = "发布问题页"

    //笔记评论页
    val note_comment = null
    //发布笔记
    val note_publish = null


    /**
     * Null entry among the course and order pages. Code that needs a non-null label for this page
     * has to supply its own value, for example with an elvis fallback at the call site.
     */
    val course_term_change_page = null

    //下单页
    val order_confirm_page = null

    //支付页
    val order_pay_page = null

    //支付成功页
    val pay_succ_page = null

    //行情页
    val quotation_page = null

    //激活手机号绑定页
    const val active_bind_by_phone = "激活手机号绑定页"

    //激活手机号登录页
    const val active_login_by_phone = "激活手机号登录页"

    //激活一键绑定页
    const val active_bind_quick = "激活一键绑定页"

    //激活一键登录页
    const val active_login_quick = "激活一键登录页"

    //激活登录页
    const val active_login = "激活登录页"

    //华兴证券页
    const val trade_huaxing_title = "华兴证券页"

    //客服对话页
    const val udesk_chat_page = "客服对话页"


    /**
     * Null entry in the insurance area. The insurance and insurance_more_service entries above
     * carry real labels, so only those two yield text for that area.
     */
    val insurance_qaa_square = null
    /**
     * Label for the daily valuation page. Being a `const val`, it can be used in `when` branches
     * and annotation arguments, unlike the null entries on either side of it.
     */
    const val valuation_title = "每日估值页"
    /**
     * Last null entry in the object. Since vip_page and vip_feed_page carry labels, a string match
     * for a VIP-area page can succeed only through those two and never through this one.
     */
    val vip_post_page = null

}
