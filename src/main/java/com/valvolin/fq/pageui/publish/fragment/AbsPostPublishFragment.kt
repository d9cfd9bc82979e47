/*
 * Base screen for writing a text post, optionally tied to an article, with topic selection
 * inherited from AbsPublishTopicFragment. initParam reads the article and preselects its first
 * topic, and initView binds the views and fills the counters. initListener then wires the title
 * bar and a text watcher that keeps the length counter, the hint line and the publish button in
 * step with the input. A publish tap validates the text and may show a topic guide dialog once. It
 * then shows loading and calls the subclass's startCommitPublish. The presenter answers through
 * onPostPublishResult, which closes the page on success or shows the error.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvolin.common.utils.WeakHandler2 as DelayHandler
import app.publish.callback.PostPublishCallback
import app.publish.presenter.PostPublishPresenter
import cn.udesk.R
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventBusPublishSuccess
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.view.CustomEditText
import org.greenrobot.eventbus.EventBus

/**
 * 发布帖子相关
 */
abstract class AbsPostPublishFragment :
    AbsPublishTopicFragment<PostPublishCallback, PostPublishPresenter>(), PostPublishCallback {

    /**
     * Set in initParam from the EXTRA_ARTICLE_INFO argument; initView shows its cover and title
     * only when it is non-null.
     */
    var articleInfo: ArticleInfo? = null

    private val TAG = "AbsPostPublishFragment"
    /**
     * Longer text can still be typed, but it turns the counter red and blocks publishing.
     */
    private val MAX_CONTENT_LENGHT: Int = 500
    /**
     * Type carried by the EventBusPublishSuccess event posted after a successful publish.
     */
    var eventBusPublishSuccessType = 5
    /**
     * Page type passed to the topic guide statistics calls.
     */
    var xbPageType: Int = 305

    var inputMethodManage: InputMethodManager? = null
    /**
     * Used in initView to delay focusing the editor.
     */
    var mHandler: DelayHandler? = DelayHandler()

    //根View
    var rootView: View? = null

    var titleBar: TitleBar? = null

    //输入的文本内容
    var etContent: CustomEditText? = null

    //已经输入的内容长度
    var tvLength: TextView? = null

    //最大限制长度
    var tvMaxLength: TextView? = null

    //文章封面
    var ivArticleCover: SimpleDraweeView? = null

    //文章标题
    var tvArticleTitle: TextView? = null

    /**
     * Hint line under the editor, rebuilt by updateChanceText on every text change.
     */
    var tvChanceLength: TextView? = null

    /**
     * Passed unchanged to StatisticManager.postPostResult on both success and failure.
     */
    var postPublishResultType: String? = null

    override fun getPageTitleString(): String? {
        // Uses the title bar's text while the activity is valid, otherwise the base class value.
        return if (checkActivityValid()) titleBar?.middleTitleTextString else super.getPageTitleString()
    }

    override fun getWatchRootView(): View? {
        return rootView
    }

    override fun initListener() {
        super.initListener()
        // The title bar's new right text acts as the publish button; changeTitleBarPublishStatus
        // switches its status.
        titleBar?.setNewRightClickListener {
            onPublishClick()
        }
        titleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                // When onBackPress returns false, nothing handled the press and the activity is
                // closed.
                if (!onBackPress()) {
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {
            }
        })
        etContent?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts every character including spaces, unlike the trimmed blank checks
                // elsewhere.
                val inputLength = s?.toString()?.length ?: 0
                // 500 characters stays grey, 501 turns red.
                tvLength?.setTextColor(
                    if (inputLength <= MAX_CONTENT_LENGHT) ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g4
                    ) else ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_red
                    )
                )
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputLength = s?.toString()?.length ?: 0
                tvLength?.text = "$inputLength"
                tvMaxLength?.text = "/${MAX_CONTENT_LENGHT}字"
                // The hint line and the publish button state are refreshed on every edit, not only
                // after it.
                updateChanceText(inputLength)
                changeTitleBarPublishStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

        })
    }

    /**
     * The hint prefix depends on a 200 character threshold. Empty input shows the not-enough
     * message with 200. Input of 1 to 199 characters shows the remainder, so 150 characters gives
     * 50. At 200 or more no prefix is added, and the two trailing strings are appended in every
     * case.
     */
    private fun updateChanceText(inputLength: Int = 0) {
        val spanUtils = SpanUtils().apply {
            if (inputLength <= 0) {
                append(
                    getString(
                        R.string.input_opinion_not_enough_min_length,
                        200
                    )
                )
            } else if (inputLength < 200) {
                append(
                    getString(
                        R.string.input_opinion_enough_min_length,
                        200 - inputLength
                    )
                )
            }
            append(getString(R.string.string_yuan))
            append(getString(R.string.press_input_box_publish))
            setForegroundColor(
                ContextCompat.getColor(
                    XbBaseApplication.INSTANCE,
                    R.color.xbc_orange
                )
            )
        }
        tvChanceLength?.text = spanUtils.create()
    }

    /**
     * 校验输入内容后发布，未选择话题时首次弹出添加话题的引导框
     */
    private fun onPublishClick() {
        // The blank check uses trimmed text, while the limit check below uses the untrimmed
        // length.
        val contentString = etContent?.text?.toString()?.trim()
        if (contentString.isNullOrBlank()) {
            XbToast.normal(R.string.post_topic_input_content)
            return
        }
        if (etContent?.text.toString().length > MAX_CONTENT_LENGHT) {
            XbToast.normal(R.string.input_info_limit)
            return
        }

        // Shared by every direct publish path: the loading view is shown before the subclass
        // starts the upload.
        val publishBlock: () -> Unit = {
            showOtherLoadingView()
            startCommitPublish()
        }
        // The guide applies only when topic selection is offered and enabled and no topic has been
        // chosen.
        if (isContainerTopicSelectFunction && isEnableTopicSelect && selectTopicInfo == null) {
            //引导添加话题的弹框只展示一次
            val isShowDialogKey = SpUtil.getBooleanValue("KEY_APP_NOTIFICATION_OPEN", false)
            if (!isShowDialogKey) {
                SpUtil.setBooleanValue("KEY_APP_NOTIFICATION_OPEN", true)
                StatisticManager.fqTimelineGuideAddTopicBulletShow(xbPageType)
                // With no context the method returns after the flag is already stored, and nothing
                // is published on this tap.
                val content = context ?: return
                XbCustomAlertDialog.Builder(content).setCancelable(true)
                    .setCancelOutside(false)
                    .setCloseButton(true)
                    .setDialogTitle(getString(R.string.dynamic_topic_title))
                    .setDialogContent(getString(R.string.dynamic_topic_content))
                    .setNegativeButton(getString(R.string.dynamic_topic_dialog_negative_publish)) { dialog, which ->
                        publishBlock()
                        StatisticManager.fqTimelineGuideAddTopicBulletButtonClick(
                            getString(R.string.dynamic_topic_dialog_negative_publish),
                            xbPageType
                        )
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }.setPositiveButton(getString(R.string.dynamic_topic_dialog_positive_publish)) { dialog, which ->
                        startTopicListActivity()
                        StatisticManager.fqTimelineGuideAddTopicBulletButtonClick(
                            getString(R.string.dynamic_topic_dialog_positive_publish),
                            xbPageType
                        )
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }.create()
            } else {
                publishBlock()
            }
        } else {
            publishBlock()
        }
    }

    abstract fun startCommitPublish()

    /**
     * Only the trimmed text decides the button state; the 500 limit is checked in onPublishClick
     * instead.
     */
    fun changeTitleBarPublishStatus() {
        val input = etContent?.text?.toString()?.trim()
        if (input.isNullOrBlank()) {
            titleBar?.setNewRightTextStatus(false)
        } else {
            titleBar?.setNewRightTextStatus(true)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View) {
        super.initView(contentView)
        rootView = contentView.findViewById(R.id.root_view)
        titleBar = contentView.findViewById(R.id.title_bar)
        etContent = contentView.findViewById(R.id.et_content)
        tvLength = contentView.findViewById(R.id.tv_length)
        tvMaxLength = contentView.findViewById(R.id.tv_max_length)
        ivArticleCover = contentView.findViewById(R.id.iv_article_cover)
        tvArticleTitle = contentView.findViewById(R.id.tv_article_title)
        // The cover and title are filled only when an article was passed in the arguments.
        articleInfo?.let {
            ivArticleCover?.setImageURI(it.getCoverImageUrl())
            tvArticleTitle?.text = it.title
        }
        titleBar?.setCompatToolbarNoStatusPadding()
        tvLength?.text = "0"
        tvMaxLength?.text = "/${MAX_CONTENT_LENGHT}字"

        tvChanceLength = contentView.findViewById(R.id.tvChanceLength)
        // Called with the default 0, so the screen starts with the not-enough message for 200.
        updateChanceText()

        // After 500 ms the editor takes focus and the soft keyboard is toggled; if
        // inputMethodManage is null only the focus step happens.
        mHandler?.postDelayed({
            //延迟获取焦点并切换软键盘
            etContent?.requestFocus()
            inputMethodManage?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 500)
    }

    /**
     * Called by the presenter; the loading view is hidden first on both outcomes.
     */
    override fun onPostPublishResult(isSuccess: Boolean, postId: Long, errorInfo: StatusError?) {
        dismissOtherLoadingView()
        if (isSuccess) {
            // The success event is posted to the default EventBus, a toast is shown and the
            // activity closes.
            EventBus.getDefault().post(EventBusPublishSuccess(eventBusPublishSuccessType))
            XbLog.d(TAG, "onArticlePostPublishResult")
            showOtherToast(
                R.string.publish_success,
                ContextCompat.getDrawable(XbBaseApplication.INSTANCE, R.drawable.icon_custom_checked)
            )
            StatisticManager.postPostResult(postId, postPublishResultType, true)
            finishActivity()
        } else {
            // Falls back to the publish_failed text when the message is null or blank, so a null
            // errorInfo also shows publish_failed.
            val errorMessage = errorInfo?.message.let {
                if (it.isNullOrBlank()) {
                    getString(R.string.publish_failed)
                } else {
                    it
                }
            } ?: getString(R.string.publish_failed)
            showOtherToast(
                errorMessage,
                ContextCompat.getDrawable(
                    XbBaseApplication.INSTANCE,
                    R.drawable.icon_custom_fail
                )
            )
            // Failures are recorded with post id 0 and the message that was shown.
            StatisticManager.postPostResult(0, postPublishResultType, true, errorMessage)
        }
    }

    override fun initParam() {
        super.initParam()
        articleInfo = arguments?.getParcelable("EXTRA_ARTICLE_INFO")
        // The article's first topic becomes the default selection and is marked selected; an
        // article with no topics leaves defaultSelectTopic null.
        val defaultTopic = articleInfo?.topics?.firstOrNull()
        defaultSelectTopic = defaultTopic
        defaultSelectTopic?.isSelected = true
        inputMethodManage =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    override fun initPresenter(): PostPublishPresenter {
        // The presenter gets this fragment as its PostPublishCallback.
        return PostPublishPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.checkin_pager_common_topic_add
    }
}
