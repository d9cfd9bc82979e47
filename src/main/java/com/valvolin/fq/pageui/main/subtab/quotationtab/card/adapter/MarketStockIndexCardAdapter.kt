/*
 * Turns a list of daily stock index reports into a fixed number of RecyclerView cards. Each card
 * shows a name, a current value, a change and a change percent. setItems replaces the backing list
 * and refreshes the cards. onBindViewHolder looks up each slot through getItem, which gives null
 * past the end of the data, so that slot shows placeholder text and the neutral style. The holder
 * styles each card by the report's calcStatus and passes taps to the shared clickListener together
 * with the bound report.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.BaseStockDailyReportInfo
import com.valvolin.fq.R as FqR

import com.blankj.utilcode.util.StringUtils

/**
 * clickListener is a var, so it can be replaced after construction, and cardType is used only to
 * choose the slot count.
 */
class MarketStockIndexCardAdapter(var clickListener: ICardItemClickListener?,private val cardType:Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * The adapter owns this list, and setItems copies the caller's elements into it.
     */
    private val items = mutableListOf<BaseStockDailyReportInfo>()

    fun getItem(position: Int):BaseStockDailyReportInfo?{
        // getOrNull gives null for positions past the data; for example, two reports with cardType
        // 1 leave slot 2 as a placeholder card.
        return items.getOrNull(position)
    }

    fun setItems(list: List<BaseStockDailyReportInfo>?){
        // A null list leaves every slot showing placeholders.
        items.clear()
        list?.let {
            items.addAll(list)
        }
        // The item count does not depend on items, so every fixed slot is rebound.
        notifyDataSetChanged()
    }

    // Fixed slot count: card type 1 shows 3 indices, others show 6; missing data falls back to placeholder text
    override fun getItemCount(): Int {
        return if(cardType==1) 3 else 6
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MarketStockIndexCardViewHolder){
            // Only this adapter's holder type is bound; any other holder is left unchanged.
            holder.bindInfo(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131559041,parent,false)
        return MarketStockIndexCardViewHolder(view)
    }

    inner class MarketStockIndexCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindInfo(info: BaseStockDailyReportInfo?) {
            val defaultStr = StringUtils.getString(R.string.stock_page_default_text)
            itemView.findViewById<AppCompatTextView>(FqR.id.tv_index_name)?.text = info?.name ?: defaultStr
            itemView.findViewById<AppCompatTextView>(FqR.id.tv_index_number)?.text = info?.currentFormatStr() ?: defaultStr
            itemView.findViewById<AppCompatTextView>(FqR.id.tv_index_bottom_left)?.text = info?.chgFormatStr() ?: defaultStr
            itemView.findViewById<AppCompatTextView>(FqR.id.tv_index_bottom_right)?.text = info?.chgPercentFormatStr() ?: defaultStr
            // Status 1 = up, 2 = down, anything else = unchanged
            val (bgRes,textColor) = when(info?.calcStatus()){
                1 ->{
                    Pair(R.drawable.shape_bg_deal_up,R.color.xbc_red)
                }
                2 ->{
                    Pair(R.drawable.shape_bg_deal_down,R.color.xbc_green)
                }
                else ->{
                    Pair(R.drawable.shape_bg_deal_equal,R.color.xbc_g2)
                }
            }
            // Background and colours are set on every bind so that a recycled view does not keep
            // the previous report's style.
            itemView.setBackgroundResource(bgRes)
            itemView.findViewById<AppCompatTextView>(FqR.id.tv_index_bottom_left).setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE,textColor))
            itemView.findViewById<AppCompatTextView>(FqR.id.tv_index_bottom_right).setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE,textColor))
            itemView.findViewById<AppCompatTextView>(FqR.id.tv_index_number).setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE,textColor))
            // The tap handler is replaced on each bind; it reads the position at tap time but
            // passes the info captured at bind time, which is null for placeholder slots.
            itemView.click {
                clickListener?.onCardItemClick(bindingAdapterPosition,CardItemClickWhich.ACtION_QUOTATION_STOCK_INDEX_TYPE_BUTTON_CLICK,info)
            }
        }
    }
}
