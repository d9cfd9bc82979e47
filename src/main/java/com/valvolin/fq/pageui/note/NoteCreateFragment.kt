/*
 * Runs a screen for writing a note tied to a course product, chapter and resource, with a
 * length-checked text box, a sync-to-post switch and a grid holding at most one picked image.
 * Publishing checks the text length and shows a loading view. With no image it submits straight to
 * the presenter; otherwise it asks for a temporary upload key, uploads the image, reads the
 * uploaded image's size and then submits with its URL. The presenter reports back through
 * onPostNoteCreateResult, which shows a success dialog whose close sets the activity result, may
 * open another page, posts a refresh event and finishes. The image list is shared by the grid
 * adapter, the picker result, the preview delete broadcast and the upload step, and the switch
 * state is kept in preferences across visits.
 */
package com.valvolin.fq.pageui.note

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.luck.picture.lib.entity.LocalMedia
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.valvolin.common.base.BaseSoftKeyFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventNoteEditRefresh
import com.valvolin.common.model.ImageInfosModel
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.model.WrapperImageModel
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
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.textview.CustomTextWatcher
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.fq.R
import com.valvolin.fq.model.ImageModel
import com.valvolin.fq.pageui.note.dialog.NoteCreateSuccDialogFragment
import com.valvolin.fq.pageui.note.dialog.NoteSyncPostDialogFragment
import app.topic.category.PhotoGridAdapter
import app.common.navigation.ServerSettingManager
import app.common.navigation.noteIntent
import app.common.navigation.topicIntent
import app.temporarykey.callback.TemporaryKeyCallback
import app.temporarykey.callback.TemporaryKeyPresenter
import app.util.BusinessUtils
import app.util.PreviewLayoutHelper
import fq.note.presenter.NoteCreateListener
import fq.note.presenter.NoteCreatePresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.tools.ScreenUtils
import org.greenrobot.eventbus.EventBus
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.broadcast.BroadcastManager
import com.badoo.mobile.util.WeakHandler

/**
 * Serves as the presenter's view for the submit result, as the callback for upload credentials,
 * and as the picture listener handed to the grid adapter.
 */
class NoteCreateFragment : BaseSoftKeyFragment<NoteCreateListener, NoteCreatePresenter>(), NoteCreateListener,
    TemporaryKeyCallback, PictureListener {

    private var TAG = NoteCreateFragment::class.java.simpleName
    private var courseProductId: Long = 0
    private var chapterId: Long = 0
    private var resourceId: Long = 0
    /**
     * Set only in requestTemporaryKeySuc to the local path of the image being uploaded;
     * onBackPress reads it to decide whether leaving needs a warning.
     */
    private var currentImageUrl: String = ""
    private var mTemporaryKeyPresenter: TemporaryKeyPresenter? = null
    /**
     * Checked only in onPublishClick, so 9 characters are rejected while 10 pass.
     */
    private var minTextLength: Int = 10
    /**
     * Used as the upper bound in onPublishClick, as the watcher's limit and in the "n/1000字"
     * counter text.
     */
    private var maxTextLength: Int = 1000
    private var mInputMethodManage: InputMethodManager? = null
    /**
     * Posts the delayed focus step from initView; onDestroy removes its pending callbacks and
     * drops it.
     */
    private var mHandler: WeakHandler? = WeakHandler()
    private var adapter: PhotoGridAdapter? = null
    /**
     * Filled in initPhotoGrid before any tap can reach startPictureSelector, which passes it to
     * the picker as its theme.
     */
    private var themeId: Int = 0

    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    private var cosxmlUploadTask: COSXMLUploadTask? = null

    override fun getWatchRootView(): View? {
        return requireView().findViewById<ConstraintLayout>(R.id.root_view)
    }

    /**
     * 检查是否需要显示同步弹窗
     */
    private fun checkShowSyncDialog() {
        //检查是否显示过同步弹窗
        val isDialogShowed = SpUtil.getBooleanValue("KEY_NOTE_CREATE_SYNC_DIALOG_SHOWED", false)
        if (!isDialogShowed) {
            SpUtil.setBooleanValue("KEY_NOTE_CREATE_SYNC_DIALOG_SHOWED", true)
            NoteSyncPostDialogFragment().display(childFragmentManager, object : NoteSyncPostDialogFragment.OpenSyncListener {
                override fun onConfirm() {
                    updateSyncTextLabel(true)
                }
            })
        }
    }

    /**
     * 获取图片的宽高信息
     */
    private fun getImageInfo(imageUrl: String? = null): ImageModel {
        // Width and height stay unset when the URL is null or loading fails, and the caller still
        // submits with them.
        val imageModel = ImageModel()
        var bitmap: Bitmap? = null
        imageUrl?.run {
            try {
                // The Glide future's get() blocks until the full-size bitmap is decoded; a
                // 1080×720 image yields width "1080" and height "720" as strings.
                bitmap = Glide.with(XbBaseApplication.INSTANCE).asBitmap().load(this)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        bitmap?.run {
            imageModel.width = this.width.toString()
            imageModel.height = this.height.toString()
        }
        return imageModel
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_note_create
    }

    override fun getPageTitleString(): String? {
        return if (checkActivityValid()) {
            requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.middleTitleTextString
        } else {
            super.getPageTitleString()
        }
    }

    override fun initListener() {
        if (activity != null) {
            //监听预览页删除图片的广播
            BroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")
        }

        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setTitleBarClickListener(object :
            TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                // onBackPress returns false only when the base class lets the back go through,
                // which happens when there is no text and no uploaded image path, so the page then
                // closes directly.
                if (!onBackPress()) {
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {}
        })

        requireView().findViewById<AppCompatTextView>(R.id.tv_sync_switch)?.apply {
            click {
                // Flips the switch from the image view's current selected state;
                // updateSyncTextLabel also saves the new value.
                updateSyncTextLabel(!requireView().findViewById<AppCompatImageView>(R.id.btn_sync_switch).isSelected)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.ivSelectImage)?.setOnClickListener {
            //选择本地图片
            startPictureSelector()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        requireView().findViewById<AppCompatEditText>(R.id.etContent)
            .addTextChangedListener(
                CustomTextWatcher(
                    requireView().findViewById<AppCompatEditText>(R.id.etContent),
                    false,
                    false,
                    maxTextLength,
                    cn.udesk.R.string.input_info_limit_1000,
                    object : CustomTextWatcher.IMultiTextWatcherListener {
                        override fun afterTextChanged(afterStr: String?) {
                            // The counter turns red once the text reaches the limit, e.g. 1000
                            // characters, and stays grey below it.
                            val len: Int = afterStr?.length ?: 0
                            requireView().findViewById<AppCompatTextView>(R.id.tvLength).setTextColor(
                                if (len < maxTextLength) {
                                    ContextCompat.getColor(
                                        requireView().findViewById<AppCompatTextView>(R.id.tvLength).context,
                                        cn.udesk.R.color.xbc_g4
                                    )
                                } else {
                                    ContextCompat.getColor(
                                        requireView().findViewById<AppCompatTextView>(R.id.tvLength).context,
                                        cn.udesk.R.color.xbc_red
                                    )
                                }
                            )
                        }

                        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                            val len: Int = charSequence?.toString()?.length ?: 0
                            // Rewrites the counter on every edit, e.g. 12 characters shows
                            // "12/1000字".
                            requireView().findViewById<AppCompatTextView>(R.id.tvLength).text = "${len}/${maxTextLength}字"
                        }
                    },
                )
            )
    }

    override fun initParam() {
        super.initParam()
        courseProductId = arguments?.getLong("EXTRA_PRODUCT_ID", 0) ?: 0
        chapterId = arguments?.getLong("EXTRA_CHAPTER_ID", 0) ?: 0
        resourceId = arguments?.getLong("EXTRA_RESOURCE_ID", 0) ?: 0

        // Any missing or zero id ends the page with a parameter error toast.
        if (courseProductId == 0L || chapterId == 0L || resourceId == 0L) {
            XbToast.normal(cn.udesk.R.string.param_exception)
            finishActivity()
        }

        isCheckAddSoftKeyListenerChangePadding = true
        mTemporaryKeyPresenter = TemporaryKeyPresenter(this)
    }

    override fun initView(view: View) {
        initPhotoGrid()
        mInputMethodManage = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hidden at first; onActivityResult and the delete broadcast show or hide it to match the
        // image list.
        requireView().findViewById<FrameLayout>(R.id.layout_upload)?.visibility = View.GONE
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setCompatToolbarNoStatusPadding()
        // Styles the title bar's right text as a 68×32 dp publish button with a 16 dp right margin
        // and no padding.
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.rightTextView1?.apply {
            setBackgroundResource(R.drawable.btn_xb_16dp_selector)
            setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g1))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            (layoutParams as? LinearLayout.LayoutParams)?.apply {
                width = DisplayUtils.dipToPx(68f)
                height = DisplayUtils.dipToPx(32f)
                setMargins(0, 0, DisplayUtils.dipToPx(16f), 0)
            }
            setPadding(0, 0, 0, 0)
            gravity = Gravity.CENTER
        }

        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setRightTextRes(R.string.publish) {
            //发布
            onPublishClick()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvLength).text = "0/${maxTextLength}字"

        //从本地存储读取数据
        updateSyncTextLabel(SpUtil.getBooleanValue("KEY_NOTE_CREATE_SYNC_OPEN", false))

        // After 500 ms focuses the text box, toggles the soft keyboard and offers the one-time
        // sync dialog.
        mHandler?.postDelayed({
            requireView().findViewById<AppCompatEditText>(R.id.etContent).requestFocus()
            mInputMethodManage?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            checkShowSyncDialog()
        }, 500)
    }

    private fun initPhotoGrid() {
        themeId = R.style.picture_WeChat_style
        val spanCount = 3
        // Three columns with 8 dp spacing between cells.
        val layoutManager = FullyGridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.noteRv).layoutManager = layoutManager
        //设置分割线间隔
        requireView().findViewById<RecyclerView>(R.id.noteRv).addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                ScreenUtils.dip2px(context, 8f), false, true
            )
        )
        adapter = PhotoGridAdapter(context, false, this).apply {
            requireView().findViewById<RecyclerView>(R.id.noteRv).adapter = this
        }

        // Type 2 opens the path in the external video player, type 3 in the audio player, and any
        // other type opens the picture preview at the tapped position.
        adapter?.setOnItemClickListener { view, position ->
            val selectList = adapter?.data as MutableList<LocalMedia>
            if (selectList.size > 0) {
                selectList[position].run {
                    val mediaType = PictureMimeType.getMimeType(mimeType)
                    when (mediaType) {
                        2 -> PictureSelector.create(this@NoteCreateFragment).externalPictureVideo(path)
                        3 -> PictureSelector.create(this@NoteCreateFragment).externalPictureAudio(path)
                        else -> previewPicture(position, selectList)
                    }
                }
            }
        }
    }

    /**
     * Every branch sets RESULT_OK, posts the refresh event and finishes. The topic page opens only
     * when the confirm button was used and the server topic id is positive; otherwise a page
     * entered from course detail opens the note list for the same ids.
     */
    private fun onPostNoteCreateSuccFromDialogDismiss(isNeedJumpTopicPage: Boolean = false) {
        activity?.setResult(Activity.RESULT_OK)
        val topicId: Long = ServerSettingManager.instance.getNoteTopicId()
        if (isNeedJumpTopicPage && topicId > 0) {
            //打开话题页面
            startActivityInKt { topicIntent(it, topicId) }
        } else if (pageFrom == FROM_COURSE_DETAIL) {
            startActivityInKt {
                noteIntent(it, courseProductId, chapterId, resourceId, 2)
            }
        }
        EventBus.getDefault().post(EventNoteEditRefresh())
        finishActivity()
    }

    /**
     * The click is logged before validation, so rejected attempts are counted too.
     */
    private fun onPublishClick() {
        StatisticManager.noteSubmitButtonClick(
            courseProductId, chapterId, resourceId, null, pageFrom
        )
        if ((requireView().findViewById<AppCompatEditText>(R.id.etContent).text?.length ?: 0) < minTextLength) {
            XbToast.normal(R.string.hints_note_min_text_limit)
            return
        }
        if ((requireView().findViewById<AppCompatEditText>(R.id.etContent).text?.length ?: 0) > maxTextLength) {
            XbToast.normal(R.string.hints_note_max_text_limit)
            return
        }

        // The loading view shown here is dismissed in onPostNoteCreateResult or
        // requestTemporaryKeyError, depending on which path ends the flow.
        val selectList = adapter?.data as? MutableList<LocalMedia>
        showLoadingView()
        if (selectList != null && selectList.isEmpty()) {
            startPostNoteCreate()
        } else {
            mTemporaryKeyPresenter?.requestTemporaryKey()
        }
    }

    override fun showRootView(visible: Boolean) {
    }

    override fun initPresenter(): NoteCreatePresenter? {
        return NoteCreatePresenter(this)
    }

    private fun previewPicture(position: Int, selectList: MutableList<LocalMedia>) {
        // One bounds rectangle, taken from the fiv view inside the root view, is shared by every
        // preview entry.
        val bounds = Rect()
        PreviewLayoutHelper.computeViewBounds(
            requireView().findViewById<ConstraintLayout>(R.id.root_view),
            bounds,
            requireView().findViewById<ImageView>(R.id.fiv)
        )
        val infos: MutableList<PreViewInfo> = ArrayList()
        var wrapperImageModel: WrapperImageModel
        for (localMedia in selectList) {
            wrapperImageModel = WrapperImageModel()
            // Chooses the file to preview: GIFs use the real path, cropped-only images the crop
            // path, compressed images the compressed path, and anything else the plain path.
            val url: String = if (localMedia.mimeType == "image/gif") {
                localMedia.realPath
            } else if (localMedia.isCut && !localMedia.isCompressed) {
                //裁剪过且未压缩，取裁剪路径
                localMedia.cutPath
            } else if (localMedia.isCompressed || localMedia.isCut && localMedia.isCompressed) {
                //压缩过，或者裁切同时压缩过,只取压缩路径
                localMedia.compressPath
            } else {
                localMedia.path
            }
            val previewInfo = PreViewInfo(url, 1)
            previewInfo.bounds = bounds
            infos.add(previewInfo)
        }

        // Opens PreviewActivity with PreviewFragment at the tapped index, using a numeric page
        // indicator.
        val builder = GPreviewBuilder.from(this)
        builder.setData(infos)
        builder.setCurrentIndex(position)
        builder.setType(GPreviewBuilder.IndicatorType.Number)
        builder.to(PreviewActivity::class.java)
        builder.setUserFragment(PreviewFragment::class.java)
        builder.start()
    }

    /**
     * Receives deletions made in the preview screen. It removes the item at the sent position and,
     * when the list becomes empty after removing position 0, clears the stored "selectList" key
     * and hides the upload layout.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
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
                    val selectList = adapter?.data as MutableList<LocalMedia>
                    if (selectList.size == 0 && position == 0) {
                        SpUtil.removeKey("selectList")
                        requireView().findViewById<FrameLayout>(R.id.layout_upload)?.visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Opens the gallery for exactly one image (both minimum and maximum are 1), compressed at
     * quality 80 with cropping off. The current list is passed as the preselection, and request
     * code 188 is matched in onActivityResult.
     */
    private fun startPictureSelector() {
        val model = PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
        model.imageEngine(GlideEngine.createGlideEngine())
        model.theme(themeId)
        model.isWeChatStyle(true)
        model.isUseCustomCamera(false)
        model.isWithVideoImage(true)
        model.maxSelectNum(1)
        model.minSelectNum(1)
        model.imageSpanCount(4)
        model.isReturnEmpty(false)
        model.isAndroidQTransform(true)
        model.loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
        model.setRequestedOrientation(-1)
        model.isOriginalImageControl(false)
        model.selectionMode(2)
        model.isSingleDirectReturn(true)
        model.isPreviewImage(true)
        model.isPreviewVideo(true)
        model.isEnablePreviewAudio(true)
        model.isCamera(true)
        model.isZoomAnim(true)
        model.isEnableCrop(false)
        model.isCompress(true)
        model.compressQuality(80)
        model.synOrAsy(true)
        model.withAspectRatio(1, 1)
        model.hideBottomControls(false)
        model.isGif(true)
        model.freeStyleCropEnabled(true)
        model.circleDimmedLayer(false)
        model.isOpenClickSound(false)
        model.selectionData(adapter?.data)
        model.isPreviewEggs(false)
        model.cutOutQuality(90)
        model.minimumCompressSize(100)
        model.forResult(188)
    }

    /**
     * 正式提交笔记
     */
    private fun startPostNoteCreate(currentUrl: String? = null, currentImageInfosModel: ImageInfosModel? = null) {
        // With no image, url and image info are null; the sync flag is the switch's selected
        // state, or false if the view is missing.
        presenter?.submitNote(
            courseProductId,
            chapterId,
            resourceId,
            XbUserManager.getUserIdString(),
            requireView().findViewById<AppCompatEditText>(R.id.etContent).text.toString(),
            currentUrl,
            currentImageInfosModel,
            requireView().findViewById<AppCompatImageView>(R.id.btn_sync_switch)?.isSelected ?: false
        )
    }

    /**
     * The single place that changes the switch, so the image, the label and the stored preference
     * always change together.
     */
    private fun updateSyncTextLabel(isSelect: Boolean) {
        requireView().findViewById<AppCompatImageView>(R.id.btn_sync_switch).isSelected = isSelect
        if (requireView().findViewById<AppCompatImageView>(R.id.btn_sync_switch).isSelected) {
            requireView().findViewById<AppCompatTextView>(R.id.btn_sync_switch_label).setText(R.string.note_create_sync_on)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.btn_sync_switch_label).setText(R.string.note_create_sync_off)
        }
        SpUtil.setBooleanValue("KEY_NOTE_CREATE_SYNC_OPEN", isSelect)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 188 replaces the adapter's list with the picked media.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                val outMediaList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                adapter?.apply {
                    setList(outMediaList)
                    notifyDataSetChanged()
                }
            }
        }
        // Runs for every result, so the upload layout always matches the current list size.
        val selectList = this@NoteCreateFragment.adapter?.data as MutableList<LocalMedia>
        requireView().findViewById<FrameLayout>(R.id.layout_upload)?.visibility =
            if (selectList.size == 0) View.GONE else View.VISIBLE
    }

    override fun onBackPress(): Boolean {
        // With neither text nor an uploaded image path, back handling goes to the base class.
        // Otherwise it builds the exit confirmation, whose exit button finishes the page, and
        // returns true to consume the back press.
        if (requireView().findViewById<AppCompatEditText>(R.id.etContent)?.text.isNullOrEmpty() && currentImageUrl.isEmpty()) {
            return super.onBackPress()
        }

        context?.apply {
            XbCustomAlertDialog.Builder(this)
                .setCancelable(true)
                .setCancelOutside(false)
                .setDialogContent(getString(R.string.note_create_back_alert_text))
                .setPositiveButton(
                    getString(cn.udesk.R.string.exit_text),
                    DialogInterface.OnClickListener { dialog, which ->
                        finishActivity()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }).create()
        }
        return true
    }

    /**
     * Cancels any running upload, removes pending delayed work and detaches the key presenter
     * before unregistering the broadcast receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        cosxmlUploadTask?.cancel()
        cosxmlUploadTask = null

        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mInputMethodManage = null
        mTemporaryKeyPresenter?.detachView()
        mTemporaryKeyPresenter = null

        context?.run {
            BroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")
        }
    }

    /**
     * On success it logs the submit and shows the success dialog: confirm asks to jump to the
     * topic page, while a plain dismiss does not. On failure it shows the server error or a
     * default network message.
     */
    override fun onPostNoteCreateResult(isSucc: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSucc) {
            //埋点
            StatisticManager.noteSubmitSuccess(
                courseProductId, chapterId, resourceId, getString(R.string.page_name_note_create), pageFrom
            )
            NoteCreateSuccDialogFragment().display(childFragmentManager, object : NoteCreateSuccDialogFragment.CreateSuccListener {
                /**
                 * 点击话题页面
                 */
                override fun onConfirm() {
                    //打开对应话题页面
                    onPostNoteCreateSuccFromDialogDismiss(true)
                }

                override fun onDismiss() {
                    onPostNoteCreateSuccFromDialogDismiss()
                }
            })
        } else {
            BusinessUtils.showErrorWithDefault(statusError, R.string.toast_network_error_postpone)
        }
    }

    /**
     * Left empty; images are added through the ivSelectImage click instead.
     */
    override fun onAddPicClick() {
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        //埋点
        StatisticManager.writeNotePageView(
            courseProductId, chapterId, resourceId, getString(R.string.page_name_note_create), pageFrom
        )
    }

    /**
     * 请求授权码失败
     */
    override fun requestTemporaryKeyError(statusError: StatusError?) {
        // Posted to the UI thread because it is also called from the upload listener, not only by
        // the key request.
        ThreadTools.runOnUiThread {
            dismissLoadingView()
            BusinessUtils.showErrorWithDefault(statusError, R.string.toast_network_error_postpone)
        }
    }

    /**
     * 请求临时授权码成功
     */
    override fun requestTemporaryKeySuc(
        tmpSecretId: String?,
        tmpSecretKey: String?,
        sessionToken: String?,
        startTime: Long,
        expiredTime: Long
    ) {
        // The loop keeps the mime type and path of the last item; since the picker allows one
        // image, that is the only one. The compressed path is used when the image was compressed.
        var mimeType: String? = null
        val list = adapter?.data as MutableList<LocalMedia>
        if (list.size > 0) {
            for (localMedia in list) {
                mimeType = localMedia.mimeType
                currentImageUrl = if (localMedia.isCompressed) localMedia.compressPath else localMedia.path
            }
        }
        context?.let {
            // The upload uses the temporary credentials and the local file; `this?` allows for a
            // null task.
            cosxmlUploadTask = QCloudUtils.uploadImage(
                it,
                tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime, currentImageUrl, mimeType
            ).apply {
                this?.setCosXmlResultListener(object : CosXmlResultListener {
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                        // An empty access URL counts as a failure and goes through the key-error
                        // path, which ends loading and shows the default message.
                        if (result?.accessUrl.isNullOrBlank()) {
                            requestTemporaryKeyError(null)
                        } else {
                            // Downloads the uploaded image just to measure it, then submits with
                            // its URL and a single image entry at index 0.
                            val imageModel: ImageModel = getImageInfo(result?.accessUrl)

                            startPostNoteCreate(
                                result?.accessUrl,
                                ImageInfosModel().apply {
                                    width = imageModel.width
                                    height = imageModel.height
                                    url = result?.accessUrl
                                    imgIndex = 0
                                })
                        }
                    }

                    override fun onFail(
                        request: CosXmlRequest?,
                        clientException: CosXmlClientException?,
                        serviceException: CosXmlServiceException?
                    ) {
                        // Any client or service failure is reported like a key failure, with no
                        // error detail.
                        requestTemporaryKeyError(null)
                    }
                })
            }
        }
    }

    companion object {
        const val REQUEST_SYSTEM_PIC = 1
        /**
         * The FROM_ values are compared with pageFrom; only FROM_COURSE_DETAIL changes where a
         * success leads.
         */
        const val FROM_COURSE_DETAIL = 1 //从课程详情跳转进来的
        const val FROM_NOTE_MINE_LIST = 2 //从“我的笔记”页面
        const val FROM_COURSE_VIDEO_DETAIL = 3 //课程笔记从视频详情

        @JvmStatic
        fun newInstance(bundle: Bundle?): NoteCreateFragment {
            return NoteCreateFragment().apply { arguments = bundle }
        }

    }
}
