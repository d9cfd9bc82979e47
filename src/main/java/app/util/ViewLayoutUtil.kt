/*
 * Helpers that change a view's visibility together with its layout height, writing the edited
 * LayoutParams back so the view is laid out again.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

object ViewLayoutUtil {

    /**
     * 向属性TextView设置粗体
     */
    fun setBoldText(view: TextView?) {
        // Fake bold draws the current typeface heavier without switching to a bold font.
        view?.paint?.setFakeBoldText(true)
    }
    fun hideView(view: View?) {
        // The height is set to 0 as well as GONE, so showing the view again must restore a height,
        // as both show helpers do.
        val layoutParams = view?.layoutParams
        layoutParams?.height = 0
        view?.layoutParams = layoutParams
        view?.visibility = View.GONE
    }

    fun showViewWrapContent(view: View?) {
        val layoutParams = view?.layoutParams
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view?.layoutParams = layoutParams
        view?.visibility = View.VISIBLE
    }
    fun showViewWithHeight(view: View?, height: Int?) {
        val layoutParams = view?.layoutParams
        layoutParams?.height = height!!
        view?.layoutParams = layoutParams
        view?.visibility = View.VISIBLE
    }

}
