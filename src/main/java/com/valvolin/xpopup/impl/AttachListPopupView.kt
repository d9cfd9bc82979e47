package com.valvolin.xpopup.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.valvolin.xpopup.core.BubbleAttachPopupView
import com.valvolin.xpopup.interfaces.OnSelectListener

/**
 * The app's copy of XPopup's attached list: rows of text with an optional icon in a bubble beside
 * a view (see XPopup.Builder.asAttachList). The list layout holds a RecyclerView `recyclerView`;
 * a row layout holds `tv_text` and may hold `iv_image`.
 */
class AttachListPopupView(
    context: Context,
    private val bindLayoutId: Int = 0,
    private val bindItemLayoutId: Int = 0
) : BubbleAttachPopupView(context) {

    private var data: Array<String> = emptyArray()
    private var iconIds: IntArray? = null
    private var selectListener: OnSelectListener? = null
    var isDismissOnTouchOutside = true

    override fun getImplLayoutId(): Int =
        if (bindLayoutId != 0) bindLayoutId else R.layout._xpopup_attach_impl_list

    fun setStringData(data: Array<String>, iconIds: IntArray?): AttachListPopupView = apply {
        this.data = data
        this.iconIds = iconIds
    }

    fun setOnSelectListener(listener: OnSelectListener?): AttachListPopupView = apply {
        selectListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        setOnClickListener {
            if (isDismissOnTouchOutside) dismiss()
        }
        val list = findViewById<RecyclerView>(R.id.recyclerView) ?: return
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemLayout = if (bindItemLayoutId != 0) bindItemLayoutId else R.layout._xpopup_adapter_text
                return object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
                ) {}
            }

            override fun getItemCount(): Int = data.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.tv_text)?.text = data[position]
                holder.itemView.findViewById<ImageView>(R.id.iv_image)?.let { icon ->
                    val iconId = iconIds?.getOrNull(position) ?: 0
                    icon.visibility = if (iconId != 0) View.VISIBLE else View.GONE
                    if (iconId != 0) icon.setImageResource(iconId)
                }
                holder.itemView.setOnClickListener {
                    val index = holder.bindingAdapterPosition
                    if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                    selectListener?.onSelect(index, data[index])
                    dismiss()
                }
            }
        }
    }
}
