package com.valvolin.common.view.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.valvolin.common.model.GiftModel
import java.util.LinkedList

/**
 * Shows gifts (and room actions such as follows) as rows in a layout: at most [giftLayoutNum] at
 * once, each for [SHOW_MILLIS]; the rest wait in order. With hide mode on, the layout is hidden
 * while no gift shows.
 */
class GiftControl(private val context: Context?) {
    companion object {
        const val SHOW_MILLIS = 3000L
    }

    private var giftLayout: ViewGroup? = null
    private var giftLayoutNum = 1
    private var hideMode = false
    private var anim: CustormAnim = CustormAnim()
    private val queue = LinkedList<GiftModel>()
    private val handler = Handler(Looper.getMainLooper())

    fun setGiftLayout(layout: ViewGroup?, num: Int): GiftControl {
        giftLayout = layout
        giftLayoutNum = if (num > 0) num else 1
        return this
    }

    fun setHideMode(hide: Boolean): GiftControl {
        hideMode = hide
        return this
    }

    fun setCustormAnim(custormAnim: CustormAnim): GiftControl {
        anim = custormAnim
        return this
    }

    fun loadGift(model: GiftModel) {
        queue.add(model)
        showNext()
    }

    fun cleanAll() {
        queue.clear()
        handler.removeCallbacksAndMessages(null)
        giftLayout?.removeAllViews()
    }

    private fun showNext() {
        val layout = giftLayout ?: return
        val ctx = context ?: layout.context
        if (layout.childCount >= giftLayoutNum) return
        val model = queue.poll() ?: return
        if (hideMode) layout.visibility = android.view.View.VISIBLE
        val row = TextView(ctx)
        row.text = listOfNotNull(model.sendUserName, model.giftName).joinToString(" ")
        row.setTextColor(android.graphics.Color.WHITE)
        layout.addView(row)
        anim.enterAnim(row).start()
        handler.postDelayed({
            anim.exitAnim(row).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        layout.removeView(row)
                        if (hideMode && layout.childCount == 0 && queue.isEmpty()) layout.visibility = android.view.View.GONE
                        showNext()
                    }
                })
            }.start()
        }, SHOW_MILLIS)
    }
}
