/*
 * Wraps one private SharedPreferences file, named by XB_SP, as a process-wide key-value store. The
 * object's initializer opens that file on first access using the application returned by MainSDK,
 * so that application must already be set before any member here is touched, or the !! throws. The
 * KEY_ constants name the stored entries. Typed get and set pairs read with a caller-supplied
 * default and write through apply(). The four properties at the end wrap fixed keys with their own
 * defaults.
 */
package com.valvolin.common.network.common

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.valvolin.common.network.utils.MainSDK

object SpUtil {

    private const val XB_SP = "xb_sp"

    /**
     * Created once, when the object is first loaded. It is the only store that every method below
     * reads and writes.
     */
    private var mSharedPreferences: SharedPreferences =
        MainSDK.getApplication()!!.getSharedPreferences(XB_SP, Context.MODE_PRIVATE)

    /**
     * 调用即可触发 SpUtil 的加载与初始化
     */
    fun init() {}

    const val KEY_USER = "key_user"
    const val KEY_SHOW_LOG = "showLog"
    const val KEY_SHOW_LOG_DATA = "KEY_SHOW_LOG_DATA"
    const val KEY_FONT_SIZE = "KEY_FONT_SIZE"
    const val KEY_ACTIVITY_SHOW = "activity_show"
    const val KEY_APP_NOTIFICATION_OPEN = "KEY_APP_NOTIFICATION_OPEN"
    const val KEY_VIP_PAGE_DIALOG = "KEY_VIP_PAGE_DIALOG"
    const val KEY_VIP_PAGE_DATA_TIME = "KEY_VIP_PAGE_DATA_TIME"
    const val KEY_SHOWED_GUIDE_V400 = "KEY_SHOWED_GUIDE_V400"

    const val KEY_SELECT_TRANSCODE_TEMPLATE_ID = "KEY_SELECT_TRANSCODE_TEMPLATE_ID"

    const val KEY_NEW_PEOPLE_WELFARE_INIT_TIME = "KEY_NEW_PEOPLE_WELFARE_INIT_TIME"

    const val KEY_COURSE_HISTORY = "KEY_COURSE_HISTORY"

    const val KEY_IS_PLAYVIEW_DISPLAY = "KEY_IS_PLAYVIEW_DISPLAY"

    /**
     * Unlike the other constants, this value ends with an underscore, and its name marks it as
     * only the first part of a key.
     */
    const val KEY_AUTO_DISPLAY_2DCODE_FIRST_PART = "KEY_AUTO_DISPLAY_2DCODE_"

    const val KEY_NOTIFICATION = "KEY_NOTIFICATION"

    const val KEY_MAIN_DEFAULT_TAB = "KEY_MAIN_DEFAULT_TAB"

    const val KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION"

    const val KEY_TOTAL_POSITION = "KEY_TOTAL_POSITION"

    const val KEY_TOPIC_SELECT_DIALOG = "KEY_APP_NOTIFICATION_OPEN"

    const val KEY_ENVIRONMENT = "Environment"

    const val KEY_RESOURCE_ID = "KEY_RESOURCE_ID"

    const val KEY_CHAPTER_ID = "KEY_CHAPTER_ID"

    const val KEY_USER_TOKEN = "key_user_token"

    const val KEY_AUDIO_URL = "KEY_AUDIO_URL"

    const val KEY_AUDIO_TITLE = "KEY_AUDIO_TITLE"

    const val KEY_COVER_URL = "KEY_COVER_URL"

    const val KEY_WATCH_LIST_TYPE = "KEY_WATCH_LIST_TYPE"

    const val KEY_XB_USER_IS_SHOW_MAKE_MONEY = "KEY_XB_USER_IS_SHOW_MAKE_MONEY"
    const val KEY_XB_USER_IS_OPEN_FUND_ACCOUNT = "KEY_XB_USER_IS_OPEN_FUND_ACCOUNT"

    const val KEY_XB_SERVER_SETTING = "KEY_XB_SERVER_SETTING"

    const val KEY_IS_TEST_ENV = "isTestEnv"

    const val KEY_FIRST_APP_OPEN = "first_app_open"

    const val KEY_RECOMMEND_SWITCH_OPEN = "KEY_RECOMMEND_SWITCH_OPEN"

    const val KEY_BOARD_TEXT = "KEY_BOARD_TEXT"

    const val KEY_KEYBOARD_HEIGHT = "KEY_KEYBOARD_HEIGHT"
    /**
    是否同意服务协议弹窗
     */
    const val KEY_AGREE_XB_SERVICE_AGREEMENT = "KEY_AGREE_XB_SERVICE_AGREEMENT"

    const val KEY_SHOWED_SERVICE_AGREEMENT_DIALOG = "KEY_SHOWED_SERVICE_AGREEMENT_DIALOG"

    const val KEY_STUDY_PLAN_MISSION_DIALOG = "KEY_STUDY_PLAN_MISSION_DIALOG"
    /**
     * 是否存在资源占用者
     */
    const val KEY_IS_RESOURCE_HOLDER = "KEY_IS_RESOURCE_HOLDER"

    const val KEY_PLAY_HISTORY = "KEY_PLAY_HISTORY"

    const val KEY_VIDEO_HISTORY = "KEY_VIDEO_HISTORY"
    /**
    历史视频最后一次播放记录
     */
    const val KEY_VIDEO_SINGLE_RECORD = "KEY_VIDEO_SINGLE_RECORD"

    const val KEY_VIDEO_SINGLE_RECORD_USERID = "KEY_VIDEO_SINGLE_RECORD_USERID"

    const val KEY_GLOBE_MSG = "KEY_GLOBE_MSG"

    const val KEY_NORMAL_UNREAD_MSG_COUNT = "KEY_NORMAL_UNREAD_MSG_COUNT"

    const val KEY_ARTICLE_PUBLISH_CONTENT = "KEY_ARTICLE_PUBLISH_CONTENT"

    const val KEY_ARTICLE_PUBLISH_SUBJECT = "KEY_ARTICLE_PUBLISH_SUBJECT"

    const val KEY_ARTICLE_PUBLISH_MEDIA = "KEY_ARTICLE_PUBLISH_MEDIA"

    const val KEY_POST_CREATE_TIP_DIALOG_SHOWED = "KEY_POST_CREATE_TIP_DIALOG_SHOWED"

    const val KEY_NEW_USER_GIFT_GUIDE = "KEY_NEW_USER_GIFT_GUIDE"

    const val KEY_IS_FIRST_INSTALL = "KEY_IS_FIRST_INSTALL"

    const val KEY_IS_NEED_GUIDE_SHOW ="KEY_IS_NEED_GUIDE_SHOW"

    const val KEY_FEED_BACK_CONTENT = "KEY_FEED_BACK_CONTENT"

    const val KEY_FEED_BACK_IMAGE = "KEY_FEED_BACK_IMAGE"

    const val KEY_IS_POST_APP_ACTIVATION_SUCCESS = "KEY_IS_POST_APP_ACTIVATION_SUCCESS"

    const val KEY_LISTEN_BOOK_FREE_TAB_FIRST_ID = "KEY_LISTEN_BOOK_FREE_TAB_FIRST_ID"

    const val KEY_LISTEN_BOOK_NEWEST_TAB_FIRST_ID = "KEY_LISTEN_BOOK_NEWEST_TAB_FIRST_ID"

    const val KEY_COLUMN_ARTICLE_NEWEST_IDS = "KEY_COLUMN_ARTICLE_NEWEST_IDS"
    const val KEY_COLUMN_NEWEST_ARTICLE_UPDATE_AT = "KEY_COLUMN_NEWEST_ARTICLE_UPDATE_AT"

    const val KEY_DEVICE_UUID = "KEY_DEVICE_UUID"
    const val KEY_DEVICE_RANDOM_UUID = "KEY_DEVICE_RANDOM_UUID"
    const val KEY_PERMISSION_SUCCESS = "KEY_PERMISSION_SUCCESS"
    const val KEY_NOTIFY_TIP_TIME = "KEY_NOTIFY_TIP_TIME"
    const val KEY_LAST_PERMISSION_DIALOG_TIME = "KEY_LAST_PERMISSION_DIALOG_TIME"

    const val KEY_PRODUCT_ID = "KEY_PRODUCT_ID"

    const val KEY_PARTNER_NO = "KEY_PARTNER_NO"

    const val KEY_STUDY_GIFT_IMAGE_SHOW = "KEY_STUDY_GIFT_IMAGE_SHOW"

    const val KEY_SELECT_PLAYBACK_TRANSCODE_TEMPLATE_ID = "KEY_SELECT_PLAYBACK_TRANSCODE_TEMPLATE_ID"
    const val KEY_PLAY_SPPED = "KEY_PLAY_SPPED"

    const val KEY_PAGE_VIEW_PAGE_NAME = "KEY_PAGE_VIEW_PAGE_NAME"

    const val KEY_DEVICE_NAME = "KEY_DEVICE_NAME"

    const val KEY_NOTE_CREATE_SYNC_DIALOG_SHOWED = "KEY_NOTE_CREATE_SYNC_DIALOG_SHOWED"
    const val KEY_NOTE_CREATE_SYNC_OPEN = "KEY_NOTE_CREATE_SYNC_OPEN"

    /**
     * 三方推送的设备 tags
     */
    const val KEY_PUSH_TAGS = "KEY_PUSH_TAGS"

    const val KEY_PUSH_ALIAS = "KEY_PUSH_ALIAS"

    /**
     * 三方推送已经设置过的设备 tags
     */
    const val KEY_PUSH_SET_TAGS = "KEY_PUSH_SET_TAGS"

    /**
     * 是否已经更新过渠号
     */
    const val KEY_UPDATE_PARTNER_NO = "KEY_UPDATE_PARTNER_NO"

    const val KEY_TOPIC_QUOTATION_TAB_INDEX = "KEY_TOPIC_QUOTATION_TAB_INDEX"

    const val KEY_USER_TAGS_GIO = "KEY_USER_TAGS_GIO"

    /**
     * Removes every entry in the file, not just one group of keys. User, token, device ids and
     * environment settings all fall back to their getter defaults; for example, environment reads
     * "release" afterwards.
     */
    fun clearSp() {
        mSharedPreferences.edit().clear().apply()
    }

    fun getStringValue(key: String): String? {
        // Yields null for an absent key. If the key was stored under another type, getString
        // throws ClassCastException.
        return mSharedPreferences.getString(key, null)
    }

    fun getStringValue(key: String, defaultValue: String): String? {
        // The default is returned only when the key is absent, so a stored empty string comes back
        // as is.
        return mSharedPreferences.getString(key, defaultValue)
    }

    fun setStringValue(key: String, value: String) {
        val editor = mSharedPreferences.edit()
        editor.putString(key, value)
        // apply() updates the in-memory map at once and writes to disk in the background. A
        // following get sees the new value, but the write can be lost if the process dies before
        // it finishes.
        editor.apply()
    }

    /**
     * Same lookup as the other typed getters, with normal returned when the key is absent.
     */
    fun getIntValue1(key: String, normal: Int): Int {
        return mSharedPreferences.getInt(key, normal)
    }

    fun setIntValue(key: String, value: Int) {
        val editor = mSharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        return mSharedPreferences.getBoolean(key, defaultValue)
    }

    fun setBooleanValue(key: String, value: Boolean) {
        val editor = mSharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Returns null when the key is absent. Despite the name, the stored type is a set, so element
     * order is not kept.
     */
    fun getList(key: String): Set<String>? {
        return mSharedPreferences.getStringSet(key, null)
    }

    /**
     * Replaces the whole set stored under key, since there is no per-element add or remove.
     */
    fun setList(key: String, value: Set<String>) {
        val editor = mSharedPreferences.edit()
        editor.putStringSet(key, value)
        editor.apply()
    }

    fun getFloatValue(key: String, defaultValue: Float): Float {
        return mSharedPreferences.getFloat(key, defaultValue)
    }

    fun setFloatValue(key: String, value: Float) {
        val editor = mSharedPreferences.edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    /**
     * Longs and floats are kept as their own types. Reading one of these keys through getIntValue1
     * throws ClassCastException rather than converting the value.
     */
    fun getLongValue(key: String, defaultValue: Long): Long {
        return mSharedPreferences.getLong(key, defaultValue)
    }

    fun setLongValue(key: String, value: Long) {
        val editor = mSharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }


    /**
     * Nothing is written when key is empty or not present. For example, removeKey("") and
     * removeKey on a key that was never set both return without touching storage. The editor is
     * obtained first but applied only after both checks pass.
     */
    fun removeKey(key: String) {
        val editor = mSharedPreferences.edit()
        if (!TextUtils.isEmpty(key)) {
            if (mSharedPreferences.contains(key)) {
                editor.remove(key)
                editor.apply()
            }
        }
    }

    /**
     * Backed by KEY_IS_TEST_ENV, and reads false until it is set.
     */
    var isTestEnv: Boolean
        get() = getBooleanValue(KEY_IS_TEST_ENV, false)
        set(testEnv) {
            setBooleanValue(KEY_IS_TEST_ENV, testEnv)

        }

    /**
     * 渠号
     */
    var partnerNo: String
        get() {
            // The elvis covers a null from getString's platform type, so the property is never
            // null and an unset partner number reads as "".
            return getStringValue(KEY_PARTNER_NO, "") ?: ""
        }
        set(value) {
            setStringValue(KEY_PARTNER_NO, value)
        }

    /**
     * 获取构建环境，默认 release
     */
    var environment: String
        get() {
            // An unset value reads as "release". Any string can be written, and nothing checks it
            // against a list of known environments.
            return getStringValue(KEY_ENVIRONMENT, "release") ?: "release"
        }
        set(env) {
            setStringValue(KEY_ENVIRONMENT, env)
        }

    var serverSetting: String
        get() {
            // Stored as a single raw string under KEY_XB_SERVER_SETTING, and an unset value reads
            // as "".
            return getStringValue(KEY_XB_SERVER_SETTING, "") ?: ""
        }
        set(value) {
            setStringValue(KEY_XB_SERVER_SETTING, value)
        }
}
