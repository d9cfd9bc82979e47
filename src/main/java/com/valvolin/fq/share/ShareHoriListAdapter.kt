/*
 * Binds a list of ThirdAccount entries to fixed-width horizontal RecyclerView cells, each showing
 * the account's icon and name. onCreateViewHolder inflates the item layout into ItemViewHolder,
 * which sizes itself once when created. onBindViewHolder reads the entry through getItem and wires
 * a click that sends the position, the bottom-sheet item action and the entry to the
 * ICardItemClickListener, which getClickListener also exposes.
 */
package com.valvolin.fq.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ThirdAccount
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R

/**
 * <pre>
 *    desc   : 第三方的适配器
 * </pre>
 */
class ShareHoriListAdapter(
    mContext: Context,
    mDataList: List<ThirdAccount>?,
    iCardItemClickListener: ICardItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context = mContext
    private var dataList: List<ThirdAccount>? = mDataList
    private var clickListener: ICardItemClickListener? = iCardItemClickListener

    fun getClickListener(): ICardItemClickListener? {
        return clickListener
    }

    /**
     * Returns null only when no list was given; an index outside a non-null list still throws from
     * the list lookup.
     */
    fun getItem(index: Int): ThirdAccount? {
        if (dataList == null) {
            return null
        }
        return dataList!![index]
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        val holders = holder as ItemViewHolder
        val info = getItem(position) ?: return
        holders.getIcon()?.setImageResource(info.iconResId)
        holders.getTitle()?.text = info.name
        // The click reports the position and entry captured at this bind; a null listener makes
        // the click do nothing.
        holders.itemView.click {
            clickListener?.onCardItemClick(position, CardItemClickWhich.ACTION_SHARE_BOTTOM_SHEET_ITEM_CLICK, info)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with the parent but without attaching gives the root view layout params, which
        // ItemViewHolder then widens.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_share_hori_item, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var icon = itemView.findViewById<ImageView>(R.id.iv_icon)
        private var title = itemView.findViewById<TextView>(R.id.tv_title)
        /**
         * Four items share the screen width less 56 dp of margin; with a 1080 px screen and
         * dipToPx(56f) returning 168, each item is (1080 - 168) / 4 = 228 px.
         */
        private var itemWidth = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dipToPx(56f)) / 4

        init {
            itemView.layoutParams.width = itemWidth
        }

        fun getIcon(): ImageView? {
            return icon
        }

        fun getTitle(): TextView? {
            return title
        }
    }
}
