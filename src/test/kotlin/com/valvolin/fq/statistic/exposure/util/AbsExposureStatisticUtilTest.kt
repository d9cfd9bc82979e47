package com.valvolin.fq.statistic.exposure.util

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.model.ExposureReportStatisticItemModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AbsExposureStatisticUtilTest {

    private val reports = mutableListOf<List<String?>>()

    private val util = object : AbsExposureStatisticUtil() {
        override fun isVerticalPosition(position: Int) = true
        override fun sendReport(infos: MutableList<ExposureReportStatisticItemModel>?) {
            reports.add(infos!!.map { it.id })
        }
        override fun reportItemAt(recyclerView: RecyclerView, position: Int) {
            getVisibleItems().add(item("card$position", position))
        }
    }

    private fun item(id: String?, card: Int) = ExposureReportStatisticItemModel(id).apply { cardPosition = card }

    private fun see(vararg items: ExposureReportStatisticItemModel) {
        util.getVisibleItems().clear()
        util.getVisibleItems().addAll(items)
    }

    @Test
    fun cardsOnScreenAreReportedOnceUntilTheyLeave() {
        // A card without an id is never reported.
        see(item("A", 0), item("B", 1), item("", 2))
        util.flushReports()
        // B stayed on screen, so only the newcomer C is reported.
        see(item("B", 1), item("C", 2))
        util.flushReports()
        assertEquals(listOf(listOf("A", "B"), listOf("C")), reports)

        // A pass for one card replaces only that card's entries; the others stay reported.
        see(item("D", 3))
        util.assembleAndSendReport(3)
        assertEquals(listOf("D"), reports.last())
        assertEquals(setOf("B", "C", "D"), util.sentItems.map { it.id }.toSet())

        // A full pass with nothing on screen forgets everything, so B is reported again later.
        see()
        util.flushReports()
        assertTrue(util.sentItems.isEmpty())
        see(item("B", 1))
        util.flushReports()
        assertEquals(listOf("B"), reports.last())
    }

    @Test
    fun aCardPassReportsTheCardOnlyWhileItIsOnScreen() {
        // A list of 50 cards 100 px high in a view 500 px high: cards 0 to 4 show.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 50
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        activity.setContentView(list, ViewGroup.LayoutParams(-1, 500))
        shadowOf(Looper.getMainLooper()).idle()
        util.setRecyclerView(list)
        util.setCollect(true)

        util.scheduleSingleColumnReport(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(util.delayMillis))
        assertEquals(emptyList<List<String?>>(), reports)
        util.scheduleSingleColumnReport(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(util.delayMillis))
        assertEquals(listOf(listOf("card2")), reports)
    }
}
