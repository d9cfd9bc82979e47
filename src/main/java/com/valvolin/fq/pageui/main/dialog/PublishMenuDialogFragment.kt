/*
 * Shows a bottom-sheet menu of publish choices (question, article, post, live) and sends each tap
 * to a publish screen or to a second live menu. Callers use display, which packs the page,
 * referrer, topic and business values into the fragment arguments and adds the fragment through a
 * transaction. onCreateDialog then reads those arguments back in initParams before it builds the
 * views, wires the clicks and sets the sheet content. Each tap first reports the tapped label and
 * the referrer to StatisticManager. The sheet opens expanded in onStart and closes itself whenever
 * the fragment pauses.
 */
package com.valvolin.fq.pageui.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.course.presenter.HomeDataCache
import app.common.navigation.ServerSettingManager
import app.common.navigation.articlePublishIntent
import app.common.navigation.postPublishIntent
import app.common.navigation.questionPublishIntent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.XbPageType
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.livepusher.fragment.LivePusherMenuDialogFragment

class PublishMenuDialogFragment : CustomBottomSheetDialogFragment() {
    companion object {
        // Argument keys of the menu (the app's keys are the constant names themselves).
        private const val EXTRA_XB_PAGE_TYPE = "EXTRA_XB_PAGE_TYPE"
        private const val EXTRA_XB_REFERRER = "EXTRA_XB_REFERRER"
        private const val EXTRA_TOPIC_INFO = "EXTRA_TOPIC_INFO"
        private const val EXTRA_XB_PAGE_NAME = "EXTRA_XB_PAGE_NAME"
        private const val EXTRA_BIZ_TYPE = "EXTRA_BIZ_TYPE"
        private const val EXTRA_BIZ_CODE = "EXTRA_BIZ_CODE"
        private const val EXTRA_TOPIC_ID = "EXTRA_TOPIC_ID"
    }


    private val TAG = "PublishMenuDialogFragment"

    /**
     * View references stay null until initView runs inside onCreateDialog, and listeners are
     * attached only to the views found in the inflated layout.
     */
    private var menuClose: View? = null


    private var textPublishLive: TextView? = null

    private var menuPublishLive: View? = null


    private var textPublishQuestion: TextView? = null
    private var menuPublishQuestion: View? = null

    private var textPublishArticle: TextView? = null
    private var menuPublishArticle: View? = null

    private var textPublishPost: TextView? = null
    private var menuPublishPost: View? = null

    /**
     * Set only by display; the live item uses it to show LivePusherMenuDialogFragment on the same
     * manager.
     */
    private var fragmentManagerHolder: FragmentManager? = null

    /**
     *页面类型
     */
    private var xbPageType = XbPageType.PAGE_TYPE_ACTION

    private var xbReferrer: String? = null

    private var xbPageName: String? = null

    /**
     * Read from HomeDataCache for the current user each time the dialog is created, and decides
     * whether the live item is visible.
     */
    private var isSupportLivePusher = false

    private var topicDetailInfo: TopicDetailInfo? = null

    /**
     * 业务类型
     */
    var bizType = 0

    /**
     * 业务编码
     */
    var bizCode: String? = null

    /**
     * 专题id
     */
    var bizTopicId: Long = 0


    /**
     * 外部调用接口
     * @param fragmentManagerHolder FragmentManager fragment管理器
     * @param pageType Int 页面 ID
     * @param referrer Int 来源
     * @param topicDetailInfo TopicDetailInfo?
     */
    fun display(
        fragmentManagerHolder: FragmentManager?,
        pageType: Int = 163,
        referrer: Int = 297,
        topicDetailInfo: TopicDetailInfo? = null,
        publishBizType: Int = 0,
        publishBizCode: String? = null,
        publishBizTopicId: Long = 0,
        pageName: String? = null,
    ) {
        // Without a manager nothing is stored or shown, and the call returns silently.
        if (fragmentManagerHolder == null) {
            return
        }

        val bundle = Bundle()
        bundle.putInt(EXTRA_XB_PAGE_TYPE, pageType)
        // The referrer is stored as a string, so the default 297 reaches initParams as "297".
        bundle.putString(EXTRA_XB_REFERRER, referrer.toString())
        // The topic key is written only when a topic is given, so initParams otherwise reads null
        // for it.
        topicDetailInfo?.let { bundle.putParcelable(EXTRA_TOPIC_INFO, it) }
        bundle.putString(EXTRA_XB_PAGE_NAME, pageName)
        bundle.putInt(EXTRA_BIZ_TYPE, publishBizType)
        bundle.putString(EXTRA_BIZ_CODE, publishBizCode)
        bundle.putLong(EXTRA_TOPIC_ID, publishBizTopicId)

        // Arguments are set before the transaction so onCreateDialog can read them, and they are
        // kept when the fragment is recreated.
        this.arguments = bundle

        this.fragmentManagerHolder = fragmentManagerHolder

        // commit throws if the manager has already saved its state; the exception is only printed
        // and the menu is not shown.
        try {
            val ft = fragmentManagerHolder.beginTransaction()
            ft.add(this, TAG)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initParams() {
        // The fallbacks apply only when arguments is null. A Bundle without an int or long key
        // returns 0, so a present Bundle missing the page type yields 0, not 163.
        xbPageType = arguments?.getInt(EXTRA_XB_PAGE_TYPE) ?: 163
        xbReferrer = arguments?.getString(EXTRA_XB_REFERRER) ?: "297"
        topicDetailInfo =
            (arguments?.getParcelable(EXTRA_TOPIC_INFO) as TopicDetailInfo?)
        bizType = arguments?.getInt(EXTRA_BIZ_TYPE) ?: 0
        bizCode = arguments?.getString(EXTRA_BIZ_CODE)
        bizTopicId = arguments?.getLong(EXTRA_TOPIC_ID) ?: 0
        xbPageName = arguments?.getString(EXTRA_XB_PAGE_NAME)

        isSupportLivePusher =
            HomeDataCache.isUserLivePusher(XbUserManager.getUser())
    }


    private fun initListener(view: View) {
        menuClose?.let {
            it.click {
                StatisticManager.contentPublishButtonClick("关闭",xbReferrer)
                dismissAllowingStateLoss()
            }
        }
        menuPublishQuestion?.let {
            it.click {
                StatisticManager.contentPublishButtonClick(textPublishQuestion?.text?.toString()
                    ?: "",xbReferrer)
                // The question intent always takes the referrer and topic and never the business
                // values.
                checkActivityValid { activity ->
                    startActivity(questionPublishIntent(activity, xbReferrer, topicDetailInfo))
                }
            }
        }

        menuPublishArticle?.let {
            it.click {
                StatisticManager.contentPublishButtonClick(textPublishArticle?.text?.toString()
                    ?: "",xbReferrer)
                checkActivityValid { activity ->


                    if (bizCode.isNullOrBlank()) {
                        startActivity(
                            articlePublishIntent(activity, xbReferrer, topicDetailInfo)
                        )
                    } else {
                        startActivity(
                            articlePublishIntent(activity,
                                    useFeedMode = true,
                                    bizType = bizType,
                                    bizCode = bizCode,
                                    topicId = bizTopicId)
                        )
                    }

                }
            }
        }

        menuPublishPost?.let {
            it.click {
                StatisticManager.contentPublishButtonClick(textPublishPost?.text?.toString()
                    ?: "",xbReferrer)
                checkActivityValid { activity ->

                    if (bizCode.isNullOrBlank()) {
                        startActivity(
                            postPublishIntent(activity, xbReferrer, topicDetailInfo)
                        )
                    } else {
                        startActivity(
                            postPublishIntent(context = activity,
                                referrer = xbReferrer,
                                useFeedMode = true,
                                bizType = bizType,
                                bizCode = bizCode,
                                topicId = bizTopicId)
                        )
                    }
                }
            }
        }

        menuPublishLive?.let {
            it.click {
                StatisticManager.contentPublishButtonClick(textPublishLive?.text?.toString()
                    ?: "",xbReferrer)
                // The live menu is added to the manager kept from display first, and then this
                // sheet is dismissed.
                LivePusherMenuDialogFragment().display(fragmentManagerHolder)
                dismissAllowingStateLoss()
            }
        }

    }

    private fun initView(view: View) {
        menuPublishQuestion = view.findViewById(R.id.view_publish_question)


        menuPublishArticle = view.findViewById(R.id.view_publish_article)

        menuPublishPost = view.findViewById(R.id.view_publish_post)

        menuPublishLive = view.findViewById(R.id.view_publish_live)


        textPublishQuestion = view.findViewById(R.id.text_publish_question)


        textPublishArticle = view.findViewById(R.id.text_publish_article)

        textPublishPost = view.findViewById(R.id.text_publish_post)


        textPublishLive = view.findViewById(R.id.text_publish_live)


        menuClose = view.findViewById(R.id.menu_close)

        // Setting isVisible to false hides the article and live items rather than removing them,
        // so their listeners from initListener stay attached but cannot be tapped.
        val isArticlePublishEnabled =
            ServerSettingManager.isArticlePublishEnabled()

        view.findViewById<ConstraintLayout>(R.id.view_publish_article)
            ?.apply { isVisible = isArticlePublishEnabled }
        view.findViewById<ConstraintLayout>(R.id.view_publish_live)
            ?.apply { isVisible = isSupportLivePusher }

        // Reported each time the dialog is built, including after recreation.
        StatisticManager.contentPublishBulletShow(xbReferrer)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // initParams must run first: initView reads isSupportLivePusher and xbReferrer, and the
        // listeners read the topic and business fields.
        initParams()

        val result = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Inflated with no parent, then given to the BottomSheetDialog as its content once the
        // views and listeners are set.
        val view = View.inflate(context, R.layout.course_dialog_fragment_publish_menu, null)
        initView(view)
        initListener(view)
        result.setContentView(view)

        fixedPeekHeight(view)
        return result
    }

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as a publish screen starting on top of the host, dismisses the sheet, so
        // it is already gone when the user comes back.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()

        // mBehavior comes from the base class and may be null; when it is present, the sheet opens
        // fully expanded instead of at its peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

    }
}
