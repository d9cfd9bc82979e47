package com.valvolin.common.model

object ThirdAccountSiteId {

    /**
     * Equals ThirdAccount's default siteId of 0, so an account built without a siteId reads as
     * unknown.
     */
    const val SITE_ID_UNKNOWN = 0 //不明确
    const val SITE_ID_WECHAT_FRIEND = 1 //微信好友
    const val SITE_ID_WECHAT = 2 //微信朋友圈
    const val SITE_ID_SINA = 3 //新浪微博
    const val SITE_ID_QQ = 4 //QQ
    const val SITE_ID_QQZONE = 5 //QQ空间
    const val SITE_ID_COPY_URL = 6 //复制url
    const val SITE_ID_POSTER = 7 //生成海报
    const val SITE_ID_BROWSER = 8 //默认浏览器
    const val SITE_ID_VALVOLIN = 9 //小帮用户
    const val SITE_ID_SAVE_TO_LOCAL = 10 //保存到本地
    const val SITE_ID_REFRESH = 11 //刷新
    const val SITE_ID_REPORT = 12 //举报
    const val SITE_ID_DELETE = 13 //删除
    const val SITE_ID_PUBLISH_TO_POST = 14 //同步到“他”
    const val SITE_ID_EDIT = 15 //编辑
    const val SITE_ID_COLLECTION = 16 //收藏
    const val SITE_ID_COLLECTION_CANCEL = 17 //取消收藏
    const val SITE_ID_WECHAT_MINI = 18 //微信小程序
    const val SITE_ID_FONT_SIZE = 19 //字号调整
}
