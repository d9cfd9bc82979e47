/*
 * Runs a feedback screen where the user types text, up to maxTextLength characters, and can attach
 * a picture chosen through PictureSelector. The picture grid's adapter holds the current
 * selection. Pickers, the external preview's delete broadcast and the restored draft all write
 * into that adapter, and submission reads from it. The draft text and the media list, as Gson
 * JSON, go to SpUtil on back press and are restored in onViewCreatedComplete. Submitting text
 * alone calls presenter.submitFeedback directly; with a picture, a temporary key is requested
 * first, the image is uploaded, and the returned access URL is submitted with the text.
 */
package com.valvolin.fq.pageui.mine.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import i.v.c.d.feedback.FeedbackPresenter
import i.v.c.d.course.term.FeedbackListener
import app.topic.category.PhotoGridAdapter
import app.temporarykey.callback.TemporaryKeyCallback
import app.temporarykey.callback.TemporaryKeyPresenter
import app.util.BusinessUtils
import app.util.PreviewLayoutHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.valvolin.common.base.BaseSoftKeyFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.pictureselector.FullyGridLayoutManager
import com.valvolin.common.pictureselector.GlideCacheEngine
import com.valvolin.common.pictureselector.GlideEngine
import com.valvolin.common.pictureselector.listener.PictureListener
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.pictureselector.preview.PreviewFragment
import com.valvolin.common.qcloud.QCloudUtils
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.utils.XbTextUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.textview.CustomTextWatcher
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import androidx.core.view.ViewCompat
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.broadcast.BroadcastManager
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.badoo.mobile.util.WeakHandler

/**
- 意见反馈
 */
class FeedBackFragment : BaseSoftKeyFragment<FeedbackListener, FeedbackPresenter>(), FeedbackListener, TemporaryKeyCallback, PictureListener {
    private var TAG = "FeedBackFragment"
    private var adapter: PhotoGridAdapter? = null

    /*** 当前正在上传的图片路径  */
    private var currentImageUrl = ""
    private var currentImageUrop = false
    /**
     * Kept so onDestroy can cancel an upload that is still running when the screen goes away.
     */
    private var cosxmlUploadTask: COSXMLUploadTask? = null

    /*** 输入内容最大长度  */
    private var maxTextLength = 1000
    private var mInputMethodManage: InputMethodManager? = null
    /**
     * Carries the delayed focus-and-keyboard runnable from initView; onDestroy removes its
     * callbacks and nulls it.
     */
    private var mHandler: WeakHandler? = WeakHandler()

    //临时密钥获取器
    private var mTemporaryKeyPresenter: TemporaryKeyPresenter? = null
    private var themeId = 0
    /**
     * Creates the adapter, so it must run before anything reads adapter?.data; initView calls it
     * first for that reason.
     */
    private fun initPhotoGrid() {
        // Set here and read by startPictureSelector, so the picker only gets this theme after the
        // grid has been initialised.
        themeId = R.style.picture_WeChat_style
        val manager = FullyGridLayoutManager(context, 3,
                GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.feedBackRv).layoutManager = manager
        // Three columns with 8dp spacing, matching the span count of the FullyGridLayoutManager
        // above.
        requireView().findViewById<RecyclerView>(R.id.feedBackRv).addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(context, 8f), false, true))
        adapter = PhotoGridAdapter(context, false, this)
        requireView().findViewById<RecyclerView>(R.id.feedBackRv).adapter = adapter
        adapter?.setOnItemClickListener { _, position ->
            val selectListForGrid = adapter?.data as MutableList<LocalMedia>
            if (selectListForGrid.size > 0) {
                val media = selectListForGrid[position]
                val mimeType = media.mimeType
                // Items whose PictureMimeType category is 2 or 3 open PictureSelector's external
                // video or audio player on media.path; every other type goes to the image preview.
                when (PictureMimeType.getMimeType(mimeType)) {
                    2 ->
                        PictureSelector.create(this@FeedBackFragment).externalPictureVideo(media.path)
                    3 ->
                        PictureSelector.create(this@FeedBackFragment).externalPictureAudio(media.path)
                    else -> {
                        //预览图片
                        previewPicture(position, selectListForGrid)
                    }
                }
            }
        }
    }

    /**
     * @param selectList  预览数据
     */
    private fun previewPicture(position: Int, selectList: List<LocalMedia>) {
        val rect = Rect()
        PreviewLayoutHelper.computeViewBounds(requireView().findViewById<ConstraintLayout>(R.id.root_view), rect,
                requireView().findViewById<ImageView>(R.id.fiv))
        val photos: MutableList<PreViewInfo> = ArrayList<PreViewInfo>()
        for (info in selectList) {
            // GIFs always use realPath. Otherwise the compressed path wins whenever isCompressed
            // is true; for example, isCut=true with isCompressed=true falls to compressPath, and
            // only cut-without-compress uses cutPath.
            val path: String = if (info.mimeType == "image/gif") {
                info.realPath
            } else {
                if (info.isCut && !info.isCompressed) {
                    // 裁剪过
                    info.cutPath
                } else if (info.isCompressed || info.isCut && info.isCompressed) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    info.compressPath
                } else {
                    // 原图
                    info.path
                }
            }

            val photo = PreViewInfo(path, 1)
            photo.setBounds(rect)
            photos.add(photo)
        }


        // Opens PreviewActivity with PreviewFragment on the tapped position and a numeric page
        // indicator.
        val builder = GPreviewBuilder.from(this)
        builder.setData(photos)
        builder.setCurrentIndex(position)
        builder.setType(GPreviewBuilder.IndicatorType.Number)
        builder.to(PreviewActivity::class.java)
        builder.setUserFragment(PreviewFragment::class.java)
        builder.start()

    }

    /**
     * Holds the last non-empty serialisation of the grid; it is not reset when the grid becomes
     * empty, so saveCache can write an earlier list.
     */
    private var selectedJson: String? = null
    /**
     * With isClear both draft keys are removed. Otherwise the media JSON is rebuilt only when the
     * grid has items, and the edit text is always saved, including an empty string.
     */
    private fun saveCache(isClear: Boolean = false) {
        if (isClear) {
            SpUtil.removeKey("KEY_FEED_BACK_CONTENT")
            SpUtil.removeKey("feedSelectList")
        } else {
            val selectListForGrid = adapter?.data as MutableList<LocalMedia>
            if (selectListForGrid != null && selectListForGrid.size > 0) {
                selectedJson = Gson().toJson(selectListForGrid)
            }
            // 图片
            selectedJson?.let { SpUtil.setStringValue("feedSelectList", it) }
            val etContent = requireView().findViewById<AppCompatEditText>(R.id.etContent)
            // 保存输入框的内容
            SpUtil.setStringValue("KEY_FEED_BACK_CONTENT", etContent?.text.toString())
        }
    }

    /**
     * 启动相册
     */
    private fun startPictureSelector() {
        // Single-image picking: minSelectNum and maxSelectNum are both 1, compression is on at
        // quality 80, and crop is off. selectionData passes the current grid list so the picker
        // reopens with it preselected.
        val j = PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
        j.imageEngine(GlideEngine.createGlideEngine())
        j.theme(themeId)
        j.isWeChatStyle(true)
        j.isUseCustomCamera(false)
        j.isWithVideoImage(true)
        j.maxSelectNum(1)
        j.minSelectNum(1)
        j.imageSpanCount(4)
        j.isReturnEmpty(false)
        j.isAndroidQTransform(true)
        j.loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
        j.setRequestedOrientation(-1)
        j.isOriginalImageControl(false)
        j.selectionMode(2)
        j.isSingleDirectReturn(true)
        j.isPreviewImage(true)
        j.isPreviewVideo(true)
        j.isEnablePreviewAudio(true)
        j.isCamera(true)
        j.isZoomAnim(true)
        j.isEnableCrop(false)
        j.isCompress(true)
        j.compressQuality(80)
        j.synOrAsy(true)
        j.withAspectRatio(1, 1)
        j.hideBottomControls(false)
        j.isGif(true)
        j.freeStyleCropEnabled(true)
        j.circleDimmedLayer(false)
        j.isOpenClickSound(false)
        j.selectionData(adapter?.data)
        j.isPreviewEggs(false)
        j.cutOutQuality(90)
        j.minimumCompressSize(100)
        // This request code must match the 188 branch in onActivityResult, or the picked result is
        // never placed in the grid.
        j.forResult(188)
    }

    override fun initParam() {
        super.initParam()
        // Asks the base class to adjust padding when the soft keyboard shows; getWatchRootView
        // supplies the view it watches.
        isCheckAddSoftKeyListenerChangePadding = true
        mTemporaryKeyPresenter = TemporaryKeyPresenter(this)
    }

    override fun getPageTitleString(): String? {
        // Reads the title from the TitleBar only while the activity is valid; otherwise it falls
        // back to the base title.
        return if (checkActivityValid()) {
            requireView().findViewById<TitleBar>(R.id.title_bar)?.middleTitleTextString
        } else super.getPageTitleString()
    }

    override fun getWatchRootView(): View? {
        return requireView().findViewById(R.id.root_view)
    }

    override fun initView(view: View) {
        initPhotoGrid()
        // Kept so the delayed runnable below can toggle the keyboard; nulled in onDestroy.
        mInputMethodManage = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The upload area stays hidden until some media exists; onActivityResult, the delete
        // receiver, showRootView and the restore step toggle it later.
        requireView().findViewById<FrameLayout>(R.id.layout_upload)?.setVisibility(View.GONE)
        requireView().findViewById<TitleBar>(R.id.title_bar)?.setCompatToolbarNoStatusPadding()
        // Re-dispatches window insets to the activity's content root after the title bar drops its
        // status-bar padding.
        getActivity()?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.let { ViewCompat.requestApplyInsets(it) }
        // After 500 ms the content field takes focus and the keyboard is toggled, which gives the
        // view time to attach. onDestroy removes this runnable if the screen closes first.
        mHandler?.postDelayed({
            requireView().findViewById<AppCompatEditText>(R.id.etContent).requestFocus()
            mInputMethodManage?.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        }, 500)
        //注册广播
        activity?.let { BroadcastManager.getInstance(it).registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position") }
    }

    /**
     * 广播接收器
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles only the external preview's delete action; an intent with no extras is ignored,
        // and a missing "position" reads as 0.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            if ("com.luck.picture.lib.action.delete_preview_position" == action) {
                // 外部预览删除按钮回调
                val extras = intent.extras
                if (extras != null) {
                    val position = extras.getInt("position")
                    adapter?.remove(position)
                    adapter?.notifyItemRemoved(position)
                    val selectListForGrid = adapter?.data as MutableList<LocalMedia>
                    // The cached list and the upload area are cleared only when the grid became
                    // empty and the removed index was 0. For example, with one item at 0, removing
                    // it gives size 0 and position 0, so the key is dropped.
                    if (selectListForGrid != null && selectListForGrid.size == 0 && position == 0) {
                        SpUtil.removeKey("feedSelectList")
                        val uploadLayout =  requireView().findViewById<FrameLayout>(R.id.layout_upload)
                        uploadLayout?.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * On RESULT_OK for 188 the whole grid list is replaced by the picker result rather than
     * appended, since the picker was seeded with the current selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var selectList2: List<LocalMedia>? = null
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片选择结果回调
                    selectList2 = PictureSelector.obtainMultipleResult(data)
                    adapter?.setList(selectList2)
                    adapter?.notifyDataSetChanged()

                }
            }
        }
        val selectListForGrid = adapter?.data as MutableList<LocalMedia>
        // Runs for every result, including a cancelled picker, so the upload area always follows
        // the grid: GONE when it is empty and VISIBLE otherwise.
        requireView().findViewById<FrameLayout>(R.id.layout_upload)?.setVisibility(if (selectListForGrid != null && selectListForGrid.size == 0) View.GONE else View.VISIBLE)
    }

    /**
     * The draft is saved before the base class decides whether to consume the back press.
     */
    override fun onBackPress(): Boolean {
        saveCache(false)
        return super.onBackPress()
    }

    /**
     * Cancels any running upload, clears pending handler messages, detaches the key presenter and
     * unregisters the delete receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (cosxmlUploadTask != null) {
            cosxmlUploadTask!!.cancel()
            cosxmlUploadTask = null
        }
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mInputMethodManage = null
        mTemporaryKeyPresenter?.detachView()
        mTemporaryKeyPresenter = null
        context?.let { BroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position") }
    }

    /**
     * The loading view is dismissed on both outcomes. Success also clears both draft keys before
     * finishing the activity, so the next visit starts empty.
     */
    override fun onPostFeedBackResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            XbToast.success(2131886587)
            saveCache(true)
            getActivity()?.finish()
        } else {
            BusinessUtils.showErrorWithDefault(statusError, 2131886586)
        }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // A missing text key becomes an empty string, so the check below skips restoring the
        // field.
        val savedContent: String? = SpUtil.getStringValue("KEY_FEED_BACK_CONTENT")?.let { it } ?: ""
        val savedLocalMediaListJson: String? = SpUtil.getStringValue("feedSelectList")
        if (savedLocalMediaListJson != null) {
            // TypeToken keeps the generic element type so Gson builds LocalMedia objects instead
            // of maps.
            val mPictureListType = object : TypeToken<List<LocalMedia?>?>() {}.type
            selectedLocalMedia = Gson().fromJson<Any>(savedLocalMediaListJson, mPictureListType) as List<LocalMedia>
        }
        if (savedContent != null && savedContent.length > 0) {
            requireView().findViewById<AppCompatEditText>(R.id.etContent).setText(savedContent)
            // Puts the cursor at the end of the restored text.
            requireView().findViewById<AppCompatEditText>(R.id.etContent).setSelection(savedContent.length)
        }
        if (selectedLocalMedia != null && selectedLocalMedia.size > 0) {
            XbLog.d(TAG, "list: " + selectedLocalMedia)
            for (localMedia in selectedLocalMedia) {
                // Restored items are appended to selectSpItems, which then becomes the adapter's
                // list, and the upload area is shown.
                selectSpItems.add(localMedia)
            }
            requireView().findViewById<FrameLayout>(R.id.layout_upload)?.setVisibility(View.VISIBLE)
            adapter?.setList(selectSpItems)
        }
    }

    /**
     * Declared below its first use, but Kotlin initialises it at construction, before any
     * lifecycle callback reads it.
     */
    private var selectSpItems: MutableList<LocalMedia> = ArrayList()

    private var selectedLocalMedia: List<LocalMedia> = ArrayList()

    /**
     * Empty; pictures are added through the ivSelectImage click in initListener.
     */
    override fun onAddPicClick() {

    }

    override fun initListener() {
        requireView().findViewById<TitleBar>(R.id.title_bar)?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                // The activity is finished only when onBackPress did not consume the event; either
                // path saves the draft first.
                if (!onBackPress()) {
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {
            }
        })
        requireView().findViewById<AppCompatImageView>(R.id.ivSelectImage)?.click {
            startPictureSelector()
        }
        // CustomTextWatcher enforces maxTextLength and shows the limit message. The counter shows
        // the current length followed by 字, and turns red at the limit: 999 characters keep
        // xbc_g4, 1000 turns xbc_red.
        requireView().findViewById<AppCompatEditText>(R.id.etContent).addTextChangedListener(CustomTextWatcher(requireView().findViewById<AppCompatEditText>(R.id.etContent), false, false, maxTextLength, R.string.input_info_limit_1000,
                object : CustomTextWatcher.IMultiTextWatcherListener {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val length = if (null != s) s.toString().length else 0
                        requireView().findViewById<AppCompatTextView>(R.id.tvLength).setText("${length}字")
                    }

                    override fun afterTextChanged(s: String?) {
                        val length = s?.length ?: 0
                        requireView().findViewById<AppCompatTextView>(R.id.tvLength).setTextColor(if (length < maxTextLength) ContextCompat.getColor(requireView().findViewById<AppCompatTextView>(R.id.tvLength).context, R.color.xbc_g4) else ContextCompat.getColor(requireView().findViewById<AppCompatTextView>(R.id.tvLength).context, R.color.xbc_red))
                    }
                }))
        requireView().findViewById<AppCompatTextView>(R.id.tvCommit)?.click {
            val selectListForGrid = adapter?.data as MutableList<LocalMedia>
            // The click statistic is recorded before validation, so taps with empty text are
            // counted too.
            StatisticManager.feedbackSubmitButtonClick()
            if (XbTextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.etContent).text.toString())) {
                XbToast.normal(2131886588)
                return@click
            }
            // The loading view shown on either path is dismissed in onPostFeedBackResult or
            // requestTemporaryKeyError.
            if (selectListForGrid != null && selectListForGrid.size > 0) {
                showLoadingView()
                // With media attached, submission waits for the temporary key;
                // requestTemporaryKeySuc then uploads and submits.
                mTemporaryKeyPresenter?.requestTemporaryKey()
            } else {
                showLoadingView()
                presenter?.submitFeedback(requireView().findViewById<AppCompatEditText>(R.id.etContent).text.toString())
            }
        }
    }

    /**
     * The loop leaves the last item's path and mime type in currentImageUrl and type. With the
     * picker limited to one image, that is the single attachment, so one upload is made.
     */
    override fun requestTemporaryKeySuc(tmpSecretId: String?, tmpSecretKey: String?, sessionToken: String?, startTime: Long, expiredTime: Long) {
        val selectListForGrid = adapter?.data as MutableList<LocalMedia>
        var type: String? = null
        if (selectListForGrid != null && selectListForGrid.size > 0) {
            for (mLocalMedia in selectListForGrid) {
                type = mLocalMedia.mimeType
                val bUseCompressUrl = mLocalMedia.isCompressed
                if (bUseCompressUrl) {
                    currentImageUrl = mLocalMedia.compressPath
                } else {
                    currentImageUrl = mLocalMedia.path
                }
            }
        }
        // A detached fragment has no context, so the key is dropped and no upload starts.
        if (context == null) {
            return
        }
        cosxmlUploadTask = QCloudUtils.uploadImage(context, tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime, currentImageUrl, type)
        cosxmlUploadTask?.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                // The text is submitted with a one-element URL list only when the upload returned
                // an access URL; a null URL or a failure goes to the error path.
                if (result?.accessUrl != null) {
                    //上传成功
                    presenter?.submitFeedback(requireView().findViewById<AppCompatEditText>(R.id.etContent).text.toString(), listOf(result.accessUrl))
                } else {
                    requestTemporaryKeyError()
                }
            }

            override fun onFail(request: CosXmlRequest?, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                requestTemporaryKeyError()
            }
        })
    }

    /**
     * The upload listener may call this off the main thread, so the UI work is posted to the UI
     * thread.
     */
    override fun requestTemporaryKeyError(statusError: StatusError?) {
        ThreadTools.runOnUiThread {
            dismissLoadingView()
            BusinessUtils.showErrorWithDefault(statusError, 2131886586)
        }
    }

    override fun showRootView(visible: Boolean) {
        if (!visible) {
            // Hiding the upload area also drops the cached media list, so it is not restored next
            // time.
            SpUtil.removeKey("feedSelectList")
        }
        requireView().findViewById<FrameLayout>(R.id.layout_upload)?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun initPresenter(): FeedbackPresenter? {
        return FeedbackPresenter(this)
    }

    override fun getLayoutId(): Int {
        return 2131558594
    }


    companion object {

        @JvmStatic
        fun newInstance(arguments: Bundle?) = FeedBackFragment().apply {
            this.arguments = arguments // 参数只能在创建对象的时候，通过setArguments(bundle)应用进来
        }
    }
}
