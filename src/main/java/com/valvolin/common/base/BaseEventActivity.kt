/*
 * Sets the orientation policy and back key dispatch shared by every BaseActivity. Non-tablet
 * devices are locked to portrait. On tablets, the system auto-rotate setting decides between
 * sensor rotation and locking to the current orientation. A RotationObserver, created the first
 * time a tablet runs the check, watches that setting between onResume and onPause and runs the
 * check again on each change. Registered back listeners can consume the back key release before
 * normal handling.
 */
package com.valvolin.common.base

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.valvolin.common.utils.StatusBarUtil
import com.blankj.utilcode.util.DeviceUtils

open class BaseEventActivity : AppCompatActivity() {
    private var mRotationObserver: RotationObserver? = null
    /**
     * Listeners are kept in registration order; a listener added twice is called twice, and the
     * list is emptied in onDestroy.
     */
    private val backPressListeners: MutableList<BaseActivity.BackPressListener> = ArrayList<BaseActivity.BackPressListener>()

    @SuppressLint("SourceLockedOrientationActivity")
    open fun checkTabletSetOrientation() {
        // 平板跟随系统自动旋转设置，其他设备固定竖屏
        if (DeviceUtils.isTablet()) {
            // 读取失败时按自动旋转开启处理
            var sensor: Int = 1
            try {
                // A value of 1 means system auto-rotate is on.
                sensor = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION)
            } catch (ignored: Settings.SettingNotFoundException) {
            }
            val orientation: Int
            // With auto-rotate off, the activity is locked to whichever orientation is current.
            // For example, a tablet held in landscape stays landscape until the setting or the
            // check changes it.
            if (sensor == 1) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            } else {
                val isLand: Boolean =
                    this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                if (isLand) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    // portrait by default, maybe similar with some attributes of manifest
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            // Runs from onCreate and again from RotationObserver.onChange, so the requested
            // orientation follows changes to the setting.
            this.setRequestedOrientation(orientation)
            // The observer is created once, on a Handler bound to the calling thread's looper.
            // onCreate creates it before the first onResume, which starts it.
            if (mRotationObserver == null) {
                mRotationObserver = RotationObserver(Handler())
            }
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    /**
     * 监听系统旋转变化，联动设置须参考 checkTabletSetOrientation() 接口
     *
     * @see Settings.System.ACCELEROMETER_ROTATION
     */
    inner class RotationObserver(handler: Handler?) : ContentObserver(handler) {
        private val mResolver: ContentResolver = getContentResolver()

        //屏幕旋转设置改变时调用
        override fun onChange(selfChange: Boolean) {
            // Runs the whole check again instead of reading the changed value here.
            super.onChange(selfChange)
            checkTabletSetOrientation()
        }

        /**
         * Watches only the auto-rotate setting URI, not its descendants.
         */
        fun startObserver() {
            mResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                false, this
            )
        }

        fun stopObserver() {
            mResolver.unregisterContentObserver(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkTabletSetOrientation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only tablets have an observer; on other devices this step is skipped.
        backPressListeners.clear()
        if (mRotationObserver != null) {
            mRotationObserver!!.stopObserver()
        }
        mRotationObserver = null
    }

    override fun onResume() {
        super.onResume()
        // The observer is registered only while the activity is resumed.
        if (mRotationObserver != null) {
            mRotationObserver!!.startObserver()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mRotationObserver != null) {
            mRotationObserver!!.stopObserver()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key release is offered to the listeners; the key press always goes to super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // The first listener that returns true stops dispatch, so later listeners and the
            // default back handling do not run.
            for (listener in backPressListeners) {
                val result = listener.onBackPress()
                if (result) {
                    return true //return true to consume this event
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun setContentView(layoutResID: Int) {
        // Immersive, dark-mode status bar styling is applied after every layout set by resource
        // id; the other setContentView overloads are not overridden here.
        super.setContentView(layoutResID)
        // 全局沉浸式状态栏
        StatusBarUtil.immersive(this)
        StatusBarUtil.darkMode(this, true)
    }

    fun registerBackPressListener(listener: BaseActivity.BackPressListener) {
        backPressListeners.add(listener)
    }

    fun removeBackPressListener(listener: BaseActivity.BackPressListener) {
        backPressListeners.remove(listener)
    }
}
