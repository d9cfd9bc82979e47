package com.valvolin.fq.pageui.search.card

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valvolin.fq.R
import i.v.c.d.u0.listener.SearchWordListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import search.result.card.SearchDeleteAllCard
import com.valvolin.common.model.SearchWord

@RunWith(RobolectricTestRunner::class)

class SearchWordLabelCardViewBinderTest {

    @Test
    fun eachTypeShowsItsLabelAndOnlyHistoryOffersDeleteAll() {
        val context = RuntimeEnvironment.getApplication()
        var deletes = 0
        val listener = object : SearchWordListener {
            override fun onClickDeleteAllHistory() { deletes++ }
            override fun onSearchWordClick(position: Int, searchWord: SearchWord?, type: Int) {}
        }
        // The raw layout and label numbers of the first commit resolve through public.xml.
        val holder = SearchWordLabelCardViewBinder(listener)
            .onCreateViewHolder(LayoutInflater.from(context), FrameLayout(context))
        val label = holder.itemView.findViewById<TextView>(R.id.tv_label)
        val hot = holder.itemView.findViewById<View>(R.id.iv_hot_key)
        val deleteAll = holder.itemView.findViewById<View>(R.id.tv_delete_all)

        holder.bindView(SearchDeleteAllCard(type = 1), listener)
        assertEquals(context.getString(R.string.pageui_search_word_label_string_1), label.text.toString())
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(hot.visibility, deleteAll.visibility))

        holder.bindView(SearchDeleteAllCard(type = 2, isShowDeleteAll = true), listener)
        assertEquals(context.getString(R.string.pageui_search_word_label_string_2), label.text.toString())
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(hot.visibility, deleteAll.visibility))
        deleteAll.performClick()
        assertEquals(1, deletes)

        holder.bindView(SearchDeleteAllCard(type = 4), listener)
        assertEquals(context.getString(R.string.pageui_search_word_label_string_3), label.text.toString())
        assertEquals(listOf(View.GONE, View.GONE), listOf(hot.visibility, deleteAll.visibility))
    }
}
