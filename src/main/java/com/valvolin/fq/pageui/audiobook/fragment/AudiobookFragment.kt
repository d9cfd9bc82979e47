package com.valvolin.fq.pageui.audiobook.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.model.AudiobookFreeInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.fq.R
import com.valvolin.fq.pageui.audiobook.adapter.AudiobookFreeAdapter
import com.valvolin.fq.util.TabIndicatorUtil

import androidx.fragment.app.FragmentStatePagerAdapter

import app.home.vip.feed.HotTabPresenter
import app.audiobook.callback.AudiobookFreeListener
import app.audiobook.presenter.AudiobookFreePresenter
import app.util.BusinessUtils
import app.util.ViewLayoutUtil

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * description:听书 听书首页
 */
class AudiobookFragment : BaseFragment<AudiobookFreeListener, AudiobookFreePresenter>(), AudiobookFreeListener {
    private var mFreeAdapter: AudiobookFreeAdapter? = null
    private var mPagerAdapter: TabPagerAdapter? = null
    private val mFragmentList = mutableListOf<BaseEventFragment>()
    private val mFragmentTabList = mutableListOf<String>()
    override fun initListener() {
        view?.findViewById<PullRefreshLayout>(R.id.book_list_refresh)?.setOnRefreshListener {
            presenter?.requestFreeInfo() //重新请求免费接口
            // Pull-to-refresh reloads both the free header and the list in the tab on screen.
            // currentFragment stays null until the pager has set a primary page, and then only
            // that list is skipped.
            mPagerAdapter?.currentFragment?.startListRequest(HttpRequestType.LIST_REFRESH)
        }

        // Tapping the error mask retries the header request with the loading state shown.
        view?.findViewById<XbCustomErrorMaskView>(R.id.book_list_maskView)?.setOnClickListener {
            startRequest()
        }
    }

    override fun initView(view: View) {
        // 设置粗体
        this.view?.findViewById<TextView>(R.id.book_list_vip_prefecture_text)?.paint?.isFakeBoldText = true
        // 设置轮播图
        this.view?.findViewById<RecyclerView>(R.id.book_list_recycler)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view?.findViewById<RecyclerView>(R.id.book_list_recycler)?.setHasFixedSize(true)
        mFreeAdapter = AudiobookFreeAdapter(context)
        this.view?.findViewById<RecyclerView>(R.id.book_list_recycler)?.adapter = mFreeAdapter
    }


    override fun onLazyLoadData() {
        super.onLazyLoadData()
        startRequest()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // The request starts as soon as the view is ready, without waiting for a lazy-load
        // trigger.
        onLazyLoadData()
    }

    fun startRequest() {
        view?.findViewById<XbCustomErrorMaskView>(R.id.book_list_maskView)?.showLoading()
        presenter?.requestFreeInfo()
    }

    override fun onGetAudiobookFree(isSuccess: Boolean, data: AudiobookFreeInfo?, statusError: StatusError?) {
        // If the fragment's view is already gone, the whole response is ignored.
        view?.apply {
            // The refresh indicator is finished on both success and failure.
            findViewById<PullRefreshLayout>(R.id.book_list_refresh)?.finishRefresh()
            if (isSuccess) {
                findViewById<XbCustomErrorMaskView>(R.id.book_list_maskView)?.showContent()
                var tabList = data?.audiobookTabConfigList
                if (tabList.isNullOrEmpty()) {
                    ViewLayoutUtil.hideView(findViewById<View>(R.id.book_list_free_line)) //分割线
                    ViewLayoutUtil.hideView(findViewById<MagicIndicator>(R.id.book_list_tab_bar))
                    ViewLayoutUtil.hideView(findViewById<TextView>(R.id.book_list_vip_prefecture_text))
                    findViewById<View>(R.id.book_list_tab_line)?.visibility = View.GONE
                } else {
                    ViewLayoutUtil.showViewWithHeight(findViewById<MagicIndicator>(R.id.book_list_tab_bar), (resources.getDimensionPixelOffset(R.dimen.dimen_44dp))) //tab分类
                    ViewLayoutUtil.showViewWrapContent(findViewById<TextView>(R.id.book_list_vip_prefecture_text)) //VIP专区文字
                    ViewLayoutUtil.showViewWithHeight(findViewById<View>(R.id.book_list_free_line), (resources.getDimensionPixelOffset(R.dimen.dimen_10dp)))  //分割线
                    findViewById<View>(R.id.book_list_tab_line).visibility = View.VISIBLE
                    // Tabs and pages are built only on the first successful response with tabs.
                    // Later refreshes keep that first tab set even if the server sends a different
                    // one.
                    if (mPagerAdapter == null) {
                        data?.audiobookTabConfigList?.forEachIndexed { index, item ->
                            mFragmentTabList.add(item.name ?: "")
                            mFragmentList.add(AudiobookListFragment.newInstance(index, item.name, item.type))
                        }
                        mPagerAdapter = TabPagerAdapter(childFragmentManager)
                        findViewById<VerticalCompatHoriViewPager>(R.id.book_list_view_pager).adapter = mPagerAdapter
                        TabIndicatorUtil.initBlackShortTabIndicator(
                                this@AudiobookFragment.context,
                                mFragmentTabList.toTypedArray(),
                                mFragmentList.toTypedArray(),
                                findViewById(R.id.book_list_tab_bar),
                                findViewById(R.id.book_list_view_pager)
                        )
                    }
                }
                val freeList = data?.freeList
                if (freeList.isNullOrEmpty()) {
                    // This runs after the tab branch, so an empty free list hides the separator
                    // even when tabs just showed it.
                    ViewLayoutUtil.hideView(findViewById<View>(R.id.book_list_free_line)) //分割线
                    ViewLayoutUtil.hideView(findViewById<FrameLayout>(R.id.book_list_free_layout))
                } else {
                    // A null id falls back to 0L. The value is kept both in the static field and
                    // in preferences, so it is still available after a restart.
                    HotTabPresenter.freeTabFirstId = data?.freeList?.firstOrNull()?.resourceId ?: 0L
                    SpUtil.setLongValue("KEY_LISTEN_BOOK_FREE_TAB_FIRST_ID", HotTabPresenter.freeTabFirstId)
                    ViewLayoutUtil.showViewWithHeight(findViewById<FrameLayout>(R.id.book_list_free_layout), (resources.getDimensionPixelOffset(R.dimen.dimen_290dp)))  //轮播图
                    ViewLayoutUtil.showViewWithHeight(findViewById<View>(R.id.book_list_free_line), (resources.getDimensionPixelOffset(R.dimen.dimen_10dp)))  //分割线
                    // The adapter is cleared first so that a refresh replaces the items instead of
                    // appending duplicates.
                    mFreeAdapter?.clear()
                    mFreeAdapter?.appendItems(data?.freeList, false)
                }

            } else {
                // A missing or blank server message falls back to the generic network-error text.
                if (statusError?.message.isNullOrBlank()) {
                    findViewById<XbCustomErrorMaskView>(R.id.book_list_maskView)?.showError(R.string.net_exception)
                } else {
                    findViewById<XbCustomErrorMaskView>(R.id.book_list_maskView)?.showError(statusError?.message)
                }
                BusinessUtils.showError(statusError)
            }

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_listen_book
    }

    override fun initPresenter(): AudiobookFreePresenter {
        return AudiobookFreePresenter(this)
    }

    init {
        BASE_LOG_TAG = "AudiobookFragment"
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): AudiobookFragment {
            val fragment = AudiobookFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    inner class TabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        var currentFragment: AudiobookListFragment? = null
        override fun getItem(position: Int): BaseEventFragment {
            // Pages are indexed like mFragmentTabList, so page N matches title N.
            return mFragmentList.get(position)
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // as? leaves currentFragment null when the primary page is not a
            // AudiobookListFragment.
            currentFragment = `object` as? AudiobookListFragment
            super.setPrimaryItem(container, position, `object`)
        }
    }
}
