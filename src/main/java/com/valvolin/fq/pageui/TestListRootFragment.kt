/*
 * Hosts a video header above a one-page ViewPager inside a collapsing app bar. Video setup,
 * lifecycle handling and the offset-driven resizing take the same steps as in TestListFragment.
 * What differs is that initView fills mFragments with an ArticleResourceFragmentV2 built from this
 * fragment's arguments and shows it through a FragmentStatePagerAdapter. The player is found by id
 * in each lifecycle hook and released in onDestroy.
 */
package com.valvolin.fq.pageui

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.article.fragment.v2.ArticleResourceFragmentV2
import com.valvolin.txsdk.play.SuperPlayerGlobalConfig
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.xbplay.XbSuperPlayerView
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ScreenUtils

/**
 *  描述：测试Fragment
 */
class TestListRootFragment(): BaseSimpleFragment(), AppBarLayout.OnOffsetChangedListener {
    private val TAG: String = "TestPage"
    private var TAB_FEATURED: Int = 0
    private var absOffset: Int = 0
    /**
     * Holds the last raw, non-positive verticalOffset; null until the first onOffsetChanged call.
     */
    private var lastAbsOffset: Int? = null  // 记录上次偏移量
    private val TAB_SIZE = 1
    private var mInitTabIndex: Int = TAB_FEATURED
    private val TAB_ALL: Int = TAB_FEATURED + 1
    private val TAB_MINE: Int = TAB_ALL + 1
    /**
     * One slot per page, TAB_SIZE long. initView fills slot 0, and getCount reports this length,
     * so the pager shows a single page.
     */
    private var mFragments: Array<BaseEventFragment?> = arrayOfNulls<BaseEventFragment>(TAB_SIZE)
    var tabStringList: MutableList<String> = ArrayList<String>()
    private var appBarLayoutTotalScrollRange: Int = 0
    /**
     * Header height set in initView, used as the video frame height at zero offset.
     */
    private var videoHeight: Int = 0

    var fragment1: ArticleResourceFragmentV2? = null
    var fragment2: TestListFragment? = null
    var fragment3: TestListFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_root
    }
    companion object {}

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // startVideoPlay calls requireView(), which throws before the view exists, so it runs
        // here.
        startVideoPlay()
    }

    private fun initSuperVodGlobalSetting() {
        // One shared instance: these settings reach every player that reads it, TestListFragment's
        // included.
        val superPlayerGlobalConfig: SuperPlayerGlobalConfig = SuperPlayerGlobalConfig.getInstance()
        superPlayerGlobalConfig.maxCacheItem = 5 //最大缓存个数
        //切换硬件加速
        superPlayerGlobalConfig.enableHWAcceleration = true

        //切换渲染模式
        superPlayerGlobalConfig.renderMode = 1
    }

    private fun startVideoPlay() {
        // Without xb_video_layout in the layout, every player call below is skipped.
        var superPlayView: XbSuperPlayerView? = requireView().findViewById(R.id.xb_video_layout)
        superPlayView?.showVideoLoading()
        val mSuperPlayerModel = SuperPlayerModel()
        mSuperPlayerModel.apply {
            url =
                "http://YOUR_APP_ID.vod2.myqcloud.com/4381ec00vodtranscqYOUR_APP_ID/f62e4a6d243791580123834039/v.f100030.mp4"
        }

        superPlayView?.playWithModel(mSuperPlayerModel)
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<XbSuperPlayerView>(R.id.xb_video_layout)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // As in AbsVideoDetailFragment, only a video that was playing (state 1 or 7) when the page
        // paused goes on again.
        val superPlayView: XbSuperPlayerView? = view?.findViewById(R.id.xb_video_layout)
        if (isFragmentPausedResume && (superPlayView?.playState == 1 || superPlayView?.playState == 7)) {
            superPlayView?.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // fragmentView is kept until onDetach, so the player is still reachable here.
        fragmentView?.findViewById<XbSuperPlayerView>(R.id.xb_video_layout)?.apply {
            resetPlayer()
            release()
        }
    }

    override fun initListener() {
        // 允许拖动 AppBarLayout
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.post {
            (requireView().findViewById<AppBarLayout>(R.id.app_bar)?.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.let { layoutParams ->
                    val appBarLayoutBehavior = layoutParams.behavior
                    // Posted so the behavior, which CoordinatorLayout attaches when it resolves
                    // its children, exists before this check.
                    if (appBarLayoutBehavior is AppBarLayout.Behavior) {
                        appBarLayoutBehavior.setDragCallback(object :
                            AppBarLayout.Behavior.DragCallback() {
                            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                                return true
                            }
                        })
                    }
                }
        }
        // Without this registration onOffsetChanged never runs and the video frame keeps its full
        // height.
        requireView().findViewById<AppBarLayout>(R.id.app_bar)
            ?.addOnOffsetChangedListener(this)
    }

    override fun initParam() {
        super.initParam()
        initSuperVodGlobalSetting()
    }


    //初始化View
    override fun initView(view: View) {

        resizeStatusViewHeight(requireView().findViewById<View>(R.id.view_status_bar))

        // 设置 AppBarLayout 高度为视频区域高度
        videoHeight = ScreenUtils.getScreenWidth() * 4 / 3
        // On a 1080 px screen the header is 1440 px; the container's minimum below is 607 px (9720
        // / 16, truncated).
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout?.layoutParams?.height = videoHeight

        // 设置视频容器的最小高度
        val videoContainer = requireView().findViewById<ConstraintLayout>(R.id.video_container)
        val minHeight = ScreenUtils.getScreenWidth() * 9 / 16
        videoContainer?.minimumHeight = minHeight

        // This fragment's own arguments are handed to the page.
        fragment1 = ArticleResourceFragmentV2.newInstance(arguments)
        mFragments[0] = fragment1

        view.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.isNestedScrollingEnabled = false
        // A limit of TAB_SIZE keeps one page alive on each side of the current one; with a single
        // page nothing else gets built.
        view.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.setOffscreenPageLimit(TAB_SIZE)
        // The adapter runs on childFragmentManager, so the pages are children of this fragment,
        // and their state is saved when the adapter destroys them.
        view.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.setAdapter(object :
            FragmentStatePagerAdapter(
                childFragmentManager
            ) {
            override fun getItem(position: Int): BaseEventFragment {
                // An empty slot gets a fresh TestListFragment on every call. Slot 0 is filled in
                // initView, so page 0 is the article fragment.
                return if (mFragments[position] == null) TestListFragment() else mFragments[position]!! as BaseEventFragment
            }

            override fun getCount(): Int {
                return mFragments.size
            }

        })
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // 计算视频区域高度
        absOffset = Math.abs(verticalOffset)
        // The elvis yields true while lastAbsOffset is null, and no Int equals true, so the first
        // offset is always applied; a repeat of the last offset returns early.
        if (verticalOffset == lastAbsOffset ?: true) {
            return
        }
        lastAbsOffset = verticalOffset
        XbLog.v(TAG, "absOffset=${absOffset} videoHeight=${videoHeight}")
        val layoutVideo = requireView().findViewById<FrameLayout>(R.id.layout_video)
        // The offset runs from 0 down to minus the scroll range; videoHeight 1440 at offset -400
        // gives 1040.
        layoutVideo?.layoutParams?.height = videoHeight - absOffset
        layoutVideo?.requestLayout()
    }
}
