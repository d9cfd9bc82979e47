/*
 * Shows a swipeable set of notice tabs for one symbol. onCreate reads the symbol, then builds one
 * ImportantNoticeFragment per numeric key, pairing it by position with a title from a second
 * array. The fragments go into a pager, and a tab indicator is bound to that pager. Tapping a tab
 * sends its title to the statistics manager.
 */
package com.valvolin.fq.pageui.stock

import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.BaseEventActivity
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.fragment.ImportantNoticeFragment
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.StringUtils
import net.lucode.hackware.magicindicator.MagicIndicator

class ImportantNoticeActivity : BaseEventActivity() {

    /**
     * Read from EXTRA_SYMBOL and passed unchanged to every tab fragment, so a missing extra gives
     * each fragment a null symbol.
     */
    private var symbol: String? = null
    private val tabStringList = ArrayList<String>()
    private val tabFragments = ArrayList<BaseEventFragment>()
    private var currentTabIndex = 0
    private var isInitViewPager = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_important_notice)
        symbol = intent.getStringExtra(EXTRA_SYMBOL)
        val titles = StringUtils.getStringArray(R.array.array_notice_important)
        // tab keys are kept as a string array holding numbers
        val ids = StringUtils.getStringArray(R.array.important_notice_list_key).map { it.toInt() }
        // Titles and ids must have the same order, because tab i shows titles[i] over the fragment
        // made from ids[i].
        tabStringList.run {
            clear()
            addAll(titles)
        }
        ids.forEach {
            tabFragments.add(ImportantNoticeFragment.newInstance(symbol, it))
        }
        findViewById<AppCompatTextView>(R.id.tv_importance_title).text = "全部"
        findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.run {
            // Keeps every tab but the current one alive off screen. For example, 4 tabs give a
            // limit of 3, so switching tabs does not recreate fragments.
            offscreenPageLimit  = tabFragments.size - 1
            setScrollble(true)
            adapter = object: FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(index: Int): BaseEventFragment {
                    return tabFragments[index]
                }

                override fun getCount(): Int {
                    return tabFragments.size
                }

                // Returning null keeps no saved page state, so pages come from tabFragments and
                // are not restored from a saved bundle.
                override fun saveState(): Parcelable? {
                    return null
                }
            }
        }
        // The callback receives the tapped tab index, and the bounds check stops an index outside
        // the title list from being used.
        TabIndicatorUtil.initTabIndicator(
            this,
            tabStringList.toTypedArray(),
            tabFragments.toTypedArray(),
            findViewById<MagicIndicator>(R.id.tab_bar),
            findViewById<VerticalCompatHoriViewPager>(R.id.view_pager),
            20f,
            function = { index ->
                if (index >= 0 && tabStringList.size > index) {
                    if (index >= 0 && tabStringList.size > index) {
                        // The tab title itself, not its index, is what gets recorded.
                        val statsTitle = tabStringList[index]
                        StatisticManager.watchListMornitorTabClick(statsTitle)
                    }
                }
            }
        )
    }

    companion object {
        const val EXTRA_SYMBOL = "extra_symbol"
    }
}
