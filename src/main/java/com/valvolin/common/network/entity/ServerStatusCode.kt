package com.valvolin.common.network.entity

/**
 * 服务器状态码集合
 * value=10002  == TOKEN_EXPIRED
 *
 *
 *  服务器返回数据示例
 *
 * {
 * 	"status": 200,
 * 	"code": 10002,
 * 	"message": "用户登录已失效,请重新登录",
 * 	"data": {
 *
 *  }
 * }
 */
object ServerStatusCode {
    /**
     * This is the request-level status field; a 200 here says nothing about the business code
     * field.
     */
    val STATUS_CODE_SUCCESS = 200 //请求状态成功，不一定业务状态正常

    /**
     * Compared against status, not code; TOKEN_EXPIRED is the business-code counterpart.
     */
    val TOKEN_EXPIRED_STATUS = 498 //token过期状态

    /**
     * Same value as UNAUTHORIZED, so a code of 10002 cannot tell the two apart.
     */
    val TOKEN_EXPIRED = 10002 //token过期业务code

    val INTERNAL_SERVER_ERROR = 10000 //系统错误

    val BAD_REQUEST = 10001 //错误的请求

    val UNAUTHORIZED = 10002 //未授权

    val FORBIDDEN = 10003 //禁止访问

    val PARAM_ERROR = 10004 //参数错误

    val NOT_LOGIN = 10005 //必须要登录才能访问的接口

    val REQUEST_TIMEOUT = 10006 //请求超时

    val PARTNER_SYSTEM_ERROR = 10007 //调用合作方系统错误

    val RESOURCE_NOT_FOUND = 10008 //资源不存在

    /**
     * These four codes are checked by both isSpecialError and isSpecialFinishError in
     * BusinessStatusError.
     */
    val RESOURCE_NOT_ONLINE_STATUS = 35001 //资源非上线状态

    val UNABLE_STAG = 35002 //不支持暂存

    val UNIQUE_ID_EXISTS_ERROR = 35003 //牛币业务已秒杀完

    val USER_NOT_BUY_PRODUCT = 35101 //用户没有购买该产品

    val USER_NOT_BUY = 35102 //用户未购买该资源, 不在试听范围内

    val USER_NOT_BIND_MOBILE = 35103 //用户没有绑定手机号码

    val NOTE_EVERYDAY_PICK_MONEY = 35201 //每个用户每天只能随机获取一次金币

    val PRODUCT_RESOURCE_CHAPTER_ERROR = 35202 //资源没有该关卡

    val PRODUCT_RESOURCE_NON_CHAPTER = 35203 //资源不支持关卡

    val NOTE_LOCKED = 35204 //用户已被封禁, 无法发文

    val NOTE_CONTENT = 35205 //发帖再多一句吧 ~

    val NOTE_IMG = 35206 //至少要1张图片

    val NOTE_EXIST = 35207 //贴子不存在

    val NOTE_TERM_EXIST = 35208 //该标签不存在

    val NOTE_COMMENT_CONTENT_NOT_NULL = 35209 //评论内容不能为空,快写写你对这个话题的看法

    val NOTE_COMMENT_CONTENT = 35210 //评论内容不能大于200个字

    val NOTE_LIKE_ALREADY = 35211 //已经点过赞

    val RECEIVED = 35301 //已给领取成功

    val RECEIVE_FAIL = 35302 //领取失败

    val ACTIVITY_FAIL = 35303 //活动不存在

    val SUBMIT_EXERCISES_INCOMPLETE = 35401 //答题没有全部答完

    val APPLE_STORE_SERVER_ERROR = 35501 //苹果服务出错

    val APPLE_STORE_NOT_EXIST_PRODUCT = 35502 // 苹果商家不存在的商品

    val APPLE_STORE_NO_VALID_USER = 35503 //用户无效

    val APPLE_STORE_NO_VALID_RECEIPT = 35504 //验单失败

    val HOTSPOT_ARTICLE_OFFLINE = 20401 // 文章下线 type int

    val STOCK_UN_SUPOORT = 10700 //股票不存在/股票未支持
}
