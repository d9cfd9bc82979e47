/*
 * Shows the price header of a quote card and can merge live ticks into it. bindView renders the
 * stored quote, while updateRealTime with a tick compares the prices and flashes a red or green
 * background on a change. It then copies the tick fields into quoteResult before rendering.
 * Because the passed QuoteInfo is modified in place, later binds of the same object show the
 * merged values.
 */
package com.valvolin.fq.pageui.stock.card.indexdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.stock.card2.QuoteInfoCard
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.RealTime
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.model.QuoteInfo
import com.drakeet.multitype.ItemViewBinder

class StockHeaderCardViewBinder : ItemViewBinder<QuoteInfoCard, StockHeaderCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: QuoteInfoCard) {
        holder.bindView(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The header layout is inflated without attaching it, as RecyclerView requires.
        val stockIndexHeaderView = inflater.inflate(2131559180, parent, false)
        return ViewHolder(stockIndexHeaderView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: QuoteInfoCard) {
            updateRealTime(card.quoteInfo)
        }

        /**
         * With only quoteInfo, the method just renders. With a tick but a null quoteResult,
         * nothing is merged and nothing is drawn.
         */
        fun updateRealTime(quoteInfo: QuoteInfo? = null, realTime: RealTime? = null) {
            if (realTime != null && quoteInfo?.quoteResult != null) {
                // Null prices count as 0.0. For example, a tick at 10.5 against a stored 10.5
                // returns early, which skips the animation, the merge and the text refresh.
                if (realTime.current ?: 0.0 == quoteInfo.quoteResult?.current ?: 0.0) {
                    return
                }
                // A rise such as 10.6 over 10.5 picks the red line; a fall or a null tick price
                // against a positive stored price picks the green line.
                val background =
                    if ((realTime.current ?: 0.0) > (quoteInfo.quoteResult?.current ?: 0.0)) R.drawable.animate_red_line else R.drawable.animate_green_line
                itemView.findViewById<View>(R.id.animate_bg)?.let { view ->
                    val animation = AlphaAnimation(0.0f, 1.0f)
                    // The background fades from transparent to opaque over 4000 ms and is then
                    // reset to transparent when the animation ends.
                    animation.duration = 4000
                    animation.startOffset = 0
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            view.setBackgroundResource(R.drawable.xbc_transparent)
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                    // The width is the price text width plus 36 px, or 36 if the price view is
                    // missing. It is measured before the new price text is set, so it reflects the
                    // previous price's width.
                    view.layoutParams = view.layoutParams.apply {
                        this.width = 36 + (itemView.findViewById<AppCompatTextView>(R.id.tv_current_price)?.width
                            ?: 0)
                    }
                    view.setBackgroundResource(background)
                    view.startAnimation(animation)
                }

                quoteInfo.quoteResult?.let { result ->
                    result.current = realTime.current
                    result.currentStr = realTime.currentStr
                    result.chg = realTime.chg
                    result.chgStr = realTime.chgStr
                    result.chgPercent = realTime.chgPercent
                    // The percent string is rebuilt from chgPercent with a sign prefix rather than
                    // copied from the tick.
                    result.chgPercentStr = XbFormatUtil.scaleStockPercentNum(realTime.chgPercent, isShowAdd = true)
                }
            }
            quoteInfo?.quoteResult?.let { result ->
                itemView.findViewById<AppCompatTextView>(R.id.tv_current_price)?.text = result.currentStr
                // The sign of chg drives the styling of all three text views.
                WatchModel.calcNumberStyle(result.chg, itemView.findViewById<AppCompatTextView>(R.id.tv_current_price))
                itemView.findViewById<AppCompatTextView>(R.id.tv_chg)?.text = result.chgStr
                WatchModel.calcNumberStyle(result.chg, itemView.findViewById<AppCompatTextView>(R.id.tv_chg))
                itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent)?.text = result.chgPercentStr
                WatchModel.calcNumberStyle(result.chg, itemView.findViewById<AppCompatTextView>(R.id.tv_chg_percent))
            }
        }
    }
}
