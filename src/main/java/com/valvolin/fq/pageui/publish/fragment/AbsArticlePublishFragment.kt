/*
 * Runs a screen for writing an article with a subject line and a rich-text body with inline
 * images, then uploads those images and publishes a new article or updates an existing one. Edits
 * to either field refresh a shared length counter and enable the title-bar publish button once
 * both minimum lengths are met. A publish click checks the lengths and may show a one-time topic
 * dialog. It then uploads any picked images that are still in the body and have no accessUrl, and
 * only after that swaps local paths for uploaded URLs and sends the HTML to the presenter. Outside
 * edit mode, a handler loop saves the subject, the body HTML and the media list to preferences
 * every 5 seconds; that data is restored at start and cleared on success or on leaving with empty
 * fields.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.search.state.SearchState as BizTypeChecker
import app.publish.presenter.ArticlePublishPresenter
import app.editor.image.HtmlUtils
import app.editor.image.ImageInserter
import app.editor.image.RichTextImageGetter
import app.publish.callback.ArticlePublishCallback

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventBusPublishSuccess
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.pictureselector.helper.PictureHelper
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.listener.ICustomEditTextView
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.view.CustomEditText
import com.valvolin.txsdk.ugcupload.IXbUploadImagesListener
import com.valvolin.txsdk.ugcupload.XbUploadImagePresenter

import com.badoo.mobile.util.WeakHandler
import com.luck.picture.lib.PictureSelector

import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

/**
 * Topic selection state (isContainerTopicSelectFunction, isEnableTopicSelect, selectTopicInfo)
 * comes from the base class. This fragment receives results from both presenters: article results
 * through onPostArticlePublishResult and image uploads through onUploadImagesResult.
 */
abstract class AbsArticlePublishFragment : AbsPublishTopicFragment<ArticlePublishCallback, ArticlePublishPresenter>(),
    ArticlePublishCallback, ICustomEditTextView, IXbUploadImagesListener, TextView.OnEditorActionListener {



    companion object {
        const val SELECT_PIC_MAX = 1
        /**
         * The subject must be 5 to 50 characters after trimming, and the body at least 100 trimmed
         * characters. MAX_CONTENT_LENGTH is used only to build the counter text and colour;
         * onPublishClick does not check it.
         */
        const val MAX_SUBJECT_LENGTH = 50
        const val MIN_SUBJECT_LENGTH = 5
        const val MIN_CONTENT_LENGTH = 100
        const val MAX_CONTENT_LENGTH = 10000
    }

    val TAG = "ArticlePublishFragment"

    /**
     * The autosave loop and the delayed focus and keyboard posts share this handler. onDestroy
     * removes every callback and sets it to null, so later calls to startDelaySaveCacheData post
     * nothing and the loop stops.
     */
    var mHandler: WeakHandler? = WeakHandler()

    var titleBar: TitleBar? = null
    var etSubject: CustomEditText? = null
    var etContent: CustomEditText? = null
    var viewSelectPic: View? = null
    /**
     * One counter serves both editors and shows the length of whichever editor last changed or
     * gained focus; tvMaxLength shows the matching limit.
     */
    var tvLength: TextView? = null
    var tvMaxLength: TextView? = null
    /**
     * Holds the span text built by updateChanceText.
     */
    var tvChanceLength: TextView? = null

    var rootView: View? = null

    /**
     * The article being edited, read from the arguments. Its title and detail pre-fill the editors
     * in edit mode, and its resourceId is sent with updateArticle (0 when absent).
     */
    var editArticleInfo: ArticleInfo? = null
    var inputMethodManage: InputMethodManager? = null
    var xbUploadImagePresenter: XbUploadImagePresenter? = null

    /**
     * 是否为编辑模式
     */
    var isEditMode = false

    /**
     * 是否在编辑文本框内
     */
    var isEtContentFocused = false

    /**
     * 发布成功
     */
    var isPublishSucc = false

    /**
     * 回调只插入图片的数量
     */
    var insertImageSize = 0

    /**
     * 图片文件列表
     */
    var imageMediaList: MutableList<LocalMedia> = mutableListOf()


    /**
     * feed组件跳转相关参数
     */
    var bizType = 0
    /**
     * These are used only when isFromFeedComponent is true: startPublishArticle then passes
     * bizType and bizCode on, and uses bizTopicId unless BizTypeChecker.isSingleMode(bizType)
     * holds.
     */
    var bizCode: String? = null
    var bizTopicId: Long = 0
    var isFromFeedComponent = false

    /**
     * Delay in milliseconds between autosaves. Starting from onViewCreatedComplete, saves run at
     * about 5 s, 10 s, 15 s and so on.
     */
    private val SAVE_CACHE_INTERVAL = 5000L

    /**
     * A single instance is reused for every re-post, so removeCallbacksAndMessages(null) in
     * onDestroy cancels any pending run.
     */
    private val weakSaveCacheDataRunnable = SaveCacheRunnable(this)

    /**
     * 转发机会文本最大字数
     */
    private val CHANCE_MAX_LENGTH = 500

    /**
     * Each run saves, then posts itself again, so saving repeats every SAVE_CACHE_INTERVAL for as
     * long as the handler exists.
     */
    private class SaveCacheRunnable(fragment: AbsArticlePublishFragment) : Runnable {

        private val strongFragment: AbsArticlePublishFragment = fragment

        private val weakFragment = WeakReference<AbsArticlePublishFragment>(fragment)

        override fun run() {
            // If the weak reference has been cleared, neither step runs and the loop ends.
            val fragment = weakFragment.get()
            fragment?.saveCacheData()
            fragment?.startDelaySaveCacheData()
        }
    }

    override fun initListener() {
        super.initListener()
        titleBar?.setNewRightClickListener {
            // Publishing is driven by the new-style right-button listener; the empty
            // onRightButtonClick below does nothing.
            onPublishClick()
        }
        titleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                // The activity finishes only when onBackPress returns false. Here that happens
                // only when both fields are empty and the base class returns false; otherwise the
                // leave dialog handles finishing.
                if (!onBackPress()) {
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {

            }
        })

        etSubject?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the untrimmed length, while changeTitleBarPublishStatus uses
                // the trimmed length.
                tvLength?.text = (s?.toString()?.length ?: 0).toString()
                tvMaxLength?.text = "/${MAX_SUBJECT_LENGTH}字"
                changeTitleBarPublishStatus()
            }

            override fun afterTextChanged(s: Editable?) {
                val subjectSize = (s?.toString()?.length) ?: 0
                // Colours the counter red only above the limit: 51 characters is red, 50 is grey.
                if (subjectSize > MAX_SUBJECT_LENGTH) {
                    tvLength?.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_red))
                } else {
                    tvLength?.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g4))
                }
            }
        })

        etSubject?.setEditTextPasteListener(this)
        etSubject?.setOnEditorActionListener(this)

        etContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length is taken from the raw text, so any characters held by image spans are
                // counted too.
                val snippedText = s?.toString() ?: ""
                val textLength = snippedText.length
                tvLength?.text = textLength.toString()
                tvMaxLength?.text = "/${MAX_CONTENT_LENGTH}字"

                updateChanceText(textLength)
                changeTitleBarPublishStatus()
            }

            override fun afterTextChanged(s: Editable?) {
                val contentSize = (s?.toString()?.length) ?: 0
                if (contentSize > MAX_CONTENT_LENGTH) {
                    tvLength?.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_red))
                } else {
                    tvLength?.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g4))
                }
            }

        })
        etContent?.setEditTextPasteListener(this)

        viewSelectPic?.click {
            openSelectPic()
        }
    }

    /**
     * The button is marked selected only when both trimmed lengths reach their minimums. For
     * example, "  abcd  " trims to 4, so it stays unselected. The 50-character subject maximum is
     * checked only in onPublishClick.
     */
    private fun changeTitleBarPublishStatus() {
        val subjectSize = etSubject?.text?.toString()?.trim()?.length ?: 0
        val contentSize = etContent?.text?.toString()?.trim()?.length ?: 0

        if (subjectSize >= MIN_SUBJECT_LENGTH && contentSize >= MIN_CONTENT_LENGTH) {
            titleBar?.setNewRightTextSelected(true)
        } else {
            titleBar?.setNewRightTextSelected(false)
        }
    }

    private fun onPublishClick() {
        StatisticManager.articlePublishPageButtonClick()
        val subject = etSubject?.text?.toString()?.trim()
        // A subject that is blank, or whose trimmed length is outside 5..50, shows a toast and
        // stops here.
        if (subject.isNullOrBlank() || subject.length < MIN_SUBJECT_LENGTH || subject.length > MAX_SUBJECT_LENGTH) {
            XbToast.normal(2131886200)
            return
        }
        val content = etContent?.text?.toString()?.trim()
        if (content.isNullOrBlank() || (etContent?.text?.toString()?.trim()?.length ?: 0) < MIN_CONTENT_LENGTH) {
            XbToast.normal(2131886199)
            return
        }

        // The publish steps are wrapped in a lambda so the dialog's negative button can run them
        // later. The loading view stays up until an upload failure or the publish result dismisses
        // it.
        val publishBlock = {
            showOtherLoadingView()
            startUploadImageMediasList()
        }

        //未选择话题时，首次发布弹框引导添加话题
        if (isContainerTopicSelectFunction && isEnableTopicSelect && selectTopicInfo == null) {
            // This preference key acts as a one-time flag. It is set before the dialog is built,
            // so the topic guide appears at most once and later clicks publish directly. The
            // negative button publishes without a topic; the positive button opens the topic list
            // and does not publish.
            if (!SpUtil.getBooleanValue("KEY_APP_NOTIFICATION_OPEN", false)) {
                SpUtil.setBooleanValue("KEY_APP_NOTIFICATION_OPEN", true)
                StatisticManager.fqTimelineGuideAddTopicBulletShow(193)
                // With no context, this returns after the flag is already set and nothing is
                // published.
                val context = context ?: return
                XbCustomAlertDialog.Builder(context)
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .setCloseButton(true)
                    .setDialogTitle(getString(R.string.dynamic_topic_title))
                    .setDialogContent(getString(R.string.dynamic_topic_content))
                    .setNegativeButton(getString(2131886471)) { _, _ ->
                        publishBlock()
                        StatisticManager.fqTimelineGuideAddTopicBulletButtonClick(getString(2131886471), 193)
                    }
                    .setPositiveButton(getString(2131886472)) { _, _ ->
                        startTopicListActivity()
                        StatisticManager.fqTimelineGuideAddTopicBulletButtonClick(getString(2131886472), 193)
                    }
                    .create()
                // Stops here so publishing happens only through the dialog's negative button.
                return
            }
        }
        publishBlock()
    }

    private fun openSelectPic() {
        PictureHelper.startPictureSelector(this, R.style.picture_WeChat_style, null, null, null, 1)
    }

    override fun initParam() {
        super.initParam()

        // Bundle getters return false, 0 or null for absent keys, so the elvis defaults apply only
        // when there are no arguments at all.
        isEditMode = (arguments?.getBoolean("EXTRA_BOOLEAN")) ?: false
        editArticleInfo = arguments?.getParcelable<ArticleInfo>("EXTRA_ARTICLE_INFO")
        inputMethodManage = context?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        isFromFeedComponent = (arguments?.getBoolean("EXTRA_IS_FROM_FEED_COMPONENT")) ?: false
        bizType = (arguments?.getInt("EXTRA_BIZ_TYPE")) ?: 0
        bizCode = (arguments?.getString("EXTRA_BIZ_CODE"))
        bizTopicId = (arguments?.getLong("EXTRA_TOPIC_ID")) ?: 0
    }

    override fun initView(view: View) {
        super.initView(view)
        rootView = view.findViewById(R.id.root_view)
        titleBar = view.findViewById(R.id.title_bar)
        etSubject = view.findViewById(R.id.et_subject)
        etContent = view.findViewById(R.id.et_content)
        viewSelectPic = view.findViewById(R.id.view_select_pic)
        tvLength = view.findViewById(R.id.tv_length)
        tvMaxLength = view.findViewById(R.id.tv_max_length)
        tvChanceLength = view.findViewById(R.id.tv_chance_length)
        // Shows the full tip, with the 500-character allowance, before any typing.
        updateChanceText(0)

        titleBar?.setCompatToolbarNoStatusPadding()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && (requestCode == 188
                    || requestCode == 189)) {
            // Each picked image gets contentPosition from a running counter that is never
            // decreased. For example, after two earlier images, the next pick gets position 2 and
            // the counter becomes 3. Each image is then added to imageMediaList and inserted at
            // the body's cursor.
            val resultList = PictureSelector.obtainMultipleResult(data)
            if (resultList != null) {
                resultList.forEach {
                    it.contentPosition = insertImageSize
                    insertImageSize++
                    imageMediaList.add(it)
                    insertImage(it)
                }
            }
            changeTitleBarPublishStatus()

            // After 500 ms, focus returns to the editor that onEditTextFocus last recorded and the
            // keyboard is toggled.
            mHandler?.postDelayed({
                if (!isEtContentFocused) {
                    etSubject?.requestFocus()
                } else {
                    etContent?.requestFocus()
                }
                inputMethodManage?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }, 500)
        }
    }

    private fun insertImage(media: LocalMedia? = null) {
        if (media == null) {
            return
        }

        // A new ImageInserter is built for each image, bound to etContent.
        val imageInserter = ImageInserter(etContent, context)
        imageInserter.loadMedia(media)
    }

    override fun onBackPress(): Boolean {
        // Whitespace in the body counts as content (isNullOrEmpty), while a whitespace-only
        // subject counts as empty (isNullOrBlank). When both count as empty, the cache is wiped
        // and the base class decides.
        if (etContent?.text.isNullOrEmpty() && etSubject?.text.isNullOrBlank()) {
            clearCacheData()
            return super.onBackPress()
        }
        //弹框提醒用户点击离开当前编辑
        context?.let {
            // Edit mode uses a different warning text. Leaving still calls saveCacheData, which
            // returns at once in edit mode, so nothing is cached.
            val content = getString(if (isEditMode) {
                2131886482
            } else {
                R.string.dynamic_back_alert_text
            })

            val leaveText = getString(R.string.exit_text)

            XbCustomAlertDialog.Builder(it)
                .setCancelable(true)
                .setCancelOutside(false)
                .setDialogContent(content)
                .setPositiveButton(leaveText) { _, _ ->
                    //保存shareprefence
                    saveCacheData()
                    finishActivity()
                }
                .create()
        }

        // Returns true even when there is no context and no dialog is shown, so the caller does
        // not finish the activity.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        imageMediaList.clear()

        inputMethodManage = null

        // Clearing the handler cancels both the autosave loop and any pending focus posts before
        // the fields become null.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null

        xbUploadImagePresenter?.detachView()
        xbUploadImagePresenter = null
    }

    /**
     * Points the counter at the newly focused editor and records isEtContentFocused, which the
     * focus restore after an image pick reads.
     */
    override fun onEditTextFocus(focused: Boolean, view: Int) {
        if (focused) {
            when (view) {
                R.id.et_subject -> {
                    isEtContentFocused = false
                    val count = etSubject?.length() ?: 0
                    if (count > 0) {
                        tvLength?.text = etSubject?.length().toString()
                    } else {
                        tvLength?.text = "0"
                    }
                    tvMaxLength?.text = "/${MAX_SUBJECT_LENGTH}字"
                }
                R.id.et_content -> {
                    isEtContentFocused = true
                    val count = etContent?.length() ?: 0
                    if (count > 0) {
                        tvLength?.text = etContent?.length().toString()
                    } else {
                        tvLength?.text = "0"
                    }
                    tvMaxLength?.text = "/${MAX_CONTENT_LENGTH}字"
                }
                else -> {

                }
            }
        }
    }

    override fun onEditorAction(p0: TextView?, p1: Int, event: KeyEvent?): Boolean {
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.action == KeyEvent.ACTION_DOWN) {
            }
        }
        // Returns true for every action, so every editor action from etSubject, including Enter,
        // is consumed.
        return true
    }

    override fun onEditTextPaste(view: Int) {

    }

    override fun onPostArticlePublishResult(isEditMode: Boolean, isSuccess: Boolean, resourceId: Long, statusError: StatusError?) {
        dismissOtherLoadingView()
        if (isSuccess) {
            // Setting isPublishSucc makes any later saveCacheData call clear the cache instead of
            // writing to it. Only new posts clear the cache here, because edit mode never writes
            // one.
            isPublishSucc = true
            showOtherToast(2131886202, ContextCompat.getDrawable(XbBaseApplication.INSTANCE, R.drawable.icon_custom_checked))
            StatisticManager.postArticleResult(resourceId, true)
            if (!isEditMode) {
                clearCacheData()
            }
            // The 4 and isEditMode are passed unchanged into the success event before the activity
            // finishes.
            EventBus.getDefault().post(EventBusPublishSuccess(4, isEditMode))
            finishActivity()
        } else {
            // When the error message is null or blank, a string resource is used instead.
            val errorMsg = if (statusError?.message.isNullOrBlank()) {
                getString(2131886466)
            } else {
                statusError?.message
            }
            showOtherToast(errorMsg, resources.getDrawable(R.drawable.icon_custom_fail))
            StatisticManager.postArticleResult(isSuccess = false, failedReason = errorMsg)
        }
    }

    override fun onUploadImagesResult(isSuccess: Boolean, resultUrl: String?, txFileId: String?, errorMsgString: String?, errorMsgCode: Int) {
        if (isSuccess) {
            // Only an upload success moves on to the publish request. A failure dismisses the
            // loading view and reports the given message, or a string resource formatted with the
            // error code.
            startPublishArticle()
        } else {
            dismissOtherLoadingView()
            val errorMsg = errorMsgString ?: getString(2131886474, errorMsgCode)
            showOtherToast(errorMsg, ContextCompat.getDrawable(XbBaseApplication.INSTANCE, R.drawable.icon_custom_fail))
            //统计发布帖子失败
            StatisticManager.postArticleResult(isSuccess = false, failedReason = errorMsgString)
        }
    }

    override fun onUploadImagesProcess(process: Int) {

    }

    override fun initPresenter(): ArticlePublishPresenter? {
        // The upload presenter is created next to the article presenter and reports back through
        // this fragment's IXbUploadImagesListener methods.
        xbUploadImagePresenter = XbUploadImagePresenter(this)
        return ArticlePublishPresenter(this)
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // Edit mode fills the fields from editArticleInfo; otherwise they come from the cache.
        // This must come before initEditSelection, which picks the editor to focus from the
        // restored body length.
        if (isEditMode) {
            initEditData()
        } else {
            initCacheData()
        }
        initEditSelection()
        if (!isEditMode) {
            //开始定时缓存编辑数据
            startDelaySaveCacheData()
        }

        StatisticManager.articlePublishPageView()
    }

    private fun startDelaySaveCacheData() {
        mHandler?.postDelayed(weakSaveCacheDataRunnable, SAVE_CACHE_INTERVAL)
    }

    /**
     * Skipped in edit mode. After a successful publish it clears the cache instead. Otherwise each
     * key is written, or removed when its value is blank.
     */
    private fun saveCacheData() {
        if (isEditMode) {
            return
        }
        if (isPublishSucc) {
            clearCacheData()
            return
        }

        val subject = etSubject?.text?.toString()
        if (subject.isNullOrBlank()) {
            SpUtil.removeKey("KEY_ARTICLE_PUBLISH_SUBJECT")
        } else {
            SpUtil.setStringValue("KEY_ARTICLE_PUBLISH_SUBJECT", subject)
        }

        val htmlString = assembleHtmlString()
        // The media JSON is stored only alongside a non-blank body, so a blank body removes both
        // keys. The saved HTML keeps local image paths.
        if (htmlString.isNullOrBlank()) {
            SpUtil.removeKey("KEY_ARTICLE_PUBLISH_CONTENT")
            SpUtil.removeKey("KEY_ARTICLE_PUBLISH_MEDIA")
        } else {
            SpUtil.setStringValue("KEY_ARTICLE_PUBLISH_CONTENT", htmlString)
            if (imageMediaList.isNotEmpty()) {
                val imageMediaListJsonString = JSON.toJSONString(imageMediaList)
                SpUtil.setStringValue("KEY_ARTICLE_PUBLISH_MEDIA", imageMediaListJsonString)
            } else {
                SpUtil.removeKey("KEY_ARTICLE_PUBLISH_MEDIA")
            }
        }
    }

    private fun clearCacheData() {
        SpUtil.removeKey("KEY_ARTICLE_PUBLISH_SUBJECT")
        SpUtil.removeKey("KEY_ARTICLE_PUBLISH_CONTENT")
        SpUtil.removeKey("KEY_ARTICLE_PUBLISH_MEDIA")
    }

    /**
     * 初始化编辑数据
     */
    private fun initEditData() {
        XbLog.d(TAG, "initEditData")
        // In edit mode imageMediaList stays empty, so images already in the article's detail are
        // never uploaded again or path-swapped; only newly picked images go through the upload
        // filter.
        checkActivityValid {
            val editSubjectString = editArticleInfo?.title
            if (!editSubjectString.isNullOrBlank()) {
                etSubject?.setText(editSubjectString)
            }

            val editContentString = editArticleInfo?.detail

            if (!editContentString.isNullOrBlank()) {
                // The HTML is turned back into spans, with images loaded through
                // RichTextImageGetter into etContent.
                val htmlSpanned = HtmlUtils.fromHtml(editContentString, 0, RichTextImageGetter(it, etContent), null)
                etContent?.setText(htmlSpanned)
                XbLog.d(TAG, "initEditData imageMediaList size=${imageMediaList.size}")
            }
        }
    }

    /**
     * 初始化有缓存的数据
     */
    private fun initCacheData() {
        checkActivityValid {
            val contentString = SpUtil.getStringValue("KEY_ARTICLE_PUBLISH_CONTENT")
            if (!contentString.isNullOrBlank()) {
                val htmlSpanned = HtmlUtils.fromHtml(contentString, 0, RichTextImageGetter(it, etContent), null)
                etContent?.setText(htmlSpanned)

                val imageMediaListJsonString = SpUtil.getStringValue("KEY_ARTICLE_PUBLISH_MEDIA")
                if (!imageMediaListJsonString.isNullOrBlank()) {
                    try {
                        // Parses with fastjson, using the Type from a Gson TypeToken. If parsing
                        // fails, the list keeps its current contents. Media is restored only when
                        // cached body content exists.
                        imageMediaList = JSON.parseObject(imageMediaListJsonString, object : TypeToken<List<LocalMedia>>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                XbLog.d(TAG, "initCacheData imageMediaList size=${imageMediaList.size}")
            }
            // The subject is restored whether or not any body content was cached.
            val subject = SpUtil.getStringValue("KEY_ARTICLE_PUBLISH_SUBJECT")
            if (!subject.isNullOrBlank()) {
                etSubject?.setText(subject)
            }
        }
    }

    /**
     * 初始化编辑选择器
     */
    private fun initEditSelection() {
        try {
            // Focuses the body with the cursor at its end if it has text, else the subject; both
            // run after a 500 ms delay and toggle the keyboard.
            if ((etContent?.length() ?: 0) > 0) {
                mHandler?.postDelayed({
                    etContent?.requestFocus()
                    etContent?.setSelection(etContent?.length() ?: 0)
                    inputMethodManage?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }, 500)
            } else {
                mHandler?.postDelayed({
                    etSubject?.requestFocus()
                    etSubject?.setSelection(etSubject?.length() ?: 0)
                    inputMethodManage?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }, 500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_article_publish
    }

    override fun getWatchRootView(): View? {
        return rootView
    }


    /**
     * Returns the body as HTML with local image paths, or null when the text is blank or
     * conversion throws. Used for the autosave cache.
     */
    private fun assembleHtmlString(): String? {
        XbLog.d(TAG, "assembleHtmlString")

        var htmlString: String? = null
        try {
            val contentString = etContent?.text?.toString()
            if (contentString.isNullOrBlank()) {
                return null
            }

            htmlString = HtmlUtils.toHtml(etContent?.editableText, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        XbLog.d(TAG, "assembleHtmlString htmlString=" + htmlString)
        return htmlString
    }

    /**
     * Like assembleHtmlString, but for each media whose currentPath appears in the HTML and whose
     * accessUrl is set, every occurrence of that path is replaced by the URL, so the request
     * refers to uploaded images.
     */
    private fun assembleHtmlStringForRequest(): String? {
        XbLog.d(TAG, "assembleHtmlStringForRequest")

        var htmlString: String? = null
        try {
            val contentString = etContent?.text?.toString()
            if (contentString.isNullOrBlank()) {
                return null
            }

            htmlString = HtmlUtils.toHtml(etContent?.editableText, 0)
            imageMediaList.forEach {
                if (htmlString?.contains(it.currentPath) == true && !it.accessUrl.isNullOrBlank()) {
                    htmlString = htmlString?.replace(it.currentPath, it.accessUrl)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        XbLog.d(TAG, "assembleHtmlStringForRequest htmlString=" + htmlString)
        return htmlString
    }

    /**
     * Keeps the media item at each original list position only if the body text contains "xbimg_"
     * followed by that position. For example, with three items and text holding xbimg_0 and
     * xbimg_2, the middle item is removed. Errors are swallowed.
     */
    private fun checkImageMediaList() {
        try {
            val contentString = etContent?.text?.toString()
            XbLog.d(TAG, "checkImageMediaList contentString=" + contentString)
            val mediaIterator = imageMediaList.listIterator()
            var index = 0
            while (mediaIterator.hasNext()) {
                mediaIterator.next()
                if (!(contentString != null && contentString.contains("xbimg_$index"))) {
                    mediaIterator.remove()
                }
                index++
            }
        } catch (e: Exception) {
        }
    }


    /**
     * The request is chosen in order: the feed component path first, then edit mode (updateArticle
     * with the resourceId), then a plain publish. The topic id is 0 when no topic is selected.
     */
    private fun startPublishArticle() {
        val topicTitle = etSubject?.text?.toString()
        val bodyContent = assembleHtmlStringForRequest()
        val selectTopic: TopicDetailInfo? = selectTopicInfo
        val topId = selectTopic?.topicId ?: 0

        if (isFromFeedComponent) {
            // In single mode the selected topic id is used; otherwise bizTopicId from the
            // arguments.
            val partitionGId = if (BizTypeChecker.isSingleMode(bizType)) {
                topId
            } else {
                bizTopicId
            }
            presenter?.publishArticle(topicTitle, bodyContent, partitionGId, isFromFeedComponent, bizType, bizCode)
        } else if (isEditMode) {
            presenter?.updateArticle(editArticleInfo?.resourceId ?: 0, topicTitle, bodyContent, topId)
        } else {
            presenter?.publishArticle(topicTitle, bodyContent, topId)
        }
    }


    private fun startUploadImageMediasList() {
        //筛选正文中仍存在且未上传的图片
        val htmlString = HtmlUtils.toHtml(etContent?.editableText, 0)
        val uploadImageMediasList = mutableListOf<LocalMedia>()
        imageMediaList.forEach {
            if (htmlString?.contains(it.currentPath) == true && it.accessUrl.isNullOrBlank()) {
                uploadImageMediasList.add(it)
            }
        }

        if (uploadImageMediasList.isNotEmpty()) {
            xbUploadImagePresenter?.startUploadImageList(uploadImageMediasList)
        } else {
            // With nothing to upload, publishing starts at once instead of waiting for
            // onUploadImagesResult.
            startPublishArticle()
        }
    }

    /**
     * At 0 characters, shows the tip with the 500 maximum. From 1 to 499, shows the remaining
     * count; for example, 120 characters gives 380. At 500 or more the count part is left out. The
     * two fixed notices are always appended.
     */
    private fun updateChanceText(textLength: Int = 0) {
        val spanUtils = SpanUtils()
        if (textLength <= 0) {
            spanUtils.append(getString(R.string.publish_article_chance_tip, CHANCE_MAX_LENGTH))
        } else {
            if (textLength < CHANCE_MAX_LENGTH) {
                spanUtils.append(getString(R.string.publish_article_chance_tip_chance_size, CHANCE_MAX_LENGTH - textLength))
            }
        }
        spanUtils.append(getString(R.string.publish_article_chance_forbidden))
        spanUtils.append(getString(R.string.publish_article_chance_disinfect))
        spanUtils.setForegroundColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_orange))
        tvChanceLength?.text = spanUtils.create();
    }
}
