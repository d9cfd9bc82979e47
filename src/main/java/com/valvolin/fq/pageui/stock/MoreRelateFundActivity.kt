/*
 * Lists funds related to one target in tabs. onCreate reads the symbol, name and type from the
 * intent. It builds one RelateFundListFragment per numeric key and matches each one by position
 * with a title. A header sentence is built with the name highlighted. The fragments are placed in
 * a pager, and a left-aligned tab indicator with custom line metrics is bound to it, so tab taps
 * are reported to statistics by title.
 */
package com.valvolin.fq.pageui.stock

import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.valvolin.common.base.BaseEventActivity
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.fragment.RelateFundListFragment
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.StringUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil

class MoreRelateFundActivity : BaseEventActivity() {

    private var symbol: String? = null
    private var name: String? = null
    /**
     * Stays -1 when the intent carries no EXTRA_TYPE, and that value is passed on to every
     * fragment.
     */
    private var type: Int = -1
    private val tabStringList = ArrayList<String>()
    private val tabFragments = ArrayList<BaseEventFragment>()
    private var currentTabIndex = 0
    private var isInitViewPager = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_relate_fund)
        symbol = intent.getStringExtra(EXTRA_SYMBOL)
        name = intent.getStringExtra(EXTRA_NAME)
        type = intent.getIntExtra(EXTRA_TYPE, -1)
        val titles = StringUtils.getStringArray(R.array.array_relate_fund_title)
        // tab keys are kept as a string array holding numbers
        val ids = StringUtils.getStringArray(R.array.relate_fund_list_key).map { it.toInt() }
        // Position i of the titles has to match position i of ids, because the indicator labels
        // each fragment by index.
        tabStringList.run {
            clear()
            addAll(titles)
        }
        ids.forEach {
            tabFragments.add(RelateFundListFragment.newInstance(symbol, name, type, it))
        }
        findViewById<AppCompatTextView>(R.id.tv_relate_fund_title).text = "相关基金"
        // Builds one styled sentence from three appended pieces. Each setForegroundColor call
        // applies only to the piece appended just before it, so only the quoted name turns orange.
        val spanUtils = SpanUtils()
        spanUtils.append("跟踪")
        // A null name is rendered by the string template as the text null inside the quotes.
        spanUtils.append("“$name”").setForegroundColor(ContextCompat.getColor(this, R.color.xbc_orange))
        spanUtils.append("的基金")
        findViewById<TextView>(R.id.tv_follow_target).text =
            spanUtils.create()
        findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.run {
            // Keeps all tabs but the visible one alive. For example, 3 tabs give a limit of 2, so
            // no tab fragment is rebuilt while switching.
            offscreenPageLimit  = tabFragments.size - 1
            setScrollble(true)
            adapter = object: FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(index: Int): BaseEventFragment {
                    return tabFragments[index]
                }

                override fun getCount(): Int {
                    return tabFragments.size
                }

                // With null saved state, the pager keeps no page state between recreations.
                override fun saveState(): Parcelable? {
                    return null
                }
            }
        }
        // The line sizes are given in dp and turned into pixels for this screen, for example a
        // 1.5dp line height and a 14dp line width.
        TabIndicatorUtil.initGravityLeftTabIndicator(
            this,
            tabStringList.toTypedArray(),
            tabFragments.toTypedArray(),
            findViewById<MagicIndicator>(R.id.tab_bar),
            findViewById<VerticalCompatHoriViewPager>(R.id.view_pager),

            15f,
            indicatorColor = ContextCompat.getColor(this, R.color.xbc_g1),
            lineWidth = UIUtil.dip2px(this,14.0).toFloat(),
            roundRadius = UIUtil.dip2px(this,3.0).toFloat(),
            lineHeight = UIUtil.dip2px(this,1.5).toFloat(),
            function = { index ->
                if (index >= 0 && tabStringList.size > index) {
                    if (index >= 0 && tabStringList.size > index) {
                        // The title at the tapped index is what the statistics call records.
                        val statsTitle = tabStringList[index]

                        StatisticManager.watchListMornitorTabClick(statsTitle)
                    }
                }
            }
        )
    }

    companion object {
        const val EXTRA_SYMBOL = "extra_symbol"
        const val EXTRA_NAME = "extra_name"
        const val EXTRA_TYPE = "extra_type"
    }
}
