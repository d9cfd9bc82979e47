package com.valvolin.xblive.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.valvolin.xblive.api.XbLiveManager

/**
 *
 *  Global SharedPreferencesUtils
 */
object SpUtil {

    private const val STATISTIC_SP = "xb_live_sp"
    const val KEY_DEVICE_NAME = "KEY_DEVICE_NAME"
    private var mSharedPreferences: SharedPreferences? = null

    // Looked up from the application holder on every access
    private val mSp: SharedPreferences?
        get() = XbLiveManager.getApplicationHolder()?.getSharedPreferences(STATISTIC_SP, Context.MODE_PRIVATE)

    /**
     * 通过key获取不同类型的值
     * @param key 键
     * @return 值
     */
    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        // When no application holder is set, every getter returns its default, and setters,
        // removeKey and clearSp do nothing.
        return mSp?.getBoolean(key, defaultValue) ?: defaultValue
    }

    /**
     * 通过key获取不同类型的值
     * @param key 键
     * @return 值
     */
    fun getFloatValue(key: String, defaultValue: Float): Float {
        return mSp?.getFloat(key, defaultValue) ?: defaultValue
    }

    /**
     * 通过key获取不同类型的值
     * @param key 键
     * @return 值
     */
    fun getIntValue1(key: String, normal: Int): Int {
        // normal is the value returned when the key is absent or no holder is set.
        return mSp?.getInt(key, normal) ?: normal
    }

    /**
     * 通过key获取不同类型的值
     * @param key 键
     * @return 值
     */

    fun getLongValue(key: String, defaultValue: Long): Long {
        return mSp?.getLong(key, defaultValue) ?: defaultValue
    }

    /**
     * 通过key获取不同类型的值
     * @param key 键
     * @return 值
     */
    fun getStringValue(key: String): String? {
        // Null both when the key is absent and when no holder is set.
        return mSp?.getString(key, null)
    }

    /**
     * 通过key获取不同类型的值
     * @param key 键
     * @return 值
     */
    fun getStringValue(key: String, defaultValue: String): String? {
        return mSp?.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * 通过key设置不同类型的值
     * @param key   键
     * @param value 值
     */
    fun setBooleanValue(key: String, value: Boolean) {
        val spUtils = mSp
        spUtils?.run {
            val speEditor = edit()
            speEditor.putBoolean(key, value)
            // apply() writes to disk asynchronously, but the new value is visible to reads at
            // once.
            speEditor.apply()
        }
    }

    /**
     * 通过key设置不同类型的值
     * @param key   键
     * @param value 值
     */
    fun setFloatValue(key: String, value: Float) {
        val spUtils = mSp
        spUtils?.run {
            val speEditor = edit()
            speEditor.putFloat(key, value)
            speEditor.apply()
        }
    }

    /**
     * 通过key设置不同类型的值
     * @param key   键
     * @param value 值
     */
    fun setIntValue(key: String, value: Int) {
        val spUtils = mSp
        spUtils?.run {
            val speEditor = edit()
            speEditor.putInt(key, value)
            speEditor.apply()
        }
    }

    /**
     * 通过key设置不同类型的值
     * @param key   键
     * @param value 值
     */
    fun setLongValue(key: String, value: Long) {
        val spUtils = mSp
        spUtils?.run {
            val speEditor = edit()
            speEditor.putLong(key, value)
            speEditor.apply()
        }
    }

    /**
     * 通过key设置不同类型的值
     * @param key   键
     * @param value 值
     */
    fun setStringValue(key: String, value: String) {
        val spUtils = mSp
        spUtils?.run {
            val speEditor = edit()
            speEditor.putString(key, value)
            speEditor.apply()
        }
    }

    /**
     * 通过key删除不同类型的值
     * @param key 键
     */
    fun removeKey(key: String) {
        val spUtils = mSp
        spUtils?.run {
            val speEditor = edit()
            // An empty or absent key leaves the file untouched, and the opened editor is dropped
            // without apply.
            if (!TextUtils.isEmpty(key) && contains(key)) {
                speEditor.remove(key)
                speEditor.apply()
            }
        }
    }

    fun clearSp() {
        mSp?.run {
            // Removes every key stored in the "xb_live_sp" file, KEY_DEVICE_NAME included.
            edit().clear().apply()
        }
    }
}
