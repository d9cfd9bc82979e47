/*
 * Shows an update prompt for the XbVersion carried in the launching intent and moves it between
 * three view states: release notes with buttons, download progress, and install. Tapping update
 * either installs an APK already on disk or starts DownloadXBApkService and switches to the
 * progress view. Sticky EventBus events delivered on the main thread report progress and the
 * download's outcome, which drive the progress text, the install button or a return to the prompt.
 * For a forced version, the later button sends the task to the background instead of finishing,
 * and the back key is swallowed.
 */
package com.valvolin.fq.update

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.updateIntent
import app.update.UpdateManager
import app.update.VersionStore
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.model.XbPageName
import com.valvolin.common.model.XbVersion
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.MaxHeightNestedScrollView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.UpdateDownloadFinishEventBusModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat

class UpdateActivity : BaseSimpleActivity() {

    companion object {
        fun launch(context: Context, version: XbVersion) {
            val intent = updateIntent(context, version)
            // NEW_TASK lets callers start this screen from a non-Activity context such as the
            // application or a service.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private val TAG = UpdateActivity::class.java.simpleName

    private var mUpdateModel: XbVersion? = null

    override fun parseBundle(): Boolean {
        mUpdateModel = intent?.getParcelableExtra("EXTRA_PARCELABLE")
        // Fails when there is no version or its updateUrl is null or empty; super.parseBundle is
        // only consulted once the URL check passes.
        return mUpdateModel?.updateUrl?.isNotEmpty() == true && super.parseBundle()
    }

    override fun initListener() {
        super.initListener()
        // Pairs with the unregister in onDestroy; because the subscriber is sticky, the last
        // posted download event arrives right after registering, so a recreated screen can pick up
        // the download's state.
        EventBus.getDefault().register(this)
        findViewById<AppCompatTextView>(R.id.dialog_button_update_now)?.click {
            mUpdateModel?.let { version ->
                val updateUrl = version.updateUrl ?: return@click
                XbLog.d(TAG, "检查下载路径${UpdateManager.getApkPath(applicationContext, updateUrl)}")
                val apkPath = UpdateManager.getApkPath(applicationContext, updateUrl)
                // Passing either check is enough to skip downloading; both checks get the same
                // path from getApkPath.
                if (UpdateManager.isValidApkPath(apkPath, this) || UpdateManager.isApkParsable(apkPath, this)) {
                    XbLog.d(TAG, "开始安装")
                    installApk()
                } else {
                    XbLog.d(TAG, "开始服务")
                    // After the service starts, the prompt is hidden and the progress view shown
                    // until a finish event switches the views back.
                    DownloadXBApkService.Launcher.start(applicationContext, version, 2)
                    toggleUpdateState(false)
                    toggleDownloadState(true)
                }
            }
        }
        findViewById<AppCompatTextView>(R.id.dialog_button_later_decide)?.click {
            XbLog.d(TAG, "以后再说")
            mUpdateModel?.let {
                if (it.isForce) {
                    // For a forced update the task goes to the background rather than finishing,
                    // so the prompt is still showing when the app returns.
                    moveTaskToBack(true)
                    return@click
                }
            }
            finish()
        }
        findViewById<AppCompatTextView>(R.id.dialog_button_install)?.click {
            installApk()
        }
    }

    private fun installApk() {
        // Does nothing when the file does not exist, so the install action has no effect until a
        // downloaded file is present.
        UpdateManager.getApkFile(applicationContext, mUpdateModel?.updateUrl ?: "").takeIf { it.exists() }?.run {
            UpdateManager.installApk(applicationContext, this)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        mUpdateModel?.let {
            findViewById<AppCompatTextView>(R.id.text_title)?.text = getString(R.string.home_funny_update) + " " + (it.title
                    ?: "")
            findViewById<TextView>(R.id.text_content)?.text = it.changeLog
        }
    }

    override fun getLayoutId() = R.layout.activity_update

    override fun initParam() {
        super.initParam()
    }

    override fun initXbPageName(): String? = XbPageName.update_page

    private fun toggleUpdateState(isDisplay: Boolean = false) {
        findViewById<MaxHeightNestedScrollView>(R.id.release_note_container)?.visibility =
                if (isDisplay) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.dialog_button_later_decide)?.visibility =
                if (isDisplay && mUpdateModel?.isForce != true) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.dialog_button_update_now)?.visibility =
                if (isDisplay) View.VISIBLE else View.GONE
    }

    /**
     * Used after a successful download: progress is hidden, the prompt is restored, and the
     * install button appears next to update now.
     */
    private fun showInstallButton() {
        toggleDownloadState(false)
        toggleUpdateState(true)
        findViewById<AppCompatTextView>(R.id.dialog_button_install)?.visibility = View.VISIBLE
    }

    private fun toggleDownloadState(isDisplay: Boolean = false) {
        findViewById<TextView>(R.id.tv_progress_title)?.visibility =
                if (isDisplay) View.VISIBLE else View.GONE
        findViewById<ProgressBar>(R.id.progress_bar)?.visibility =
                if (isDisplay) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_progress)?.visibility =
                if (isDisplay) View.VISIBLE else View.GONE
    }

    private var notifyTime = 0L
    private val decimalFormat = DecimalFormat("##0.00")
    private fun updateProgressText(downloadedLength: Long, totalSize: Long) {
        // Throttles redraws to at most one every 2000 ms; the first call always passes because
        // notifyTime starts at 0, and events inside the window are dropped, so the final progress
        // may never be drawn.
        if (System.currentTimeMillis() - notifyTime > 2000) {
            // Multiplying before dividing keeps integer precision: 5,242,880 of 20,971,520 bytes
            // gives 25 percent and the text "5.00M/20.00M".
            val percent = (downloadedLength * 100 / totalSize).toInt()
            val mDownloadLength = decimalFormat.format(downloadedLength.toFloat() / (1024 * 1024))
            val total = decimalFormat.format(totalSize.toFloat() / (1024 * 1024))
            findViewById<TextView>(R.id.tv_progress).text = "$mDownloadLength" + "M/" + "$total" + "M"
            findViewById<ProgressBar>(R.id.progress_bar).progress = percent
            notifyTime = System.currentTimeMillis()
        }
    }

    override fun checkTabletSetOrientation() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Widens the window to the full screen width.
        window.attributes.width = DisplayUtils.getScreenWidth(this)
    }

    /**
     * Shows the prompt on first display and records one more showing of this version with
     * VersionStore.
     */
    override fun onCreateComplete() {
        toggleUpdateState(true)
        VersionStore.addLocalVersionShowCount(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUpdateDownload(model: UpdateDownloadFinishEventBusModel) {
        // Progress events only refresh the text and bar; they do not change which views are
        // visible.
        if (model.isProgressEvent) {
            updateProgressText(model.downloadedLength, model.totalLength)
            return
        }
        if (model.isSucc) {
            XbLog.d(TAG, "onEventUpdateDownload isSucc=true")
            showInstallButton()
        } else {
            XbLog.d(TAG, "onEventUpdateDownload isSucc=false")
            // 激活界面
            toggleUpdateState(true)
            toggleDownloadState(false)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key is intercepted, and only for forced versions; every other key reaches
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mUpdateModel?.let {
                if (it.isForce) {
                    //强制更新情况下拦截返回键
                    return true
                }
            }
        }
        XbLog.d(TAG, "back 返回")
        return super.onKeyDown(keyCode, event)
    }
}
