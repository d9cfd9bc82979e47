/*
 * Shows a bottom-sheet action menu for one post, comment or article, driven by a PopMenuInfo
 * passed in the fragment arguments. display() stores that info and adds the fragment.
 * onCreateDialog then runs initParams, initView and initListener in that order, so flags and view
 * fields are ready before handlers attach. Copy, edit and report are handled here. Collection and
 * delete are confirmed as needed, then passed back through PopMenuClickListener with a MENU_*
 * code. Reports go through FeedbackReportPresenter, which reports back via the FeedBackListener
 * overrides, and an AtomicBoolean keeps at most one report request in flight.
 */
package com.valvolin.fq.pageui.post.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.common.navigation.articlePublishIntent
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.feed.binding.FeedBackListener
import app.feed.binding.PopMenuClickListener
import app.post.presenter.FeedbackReportPresenter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.PopMenuInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.ClipBoardUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.hud.BackgroundLayout
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements FeedBackListener so the presenter built in initParams can toggle the loading overlay
 * and deliver the report result to this sheet.
 */
class PopMenuBottomSheetDialogFragment : CustomBottomSheetDialogFragment(), FeedBackListener {
    private val TAG = "PopMenuBottomSheetDialogFragment"

    private var rootView: View? = null
    private var layoutLoadingView: BackgroundLayout? = null

    private var menuReport: TextView? = null
    private var menuDelete: TextView? = null

    private var menuCollection: TextView? = null
    private var menuCollectionViewLine: View? = null

    private var menuEdit: TextView? = null
    private var menuEditViewLine: View? = null

    private var menuCopy: TextView? = null
    private var menuCopyViewLine: View? = null

    private var menuClose: TextView? = null

    /**
     * 以下为 Debug 功能
     */
    private var menuCopyPostID: TextView? = null
    private var menuCopyPostIDViewLine: View? = null
    private var menuCopyPostUserID: TextView? = null
    private var menuCopyPostUserIDViewLine: View? = null
    private var menuCopyArticleID: TextView? = null
    private var menuCopyArticleIDViewLine: View? = null
    private var menuCopyArticleUserID: TextView? = null
    private var menuCopyArticleUserIDViewLine: View? = null

    /**
     * 举报
     */
    private var postFeedBackPresenter: FeedbackReportPresenter? = null
    /**
     * Set to true by compareAndSet in startPostFeedBackRequest and cleared only in
     * onFeedBackReportResult, so further report taps are ignored until the presenter calls back.
     */
    private val postFeedBackRequestBool = AtomicBoolean(false)

    /**
     * Set only by display() and not stored in the arguments; cleared in onDestroy, after which
     * collection and delete actions reach no one.
     */
    private var postMenuListener: PopMenuClickListener? = null

    /**
     * 从上个页面拿的数据
     */
    private var position = 0
    /**
     * Replaced in initParams by popMenuInfo.xbPageType (or 0 when that is null); used only as a
     * statistics dimension.
     */
    private var xbPageType = XbPageType.PAGE_TYPE_ACTION
    private var xbPageName: String? = null
    private var popMenuInfo: PopMenuInfo? = null
    private var tempPostInfo: PostInfo? = null
    private var tempArticleInfo: ArticleInfo? = null

    /**
     * 显示
     *
     * @param manager          FragmentManager
     * @param info             PopMenuInfo
     * @param postMenuListener PopMenuClickListener
     */
    fun display(manager: FragmentManager?, info: PopMenuInfo?, postMenuListener: PopMenuClickListener? = null) {
        // Without a manager nothing is stored or shown, and the listener is not kept.
        if (null == manager) {
            return
        }

        // initParams reads the info back under this same key in onCreateDialog, so the arguments
        // must be set before the fragment is added.
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_PARCELABLE", info)
        arguments = bundle
        this.postMenuListener = postMenuListener

        // A failing commit, such as one issued after the host saved its state, is printed and
        // swallowed, and the sheet simply does not appear.
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commit()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Every handler reads fields filled by initParams and views found by initView, so this must
     * run after both.
     */
    private fun initListener(view: View) {
        // Tapping the root container, outside any menu row, closes the sheet without an action.
        rootView?.click {
            dismissAllowingStateLoss()
        }

        menuClose?.click {
            tempPostInfo?.let {
                StatisticManager.fqTimelineTreeDotButtonClick(it, xbPageType, "关闭")
            }
            dismissAllowingStateLoss()
        }

        menuReport?.click {
            if (tempPostInfo != null) {
                StatisticManager.fqTimelineTreeDotButtonClick(tempPostInfo, xbPageType, "举报")
            }
            startPostFeedBackRequest()
        }

        menuCollection?.click {

            tempPostInfo?.let {
                // The label says cancel-collect only when the user is logged in and the item is
                // already collected; otherwise it says collect.
                StatisticManager.fqTimelineTreeDotButtonClick(tempPostInfo, xbPageType, if (XbUserManager.isLogin() && popMenuInfo?.isCollection == true) "取消收藏" else "收藏")
                StatisticManager.postClick(it, xbPageName, xbPageType, if (XbUserManager.isLogin() && popMenuInfo?.isCollection == true) "内容收藏按钮" else "内容收藏按钮")
            }

            tempArticleInfo?.let {
                StatisticManager.articleClick(it, xbPageName, xbPageType, if (XbUserManager.isLogin() && popMenuInfo?.isCollection == true) "内容收藏按钮" else "内容收藏按钮")
            }

            // Login is checked first, then phone binding. In either case the sheet stays open and
            // no listener call is made.
            if (!XbUserManager.isLogin()) {
                context?.let {
                    startActivity(loginIntent(it, true))
                }
                return@click
            }

            if (!XbUserManager.isBoundMobile()) {
                context?.let {
                    startActivity(bindPhoneLoginDialogIntent(it))
                }
                return@click
            }

            // Cancelling an existing collection needs confirmation. The listener gets true as the
            // last argument in that case and false for a new collection, with targetId and type
            // falling back to 0.
            if (popMenuInfo?.isCollection == true) {
                val context = requireContext()
                XbCustomAlertDialog.Builder(context)
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .setDialogContent(getString(R.string.post_collection_cancel_dialog_content))
                    .setPositiveButton { dialog, which ->
                        dismissAllowingStateLoss()
                        postMenuListener?.onMenuAction(
                            position,
                            popMenuInfo?.targetId ?: 0L,
                            popMenuInfo?.type ?: 0,
                            MENU_COLLECTION,
                            true
                        )

                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }.create()
            } else {
                dismissAllowingStateLoss()
                postMenuListener?.onMenuAction(
                    position,
                    popMenuInfo?.targetId ?: 0L,
                    popMenuInfo?.type ?: 0,
                    MENU_COLLECTION,
                    false
                )
            }
        }

        menuCopy?.click {
            tempPostInfo?.let {
                StatisticManager.fqTimelineTreeDotButtonClick(tempPostInfo, xbPageType, "复制")
                StatisticManager.postClick(it, xbPageName, xbPageType, "帖子的复制按钮")
            }

            // Uses the application context, so the copy works even though the sheet is being
            // dismissed right after.
            popMenuInfo?.copyContent?.let {
                ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE, it)
            }
            dismissAllowingStateLoss()
        }

        /**
         * 复制部分
         */
        menuCopyPostID?.click {
            // This copy row and the next three are visible only under the debug conditions set in
            // initView.
            tempPostInfo?.let {
                ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE, it.postId.toString())
            }

            dismissAllowingStateLoss()
        }

        menuCopyPostUserID?.click {
            tempPostInfo?.userInfo?.userId?.let {
                ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE, it.toString())
            }

            dismissAllowingStateLoss()
        }

        menuCopyArticleID?.click {
            tempArticleInfo?.let {
                ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE, it.resourceId.toString())
            }

            dismissAllowingStateLoss()
        }

        menuCopyArticleUserID?.click {
            // The external author is preferred. Otherwise the author's userId is used, and a toast
            // is shown when neither is present.
            if (null != tempArticleInfo?.outAuthor) {
                ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE, tempArticleInfo?.outAuthor.toString())
            } else {
                val userId = tempArticleInfo?.author?.userId

                if (null != userId) {
                    ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE, tempArticleInfo?.author?.userId.toString())
                } else {
                    XbToast.error(R.string.str_article_user_id_error_tips)
                }
            }

            dismissAllowingStateLoss()
        }

        menuEdit?.click {
            // Unlike the other rows, the statistic is sent with no post info.
            StatisticManager.fqTimelineTreeDotButtonClick(null, xbPageType, "编辑")
            // Only type 3 opens the article publisher, with the article's resourceId or 0. Any
            // other type just closes the sheet.
            if (null != popMenuInfo && 3 == popMenuInfo?.type) {
                startActivity(articlePublishIntent(requireContext(), schoolHouse = true, selectArticleId = tempArticleInfo?.resourceId ?: 0L))
            }
            dismissAllowingStateLoss()
        }

        menuDelete?.click {
            tempPostInfo?.let {
                StatisticManager.fqTimelineTreeDotButtonClick(it, xbPageType, "删除")
            }

            // Picks the confirmation text by type: 2 uses the comment text, 3 the article text,
            // and 1 or any other value keeps the post text.
            var message = getString(R.string.post_delete_dialog_content)
            if (null != popMenuInfo && 2 == popMenuInfo?.type) {
                message = getString(R.string.post_comment_delete_dialog_content)
            } else if (null != popMenuInfo && 3 == popMenuInfo?.type) {
                message = getString(R.string.article_delete_dialog_content)
            }

            val context = requireContext()
            XbCustomAlertDialog.Builder(context)
                .setCancelable(true)
                .setCancelOutside(false)
                .setDialogContent(message)
                .setPositiveButton { dialog, which ->
                    dismissAllowingStateLoss()
                    // Delete omits the fifth argument, so the listener's default for it applies.
                    postMenuListener?.onMenuAction(
                        position,
                        popMenuInfo?.targetId ?: 0L,
                        popMenuInfo?.type ?: 0,
                        MENU_DELETE
                    )

                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.create()
        }
    }

    private fun initParams() {
        // A missing or invalid info leads to a toast and dismissal. onCreateDialog still builds
        // the view, and because every flag check compares with true, all optional rows stay
        // hidden.
        popMenuInfo = arguments?.getParcelable("EXTRA_PARCELABLE")

        if (null == popMenuInfo || popMenuInfo?.isValid() == false) {
            XbToast.normal(R.string.param_exception)
            dismissAllowingStateLoss()
            return
        }

        // Falls back to -1 for position and 0 for page type when the info lacks them.
        position = popMenuInfo?.position ?: -1
        xbPageType = popMenuInfo?.xbPageType ?: 0
        xbPageName = popMenuInfo?.xbPageName
        tempPostInfo = popMenuInfo?.tempPostInfo
        tempArticleInfo = popMenuInfo?.tempArticleInfo

        isNeedMatchParent = true
        // The presenter exists only for valid info, which is why startPostFeedBackRequest checks
        // it for null.
        postFeedBackPresenter = FeedbackReportPresenter(this)
    }

    private fun initView(view: View) {
        rootView = view.findViewById(R.id.root_view)
        layoutLoadingView = view.findViewById(R.id.layout_loading)
        // Tints the loading overlay with the toast-loading colour and a 10f corner radius.
        layoutLoadingView?.setBaseColorAndCornerRadius(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_bg_toast_loading), 10f)

        menuReport = view.findViewById(R.id.menu_report)
        menuDelete = view.findViewById(R.id.menu_delete)

        menuCollection = view.findViewById(R.id.menu_collection)
        menuCollectionViewLine = view.findViewById(R.id.menu_collection_view_line)

        menuEdit = view.findViewById(R.id.menu_edit)
        menuEditViewLine = view.findViewById(R.id.menu_edit_view_line)

        menuCopy = view.findViewById(R.id.menu_copy)
        menuCopyViewLine = view.findViewById(R.id.menu_copy_view_line)

        menuClose = view.findViewById(R.id.tv_cancel)

        // Each row and its divider line share one flag, so they are always shown or hidden
        // together.
        menuCopy?.visibility = if (popMenuInfo?.isEnableCopy == true) View.VISIBLE else View.GONE
        menuCopyViewLine?.visibility = if (popMenuInfo?.isEnableCopy == true) View.VISIBLE else View.GONE

        // 仅在允许编辑且有文章信息时显示
        menuEdit?.visibility = if (popMenuInfo?.isEnableEdit == true && tempArticleInfo != null) View.VISIBLE else View.GONE
        menuEditViewLine?.visibility = if (popMenuInfo?.isEnableEdit == true && tempArticleInfo != null) View.VISIBLE else View.GONE

        menuCollection?.visibility = if (popMenuInfo?.isEnableCollection == true) View.VISIBLE else View.GONE
        menuCollectionViewLine?.visibility = if (popMenuInfo?.isEnableCollection == true) View.VISIBLE else View.GONE
        // The collection label reflects the current state, and the click handler inverts it:
        // collected shows the cancel title.
        if (popMenuInfo?.isEnableCollection == true) {
            if (popMenuInfo?.isCollection == true) {
                menuCollection?.setText(R.string.str_cancel_collection_title)
            } else {
                menuCollection?.setText(R.string.str_collection_title)
            }
        }

        menuReport?.visibility = if (popMenuInfo?.isEnableReport == true) View.VISIBLE else View.GONE
        menuDelete?.visibility = if (popMenuInfo?.isEnableDelete == true) View.VISIBLE else View.GONE

        // DEBUG 调试
        menuCopyPostID = view.findViewById(R.id.menu_copy_post_id)
        menuCopyPostIDViewLine = view.findViewById(R.id.menu_copy_post_id_view_line)
        menuCopyPostUserID = view.findViewById(R.id.menu_copy_post_user_id)
        menuCopyPostUserIDViewLine = view.findViewById(R.id.menu_copy_post_user_id_view_line)
        menuCopyArticleID = view.findViewById(R.id.menu_copy_article_id)
        menuCopyArticleIDViewLine = view.findViewById(R.id.menu_copy_article_id_view_line)
        menuCopyArticleUserID = view.findViewById(R.id.menu_copy_article_user_id)
        menuCopyArticleUserIDViewLine = view.findViewById(R.id.menu_copy_article_user_id_view_line)

        // Debug copy rows need both a matching type and XbPartnerNo.isServiceClient(). Type 1
        // shows the post rows and type 3 the article rows; null info yields false.
        val isEnablePostCopyDebug = popMenuInfo?.let {
            it.type == 1 && XbPartnerNo.isServiceClient()
        } ?: false

        menuCopyPostID?.visibility = if (isEnablePostCopyDebug) View.VISIBLE else View.GONE
        menuCopyPostIDViewLine?.visibility = if (isEnablePostCopyDebug) View.VISIBLE else View.GONE
        menuCopyPostUserID?.visibility = if (isEnablePostCopyDebug) View.VISIBLE else View.GONE
        menuCopyPostUserIDViewLine?.visibility = if (isEnablePostCopyDebug) View.VISIBLE else View.GONE

        val isEnableArticleCopyDebug = popMenuInfo?.let {
            it.type == 3 && XbPartnerNo.isServiceClient()
        } ?: false

        menuCopyArticleID?.visibility = if (isEnableArticleCopyDebug) View.VISIBLE else View.GONE
        menuCopyArticleIDViewLine?.visibility = if (isEnableArticleCopyDebug) View.VISIBLE else View.GONE
        menuCopyArticleUserID?.visibility = if (isEnableArticleCopyDebug) View.VISIBLE else View.GONE
        menuCopyArticleUserIDViewLine?.visibility = if (isEnableArticleCopyDebug) View.VISIBLE else View.GONE
    }

    /**
     * 举报-执行请求
     */
    private fun startPostFeedBackRequest() {
        // With no context the tap does nothing. A logged-out user gets the sheet closed first and
        // is then sent to login.
        val context = context

        if (null != context) {
            if (!XbUserManager.isLogin()) {
                dismissAllowingStateLoss()
                startActivity(loginIntent(context))
                return
            }
        } else {
            return
        }

        // compareAndSet makes a second tap during a pending request a no-op. The loading overlay
        // is shown before the call so the user sees progress.
        if (null != postFeedBackPresenter && postFeedBackRequestBool.compareAndSet(false, true)) {
            showLoadingView()

            // Type 1 is sent as an illegal report, type 2 as spam and type 3 as other, each with
            // targetId or 0. Any other type sends nothing.
            val tempType = popMenuInfo?.type ?: 0

            if (tempType == 1) {
                postFeedBackPresenter?.reportIllegal(popMenuInfo?.targetId ?: 0L)
            } else if (tempType == 2) {
                postFeedBackPresenter?.reportSpam(popMenuInfo?.targetId ?: 0L)
            } else if (tempType == 3) {
                postFeedBackPresenter?.reportOther(popMenuInfo?.targetId ?: 0L)
            }
        }
    }

    /**
     * Returning false leaves back-press handling to the base sheet.
     */
    override fun interceptBackEvent(): Boolean {
        return false
    }

    override fun showLoadingView() {
        layoutLoadingView?.visibility = View.VISIBLE
    }

    override fun dismissLoadingView() {
        layoutLoadingView?.visibility = View.GONE
    }

    /**
     * The guard is cleared before anything else so a failed report can be retried. Only success
     * shows a toast and closes the sheet; failure leaves it open.
     */
    override fun onFeedBackReportResult(isSuccess: Boolean, statusError: StatusError?) {
        // 解除限制
        postFeedBackRequestBool.set(false)
        dismissLoadingView()

        if (isSuccess) {
            XbToast.normal(R.string.str_post_report_success)
            dismissAllowingStateLoss()
        }
    }

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")

        // 初始化数据
        initParams()

        // The base dialog is cast to BottomSheetDialog. initParams runs before it so that
        // isNeedMatchParent and the info are set when the view is inflated.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.layout_bottom_sheet_dialog_menu_choose, null)
        initView(view)
        initListener(view)

        dialog.setContentView(view)
        // Called after setContentView so the base class can size the peek height from the attached
        // view.
        fixedPeekHeight(view)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")

        // Drops the caller's listener and detaches the presenter, so no result or action is routed
        // to this fragment after destruction.
        postMenuListener = null

        postFeedBackPresenter?.detachView()
        postFeedBackPresenter = null
    }

    override fun onPause() {
        super.onPause()
        // Closes the sheet whenever the host pauses, for example when login, phone binding or the
        // editor is opened, so it never reappears on return.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded; mBehavior comes from the base class and is skipped when
        // null.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Action codes are passed as the fourth argument of onMenuAction. Only MENU_COLLECTION and
     * MENU_DELETE are sent from this class.
     */
    companion object {
        const val MENU_CLOSE = 0
        const val MENU_COPY = 1
        const val MENU_DELETE = 2
        const val MENU_REPORT = 3
        const val MENU_COLLECTION = 4
        const val MENU_EDIT = 5

    }
}
