/*
 * Binds each WatchGroupItem of the group settings list to a row with a name and delete, edit and
 * drag icons. onBindViewHolder hands the item and the constructor's click and drag listeners to
 * ViewHolder.bindView. Clicks on delete or edit report an action code, the item and the position
 * to the click listener. A long press on any icon or on the row asks the drag listener to start
 * dragging this holder. The holder also implements ItemTouchHelperViewHolder and swaps its
 * background colour in onItemSelected and onItemClear.
 */
package com.valvolin.fq.pageui.deal.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.view.recyclerview.touchhelper.ItemTouchHelperViewHolder
import com.valvolin.fq.R as FqR

import com.drakeet.multitype.ItemViewBinder

import app.deal.watch.drag.DragListener
import app.deal.watch.model.WatchGroupItem

/**
 * 分组设置页面：分组item
 */
class GroupSettingCardViewBinder(
    private val clickListener: ICardItemClickListener?,
    private val dragListener: DragListener?,
) : ItemViewBinder<WatchGroupItem, GroupSettingCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        card: WatchGroupItem
    ) {
        holder.bindView(card, clickListener, dragListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // Layout and view ids come from FqR, while the background colours below use the udesk R.
        val root = inflater.inflate(FqR.layout.card_deal_watch_group_setting, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {


        /**
         * Always false, since bindView wires no editable field in the row.
         */
        override fun hasEditTextFocused(): Boolean {
            return false
        }

        override fun onItemSelected() {
            // The row turns xbc_g5 here and back to xbc_white in onItemClear, so it stays
            // highlighted only between the two calls.
            itemView.setBackgroundResource(R.color.xbc_g5)
        }

        override fun onItemClear() {
            itemView.setBackgroundResource(R.color.xbc_white)
        }

        fun bindView(
            card: WatchGroupItem,
            clickListener: ICardItemClickListener?,
            dragListener: DragListener?
        ) {
            // If groupInfo is null the whole bind is skipped and no view or listener is touched.
            // Delete and edit visibility is set in both branches, GONE for system groups and
            // VISIBLE otherwise, because a recycled holder may still show the last group's state.
            card.groupInfo?.run {
                // 系统分组没有删除项
                itemView.findViewById<AppCompatImageView>(FqR.id.iv_delete)
                    ?.setVisibility(if (isSystemGroupType()) View.GONE else View.VISIBLE)

                itemView.findViewById<AppCompatTextView>(FqR.id.tv_group_name)?.text = groupName

                // 系统分组没有编辑项
                itemView.findViewById<AppCompatImageView>(FqR.id.iv_edit)
                    ?.setVisibility(if (isSystemGroupType()) View.GONE else View.VISIBLE)


                // 点击删除图标
                itemView.findViewById<AppCompatImageView>(FqR.id.iv_delete)?.run {
                    // bindingAdapterPosition is read at click time, so after a drag has moved the
                    // row the reported position is its current one, not the bound one.
                    click {
                        // 删除
                        clickListener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_DEAL_WATCH_SETTING_GROUP_DELETE,
                            card
                        )
                    }
                    // Returning true consumes the long press, so lifting the finger does not also
                    // fire the delete click.
                    setOnLongClickListener {
                        dragListener?.onStartDrag(
                            this@ViewHolder,
                            card,
                            bindingAdapterPosition
                        )
                        true
                    }
                }

                // 点击编辑图标
                itemView.findViewById<AppCompatImageView>(FqR.id.iv_edit)?.run {
                    click {
                        // 编辑
                        clickListener?.onCardItemClick(
                            bindingAdapterPosition,
                            CardItemClickWhich.ACTION_DEAL_WATCH_SETTING_GROUP_EDIT,
                            card
                        )
                    }
                    // Same as on the delete icon: a long press starts a drag and returns true, so
                    // it does not also fire the edit click.
                    setOnLongClickListener {
                        dragListener?.onStartDrag(
                            this@ViewHolder,
                            card,
                            bindingAdapterPosition
                        )
                        true
                    }
                }

                // 拖动icon
                itemView.findViewById<AppCompatImageView>(FqR.id.iv_drag)?.run {
                    // The drag handle has no click action; only a long press on it starts the
                    // drag.
                    setOnLongClickListener {
                        dragListener?.onStartDrag(
                            this@ViewHolder,
                            card,
                            bindingAdapterPosition
                        )
                        true
                    }
                }

                // item
                itemView?.run {
                    // The row itself starts a drag on long press too, so the drag can begin from
                    // anywhere on the row.
                    setOnLongClickListener {
                        dragListener?.onStartDrag(
                            this@ViewHolder,
                            card,
                            bindingAdapterPosition
                        )
                        true
                    }
                }
            }
        }
    }

}
