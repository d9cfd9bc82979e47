package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.topic.card.SortOption
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)

class HotspotSortCardViewBinderTest {

    @Test
    fun switchAndTextTapsFlipTheCardAndReportIt() {
        val context = RuntimeEnvironment.getApplication()
        val clicks = mutableListOf<Pair<Int, Any?>>()
        val listener = object : ICardItemClickListener {
            override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
                clicks.add(which to arg[0])
            }
        }
        val binder = HotspotSortCardViewBinder(listener)
        val holder = binder.onCreateViewHolder(LayoutInflater.from(context), FrameLayout(context))
        val card = SortOption(isSortChoose = false, label = null)
        holder.bindView(card, listener)
        val switch = holder.itemView.findViewById<View>(R.id.btn_switch)
        // A blank label hides the label view; the switch shows the card's state.
        assertTrue(holder.itemView.findViewById<View>(R.id.tv_label).visibility != View.VISIBLE)
        assertFalse(switch.isSelected)

        switch.performClick()
        assertTrue(card.isSortChoose)
        assertTrue(switch.isSelected)
        assertEquals(333, clicks.single().first)
        assertSame(card, clicks.single().second)

        // A tap on the text goes through the switch: it flips back and reports again.
        Thread.sleep(400) // past the switch's 350 ms click debounce
        holder.itemView.findViewById<View>(R.id.tv_text).performClick()
        assertFalse(card.isSortChoose)
        assertFalse(switch.isSelected)
        assertEquals(2, clicks.size)
    }
}
