package com.valvolin.fq.pageui.deal

import android.view.View

import cn.udesk.R

import app.common.navigation.searchIntent as buildSearchIntent

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.MarketTabFragmentV2

/**
 * @see com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.MarketTabFragmentV2
 */
class MarketActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    override fun getLayoutId(): Int = R.layout.activity_container_with_player_normal_titlebar

    override fun initView() {
        super.initView()

        // Every title bar call is null-safe, so a layout without this bar just skips the setup.
        defaultLayoutTitleBar?.visibility = View.VISIBLE
        defaultLayoutTitleBar?.setMiddleText(R.string.common_market_title)
        defaultLayoutTitleBar?.setHasDivider(false)
        defaultLayoutTitleBar?.setRightImageRes2(R.drawable.icon_home_search) {
            // 搜索
            switchSearchPage()
        }
        // The margins are set after the second right image is attached.
        defaultLayoutTitleBar?.setRightImageRes2Margin(35F, 8F)

        // Launch extras go to the fragment unchanged, so it gets the same arguments this activity
        // was started with; a null intent passes null. Outside the quotation tab's pager nothing else
        // marks the page visible, and it loads its data only once it is.
        replaceContainerFragment(MarketTabFragmentV2.newInstance(intent?.extras).apply { userVisibleHint = true })
    }

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(R.string.deal_single_page_title)
    }

    override fun initXbPageName(): String? {
        return "自选-市场页"
    }

    /**
     * 跳转到搜索页
     */
    private fun switchSearchPage() {
        // 第四个参数使用默认值
        startActivity(
            buildSearchIntent(this, 0, getString(R.string.deal_search_text))
        )
    }

}
