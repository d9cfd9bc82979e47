/*
 * Collects string constants used as element names, each value a readable Chinese label for a
 * content element or button in articles, posts, listen-book details, questions and hotspot pages.
 * The object holds no logic, and callers pass these values wherever an element name is needed.
 * Several constants share one value: article and post both hold the content-itself label, each
 * like/like-cancel and collection/collection-cancel pair holds a single label, and
 * article_user_click equals post_avatar. Code that compares or groups by value will therefore
 * treat these as one element, so a label meant to be distinct needs its own string. hotspot_share
 * and hotspot_tag hold short generic labels with no page prefix.
 */
package com.valvolin.common.model

/**
 * 页面元素 elementName
 */
object XbElementName {

    /**
     * 文章内容本身
     */
    const val article = "内容本身"

    /**
     * 文章的阅读原文按钮
     */
    const val article_read_all_text_button = "文章的阅读原文按钮"

    /**
     * 内容点赞按钮
     */
    const val article_like = "内容点赞按钮"

    /**
     * 内容点赞取消按钮
     */
    const val article_like_cancel = "内容点赞按钮"

    /**
     * 内容评论按钮
     */
    const val article_comment = "内容评论按钮"

    /**
     * 文章的评论框按钮
     */
    const val article_comment_rect = "文章的评论框按钮"

    /**
     * 内容收藏按钮
     */
    const val article_collection =  "内容收藏按钮"
    /**
     * 内容收藏取消按钮
     */
    const val article_collection_cancel =  "内容收藏按钮"

    /**
     * 内容分享按钮
     */
    const val article_share =  "内容分享按钮"

    /**
     * 内容作者点击
     */
    const val article_user_click = "内容作者点击"

    /**
     * 文章的图片
     */
    const val article_image = "文章的图片"

    /**
     * 帖子本身
     */
    const val post = "内容本身"

    /**
     * 帖子的全文按钮
     */
    const val post_all_text = "帖子的全文按钮"

    /**
     * 内容点赞按钮
     */
    const val post_like = "内容点赞按钮"

    /**
     * 内容点赞取消按钮
     */
    const val post_like_cancel = "内容点赞按钮"

    /**
     * 内容评论按钮
     */
    const val post_comment = "内容评论按钮"

    /**
     * 内容收藏按钮
     */
    const val post_collection =  "内容收藏按钮"
    /**
     * 内容收藏取消按钮
     */
    const val post_collection_cancle =  "内容收藏按钮"

    /**
     * 内容分享按钮
     */
    const val post_share =  "内容分享按钮"

    /**
     * 内容引用点击
     */
    const val post_reference = "内容引用点击"

    /**
     * 内容相关标的点击
     */
    const val post_product_tag = "内容相关标的点击"

    /**
     * 内容话题点击
     */
    const val post_topic = "内容话题点击"

    /**
     * 内容作者点击
     */
    const val post_avatar = "内容作者点击"

    /**
     * 帖子的图片
     */
    const val post_image = "帖子的图片"

    /**
     * 帖子的视频点击
     */
    const val post_video = "帖子的视频点击"

    /**
     * 帖子的片段视频点击
     */
    const val post_video_clip_type = "帖子的片段视频点击"

    /**
     * 帖子的更多按钮
     */
    const val post_more = "帖子的更多按钮"

    /**
     * 帖子的复制按钮
     */
    const val post_pop_menu_copy =  "帖子的复制按钮"

    /**
     * 帖子的删除按钮
     */
    const val post_pop_menu_delete =  "帖子的删除按钮"

    /**
     * 帖子的举报按钮
     */
    const val post_pop_menu_report =  "帖子的举报按钮"

    /**
     * 帖子详情最热排序按钮
     */
    const val post_order_hot = "帖子详情最热排序按钮"

    /**
     * 帖子详情最新排序按钮
     */
    const val post_order_newest = "帖子详情最新排序按钮"

    /**
     * 听书详情最热排序按钮
     */
    const val listen_book_order_hot = "听书详情最热排序按钮"

    /**
     * 听书详情最新排序按钮
     */
    const val listen_book_order_newest = "听书详情最新排序按钮"

    /**
     * 文章的更多按钮
     */
    const val article_more = "文章的更多按钮"

    /**
     * 文章的编辑按钮
     */
    const val article_pop_menu_edit = "文章的编辑按钮"

    /**
     * 文章的删除按钮
     */
    const val article_pop_menu_delete = "文章的删除按钮"

    /**
     * 文章的举报按钮
     */
    const val article_pop_menu_report = "文章的举报按钮"

    /**
     * 文章详情最热排序按钮
     */
    const val article_order_hot = "文章详情最热排序按钮"

    /**
     * 文章详情最新排序按钮
     */
    const val article_order_newest = "文章详情最新排序按钮"

    /**
     * 问题的本身
     */
    const val question = "问题的本身"

    /**
     * 问题提问者点击
     */
    const val question_user_click = "问题提问者点击"

    /**
     * 热点本身
     */
    const val hotspot = "热点本身"

    /**
     * 热点h5页面的分享
     */
    const val hotspot_share = "分享"

    /**
     * 热点h5页面的标的
     */
    const val hotspot_tag = "标的"

    /**
     * Unlike the constants above, this value is the display text of a home-page tab ("investment
     * hotspots") and not the description of an element, so any check against it matches that exact
     * tab name.
     */
    const val home_hot_tab_staggered_tab_name = "投资热点"

}
