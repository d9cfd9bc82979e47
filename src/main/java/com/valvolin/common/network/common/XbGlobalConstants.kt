package com.valvolin.common.network.common

import com.valvolin.common.base.XbBaseApplication
import java.io.File

/**
 * App-wide defaults: the H5 pages and values ServerSettingManager falls back to when the server
 * config (/config/info) names none, and the app's cache folders.
 */
object XbGlobalConstants {
    private const val H5_BASE = "https://app.service.example/finance"

    const val DEFAULT_VIP_EXP_DAYS = 7
    const val DEFAULT_VIP_CENTER_URL = "$H5_BASE/vip/center"
    const val DEFAULT_VIP_EXP_RECEIVE_URL = "$H5_BASE/vip/experience"
    const val DEFAULT_VIP_RECEIVE_URL = "$H5_BASE/vip/receive"
    const val DEFAULT_ABOUT_PAGE_H5_URL = "$H5_BASE/about"
    const val DEFAULT_DECORATION_PAGE_H5_URL = "$H5_BASE/decoration"
    const val DEFAULT_ADDRESS_MANAGER_H5_URL = "$H5_BASE/address"
    const val DEFAULT_MISSION_PAGE_H5_URL = "$H5_BASE/mission"
    const val DEFAULT_OPERATION_RECEIVE_COURSE_H5_URL = "$H5_BASE/course/receive"
    const val DEFAULT_LIVE_DETAIL_VIP_SHARE_H5_URL = "$H5_BASE/live/vip-share"
    const val DEFAULT_SHARE_APP_INSTALL_H5_URL = "$H5_BASE/download"
    const val LIVE_CREATE_OR_EDIT_H5_URL = "$H5_BASE/live/edit"
    const val LIVE_PUSHER_ADD_PRODUCT_H5_URL = "$H5_BASE/live/product"
    const val H5_INSURANCE_COUNSELOR_URL = "$H5_BASE/insurance/counselor"
    const val HOLDING_PAGE_HUAXING = "$H5_BASE/holding/huaxing"
    const val DEFAULT_INSURANCE_TOPIC_NAME = "保险"
    const val DEFAULT_INSURANCE_TOPIC_ID = 0L
    const val DEFAULT_NOTE_TOPIC_ID = 0L

    /** Hosts whose pages the web views trust when the server config lists none. */
    val H5_LIST: List<String> = listOf("app.service.example")

    /** Fresco's disk caches live here (told apart by their names). */
    val fileCacheDir: File get() = XbBaseApplication.INSTANCE.cacheDir

    /** Cache folders, named relative to the app's storage folder (ScopedStorage.makeDir). */
    @get:JvmName("imageCacheName") val imageCache: String get() = getImageCache()
    @get:JvmName("smallImageCacheName") val smallImageCache: String get() = getSmallImageCache()
    @get:JvmName("downCacheDirName") val downCacheDir: String get() = getDownCacheDir()

    // One level each: ScopedStorage.makeDir makes only the last level of the name it is given.
    @JvmStatic fun getImageCache(): String = "valvolin_image"
    @JvmStatic fun getSmallImageCache(): String = "valvolin_smallimage"
    @JvmStatic fun getDownCacheDir(): String = "valvolin_download"
}
