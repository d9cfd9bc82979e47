/*
 * Downloads a document from the http or https address in the launching intent and shows it, mainly
 * PDF notices that can be shared. onCreate checks the address and builds a DownloadViewModel from
 * the address and symbol. It then wires the share and orientation buttons and observes the view
 * model's file, progress and status before calling checkLocalFile. Each file the view model
 * publishes goes to loadFile, which opens it in a fresh TbsReaderView and falls back to the
 * embedded PDFView when the reader refuses the extension. A PDFView load error calls
 * checkLocalFile again, and switching orientation reloads the current file.
 */
package com.valvolin.fq.pageui.pdf

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.download.DownloadViewModel
import app.download.DownloadViewModelFactory
import com.blankj.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.tencent.smtt.sdk.TbsReaderView
import com.valvolin.common.base.BaseEventActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.share.ShareBottomSheet
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SizeUtils
import java.io.File

/**
 * PDF文件展示页面
 */
class XbReaderActivity : TbsReaderView.ReaderCallback, BaseEventActivity() {

    /**
     * Assigned only in onCreate after the address passes its check, so observers and reloads rely
     * on that check having succeeded.
     */
    private lateinit var viewModel: DownloadViewModel
    private var symbol: String? = null
    private var shareTitle: String? = null
    private var shareContent: String? = null
    private var shareLink: String? = null
    /**
     * Replaced on every loadFile, and the previous instance is stopped first, so only one reader
     * stays active.
     */
    private var tbsReaderView: TbsReaderView? = null

    /**
     * Shared by every onDraw call of the fallback PDFView; loadLocalPdfView sets its color, stroke
     * style and a 4 dp width.
     */
    private val paint = Paint()
    private var hadShowedPdfView = false
    /**
     * Set once the external viewer has been tried, so repeated -1 load results open at most one
     * outside app per activity.
     */
    private var hasDownload = false

    companion object {

        /**
         * 文件下载地址
         */
        const val EXTRA_FILE_URL = "extra_file_url"

        /**
         * 文件下载标识
         */
        const val EXTRA_FILE_SYMBOL = "extra_file_symbol"

        /**
         * 公告标题
         */
        const val EXTRA_SHARE_TITLE = "extra_share_title"

        /**
         * 分享内容、即公告内容
         */
        const val EXTRA_SHARE_CONTENT = "extra_share_content"

        /**
         * 公告分享地址 [即公告h5链接]
         */
        const val EXTRA_SHARE_H5_URL = "extra_share_h5_url"
    }

    /**
     * The observers are tied to this activity's lifecycle. A status of 2 shows the progress strip
     * and loading mask, and any other value hides the strip and shows the content.
     */
    private fun addObserver() {
        viewModel.file.observe(this) { loadFile(it) }
        viewModel.progress.observe(this) { handleProgress(it) }
        viewModel.status.observe(this) { handleProgressBar(it == 2) }
    }

    private fun handleProgress(progress: Double) {
        // progress 为0-1的百分比
        val width = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
        val layoutParams = findViewById<View>(R.id.file_download_progress).layoutParams
        // The strip width is the screen width times the share, so 0.25 on a 1080 px screen gives
        // 270 px; assigning layoutParams back makes the view lay out again.
        layoutParams.width = (width * progress).toInt()
        findViewById<View>(R.id.file_download_progress).layoutParams = layoutParams
    }

    private fun handleProgressBar(it: Boolean) {
        if (it) {
            findViewById<View>(R.id.file_download_progress).visibility = View.VISIBLE
            findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.showLoading()
        } else {
            findViewById<View>(R.id.file_download_progress).visibility = View.GONE
            findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.showContent()
        }
    }

    private fun loadFile(file: File) {
        tbsReaderView?.onStop()
        // 创建tbsReaderView实例
        tbsReaderView = TbsReaderView(this, this)
        // The bundle passes openFile the local file path and a scratch directory under the app's
        // external files path.
        val bs = Bundle()
        bs.putString("filePath", file.path)
        bs.putString("tempPath", PathUtils.getExternalAppFilesPath())
        // preOpen judges the view model's extension; a false result sends the file to the PDFView
        // instead.
        val result = tbsReaderView?.preOpen(viewModel.extension, false) ?: false
        if (result) {
            // Clearing the container first leaves only the newest reader attached, filling the
            // whole frame.
            findViewById<FrameLayout>(R.id.file_container).removeAllViews()
            findViewById<FrameLayout>(R.id.file_container).addView(
                tbsReaderView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            tbsReaderView?.openFile(bs)
        } else {
            // 加载本地PDF阅读框架
            loadLocalPdfView(file)
        }
    }

    /**
     * 使用PDFView查看本地pdf文档
     * @param pdfFile
     */
    private fun loadLocalPdfView(pdfFile: File) {
        paint.color = ColorUtils.getColor(R.color.xbc_FDE6CC)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = SizeUtils.dp2px(4f).toFloat()
        findViewById<PDFView>(R.id.backUpPdfView).visibility = View.VISIBLE
        try {
            // A missing file returns here, leaving the PDFView visible but empty and skipping the
            // flag update at the end.
            if (!pdfFile.exists()) return
            findViewById<PDFView>(R.id.backUpPdfView).fromFile(pdfFile)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .enableSwipe(true)
                .onError { throwable ->
                    hadShowedPdfView = false
                    //文档加载过程中发生的错误
                    viewModel.checkLocalFile()
                }
                .onLoad {
                    // -1 时改用系统应用打开文件
                    if (it == -1 && !hasDownload) {
                        // Set before the launch, so a failed attempt still counts as the single
                        // try.
                        hasDownload = true
                        try {
                            // Hands the local file to an installed app that handles
                            // application/pdf; a missing handler is caught and only logged.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf")
                            startActivity(intent)
                        } catch (e: Throwable) {
                            XbLog.d(e.message)
                        }
                    }
                }
                .onDraw { canvas, pageWidth, pageHeight, displayedPage ->
                    // 为文档界面绘制标识横线
                    if (findViewById<PDFView>(R.id.backUpPdfView).getPageCount() > 1) {
                        // The offsets come from the displayed page index. For page 1 with width
                        // 1000 and height 1400, el is -1000, sl is 0, ed is 1400 and sd is 2800,
                        // so the two lines run from x -1000 to 0 at y 1400 and y 2800.
                        val el = -1 * displayedPage * pageWidth
                        val ed = displayedPage * pageHeight
                        val sl = -1 * displayedPage * pageWidth + pageWidth
                        val sd = pageHeight * (displayedPage + 1)
                        // Page 0 gets only its bottom line, and a one-page document draws nothing
                        // because of the page count check above.
                        if (displayedPage > 0) {
                            canvas.drawLine(el, ed, sl, ed, paint)
                        }
                        canvas.drawLine(el, sd, sl, sd, paint)
                    }
                }
                .load()
        } catch (e: Exception) {
            // Any exception while setting up the PDFView shows a short message and closes the
            // activity.
            ToastUtils.showShort("该文件无法打开，请稍后再试！")
            finish()
        }
        hadShowedPdfView = true
    }

    //改变横竖屏
    private fun orientation(orientation: Int) {
        // The argument is the current requested orientation. Only landscape switches to portrait;
        // every other value, including unspecified, switches to landscape. The button icon is
        // swapped to match, and the current file is then reloaded.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//当前横屏，需要切换为竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            findViewById<ImageView>(R.id.file_orientation).setImageResource(R.drawable.icon_orientation_horizontal)
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            findViewById<ImageView>(R.id.file_orientation).setImageResource(R.drawable.icon_orientation_vertical)
        }
        //重新加载当前文件
        viewModel.file.value?.apply { loadFile(this) }
    }

    /**
     * 公告分享：
     *  - 内容：公告标题+公告内容
     *  - 地址：公告h5链接
     */
    private fun shareNoticePage() {
        // Sharing needs both a link and content. A missing title instead falls back to a default
        // heading.
        if (shareLink.isNullOrBlank() || shareContent.isNullOrBlank()) {//直接拦截，不收集日志，
            ToastUtils.showShort("该公告无法分享")
            return
        }
        // shareType and shareExt are passed to the sheet unchanged, and symbol may be null.
        ShareBottomSheet().display(
            supportFragmentManager,
            "${shareTitle ?: "公告详情"}",
            shareContent,
            shareLink,
            shareType = 20,
            shareExt = symbol
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read)
        val fileUrl = intent.getStringExtra(EXTRA_FILE_URL)
        symbol = intent.getStringExtra(EXTRA_FILE_SYMBOL)
        shareTitle = intent.getStringExtra(EXTRA_SHARE_TITLE)
        shareContent = intent.getStringExtra(EXTRA_SHARE_CONTENT)
        shareLink = intent.getStringExtra(EXTRA_SHARE_H5_URL)
        if (fileUrl.isNullOrBlank() || !(fileUrl.startsWith("http://") || fileUrl.startsWith("https://"))) {
            ToastUtils.showShort("该文件无法打开")
            finish()
            return
        }
        // ViewModelProvider keeps the same instance while the activity is recreated, for example
        // after a requested orientation change.
        viewModel = ViewModelProvider(this, DownloadViewModelFactory(fileUrl, symbol)).get(DownloadViewModel::class.java)
        findViewById<TitleBar>(R.id.title_bar)?.setRightImageRes2(R.drawable.icon_titlebar_share) {
            shareNoticePage()
        }
        findViewById<TitleBar>(R.id.title_bar)?.setRightImageRes2Margin(35f, 8f)
        findViewById<ImageView>(R.id.file_orientation)?.click {
            orientation(requestedOrientation)
        }
        findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.setRootViewBackgroundColor(R.color.xbc_white)
        // The loading mask stays until the status observer reports a value other than 2.
        findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.showLoading()
        addObserver()
        // Called after the observers are registered, so what it publishes to file, progress and
        // status reaches the handlers above.
        viewModel.checkLocalFile()
    }

    override fun onDestroy() {
        super.onDestroy()
        tbsReaderView?.onStop()
    }

    /**
     * Reader callbacks are accepted but ignored.
     */
    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {}
}
