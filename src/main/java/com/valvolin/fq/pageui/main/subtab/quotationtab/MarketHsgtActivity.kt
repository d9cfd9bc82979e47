/*
 * Shows a northbound-fund screen with a date button, a loading mask and a pager of three
 * HsgtFundFragment pages, all fed from one MarketHsgtDataModel. initView sets the date to now and
 * asks the presenter for data, and each date picked in the picker asks again with a yyyy-MM-dd
 * string. Every result arrives in onGetMarketHsgtInfoResult. The first non-null result builds the
 * fragments, pager adapter and tab indicator, and later ones push hshj, hgt and sgt into the
 * existing pages by index. The model's date then replaces selectTimestamp and the button text, so
 * the shown date follows the returned date rather than the picked one.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab

import android.os.Parcelable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.MarketHsgtDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.HsgtFundFragment
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.StringUtils
import app.market.callback.MarketHsgtCallback
import app.market.presenter.MarketHsgtPresenter
import java.util.Calendar
import java.util.Date
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 沪深港通
 */
class MarketHsgtActivity : BaseActivity<MarketHsgtCallback, MarketHsgtPresenter>(),
    MarketHsgtCallback {

    //tab 名称
    private var fragmentTabTitles =
        StringUtils.getStringArray(R.array.quotation_hsgt_fragment_tab_titles_list_v3_3)

    //fragment 集合
    private var fragments: MutableList<HsgtFundFragment> = ArrayList()

    //判断是是否初始化了View Pager
    private var isInitViewPager = false

    //选择的时间戳
    private var selectTimestamp: Long = 0

    override fun initXbPageName(): String? {
        return "行情-北向资金"
    }

    override fun getLayoutId(): Int {
        return R.layout.xb_page_activity_market_hsgt
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tvBarTitle)?.text = getString(R.string.stock_hsgt_title)
        findViewById<AppCompatImageView?>(R.id.ivBarBack)?.click {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.btn_calendar).click {
            onDatePickClick()
        }
        // The current time is only a starting value; the first non-null result overwrites it with
        // the model's date.
        selectTimestamp = System.currentTimeMillis()
        val format = TimeUtils.date2String(Date(selectTimestamp), "yyyy-MM-dd")
        findViewById<AppCompatTextView>(R.id.btn_calendar).text = format
        // Asked with no date here, unlike the picker path, which passes the formatted string.
        presenter?.loadHsgtTop10()
        //设置背景
        findViewById<XbCustomErrorMaskView?>(R.id.vw_mask_view)?.setRootViewBackgroundColor(R.color.xbc_white)
        findViewById<XbCustomErrorMaskView?>(R.id.vw_mask_view)?.showLoading()
        //记录埋点
        StatisticManager.northBoundPageView()
    }

    private fun onDatePickClick() {
        val calendar = Calendar.getInstance()
        // Seeding the calendar from selectTimestamp opens the picker on the last returned or
        // chosen date rather than on today.
        calendar.timeInMillis = this.selectTimestamp
        val pickerBuilder = TimePickerBuilder(this) { date, _ ->
            val format = TimeUtils.date2String(date, "yyyy-MM-dd")
            this.selectTimestamp = date.time
            findViewById<AppCompatTextView>(R.id.btn_calendar).text = format
            // selectTimestamp and the text are set before the request, and a non-null result later
            // replaces both with the model's date.
            presenter?.loadHsgtTop10(format)
        }
        pickerBuilder.setDate(calendar)
        pickerBuilder.build().show()
    }

    override fun initPresenter(): MarketHsgtPresenter {
        return MarketHsgtPresenter(this)
    }

    override fun onCreateComplete() {

    }

    override fun onGetMarketHsgtInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        marketHsgtDataModel: MarketHsgtDataModel?,
        statusError: StatusError?
    ) {
        // The mask leaves its loading state on every callback, including one whose model is null,
        // in which case nothing else changes.
        findViewById<XbCustomErrorMaskView?>(R.id.vw_mask_view)?.showContent()
        if (marketHsgtDataModel != null) {
            // Fragments are built only on the first non-null result; once isInitViewPager is true,
            // every later result goes to onDateResultChanged instead.
            if (!isInitViewPager && fragments.size != 3) {
                initFragments(marketHsgtDataModel)
            } else {
                onDateResultChanged(marketHsgtDataModel)
            }
            // The model's date goes into Date(Long), so it is read as epoch milliseconds, the same
            // unit as System.currentTimeMillis.
            selectTimestamp = marketHsgtDataModel.date
            val format = TimeUtils.date2String(Date(selectTimestamp), "yyyy-MM-dd")
            findViewById<AppCompatTextView>(R.id.btn_calendar).text = format
        }
    }

    /**
     * 设置页面的数据
     */
    private fun onDateResultChanged(marketHsgtDataModel: MarketHsgtDataModel) {
        // This guards against a call before initFragments has filled the list; indexes 0, 1 and 2
        // follow the hshj, hgt, sgt order used there.
        if (fragments.size != 3) {
            return
        }
        fragments[0].onDataLoaded(marketHsgtDataModel.hshj)
        fragments[1].onDataLoaded(marketHsgtDataModel.hgt)
        fragments[2].onDataLoaded(marketHsgtDataModel.sgt)
    }

    private fun initFragments(marketHsgtDataModel: MarketHsgtDataModel) {
        // A second call would add pages and replace the adapter, so only the first call proceeds.
        if (isInitViewPager) {
            return
        }
        isInitViewPager = true
        // Clearing first leaves exactly three entries, which onDateResultChanged's size check and
        // fixed indexes rely on.
        fragments.clear()
        fragments.add(
            HsgtFundFragment.newInstance(
                marketHsgtDataModel.hshj,
                0
            )
        )
        fragments.add(
            HsgtFundFragment.newInstance(
                marketHsgtDataModel.hgt,
                1
            )
        )
        fragments.add(
            HsgtFundFragment.newInstance(
                marketHsgtDataModel.sgt,
                2
            )
        )
        // With three pages the limit is 2, so all pages stay attached while the user swipes
        // between them.
        findViewById<VerticalCompatHoriViewPager?>(R.id.view_pager)?.offscreenPageLimit =
            fragments.size - 1
        findViewById<VerticalCompatHoriViewPager?>(R.id.view_pager)?.setScrollble(true)

        findViewById<VerticalCompatHoriViewPager?>(R.id.view_pager)?.adapter =
            @Suppress("DEPRECATION")
            object : FragmentStatePagerAdapter(supportFragmentManager) {

                // This returns the held instances, so the pager shows the same objects that
                // onDateResultChanged later updates.
                override fun getItem(position: Int): BaseEventFragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                // Returning null means the adapter saves no fragment state into the activity's
                // saved state.
                override fun saveState(): Parcelable? {
                    return null
                }
            }
        // Titles are paired with fragments by position, so the string array's order must match the
        // hshj, hgt, sgt order above.
        TabIndicatorUtil.initBlackShortTabIndicator(
            this,
            fragmentTabTitles,
            fragments.toTypedArray<BaseEventFragment>(),
            findViewById<MagicIndicator>(R.id.tab_bar),
            findViewById<VerticalCompatHoriViewPager?>(R.id.view_pager),
            20f,
            null
        )
    }

}
