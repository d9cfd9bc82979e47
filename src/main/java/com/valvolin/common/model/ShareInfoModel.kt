/*
 * Holds the content for one share: title, description, link, type, images given as a URL, resource
 * id, bitmaps or path, and a mini program user id and path.
 */
package com.valvolin.common.model

import android.graphics.Bitmap

data class ShareInfoModel @JvmOverloads constructor(
    //分享标题
    var shareTitle: String? = null,
    //分享描述
    var shareDesc: String? = null,
    //分享图片url
    var shareImageUrl: String? = null,
    //分享本地资源id
    var shareImageRes: Int = 0,
    //是否分享app本地默认图片
    var isShareDefaultImage: Boolean = true,
    //分享地址
    var shareUrl: String? = null,
    //分享类型
    var shareType: Int = 0,
    //分享图片bitmap高清
    var shareBitmapHigh:  Bitmap?=null,
    //分享图片bitmap
    var shareBitmap: Bitmap?=null,
    //分享微信大图
    var shareBigImagePath: String? = null,
    //分享小程序userId
    var shareMiniWxUserId: String? = null,
    //分享小程序path路径
    var shareMiniWxPath: String? = null
)
