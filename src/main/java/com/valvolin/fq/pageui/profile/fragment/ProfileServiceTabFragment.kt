/*
 * Shows a profile's course goods as a horizontal selector above a paged list of that course's
 * chapters and resources, with share, assistant and buy/renew controls at the bottom. create
 * stores the user id and an optional ProfileIpModel in the arguments. That model's goodsList feeds
 * both the selector and the product id sent to CourseChapterListPresenter. Each non-load-more
 * result is kept in courseStatusInfo, and the items go to processDataList. Cards are built in
 * assembleCardListWithData, and afterAssembleCardListNotify then redraws the bottom buttons from
 * purchase and expiry state. currentStarGoodsPosition is the index shared by both goods lists.
 * Clicks from card binders arrive in onCardItemClick, which switches goods, expands or collapses a
 * chapter in place, or opens a resource.
 */
package com.valvolin.fq.pageui.profile.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import course.card.item.ChapterCard
import course.card.item.ChapterResourceItem
import course.card.item.CourseIntroductionGroup
import course.card.item.LabelCard
import course.card.item.LabelCardAdapter
import course.card.item.LabelTextAdapter
import course.card.item.LabelTextCard
import app.course.presenter3.CourseChapterListPresenter
import app.course.presenter3.CourseChapterListPresenter.ChapterListView
import app.login.presenter.LoginGuard
import app.star.selection.StarGoodsSelection
import app.common.navigation.courseResourceDetailIntent
import app.common.navigation.exercisesHomeWorkIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.share.ShareHelper
import app.util.BusinessUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank8dpCard
import com.valvolin.common.base.adapter.binder.Blank8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineL16dpCard
import com.valvolin.common.base.adapter.binder.DividerLineL16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ProfileIpModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseChapterInfo
import com.valvolin.fq.model.CourseChapterInfoList
import com.valvolin.fq.pageui.course.adapter.card.chapter.CourseChapterInfoCardViewBinder
import com.valvolin.fq.pageui.course.adapter.card.chapter.CourseChapterLabelCardViewBinder
import com.valvolin.fq.pageui.course.adapter.card.chapter.CourseChapterResourceCardViewBinder
import com.valvolin.fq.pageui.profile.card.ProfileServiceGoodsCardViewBinder
import com.valvolin.fq.share.ShareBottomSheet
import java.util.concurrent.atomic.AtomicBoolean

class ProfileServiceTabFragment :
    BaseSmartListFragment<Any, ChapterListView, CourseChapterListPresenter>(), ChapterListView,
    ICardItemClickListener, ISeekToScreenTopAndRefresh {
    /**
     * Log tag used by the XbLog calls in startJumpLogin and seekToScreenTopAndRefresh.
     */
    private val TAG: String = "ProfileServiceTabFragment"
    /**
     * Read from the arguments in initParam; stays 0 when no arguments were set.
     */
    private var userId: Long = 0
    private var isMySelf: Boolean = false
    private var profileIpModel: ProfileIpModel? = null
    /**
     * Backing list of goodsListAdapter, holding one StarGoodsSelection per entry of
     * profileIpModel.goodsList in the same order, so a selector position is also an index into
     * goodsList.
     */
    private val goodsCardList: MutableList<StarGoodsSelection> = ArrayList()
    private var goodsListAdapter: MultiTypeAdapter? = null
    private var goodsListRecycleView: RecyclerView? = null
    /**
     * Index of the selected goods in both goodsCardList and profileIpModel.goodsList. It starts at
     * 0, so the first goods is requested and marked selected until another is picked, and it
     * changes only in updateGoodsCardListSelected.
     */
    private var currentStarGoodsPosition: Int = 0

    //课程章节状态信息
    private var courseStatusInfo: CourseChapterInfoList? = null

    //是否在点击了购买按钮后重新走刷新请求
    private var isResumeRefreshAfterClickBuyButton: Boolean = false

    //是否正在处理章节关闭操作
    private var isChapterCloseProcess: AtomicBoolean = AtomicBoolean(false)

    //章节是否展开
    private val chapterIsOpenMap: MutableMap<Long, Boolean> = mutableMapOf()


    private fun assembleAllResourceCardList(chapterInfoList: List<Any>) {
        val chapterDetailSize: Int = chapterInfoList.size
        for ((i, item) in chapterInfoList.withIndex()) {
            if (item is CourseChapterInfo) {
                val resources = item.resources
                val itemSize: Int = resources?.size ?: 0
                item.resources?.forEachIndexed { j, subItem ->
                    cardList.add(
                        ChapterResourceItem(
                            item.chapterInfo,
                            subItem,
                            (i == chapterDetailSize - 1) && (j == itemSize - 1)
                        )
                    )
                }
            }
        }
    }

    /**
     * @param chapterItem 章节
     * @param insertIndex 插入位置
     * @param isSingleChapter 是否只有一个章节，是则不论展开与否都添加资源
     * @return 添加的卡片数量
     * */
    private fun assembleChapterResourceCard(
        chapterItem: CourseChapterInfo,
        insertIndex: Int = 0,
        isSingleChapter: Boolean = false
    ): Int {
        // A collapsed chapter adds nothing, and a null chapterInfo counts as collapsed. When it is
        // the only chapter its resources are always listed, because assembleCardListWithData then
        // shows no header card that could expand it.
        if (!isSingleChapter && chapterItem.chapterInfo?.isOpen != true) {
            return 0
        }

        // Cards are built in a separate list so they can go into cardList with one addAll and be
        // counted for the adapter notification. Only the last resource is flagged isLast: with 3
        // resources, indices 0 and 1 get false and index 2 gets true.
        val tempCardList = mutableListOf<Any>()
        val chapterResourceList = chapterItem.resources
        chapterResourceList?.forEachIndexed { index, model ->
            tempCardList.add(
                ChapterResourceItem(
                    chapterItem.chapterInfo,
                    model,
                    (index == chapterResourceList.size - 1)
                )
            )
        }
        // insertIndex must lie between 0 and cardList.size; callers pass position + 1 to insert
        // right after a chapter header, or cardList.size to append. Null or empty resources insert
        // nothing, and the method returns 0.
        cardList.addAll(insertIndex, tempCardList)

        return tempCardList.size
    }


    companion object {
        @JvmStatic
        fun create(userId: Long, profileIpModel: ProfileIpModel?): ProfileServiceTabFragment {
            return ProfileServiceTabFragment().apply {
                arguments =
                    Bundle().apply {
                        // The user id is always written, but the model only when non-null;
                        // otherwise initParam reads null and the goods selector stays empty.
                        putLong("EXTRA_USER_ID", userId)
                        profileIpModel?.let {
                            putParcelable("EXTRA_PARCELABLE", it)
                        }
                    }
            }
        }

        @JvmStatic
        fun newInstance(userId: Long, profileIpModel: ProfileIpModel?): ProfileServiceTabFragment {
            // Delegates to create, so both factories build identical arguments.
            return create(userId, profileIpModel)
        }
    }

    override fun getLayoutId(): Int {
        // Raw layout resource id; recyclerview, btn_share, btn_left, btn_right, layout_bottom and
        // tv_expire are looked up in this layout by id.
        return 2131558658
    }

    override fun initParam() {
        super.initParam()

        // Bundle.getLong already yields 0 for a missing key; the elvis covers arguments being
        // null.
        userId = arguments?.getLong("EXTRA_USER_ID") ?: 0

        // isMySelf becomes true only when the profile's user id equals the logged-in user's id.
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
        }
        profileIpModel = arguments?.getParcelable("EXTRA_PARCELABLE")

        // The adapter wraps goodsCardList itself, so later changes made by updateGoodsCardList and
        // updateGoodsCardListSelected are what it shows. Its binder receives this fragment as its
        // ICardItemClickListener.
        goodsListAdapter = MultiTypeAdapter(goodsCardList).also {
            it.register(
                StarGoodsSelection::class.java,
                ProfileServiceGoodsCardViewBinder(this)
            )
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        enablePullRefreshAndLoadMore(false, true)
        enableSmartLayoutAutoLoadMore(true)

        // The goods selector is a horizontal list separate from the base class's vertical chapter
        // list and its multiTypeAdapter.
        goodsListRecycleView = rootView.findViewById(R.id.recyclerview)
        goodsListRecycleView?.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        goodsListRecycleView?.setAdapter(goodsListAdapter)

        // Fills the selection list right after the adapter is attached, marking the entry at
        // currentStarGoodsPosition as selected.
        updateGoodsCardList()
    }

    override fun initListener() {
        // view!! throws if the fragment's view does not exist yet, so this must run after the view
        // is created; a button missing from the layout is skipped by the safe call.
        super.initListener()

        //分享
        view!!.findViewById<AppCompatTextView>(R.id.btn_share)?.click {
            onShareClick()
        }

        //左按钮点击
        view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.click {
            onBtnLeftClick()
        }

        //右按钮点击
        view!!.findViewById<AppCompatTextView>(R.id.btn_right)?.click {
            onBtnRightClick()
        }
    }

    override fun initPresenter(): CourseChapterListPresenter {
        // The presenter reports back through the ChapterListView callbacks this fragment
        // implements, chiefly onGetCourseChapterListResult.
        return CourseChapterListPresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Product id 0 is sent when profileIpModel is null or has no goods at the selected index.
        var productId: Long = 0
        profileIpModel?.goodsList?.getOrNull(currentStarGoodsPosition)?.let {
            productId = it.courseProductId
        }
        // pageNo and pageSize come from the base list class, so load-more requests fetch later
        // pages for the same product.
        presenter?.loadChapterList(requestType, productId, pageNo, pageSize)
    }

    override fun onGetCourseChapterListResult(
        requestType: HttpRequestType?, isSuccessful: Boolean,
        chapterListInfo: CourseChapterInfoList?, statusError: StatusError?
    ) {
        // Only non-load-more results replace courseStatusInfo, so purchase state, free resources
        // and goodsLink come from the first page. A failed refresh with no body sets it to null,
        // and updateBottomLayout then shows the not-purchased state.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            //将数据保存备用
            courseStatusInfo = chapterListInfo
        }
        processDataList(requestType, isSuccessful, chapterListInfo?.items)
    }


    override fun assembleCardListWithData(
        dataList: List<Any>,
        isLoadMore: Boolean
    ) {
        // Header text: a purchased course uses a string formatted with chapterResourceCount,
        // otherwise a fixed string is used. A null courseStatusInfo counts as not purchased.
        var tempString = if (courseStatusInfo?.isPurchased ?: false) {
            StringUtils.getString(
                2131886290,
                courseStatusInfo?.chapterResourceCount
            )
        } else {
            StringUtils.getString(2131886312)
        }

        //添加试学内容
        if (!isLoadMore && ((courseStatusInfo?.isShowFreeResource()) ?: false)) {
            // The free-trial block is added only on the first page, above the course header, and
            // only when courseStatusInfo reports it should be shown.
            cardList.add(
                LabelCard(StringUtils.getString(2131886287))
            )
            // Index of the last free resource, so only that card is flagged isLast. With 2 free
            // resources it is 1; with none it is -1, which matches no index.
            val freeResourceLastIndex =
                (courseStatusInfo?.freeResources?.size ?: 0) - 1
            courseStatusInfo?.freeResources?.let {
                it.forEachIndexed { index, model ->
                    cardList.add(
                        ChapterResourceItem(
                            chapterInfo = null, resource = model,
                            isLast = index == freeResourceLastIndex,
                            isFree = true
                        )
                    )
                }
            }
        }

        // Load-more pages append below the chapters already listed, so the course header label is
        // added once per refresh.
        if (!isLoadMore) {
            //添加课程简介标题
            cardList.add(LabelCard(tempString))
        }


        //是否只有一个章项
        var isSingleChapter: Boolean =
            if (isLoadMore) {
                false
            } else if (dataList.size == 1) {
                true
            } else {
                false
            }
        // isSingleChapter is true only for a first page with exactly one item. A load-more page of
        // size 1 stays multi-chapter, because chapters from earlier pages are already on screen.
        dataList.forEachIndexed { i, item ->
            (item as? CourseChapterInfo)?.let {
                // A divider goes before every chapter except the first of a refresh; on load-more
                // the first chapter also gets one, to separate it from the previous page.
                // Collapsing a chapter in onCardItemClick depends on these dividers to find where
                // its resources end.
                if (isLoadMore || i > 0) {
                    cardList.add(Divider8dpCard())
                }
                // A lone chapter gets no header card and its resources are listed expanded.
                // Otherwise the header shows as locked when chapterInfo is missing, and resources
                // are appended after it only if the chapter is open.
                if (!isSingleChapter) {
                    cardList.add(
                        ChapterCard(
                            labelString = it.chapterInfo?.title,
                            isChapterLock = it.chapterInfo?.isLock ?: true,
                            chapterInfo = it
                        )
                    )
                }
                //添加套课章节资源
                assembleChapterResourceCard(it, cardList.size, isSingleChapter)
            }
        }
    }

    /**
     * 列表组装完成后更新底部按钮
     * */
    override fun afterAssembleCardListNotify(isNewData: Boolean) {
        super.afterAssembleCardListNotify(isNewData)
        // Runs after the cards are built, so the bottom bar reflects the courseStatusInfo of the
        // latest refresh.
        updateBottomLayout()
    }

    override fun showOtherRefreshLoading() {
        showLoadingView()
    }

    override fun dismissOtherRefreshLoading() {
        dismissLoadingView()
    }

    override fun onCardItemClick(position: Int, resType: Int, vararg params: Any?) {
        when (resType) {
            //跟据点击，切换课程
            354 -> {
                // Selects the tapped goods first so fetchDataWithCusPresenter reads the new
                // currentStarGoodsPosition, then reloads the chapter list for that product.
                updateGoodsCardListSelected(position)
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }

            //章节点击
            CardItemClickWhich.ACTION_COURSE_CHAPTER_LABEL_CLICK -> {

                // compareAndSet lets only one expand or collapse run at a time; a click that
                // arrives while one is in progress is dropped. The flag is cleared at the end of
                // this branch.
                if (!isChapterCloseProcess.compareAndSet(false, true)) {
                    return
                }

                (params.getOrNull(0) as? CourseChapterInfo)?.let {
                    it.chapterInfo?.let { courseChapterInfo ->
                        if (courseChapterInfo.isOpen) {
                            //将章节资源添一个进去

                            val insertIndex = position + 1

                            // isOpen is read as the chapter's state after the click. When open,
                            // the chapter's resources are inserted directly below its header at
                            // position + 1, and that range is announced to the adapter.
                            assembleChapterResourceCard(it, insertIndex)?.let { tempCardCount ->
                                if (tempCardCount > 0) {
                                    multiTypeAdapter.notifyItemRangeInserted(
                                        insertIndex,
                                        tempCardCount
                                    )
                                }
                            }
                        } else {
                            //移除课程资源

                            val itemsToRemove = mutableListOf<Any>()

                            // 先遍历列表收集当前章节之后的分隔卡片
                            for ((index, item) in cardList.withIndex()) {
                                // Every Divider8dpCard after the header is collected, but only the
                                // first one is used: it marks where the next chapter begins.
                                if (index > position && item is Divider8dpCard) {
                                    itemsToRemove.add(item)
                                }
                            }

                            // 没有后续分隔卡片时移除到列表末尾
                            val nextIndex = itemsToRemove.firstOrNull()?.let { item ->
                                cardList.indexOf(item)
                            } ?: cardList.size
                            // The cards between the header and that divider are this chapter's
                            // resources. Example: header at 4, resources at 5 to 7 and a divider
                            // at 8 give 8 - 5 = 3 cards. With no divider the count runs to the end
                            // of the list, and a chapter with no resources gives 0.
                            val realRemoveItemCount = nextIndex - (position + 1)
                            if (realRemoveItemCount >= 0) {
                                // Clearing the subList view removes that range from cardList
                                // itself.
                                cardList.subList(
                                    position + 1,
                                    (realRemoveItemCount + (position + 1))
                                ).clear()
                                multiTypeAdapter.notifyItemRangeRemoved(
                                    position + 1,
                                    realRemoveItemCount
                                )
                                // The cards that follow shift up, so everything from position + 1
                                // to the end is rebound with its new position.
                                multiTypeAdapter.notifyItemRangeChanged(
                                    position + 1,
                                    cardList.size - (position + 1)
                                )
                            }
                        }
                    }
                }
                // Reached on every path through this branch, including when params hold no
                // CourseChapterInfo, so later clicks are not blocked.
                isChapterCloseProcess.set(false)
            }

            CardItemClickWhich.ACTION_COURSE_CHAPTER_RESOURCE_CLICK -> {

                (params.firstOrNull() as? ChapterResourceItem)?.let {

                    // Read from goodsCardList, which mirrors profileIpModel.goodsList; it is 0
                    // when nothing sits at the selected index.
                    val productId = getCurrentGoodsCourseProductId()
                    // The click is recorded before the login check, so taps by logged-out users
                    // are counted too.
                    StatisticManager.courseResourceClick(
                        getPageViewNameString(),
                        productId,
                        it.resource?.id ?: 0,
                        it.resource?.resourceType ?: 0
                    )

                    // A logged-out user is sent to the login page and the resource is not opened.
                    if (!checkLogin()) {
                        return
                    }

                    // The branches are tried in order and the first match wins. Free trial
                    // resources carry no chapterInfo, so this lock check never stops them.
                    if (it.chapterInfo?.isLock == true) {
                        //课程未解锁，需提示先解锁
                        XbToast.normal(2131886288)

                    } else if (it.resource?.isLiveType() == true) {
                        //直播课程
                        it.resource?.liveStreamInfo?.let { liveStreamInfo ->
                            checkActivityValid { attachedActivity ->
                                val url = liveStreamInfo.jumpRedirectUrl.let { originalUrl ->
                                    if (!originalUrl.isNullOrBlank()) {
                                        // courseProductId is appended to the live link as a query
                                        // parameter; a null or blank link is passed to
                                        // openActionUrl unchanged.
                                        BusinessUtils.appendQueryParam(
                                            originalUrl,
                                            "courseProductId",
                                            productId.toString()
                                        )
                                    } else {
                                        originalUrl
                                    }
                                }
                                openActionUrl(attachedActivity, url)
                            }
                        }
                    } else if (it.resource?.isArticleType() == true) {
                        //如果是文章(图文)类型，启动前，需先将 courseProductId 进行拼接
                        checkActivityValid { attachedActivity ->
                            val originalUrl = it.resource?.url
                            // An article with a null or blank URL opens nothing.
                            if (!originalUrl.isNullOrBlank()) {
                                openActionUrl(
                                    attachedActivity,
                                    BusinessUtils.appendQueryParam(
                                        originalUrl,
                                        "courseProductId",
                                        productId.toString()
                                    )
                                )
                            }
                        }
                    } else if (it.resource?.isLinkType() == true) {
                        //如果是链接类型，将启动 h5 链接
                        checkActivityValid { attachedActivity ->
                            openActionUrl(attachedActivity, it.resource?.url)
                        }
                    } else if (it.resource?.isExercisedType() == true) {
                        //课后练习
                        checkActivityValid { attachedActivity ->
                            LoginGuard(attachedActivity).requireLogin(object : LoginGuard.LoginCallback {
                                // Exercises need login first and then a bound mobile number. The
                                // intent starts only when both callbacks succeed; cancelling
                                // either step does nothing.
                                override fun onSuccess() {
                                    LoginGuard(attachedActivity).ensureMobileBound(object : LoginGuard.LoginCallback {
                                        override fun onSuccess() {
                                            // A missing chapter or resource id is sent as 0.
                                            val chapterId = it.chapterInfo?.id ?: 0
                                            val resourceId = it.resource?.id ?: 0
                                            startActivity(
                                                exercisesHomeWorkIntent(attachedActivity, productId, chapterId, resourceId)
                                            )
                                        }
                                        override fun onCancel() = Unit
                                    })
                                }

                                override fun onCancel() = Unit
                            })
                        }
                    } else if (it.resource?.isCourseResourceType() == true) {
                        //课程资源
                        startActivityInKt { attachedActivity ->
                            val chapterId =
                                it.resource?.chapterId ?: (it.chapterInfo?.id ?: 0)
                            // The resource's own chapterId is preferred, with the chapter's id as
                            // fallback and then 0.
                            courseResourceDetailIntent(
                                attachedActivity,
                                productId,
                                chapterId,
                                it.resource?.id ?: 0
                            )
                        }
                    } else {
                        //未知资源类型
                        XbToast.normal(2131886302)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 分享点击事件
     * */
    private fun onShareClick() {
        // Shares the selected goods, and does nothing when there is no goods at that index. The
        // link is courseStatusInfo.goodsLink when present, otherwise one built from the course
        // product id.
        profileIpModel?.goodsList?.getOrNull(currentStarGoodsPosition)?.let { goodsItem ->
            if (goodsItem != null) {
                val shareUrl = courseStatusInfo?.goodsLink ?: ShareHelper.getCourseProductUrl(
                    goodsItem.courseProductId
                )
                ShareBottomSheet().display(
                    childFragmentManager,
                    goodsItem.title,
                    goodsItem.simpleDesc,
                    shareUrl,
                    shareType = 28,
                    shareExt = goodsItem.courseProductId.toString()
                )
            }
        }
    }

    /**
     * 左边按钮点击事件
     * */
    private fun onBtnLeftClick() {
        if (!checkLogin()) {
            return
        }

        // Opens the selected goods' assistantLink. A null or blank link makes the tap do nothing,
        // and that return exits the whole method.
        profileIpModel?.goodsList?.getOrNull(currentStarGoodsPosition)?.let { starGoodsModel ->
            starGoodsModel.assistantLink?.let { link ->
                if (link.isBlank()) {
                    return
                }

                checkActivityValid { attachedActivity ->
                    openActionUrl(attachedActivity, starGoodsModel.assistantLink)
                }
            }
        }
    }

    /**
     * 右边按钮点击事件
     * */
    private fun onBtnRightClick() {
        if (!checkLogin()) {
            return
        }

        // The right button opens goodsLink whatever label updateBottomLayout gave it; a null or
        // blank link does nothing.
        courseStatusInfo?.goodsLink?.let { link ->
            if (link.isBlank()) {
                return
            }

            // The flag is set before the link opens, so onResume reloads the purchase state when
            // the user comes back.
            checkActivityValid { attachedActivity ->
                //将当前标识设为已点击，当下一次页面 onResume 时刷新数据
                isResumeRefreshAfterClickBuyButton = true
                openActionUrl(attachedActivity, courseStatusInfo?.goodsLink)
            }
        }
    }

    /**
     * 更新商品选项
     * */
    private fun updateGoodsCardList() {
        // Rebuilds the selection from scratch without notifying the adapter; in initView it runs
        // right after the adapter is attached.
        goodsCardList.clear()
        profileIpModel?.goodsList?.forEachIndexed { i, item ->
            goodsCardList.add(
                StarGoodsSelection(
                    item,
                    i == currentStarGoodsPosition
                )
            )
        }
    }

    /**
     * 商品列表选择处理
     * @param position
     * */
    private fun updateGoodsCardListSelected(position: Int = -1) {
        // Negative positions, including the default -1, change nothing.
        if (position >= 0) {
            currentStarGoodsPosition = position
            goodsCardList.forEachIndexed { i, item ->
                item.selected = i == position
            }
            // All goods cards are rebound, since both the old and the new selection change.
            goodsListAdapter?.notifyDataSetChanged()
        }
    }

    private fun checkLogin(): Boolean {
        // Returns false and opens the login page when logged out; every caller returns immediately
        // on false.
        return if (!XbUserManager.isLogin()) {
            startJumpLogin()
            false
        } else {
            true
        }
    }

    private fun startJumpLogin() {
        XbLog.v(TAG, "startJumpLogin")

        //未登录处理为启动登录页面
        startActivityInKt { attachedActivity ->
            loginIntent(attachedActivity)
        }
    }

    private fun getCurrentGoodsCourseProductId(): Long {
        // Returns 0 when goodsCardList has no entry at currentStarGoodsPosition.
        return goodsCardList.getOrNull(currentStarGoodsPosition)?.goods?.courseProductId
            ?: 0
    }

    private fun updateBottomLayout() {
        // Bottom bar states: not purchased shows only the right button. Purchased with
        // isOpenExpire picks from showRenewal and showAssistant (both, renewal only, assistant
        // only, or neither, which hides the bar). Purchased without isOpenExpire shows the right
        // button, plus the left one when showAssistant is set.
        val goodsItem = profileIpModel?.goodsList?.getOrNull(currentStarGoodsPosition)

        val buyOneCourseUseString = StringUtils.getString(2131887492)
        val buyMoreCourseUseString = StringUtils.getString(2131887490)
        val renewCourseUseString = StringUtils.getString(2131887493)
        val courseUseAssistantString = StringUtils.getString(2131887489)

        // A null courseStatusInfo counts as not purchased.
        if (courseStatusInfo?.isPurchased != true) {
            //未购买课程
            view!!.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()
            view!!.findViewById<AppCompatTextView>(R.id.tv_expire)
                ?.setGone() // 到期时间
            view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.setGone() // 助教
            view!!.findViewById<AppCompatTextView>(R.id.btn_right)?.setVisible() // 系列内容
            view!!.findViewById<AppCompatTextView>(R.id.btn_right)
                ?.setText(buyOneCourseUseString)
        } else {
            if (courseStatusInfo?.isOpenExpire == true) {
                if (goodsItem?.showRenewal == true && goodsItem?.showAssistant == true) {
                    // 提示文本
                    view!!.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()
                    // 到期时间
                    view!!.findViewById<AppCompatTextView>(R.id.tv_expire)
                        ?.setVisible((courseStatusInfo?.userExpireAt ?: 0) > 0)
                    // The expiry line is visible only when userExpireAt is greater than 0, but its
                    // text is formatted as yyyy/MM/dd in every case.
                    view!!.findViewById<AppCompatTextView>(R.id.tv_expire)?.text =
                        StringUtils.getString(
                            2131887491,
                            XbFormatUtil.formatDateTime(
                                courseStatusInfo?.userExpireAt ?: 0,
                                "yyyy/MM/dd"
                            )
                        )
                    // 助教
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.setVisible()
                    // Next to the renew button the assistant button uses the bordered background;
                    // when it stands alone in the assistant-only case it uses the 22dp selector
                    // instead.
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)
                        ?.setBackgroundResource(R.drawable.shape_ffffff_22_border_g5)
                    // The goods' assistantText wins over the default string.
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.text =
                        goodsItem?.assistantText ?: courseUseAssistantString
                    // 续费
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)?.setVisible()
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)
                        ?.setText(renewCourseUseString)

                } else if (goodsItem?.showRenewal == true) {
                    // 提示文本
                    view!!.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()
                    // 到期时间
                    view!!.findViewById<AppCompatTextView>(R.id.tv_expire)
                        ?.setVisible((courseStatusInfo?.userExpireAt ?: 0) > 0)
                    view!!.findViewById<AppCompatTextView>(R.id.tv_expire)?.text =
                        StringUtils.getString(
                            2131887491,
                            XbFormatUtil.formatDateTime(
                                courseStatusInfo?.userExpireAt ?: 0,
                                "yyyy/MM/dd"
                            )
                        )
                    // 助教
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.setGone()
                    // 续费
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)?.setVisible()
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)
                        ?.setText(renewCourseUseString)

                } else if (goodsItem?.showAssistant == true) {
                    // 提示文本
                    view!!.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()
                    // 到期时间
                    view!!.findViewById<AppCompatTextView>(R.id.tv_expire)
                        ?.setVisible((courseStatusInfo?.userExpireAt ?: 0) > 0)
                    view!!.findViewById<AppCompatTextView>(R.id.tv_expire)?.text =
                        StringUtils.getString(
                            2131887491,
                            XbFormatUtil.formatDateTime(
                                courseStatusInfo?.userExpireAt ?: 0,
                                "yyyy/MM/dd"
                            )
                        )
                    // 助教
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.setVisible()
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)
                        ?.setBackgroundResource(R.drawable.btn_xb_22dp_selector)
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.text =
                        goodsItem?.assistantText ?: courseUseAssistantString
                    // 续费
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)?.setGone()

                } else {
                    // Purchased with expiry but neither renewal nor assistant enabled: the whole
                    // bottom bar is hidden.
                    view!!.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setGone()
                }
            } else {
                // Without isOpenExpire no expiry line is shown, whatever userExpireAt holds.
                if (goodsItem?.showAssistant == true) {
                    // 提示文本
                    view!!.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()
                    // 到期时间
                    view!!.findViewById<AppCompatTextView>(R.id.tv_expire)?.setGone()
                    // 助教
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.setVisible()
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)
                        ?.setBackgroundResource(R.drawable.shape_ffffff_22_border_g5)
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.text =
                        (goodsItem?.assistantText ?: courseUseAssistantString)
                    // 购买
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)?.setVisible()
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)
                        ?.setText(buyMoreCourseUseString)
                } else {
                    // 提示文本
                    view!!.findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()
                    // 到期时间
                    view!!.findViewById<AppCompatTextView>(R.id.tv_expire)
                        ?.setGone() // 到期时间
                    view!!.findViewById<AppCompatTextView>(R.id.btn_left)?.setGone() // 助教
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)
                        ?.setVisible() // 系列内容
                    view!!.findViewById<AppCompatTextView>(R.id.btn_right)
                        ?.setText(buyMoreCourseUseString)
                }
            }
        }
    }


    //点击购买按钮后返回当前页面时刷新，以获取课程的最新购买情况
    override fun onResume() {
        super.onResume()

        // Refreshes only when returning from a pause after a tap on the right button. The flag is
        // cleared before the request, so one tap leads to one refresh.
        if (isFragmentPausedResume
            && isResumeRefreshAfterClickBuyButton
        ) {
            isResumeRefreshAfterClickBuyButton = false
            startRequest(HttpRequestType.LIST_REFRESH)
        }
    }

    override fun registMultiType() {
        // Each card class added to cardList in this fragment (ChapterCard, LabelCard,
        // ChapterResourceItem, Divider8dpCard) needs a binder registered here for the list adapter
        // to show it. Binders built with this fragment pass their clicks to it as
        // ICardItemClickListener.
        super.registMultiType()

        //课程基本信息
        multiTypeAdapter.register(
            CourseIntroductionGroup::class.java,
            CourseChapterInfoCardViewBinder(this)
        )

        //章节展开收起
        multiTypeAdapter.register(
            ChapterCard::class.java,
            CourseChapterLabelCardViewBinder(this)
        )

        multiTypeAdapter.register(LabelCard::class.java, LabelCardAdapter())

        //章节下课程资源详情
        multiTypeAdapter.register(
            ChapterResourceItem::class.java,
            CourseChapterResourceCardViewBinder(this)
        )

        multiTypeAdapter.register(LabelTextCard::class.java, LabelTextAdapter())

        multiTypeAdapter.register(Blank8dpCard::class.java, Blank8dpCardViewBinder())

        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())

        multiTypeAdapter.register(
            DividerLineL16dpCard::class.java,
            DividerLineL16dpCardViewBinder()
        )
    }

    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")

        // requestType and refreshType are only logged; the list scrolls to the top and then the
        // base class's auto refresh starts.
        seekToScreenTop()
        startAutoRefresh()
    }
}
