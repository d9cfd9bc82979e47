package com.valvolin.fq.pageui.search.card

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.StockInFundModel
import com.valvolin.fq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import search.result.card.SearchStockFundHolder

@RunWith(RobolectricTestRunner::class)

class SearchStockInFundCardViewBinderTest {

    @Test
    fun bindsTheFundAndItsFollowStateAndReportsTheFollowClick() {
        val context = RuntimeEnvironment.getApplication()
        val clicks = mutableListOf<Pair<Int, Any?>>()
        val listener = object : ICardItemClickListener {
            override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
                clicks += which to arg[0]
            }
        }
        val binder = SearchStockInFundCardViewBinder(listener)
        val holder = binder.onCreateViewHolder(LayoutInflater.from(context), FrameLayout(context))
        val follow = holder.itemView.findViewById<TextView>(R.id.btn_follow)

        val fund = StockInFundModel(fundName = "Fund A", ratio = 12.5, enableFollow = 1, followStatus = 1)
        holder.bindView(SearchStockFundHolder(fund), listener)
        assertEquals("Fund A", holder.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("--", holder.itemView.findViewById<TextView>(R.id.tv_code).text.toString())
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.tv_tag).visibility)
        assertEquals(context.getString(0x7f1205ed, "12.5%"), holder.itemView.findViewById<TextView>(R.id.tv_hold_stock).text.toString())
        assertEquals(listOf(View.VISIBLE, true), listOf(follow.visibility, follow.isSelected))
        assertEquals(context.getString(R.string.deal_search_type_follow_cancel_btn), follow.text.toString())
        follow.performClick()
        assertEquals(340, clicks.single().first)
        assertSame(fund, clicks.single().second)

        // Any status but 1 shows the follow state; a fund that cannot be followed hides the button.
        holder.updateFollowButton(0)
        assertEquals(false, follow.isSelected)
        assertEquals(context.getString(R.string.deal_search_type_follow_btn), follow.text.toString())
        holder.bindView(SearchStockFundHolder(StockInFundModel(enableFollow = 0)), listener)
        assertEquals(View.GONE, follow.visibility)
    }
}
