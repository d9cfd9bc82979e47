package quotes

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.homeIntent
import app.common.navigation.watchSettingIntent
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.deal.WatchSettingActivity
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch.WatchContainerFragment
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch.WatchGroupSelectDialogFragment
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.QuotationTabFragmentV2
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 21, beyond the group settings' add, rename and delete: a stock put into groups from its row, and the groups moved by dragging. */
@RunWith(AppRunner::class)
@Answers("markets/groups")
class WatchGroupOrderTest {

    @After
    fun close() = Screens.closeAll()

    private fun touch(list: RecyclerView, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, list.width / 2f, y, 0))
        Screens.settle(100)
    }

    @Test
    fun aStockIsPutIntoGroupsAndTheGroupsAreReordered() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val (main, quotation) = openQuotationTab()
        val stocks = quotation.childFragmentManager.fragments.filterIsInstance<WatchContainerFragment>()
            .first { it.requireView().findViewById<View>(R.id.index_container).visibility == View.VISIBLE }
        val page = stocks.viewPagerAdapter!!.getFragment(0)!!

        // A long press on a row offers its menu; "设置分组" opens the sheet of the user's groups, its own ticked.
        var row: View = Screens.findText(page.requireView(), "贵州茅台")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performLongClick()
        Screens.settle()
        Screens.tapText(shadowOf(app).latestPopupWindow.contentView, "设置分组")
        Screens.settle()
        val sheet = page.childFragmentManager.fragments.filterIsInstance<WatchGroupSelectDialogFragment>().single()
        val sheetView = sheet.dialog!!.window!!.decorView
        assertTrue(Screens.texts(sheetView).toString(), Screens.texts(sheetView).containsAll(listOf("白酒", "新能源")))
        Screens.tapText(sheetView, "新能源")
        Screens.tapText(sheetView, "确定")
        Screens.settle()
        val change = Screens.backend.requests("/quote-platform/watchlist/update-group").single().body
        assertTrue(change, change.contains("\"groupIds\":[11,12]") && change.contains("\"productCode\":\"SH600519\""))
        assertTrue(sheet.dialog?.isShowing != true)

        // The group settings: 新能源 dragged above 白酒 sends the new order.
        val settings = Screens.open(WatchSettingActivity::class.java, watchSettingIntent(app, 2), 3000)
        val list = settings.findViewById<RecyclerView>(R.id.recycler_view)
        val moved = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertTrue(Screens.texts(moved).contains("新能源"))
        val y = moved.top + moved.height / 2f
        touch(list, MotionEvent.ACTION_DOWN, y)
        moved.findViewById<View>(R.id.iv_drag).performLongClick()
        for (step in 1..6) touch(list, MotionEvent.ACTION_MOVE, y - moved.height * 1.3f * step / 6)
        touch(list, MotionEvent.ACTION_UP, y - moved.height * 1.3f)
        Screens.settle()
        val sort = Screens.backend.requests("/quote-platform/watchlist/group/sort").single().body
        assertTrue(sort, sort.contains("\"groupIds\":[1,12,11]") && sort.contains("\"watchlistType\":\"2\""))
    }
}
