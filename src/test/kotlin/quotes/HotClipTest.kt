package quotes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.hotClipCollectionIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.interpret.HotClipCollectionActivity
import com.valvolin.fq.pageui.interpret.HotClipWholeActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 30: hot clips cut from lives, by stock, a stock's whole list, a clip's replay, and no clips. */
@RunWith(AppRunner::class)
@Answers("quotes")
class HotClipTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun clipsByStockOpenTheStocksListAndAClipItsReplay() {
        val app = RuntimeEnvironment.getApplication()
        val collection = Screens.open(HotClipCollectionActivity::class.java, hotClipCollectionIntent(app))
        Screens.settle()
        val texts = Screens.texts(collection.window.decorView)
        listOf("贵州茅台", "茅台三季报解读", "白酒板块估值", "宁德时代", "电池行业展望").forEach { assertTrue("$it in $texts", texts.contains(it)) }

        // The count label opens all the clips of that stock.
        val list = collection.findViewById<RecyclerView>(R.id.recycler_view)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_interpret_num).performClick()
        val whole = shadowOf(app).nextStartedActivity
        assertEquals(HotClipWholeActivity::class.java.name, whole.component?.className)
        assertEquals("SH600519", whole.getStringExtra("EXTRA_SYMBOL"))

        val page = Screens.open(HotClipWholeActivity::class.java, whole)
        Screens.settle()
        assertEquals("productId=SH600519", Screens.backend.requests("/live/v2/stream/time-index/hot-clip-list").single().query)
        val clips = Screens.texts(page.window.decorView)
        assertTrue(clips.toString(), clips.containsAll(listOf("茅台三季报解读", "白酒板块估值")))

        // A clip opens its replay.
        Thread.sleep(400)
        val pairs = page.findViewById<RecyclerView>(R.id.recycler_view)
        pairs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layout_left).performClick()
        Screens.settle()
        assertNotNull(shadowOf(app).nextStartedActivity)

        // No clips: the list says so.
        Screens.backend.useAnswers(File("src/test/answers/quotes-errors"))
        val empty = Screens.open(HotClipCollectionActivity::class.java, hotClipCollectionIntent(app))
        Screens.settle()
        assertTrue(Screens.texts(empty.window.decorView).contains("暂无数据"))
    }
}
