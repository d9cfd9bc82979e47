/*
 * Shows a user's live-stream playback records in a two-column grid that loads more as the user
 * scrolls. fetchDataWithCusPresenter asks ProfileLivePresenter for a page. onGetProfileLiveResult
 * passes the reply to processDataList. assembleCardListWithData wraps each item in a
 * LivePlaybackEntry, which LiveItemViewBinder draws.
 */
package com.valvolin.fq.pageui.profile.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.live.adapter.LivePlaybackEntry
import app.profile.presenter.ProfileLivePresenter
import app.profile.view.ProfileLiveView
import app.util.GridSpaceDecoration
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.live.card.LiveItemViewBinder

class ProfileLiveFragment() :
    BaseSmartListFragment<LiveListItemDataModel, ProfileLiveView, ProfileLivePresenter>(),
    ProfileLiveView {
    companion object {
        @JvmStatic
        fun newInstance(userId: Long): ProfileLiveFragment {
            return ProfileLiveFragment().apply {
                val bundle = Bundle()
                bundle.putLong("EXTRA_USER_ID", userId)
                arguments = bundle
            }
        }
    }

    private val TAG = "ProfileLiveFragment"

    private var userId: Long = 0L
    private var isMySelf = false

    override fun initParam() {
        super.initParam()
        userId = arguments?.getLong("EXTRA_USER_ID") ?: 0L
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_profile_ugc_list
    }

    override fun initLayoutManager(): RecyclerView.LayoutManager {
        super.initLayoutManager()
        // Two columns, the same count given to GridSpaceDecoration in initView.
        mGridLayoutManager = GridLayoutManager(context, 2)
        // The field is assigned on the line above, so the non-null assertion cannot fail.
        return mGridLayoutManager!!
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pull-to-refresh is off and load-more is on, so new pages come only from scrolling.
        enablePullRefreshAndLoadMore(false, true)
        enableSmartLayoutAutoLoadMore(true)
        setViewCreatedDataLoading(true)
        
        // 列表内边距与两列网格间距
        val topPadding = DensityUtil.dp2px(8f)
        val bottomPadding = DensityUtil.dp2px(12f)
        val horizontalPadding = DensityUtil.dp2px(16f)

        // The sides get 16dp and the top 8dp; the view's own bottom padding is 0, and the 12dp
        // value goes to the decoration instead.
        recyclerView.setPadding(horizontalPadding, topPadding, horizontalPadding,0)
        recyclerView.addItemDecoration(
            GridSpaceDecoration(
                2, 
                topPadding, 
                bottomPadding, 
                bottomPadding, 
                false
            )
        )
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // The page number sent is pageNo + 1, so pageNo 0 requests page 1; this list uses
        // pageSize, not smallPageSize.
        presenter?.loadProfileLive(
            requestType,
            userId,
            pageSize,
            pageNo + 1
        )
    }

    override fun assembleCardListWithData(list: List<LiveListItemDataModel>, isLoadMore: Boolean) {
        list.forEach {
            // Each item becomes one grid entry; the page name and the true flag are the same for
            // every entry.
            cardList.add(LivePlaybackEntry(it, getPageViewNameString(), true))
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(
            LivePlaybackEntry::class.java,
            LiveItemViewBinder()
        )
    }

    override fun initPresenter(): ProfileLivePresenter {
        return ProfileLivePresenter(this)
    }

    /**
     * 获取个人主页的直播记录数据结构
     */
    override fun onGetProfileLiveResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveList: List<LiveListItemDataModel>?,
        statusError: StatusError?
    ) {
        // The live list goes to processDataList unchanged, with no filtering and no empty card.
        processDataList(requestType,isSuccess,liveList)
    }
}
