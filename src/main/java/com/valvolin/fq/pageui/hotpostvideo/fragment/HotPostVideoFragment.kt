/*
 * Shows hot-post videos as a paged two-column grid under a full-width compliance card, and fades
 * the title bar in as that card scrolls away. fetchDataWithCusPresenter asks the presenter for a
 * page, and onGetHotPostVideoResult passes the answer to the base processDataList.
 * assembleCardListWithData turns each batch into cards, which the binders from registMultiType
 * draw. Post taps come back through onCardItemClick and open post detail.
 */
package com.valvolin.fq.pageui.hotpostvideo.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.grid.HotVideoPostCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import insurance.compliance.card.ui.InsuranceComplianceCard
import insurance.compliance.card.ui.InsuranceComplianceCardBinder
import hot.post.video.callback.HotPostVideoListener
import hot.post.video.presenter.HotPostVideoPresenter
import app.common.navigation.postIntent
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.recyclerview.TryOnLayoutChildrenLinearLayoutManager
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.card.HotVideoGridItemViewBinder

class HotPostVideoFragment : BaseSmartListFragment<Any,HotPostVideoListener,HotPostVideoPresenter>(),HotPostVideoListener,
    ICardItemClickListener {

    private val TAG = "HotPostVideoFragment"

    /**
     * 顶部卡片的高度
     */
    private var mTopCardHeight: Int = 0;

    override fun initPresenter(): HotPostVideoPresenter? = HotPostVideoPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_hot_post_video

    override fun initLayoutManager(): RecyclerView.LayoutManager {
        // Both managers are kept in the base fields, but only the two-span grid is returned to the
        // list.
        mLinearLayoutManager = TryOnLayoutChildrenLinearLayoutManager(context);
        mGridLayoutManager = GridLayoutManager(context,2);
        mGridLayoutManager?.spanSizeLookup = HeaderSpanSizeLookup()
        return mGridLayoutManager!!;
    }

    override fun initListener() {
        super.initListener()
        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(parent: RecyclerView, dx: Int, dy: Int) {
                // Without a grid manager this falls back to 0. A NO_POSITION result of -1 matches
                // neither branch, so the alpha is left as it was.
                val firstVisibleItem = mGridLayoutManager?.findFirstVisibleItemPosition() ?: 0
                if (firstVisibleItem == 0 && multiTypeAdapter.itemCount > 0) {
                    // Child 0 is the top laid-out view, the header card. Alpha is its scrolled-off
                    // distance over mTopCardHeight: with paddingTop 0 and top -234, 234 / 469
                    // gives about 0.5.
                    val firstVisibleItemView = parent.getChildAt(firstVisibleItem)
                    if (firstVisibleItemView != null) {
                        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setTitleBarAlphaStatus(
                            (parent.paddingTop - firstVisibleItemView.top) * 1f / mTopCardHeight
                        )
                    } else {
                        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setTitleBarAlphaStatus(0f)
                    }
                } else if (firstVisibleItem > 0) {
                    // Once the header card is fully past, the title bar stays opaque.
                    requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setTitleBarAlphaStatus(1f)
                }
            }
        })
    }

    override fun initParam() {
        super.initParam()
        // This is the scroll distance over which the title bar goes from clear to opaque. With
        // 230dp at 690 px, a 72 px status bar and 49.5dp at 149 px, it is 469 px.
        mTopCardHeight =
            DisplayUtils.dipToPx(230f) - DisplayUtils.getStatusHeight(
                context
            ) - DisplayUtils.dipToPx(49.5f)
    }

    override fun initView(view: View) {
        super.initView(view)
        recyclerView.clipToPadding = true
        enableSmartLayoutAutoLoadMore(true)
        setViewCreatedDataLoading(true)
    }

    override fun getPageTitleString(): String? {
        // While the activity is valid, the title bar's own middle text is the page title.
        if (checkActivityValid()) {
            val titleBar = requireView().findViewById<AnimTitleBar>(R.id.title_bar)
            return titleBar?.middleTitleTextString
        }
        return super.getPageTitleString()
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Only a refresh adds the compliance card, so it sits ahead of that page's posts.
        // Load-more pages append posts only.
        if (!isLoadMore) {
            cardList.add(InsuranceComplianceCard());
        }
        // Items that are not PostInfo get no card.
        list.forEach {
            when(it){
                is PostInfo-> cardList.add(HotVideoPostCard(it))
            }
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(InsuranceComplianceCard::class.java,InsuranceComplianceCardBinder())
        // Passing this fragment as the listener routes post taps to onCardItemClick.
        multiTypeAdapter.register(HotVideoPostCard::class.java,HotVideoGridItemViewBinder(this))
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        var lastPostId = 0L
        if (requestType == HttpRequestType.LIST_LOAD_MORE){
            // Load more sends the postId of the last post card as the cursor, e.g. 99 when the
            // posts are 101, 102, 99. A refresh, or a list without post cards, sends 0.
            lastPostId = (cardList.findLast { it is HotVideoPostCard } as? HotVideoPostCard)?.getHotVideoPost()?.postId ?: 0
        }
        presenter?.loadHotPostVideos(requestType,lastPostId,pageSize)
    }

    override fun onGetHotPostVideoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        postList: List<PostInfo>?,
        statusError: StatusError?
    ) {
        // statusError is not forwarded. Only the request type, the success flag and the posts
        // reach processDataList.
        processDataList(requestType,isSuccess,postList)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which){
            // Only which == CardItemClickWhich.ACTION_HOT_VIDEO_ITEM_CLICK with a PostInfo as the first argument opens post detail. Anything
            // else is ignored.
            CardItemClickWhich.ACTION_HOT_VIDEO_ITEM_CLICK -> {
                arg.getOrNull(0)?.let {
                    it as? PostInfo
                }?.let { postInfo ->
                    startActivityInKt {
                        // Here it is the startActivityInKt lambda's parameter, not the click
                        // argument; the named postInfo carries the clicked post.
                        postIntent(it, postInfo = postInfo)
                    }
                }
            }
        }
    }

    /**
     * Two spans match the grid from initLayoutManager, so each post card takes half the width.
     */
    class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            //采用条目索引的方式设置，第一条目占两列，其余的占一列
            return if (position == 0) 2 else 1
        }
    }
}
