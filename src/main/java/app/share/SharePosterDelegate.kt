/*
 * Renders a poster view into a PNG bitmap and either passes it to
 * ShareUtil.shareImageBitmapWxToSession or saves it to the device album, showing a progress HUD
 * meanwhile. Sharing runs through BitmapRenderTask, which renders and writes the file in the
 * background and shares on the main thread. Saving runs on a plain thread and posts its result
 * through mainHandler. Both paths use renderPosterBitmap, which also stores the bitmap in
 * posterBitmap. release cancels the render, frees the bitmap and deletes the share file.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ShareInfoModel
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.utils.ScopedStorage
import com.valvolin.common.utils.ShareUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.hud.XbProgressHUD
import com.valvolin.common.widgets.ViewCommonUitls
import com.valvolin.common.xblog.XbLog
import java.io.File
import java.io.FileOutputStream
import com.badoo.mobile.util.WeakHandler

class SharePosterDelegate(private var mContext: Context?, private var shareUtil: ShareUtil?, private var shareInfoModel: ShareInfoModel?) {

    private val tag = "SharePosterDelegate"

    /**
     * At most one share render is tracked; startRenderTask cancels a running one before replacing
     * it.
     */
    private var renderTask: BitmapRenderTask? = null

    private var posterBitmap: Bitmap? = null

    /**
     * Stays null until storage permission is granted in initPosterFileParam; while it is null,
     * share renders fail and nothing is shared.
     */
    private var posterBitmapPath: String? = null

    /**
     * Carries UI work from savePoster's worker thread; release drops any posts still pending.
     */
    private val mainHandler = WeakHandler()

    /**
     * 保存的大图文件名
     */
    private val posterFilePrefix = "valvolin_share_poster_"

    /**
     * Prefix for files written by savePoster, which release leaves in place, unlike the share file
     * built from posterFilePrefix.
     */
    private val posterFileSuffixPrefix = "valvolin_poster_"

    /**
     * Set once per delegate, so each instance reuses the same two file names; a second savePoster
     * call finds its file and skips rendering.
     */
    private var timestamp: String? = null

    private var progressHud: XbProgressHUD? = null

    init {
        XbLog.d(tag, "init")
        timestamp = System.currentTimeMillis().toString()
        progressHud =
            XbProgressHUD.create(mContext, XbProgressHUD.Style.SPIN_INDETERMINATE)
        initPosterFileParam()
    }

    fun startRenderTask(shareType: Int, view: View?, isScroll: Boolean = true) {
        if (view == null) {
            return
        }
        // 开始分享时，再显示progressHud，需要显示出来
        this.showProgress()
        if (renderTask != null) {
            // cancel(true) may interrupt the old render, and a cancelled AsyncTask skips
            // onPostExecute, so only the new task shares.
            if (!renderTask!!.isCancelled && renderTask!!.status == AsyncTask.Status.RUNNING) {
                renderTask!!.cancel(true)
            }
        }
        // The scroll height is the sum of the direct children's heights: children of 300 and 500
        // px give 800. A non-ViewGroup gives 0 in this branch.
        val scrollHeight = if (isScroll) {
            var childrenHeight = 0
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    childrenHeight += view.getChildAt(i).height
                }
            }
            childrenHeight
        } else {
            view.height
        }
        renderTask = BitmapRenderTask(shareType, scrollHeight, view)
        renderTask?.execute()
    }

    private fun showProgress() {
        showProgressWithLabel("")
    }

    private fun showProgressWithLabel(label: String?) {
        progressHud?.setLabel(label)
        progressHud?.show()
    }

    private fun initPosterFileParam() {
        XbLog.d(tag, "initPosterFileParam this=$this")
        mContext?.let {
            // The path is set only inside the granted callback, so it may be filled after the
            // constructor returns, or stay null if permission is not granted.
            RxPermission.externalStorage(object : SimpleEasyPermissionCallBack() {
                override fun onGranted() {
                    super.onGranted()
                    try {
                        val path = posterFilePrefix + timestamp + ".png"
                        val storageDir = ScopedStorage.makeDir(it, "xiaobangimage")
                        val posterFile = File(storageDir, path)
                        posterBitmapPath = posterFile.absolutePath
                        XbLog.d(
                            tag,
                            "initPosterFileParam mPosterBitmapPath=$posterBitmapPath"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    fun dismissProgress() {
        progressHud?.dismiss()
    }

    fun release() {
        mainHandler.removeCallbacksAndMessages(null)
        progressHud?.dismiss()
        progressHud = null
        var renderRunning = false
        renderTask?.let {
            if (!it.isCancelled && it.status == AsyncTask.Status.RUNNING) {
                // cancel(false) lets a running doInBackground finish, and that render may still be
                // writing posterBitmap. So in this case the bitmap is not recycled; only the
                // reference is dropped.
                it.cancel(false)
                renderTask = null
                renderRunning = true
            }
        }
        if (!renderRunning) {
            posterBitmap?.recycle()
        }
        posterBitmap = null
        posterBitmapPath?.let {
            val file = File(it)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    inner class BitmapRenderTask(
        private val shareType: Int,
        private val scrollHeight: Int,
        private val mLayoutPoster: View
    ) : AsyncTask<Void?, Void?, Bitmap?>() {

        override fun doInBackground(vararg params: Void?): Bitmap? {
            return if (isCancelled) {
                null
            } else renderPosterBitmap(
                mLayoutPoster,
                scrollHeight,
                posterBitmapPath
            )
        }

        override fun onPostExecute(param: Bitmap?) {
            super.onPostExecute(param)
            // A failed render, a cancelled task or a missing model only hides the HUD. On success
            // the HUD stays shown, since nothing here dismisses it.
            if (param == null || isCancelled || shareInfoModel == null) {
                dismissProgress()
                return
            }
            // The model carries the file path rather than the bitmap, so the share relies on the
            // PNG just written to that path.
            shareInfoModel?.shareBigImagePath = posterBitmapPath
            shareUtil?.shareImageBitmapWxToSession(shareInfoModel!!, shareType)
        }
    }

    /**
     * 渲染图片
     */
    fun renderPosterBitmap(
        mLayoutPoster: View,
        scrollHeight: Int?,
        path: String?
    ): Bitmap? {
        // The cast fails for a non-ViewGroup, and File(null) throws. Both are caught. A failed
        // write gives null, so no poster is shared or saved without its file.
        try {
            posterBitmap =
                ViewCommonUitls.getScrollPosterBitmap(mLayoutPoster as ViewGroup, scrollHeight ?: 0)
            val file = File(path)
            FileOutputStream(file).use { fos ->
                if (posterBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos) != true) {
                    // The posterBitmap field still holds the rendered bitmap even though null is
                    // returned here.
                    return null
                }
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return posterBitmap
    }

    /**
     * 保存图片到本地
     */
    fun savePoster(mLayoutPoster: View) {
        showProgress()
        // Uses the same child-height sum as startRenderTask, but always, with no option to use the
        // view's own height.
        var scrollHeight = 0
        if (mLayoutPoster is ViewGroup) {
            for (i in 0 until mLayoutPoster.childCount) {
                scrollHeight += mLayoutPoster.getChildAt(i).height
            }
        }
        Thread {
            try {
                val imageName = posterFileSuffixPrefix + timestamp + ".png"
                val storageDir = ScopedStorage.makeDir(XbBaseApplication.INSTANCE, "xiaobangimage")
                val posterFile = File(storageDir, imageName)
                // Because the timestamp is fixed per instance, an existing file means this
                // delegate already saved the poster, so success is reported without rendering
                // again.
                if (posterFile.exists()) {
                    XbLog.d(tag, "savePosterToLocal file.exists")
                    // 文件已经存在，直接提示保存成功
                    XbToast.success(R.string.valvolin_image_save_succ)
                    mainHandler.post {
                        dismissProgress()
                    }
                } else {
                    // renderPosterBitmap writes the PNG to posterFile first; the album copy is
                    // added only when that write succeeded.
                    posterBitmap = renderPosterBitmap(mLayoutPoster, scrollHeight, posterFile.absolutePath)
                    if (null != posterBitmap) {
                        ScopedStorage.addBitmapToAlbum(posterBitmap!!, imageName)
                        mainHandler.post {
                            showSaveResult(true, posterFile)
                        }
                    } else {
                        // 保存失败
                        mainHandler.post {
                            showSaveResult(false, null)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mainHandler.post {
                    showSaveResult(false, null)
                }
            }
        }.start()
    }

    /**
     * 显示保存图片的结果
     *
     * @param isSuccess 是否成功
     */
    private fun showSaveResult(isSuccess: Boolean, file: File?) {
        // The file is checked again here, so a save whose file is missing still reports failure.
        if (!isSuccess || file == null || !file.exists()) {
            XbToast.error(R.string.valvolin_image_save_fail)
        } else {
            try {
                mContext?.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
                            file
                        )
                    )
                )
                XbToast.success(R.string.valvolin_image_save_succ)
            } catch (e: Exception) {
                e.printStackTrace()
                XbToast.error(R.string.valvolin_image_save_fail)
            }
        }
        dismissProgress()
    }

}
