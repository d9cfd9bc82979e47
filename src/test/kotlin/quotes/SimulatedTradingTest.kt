package quotes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.stockOrganPredictionIntent
import app.common.navigation.openActionUrl
import com.valvolin.fq.R
import com.valvolin.fq.pageui.login.LoginBottomDialogActivity
import com.valvolin.fq.pageui.simulated.SimulatedTransactionBottomSheetDialog
import com.valvolin.fq.pageui.stock.StockOrganPredictionActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Job 31: the simulated trading game, opened by the stock's "simulated trading" link (the jsbridge action the stock
 * answer carries): behind the login, its games listed, and joining one opening the game's page.
 */
@RunWith(AppRunner::class)
@Answers("quotes")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SimulatedTradingTest {

    @After
    fun tearDown() = Screens.closeAll()

    private val link = "exampleapp://jsbridge?action=showSimulatedTransaction&payload=eyJzeW1ib2wiOiJTSDYwMDUxOSJ9"

    @Test
    fun gamesShowBehindTheLoginAndJoiningOneOpensIt() {
        val app = RuntimeEnvironment.getApplication()
        // On a page of the stock (its analysts' forecasts), the app's pages being on the stack.
        val stock = Screens.open(StockOrganPredictionActivity::class.java,
            stockOrganPredictionIntent(app, "SH600519"))
        Screens.settle()
        shadowOf(app).clearNextStartedActivities()

        Screens.signOut()
        openActionUrl(stock, link)
        assertEquals(LoginBottomDialogActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        Screens.signIn()
        openActionUrl(stock, link)
        Screens.settle()
        val sheet = stock.supportFragmentManager.fragments.filterIsInstance<SimulatedTransactionBottomSheetDialog>().single()
        val view = sheet.dialog!!.window!!.decorView
        val texts = Screens.texts(view)
        assertTrue(texts.toString(), texts.containsAll(listOf("新手模拟赛", "年度实盘挑战", "参加")))

        // The games fill the sheet's body, each with its join button.
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.parent === view.findViewById<View>(R.id.layout_container) && list.height > 0)
        Screens.shot(view, "simulated-sheet")
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        Screens.settle()
        val join = Screens.backend.requests("/quote-platform/simulator/stock/game-redirection").single()
        assertEquals("{\"gameId\":\"G100\",\"gameType\":\"1\",\"symbol\":\"SH600519\"}", join.body)
        val game = shadowOf(app).nextStartedActivity
        assertTrue(game.toString(), game.getStringExtra("EXTRA_URL_WEBVIEW")!!.startsWith("https://h5.example/sim/game?gameId=G100"))
        Screens.signOut()
    }
}
