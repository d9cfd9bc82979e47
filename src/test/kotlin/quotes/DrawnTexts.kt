package quotes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** The texts a view draws itself (a chart's labels), in drawing order. */
object DrawnTexts {

    fun of(view: View): List<String> {
        val texts = mutableListOf<String>()
        val canvas = object : Canvas(Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts += text
                super.drawText(text, x, y, paint)
            }

            override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
                texts += text.subSequence(start, end).toString()
                super.drawText(text, start, end, x, y, paint)
            }
        }
        view.draw(canvas)
        return texts
    }
}
