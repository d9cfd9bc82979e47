package quotes

import android.graphics.Bitmap
import android.graphics.Canvas
import app.common.navigation.stockIntent
import com.valvolin.fq.pageui.stock.StockActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AppRunner::class)
@Answers("quotesb")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
class ScratchStockTest {
    @Test
    fun open() {
        val app = RuntimeEnvironment.getApplication()
        val activity = try { Robolectric.buildActivity(StockActivity::class.java, stockIntent(app, "SH600519", 2000)).setup().get() } catch (e: Throwable) { e.printStackTrace(System.out); throw e }
        Screens.settle()
        println(Screens.describe(activity))
        Screens.backend.requests().forEach { println("REQ $it") }
        val v = activity.window.decorView
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("target/shots").mkdirs()
        File("target/shots/stock.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
