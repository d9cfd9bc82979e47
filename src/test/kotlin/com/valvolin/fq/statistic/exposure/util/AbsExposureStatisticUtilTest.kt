package com.valvolin.fq.statistic.exposure.util

import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.model.ExposureReportStatisticItemModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AbsExposureStatisticUtilTest {

    private val reports = mutableListOf<List<String?>>()

    private val util = object : AbsExposureStatisticUtil() {
        override fun isVerticalPosition(position: Int) = true
        override fun sendReport(infos: MutableList<ExposureReportStatisticItemModel>?) {
            reports.add(infos!!.map { it.id })
        }
        override fun reportItemAt(recyclerView: RecyclerView, position: Int) {}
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
}
