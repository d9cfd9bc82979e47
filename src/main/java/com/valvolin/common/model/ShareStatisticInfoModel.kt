/*
 * Records one share action for statistics: the content shared, its type, which button was pressed,
 * and whether the action succeeded. buttonType holds one of the SHARE_CLICK_ codes in the
 * companion object and defaults to SHARE_CLICK_WX; isSuccess defaults to true.
 */
package com.valvolin.common.model

data class ShareStatisticInfoModel (
    var shareTitle:String ?= null,
    var shareLink:String ?= null,
    var shareImageUrl:String ?= null,
    var shareContentType:Int = 0,
    var buttonType:Int = SHARE_CLICK_WX,
    var buttonName:String ?= null,
    var isSuccess:Boolean = true,
    var shareExt:String ?= null
){
    /**
     * The button codes are distinct integers from 1 through 14, and each one stands for a single
     * button named in the comment above it.
     */
    companion object{
        //点击朋友圈按钮
        const val SHARE_CLICK_WX = 1

        //点击微信好友按钮
        const val SHARE_CLICK_FRIEND = 2

        //点击保存海报按钮
        const val SHARE_CLICK_SAVE_POSTER = 3

        //点击复制链接按钮
        const val SHARE_CLICK_COPY_URL = 4

        //点击刷新分享信息按钮
        const val SHARE_CLICK_REFRESH = 5

        //点击分享海报按钮
        const val SHARE_CLICK_SHARE_POSTER = 6

        //点击举报按钮
        const val SHARE_CLICK_REPORT = 7

        //点击删除按钮
        const val SHARE_CLICK_DELETE = 8

        //点击收藏按钮
        const val SHARE_CLICK_COLLECTION = 9

        //点击发布文章按钮
        const val SHARE_CLICK_ARTICLE_TO_POST = 10

        //点击取消收藏按钮
        const val SHARE_CLICK_COLLECTION_CANCEL = 11

        //点击编辑按钮
        const val SHARE_CLICK_EDIT = 12

        //点击浏览器打开按钮
        const val SHARE_CLICK_BROWSER = 13

        //点击字体设置按钮
        const val SHARE_CLICK_FONT_SIZE = 14
    }
}
