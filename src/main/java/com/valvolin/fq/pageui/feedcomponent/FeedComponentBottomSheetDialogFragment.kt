/*
 * Shows a full-height bottom sheet that hosts a feed list for one business type and topic, with a
 * post-count header, hot/time sort buttons and a publish entry. display() puts bizType, bizCode,
 * topicId and pageName into the arguments and adds the dialog, and onCreateDialog reads them back
 * before it builds and wires the view. The sort buttons only ask the FeedBottomComponentFragment
 * to reload. The shown sort and count change only through updateSortType and updateFeedCountNum.
 * Those values are restored from FeedComponentCache when the inner fragment reports cached data,
 * and saved to it in onDestroyView before the inner fragment is removed. Publishing passes login
 * and permission checks, then offers a popup menu for a post or an article.
 */
package com.valvolin.fq.pageui.feedcomponent

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.common.base.feed.cache.FeedComponentCache
import app.common.navigation.articlePublishIntent
import app.common.navigation.loginIntent
import app.common.navigation.postPublishIntent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.hud.BackgroundLayout
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

class FeedComponentBottomSheetDialogFragment: CustomBottomSheetDialogFragment() {

    private val TAG = "FeedComponentBottomSheetDialogFragment"

    private var rootView: View? = null

    private var tvPostCount: TextView? = null
    private var viewClose: View? = null
    private var viewPublish: View? = null
    private var btnOrderHot: TextView? = null
    private var btnOrderTime: TextView? = null
    private var layoutLoadingView: BackgroundLayout? = null
    private var popupMenuView: PopupMenuView? = null

    private var bizType: Int = 0
    private var topicId: Long = 0

    /**
     * Last count passed to updateFeedCountNum, kept only so saveCacheData can store it.
     */
    private var totalFeedCount = 0
    // 1 = hot order, 2 = time order
    private var sortType = 2

    /**
     * Inner list fragment; set in initView from the parent fragment manager and cleared in
     * onDestroyView.
     */
    private var feedBottomComponentFragment: FeedBottomComponentFragment? = null

    // used for statistics
    var stockName: String? = null
    var stockType: Int? = null
    var symbol: String? = null
    fun getPageName():String? = bizPageName

    var bizCode: String? = null
        private set
    var bizPageName: String? = null

    private val POP_MENU_PUBLISH_POST = 0
    private val POP_MENU_PUBLISH_ARTICLE = 1

    /**
     * Held only in memory, not in the arguments, so a recreated dialog has no listener until
     * display is called again.
     */
    private var iFeedComponentListener: IFeedComponentListener? = null

    /**
     * Reads the arguments written by display; a missing bundle gives bizType 0, topicId 0 and null
     * strings.
     */
    private fun initParams() {
        XbLog.d(TAG, "FeedBottomComponent dialog initParams")
        isNeedMatchParent = true
        bizType = arguments?.getInt("EXTRA_BIZ_TYPE", 0) ?: 0
        bizCode = arguments?.getString("EXTRA_BIZ_CODE")
        topicId = arguments?.getLong("EXTRA_LONG_ID", 0L) ?: 0L
        bizPageName = arguments?.getString("EXTRA_XB_PAGE_NAME")
    }

    private fun initView(view: View) {
        XbLog.d(TAG, "FeedBottomComponent dialog initView")
        rootView = view.findViewById(cn.udesk.R.id.root_view)

        tvPostCount = view.findViewById(R.id.tv_post_count)
        viewClose = view.findViewById(R.id.view_close)
        viewPublish = view.findViewById(R.id.view_publish)
        btnOrderHot = view.findViewById(R.id.btn_order_hot)
        btnOrderTime = view.findViewById(R.id.btn_order_time)

        updateSortType(sortType)

        layoutLoadingView = view.findViewById(cn.udesk.R.id.layout_loading)
        layoutLoadingView?.setBaseColorAndCornerRadius(
            ContextCompat.getColor(XbBaseApplication.INSTANCE, cn.udesk.R.color.xbc_bg_toast_loading),
            10.0f
        )

        // The inner list fragment is looked up in the parent's manager, not the child manager, and
        // is used only if it has the expected type.
        val topicListRootView = parentFragmentManager.findFragmentById(R.id.fragment_feed_component_bottom)
        if (topicListRootView is FeedBottomComponentFragment) {
            feedBottomComponentFragment = topicListRootView
        }
        // Cached count and sort are applied only when the inner fragment says its data came from
        // cache, so a fresh load keeps the defaults of empty count and time order.
        if (feedBottomComponentFragment?.checkIsUserCacheData() == true) {
            XbLog.d(TAG, "FeedBottomComponent dialog checkIsUserCacheData true, update postCount and sortType")
            updateFeedCountNum(FeedComponentCache.getFeedCount())
            updateSortType(FeedComponentCache.getSortType())
        }
        // Runs after initParams has filled bizType, bizCode and bizPageName, so the show event
        // carries the arguments.
        StatisticManager.communityModulePostShow(bizType, bizCode, bizPageName)
    }

    private fun initListener(view: View) {
        viewClose?.click {
            dismissAllowingStateLoss()
        }
        viewPublish?.click {
            onPublishClick()
        }
        btnOrderHot?.click {
            // sortType is not changed here; the buttons only start a reload, and the selection
            // moves when updateSortType is called. Tapping the already selected order does
            // nothing.
            if (sortType != 1 && feedBottomComponentFragment != null) {
                feedBottomComponentFragment!!.startRequestFeedListBySwitchSortType(1)
            }
        }
        btnOrderTime?.click {
            if (sortType != 2 && feedBottomComponentFragment != null) {
                feedBottomComponentFragment!!.startRequestFeedListBySwitchSortType(2)
            }
        }
    }

    /**
     * Creates the inner fragment, adds it to layout_container through the child manager and only
     * prints any exception.
     */
    private fun loadFeedBottomComponentFragment() {
        try {
            val fragment = FeedBottomComponentFragment.newInstance()
            feedBottomComponentFragment = fragment
            if (fragment != null) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(cn.udesk.R.id.layout_container, fragment)
                transaction.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onPublishClick() {
        // activity is checked first because requireActivity would throw when detached.
        if (this.activity == null || requireActivity().isFinishing) {
            return
        }

        // The stock statistic is sent only when a non-blank symbol was set on this dialog.
        if (!symbol.isNullOrBlank()) {
            StatisticManager.stockDetailPageSubmitButtonClick(
                symbol,
                stockName,
                stockType
            )
        }

        StatisticManager.communityModulePostClick(bizType, bizCode, bizPageName)

        // The permission check uses == false, so a null user or a null flag falls through to the
        // menu and only an explicit false shows the toast.
        if (!XbUserManager.isLogin()) {
            startActivity(loginIntent(requireActivity()))
        } else if (XbUserManager.getUser()?.isAuthorityPublishPost == false){
            XbToast.normal(R.string.toast_can_not_publish_post_by_prohibit)
        } else {
            showPopupOptions(viewPublish, viewPublish)
        }
    }

    private fun onPublishPostMenuClick() {
        if (this.activity == null || requireActivity().isFinishing) {
            return
        }
        // Repeats the login and permission checks at the moment the menu item is tapped.
        if (!XbUserManager.isLogin()) {
            startActivity(loginIntent(requireActivity()))
        } else if (XbUserManager.getUser()?.isAuthorityPublishPost == false) {
            XbToast.normal(R.string.toast_can_not_publish_post_by_prohibit)
        } else {
            startActivity(
                postPublishIntent(
                    requireActivity(),
                    null,
                    null,
                    true,
                    bizType,
                    bizCode,
                    topicId)
            )
        }
    }

    private fun onPublishArticleMenuClick() {
        if (this.activity == null || requireActivity().isFinishing) {
            return
        }
        if (!XbUserManager.isLogin()) {
            startActivity(loginIntent(requireActivity()))
        } else if (XbUserManager.getUser()?.isAuthorityPublishPost == false) {
            XbToast.normal(R.string.toast_can_not_publish_post_by_prohibit)
        } else {
            startActivity(
                articlePublishIntent(
                    requireActivity(),
                    null,
                    null,
                    false,
                    0L,
                    useFeedMode = true,
                    bizType,
                    bizCode,
                    topicId)
            )
        }
    }

    /**
     * Saves the inner fragment's own cache along with the current sort and count, so initView can
     * restore them the next time the inner fragment reports cached data.
     */
    private fun saveCacheData() {
        feedBottomComponentFragment?.saveCacheData()
        FeedComponentCache.setSortType(sortType)
        FeedComponentCache.setFeedCount(totalFeedCount)
    }

    /**
     * Builds a plain PopupMenu from the same menu resource and anchors it on the publish view; it
     * returns early without a publish view or context.
     */
    private fun showPopupMenuView() {
        if (viewPublish == null || context == null) {
            return
        }

        val popupMenu = PopupMenu(requireContext(), viewPublish!!)
        val inflater: MenuInflater? = popupMenu.getMenuInflater()
        if (inflater != null) {
            inflater.inflate(cn.udesk.R.menu.feed_component_bottom_menu_options, popupMenu.menu)
        }
        popupMenu.show()
    }

    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(onLongClickView: View? = null, onLongClickResponseView: View?) {
        if (onLongClickView == null) {
            return
        }

        // The list maps the popup's item index to an action id: index 0 is the post action and
        // index 1 the article action. The click listener looks up items[index] in this list.
        val items = arrayListOf<Int?>()
        items.add(POP_MENU_PUBLISH_POST)
        items.add(POP_MENU_PUBLISH_ARTICLE)

        this.popupMenuView = PopupMenuView(
            context,
            cn.udesk.R.menu.feed_component_bottom_menu_options,
            cn.udesk.R.layout.baseui_layout_vertical_menu_item_with_icon,
            true,
            MenuBuilder(requireContext()),
            *items.toTypedArray()
        )
        popupMenuView?.setOrientation(1)
        popupMenuView?.setMarginAnchor(DisplayUtils.dipToPx(-2.0f))
        popupMenuView?.setOnMenuClickListener { index, menu ->
            when(items[index]) {
                POP_MENU_PUBLISH_ARTICLE -> {
                    onPublishArticleMenuClick()
                }
                POP_MENU_PUBLISH_POST -> {
                    onPublishPostMenuClick()
                }
            }
            // Returning true reports the click as handled.
            true
        }
        popupMenuView?.show(onLongClickView, null)
    }

    /**
     * The count is stored even when it is zero or negative, and then the empty text is shown. For
     * example, 12 fills the formatted string with 12, while 0 or -1 shows the empty text.
     */
    fun updateFeedCountNum(feedCount: Int = 0) {
        XbLog.d(TAG, "FeedBottomComponent dialog updatePostCountNum feedCount=$feedCount")
        totalFeedCount = feedCount
        if (feedCount <= 0) {
            tvPostCount?.setText(R.string.com_component_bottom_view_post_count_empty)
        } else {
            tvPostCount?.setText(getString(R.string.com_component_bottom_view_post_count, feedCount))
        }
    }

    fun updateSortType(type: Int = 0) {
        XbLog.d(TAG, "FeedBottomComponent dialog updateSortType type=$type")
        // Only 1 (hot) and 2 (time) are accepted; the default 0 or any other value leaves the
        // state and the buttons unchanged. For example, type 1 selects the hot button and clears
        // the time button.
        if (type != 2 && type != 1) {
            return
        }
        sortType = type
        btnOrderHot?.setSelected(type == 1)
        btnOrderTime?.setSelected(type == 2)
    }

    fun display(
        fragmentManager: FragmentManager? = null,
        bizType: Int = 0,
        bizCode: String? = null,
        topicId: Long = 0,
        pageName: String? = null,
        iFeedComponentListener: IFeedComponentListener? = null
    ) {
        // Nothing is shown without a manager or with a bizType of 0 or less. For example,
        // display(fm, 0) returns before setting any arguments.
        if( fragmentManager == null) {
            return
        }
        if(bizType <= 0) {
            return
        }

        val bundle = Bundle()
        bundle.putInt("EXTRA_BIZ_TYPE", bizType)
        bundle.putString("EXTRA_BIZ_CODE", bizCode)
        bundle.putString("EXTRA_XB_PAGE_NAME", pageName)
        bundle.putLong("EXTRA_LONG_ID", topicId)
        // Arguments are set before the add, so initParams can read them when the dialog is
        // created.
        setArguments(bundle)

        this.iFeedComponentListener = iFeedComponentListener

        try{
            // A fragment found at fragment_feed_component_bottom is removed in its own transaction
            // before this dialog is added by tag. Any exception is only printed.
            var bottomSheetDialogFragment = fragmentManager?.findFragmentById(R.id.fragment_feed_component_bottom)
            if(bottomSheetDialogFragment != null && bottomSheetDialogFragment.isAdded) {
                XbLog.d(TAG, "checkFragment isAdded, remove it")
                fragmentManager?.beginTransaction()?.remove(bottomSheetDialogFragment)?.commit()
            }

            fragmentManager?.beginTransaction()?.add(this, TAG)?.commit()
        }catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Runs first so the fields are filled before initView sends its show statistic.
        initParams()

        val dialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        val view: View = View.inflate(context, R.layout.feed_component_fragment_view, null)
        initView(view)
        initListener(view)

        dialog.setContentView(view)
        fixedPeekHeight(view)
        return dialog
    }

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener is notified and then cleared, so a later dismiss or onDestroyView cannot
        // fire it again.
        iFeedComponentListener?.onDismissed()
        iFeedComponentListener = null
    }

    override fun onStart() {
        super.onStart()
        // Expands the sheet fully on each start instead of leaving it at the peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroy() {
        // Closes any open publish popup and drops it so it does not outlive the fragment.
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
        // Closes a publish popup still open when the user returns, for example from the login or
        // publish screen.
        popupMenuView?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
        // 需要先保存缓存，然后再移除fragment
        try {
            // Failures in saving or removing are only logged. The listener and fragment fields
            // below are cleared either way.
            saveCacheData()
            feedBottomComponentFragment?.let {
                // Removal goes through parentFragmentManager, the same manager initView found the
                // inner fragment in.
                parentFragmentManager.beginTransaction()?.remove(it)?.commit()
                XbLog.d(TAG, "onDestroyView remove feedBottomComponentFragment")
            }
        }catch (e: Exception) {
            XbLog.d(TAG, "onDestroyView remove feedBottomComponentFragment exception message=${e.message}")
        }
        iFeedComponentListener = null
        feedBottomComponentFragment = null
    }

    /**
     * Hides the loading overlay that initView styled with the toast background colour and a corner
     * radius of 10.
     */
    override fun dismissLoadingView() {
        layoutLoadingView?.setVisibility(View.GONE)
    }

    override fun showLoadingView() {
        layoutLoadingView?.setVisibility(View.VISIBLE)
    }

    fun getBizType(): Int {
        return bizType
    }

    fun getTopicId(): Long {
        return topicId
    }

    fun getSortType(): Int {
        return sortType
    }


    /**
     * Callback for the host; onDismissed fires from onDismiss, at most once per display call,
     * because the field is cleared right after.
     */
    interface IFeedComponentListener {

        fun onDismissed()
    }
}
