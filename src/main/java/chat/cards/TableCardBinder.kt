/*
 * Renders a TableCard's ChatNode as rows and cells of a TableLayout inside a RecyclerView item.
 * bind stores the node in lastNode and calls renderCells, which grows rows and cells on demand
 * through getOrCreateRow and getOrCreateCell and fills each cell through MarkdownCard.renderText.
 * Views already in the table are reused on later binds. The binder empties the table when the item
 * view detaches, and on reattach restoreTable renders lastNode again if the table is empty.
 */
package chat.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.ChatNode
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.widgets.TableBorderDrawable
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.drakeet.multitype.ItemViewBinder

class TableCardBinder(var listener: ICardItemClickListener?) : ItemViewBinder<TableCard, TableCardBinder.TableViewHolder>() {

    override fun onBindViewHolder(holder: TableViewHolder, item: TableCard) {
        holder.bind(item, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TableViewHolder {
        return TableViewHolder(inflater.inflate(2131558771, parent, false))
    }

    /**
     * All rows are removed on detach, so the next render builds rows and cells again.
     * getOrCreateCell returns existing cells as well as newly created ones.
     */
    override fun onViewDetachedFromWindow(holder: TableViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.clearTable()
    }

    override fun onViewAttachedToWindow(holder: TableViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.restoreTable()
    }

    class TableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val table: TableLayout = itemView.findViewById(com.valvolin.fq.R.id.table_layout)
        /**
         * Created lazily and cached by getInflater, so the context lookup happens once per holder.
         */
        private var inflater: LayoutInflater? = null
        /**
         * The node from the last bind, null included; restoreTable redraws from it after a detach
         * has emptied the table.
         */
        private var lastNode: ChatNode? = null

        /**
         * Border width and cell padding are converted from dp to pixels once per holder.
         */
        private val borderWidth = SizeUtils.dp2px(0.5f)

        private val borderColor = ColorUtils.getColor(R.color.xbc_E6E6E6)

        private val cellPadding = SizeUtils.dp2px(12f)

        fun bind(item: TableCard, listener: ICardItemClickListener?) {
            // lastNode is set before the null check, so binding a card without a node leaves
            // restoreTable nothing to draw.
            lastNode = item.chatNode
            item.chatNode?.let {
                renderCells(it)

                // The long-click handler goes on the table itself, not on itemView.
                table.setOnLongClickListener {
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_ITEM_LONG_CLICK,item)
                    true
                }
            }
        }

        private fun getInflater(): LayoutInflater =
            inflater ?: LayoutInflater.from(itemView.context).also { inflater = it }

        private fun getOrCreateRow(rowIndex: Int): TableRow {
            // Adds empty TableRows until rowIndex exists; with 1 row present and rowIndex 3 it
            // adds three rows.
            while (table.childCount <= rowIndex) {
                table.addView(TableRow(table.context))
            }
            return table.getChildAt(rowIndex) as TableRow
        }

        /**
         * 应用边框 drawable
         */
        private fun applyBorder(view: View) {
            val bg = view.background
            // An existing TableBorderDrawable is updated in place; any other background is
            // replaced by a new one.
            if (bg is TableBorderDrawable) {
                bg.update(borderWidth, borderColor)
            } else {
                view.background =
                    TableBorderDrawable().apply { update(borderWidth, borderColor) }
            }
        }

        /**
         * 渲染表头和单元格
         */
        private fun renderCells(chatNode: ChatNode) {
            val firstRow = chatNode.tableRowList?.firstOrNull()
            val columns = (firstRow?.tableCellList?.size ?: 0)
            // The column count comes only from the first row; with no rows or an empty first row
            // the method returns without touching the table.
            if (columns == 0) return

            chatNode.tableRowList?.forEachIndexed { rowIndex, rowNode ->
                val row = getOrCreateRow(rowIndex)
                rowNode.tableCellList?.forEachIndexed { colIndex, cellNode ->
                    val cellView = getOrCreateCell(rowIndex, colIndex)
                    cellView?.let {
                        // Row 0 is the header, so its cells are bolded.
                        if (rowIndex == 0) {
                            it.setTextBold()
                        }
                        applyBorder(it)
                        val spanUtils = SpanUtils()
                        MarkdownCard.renderText(it, spanUtils, cellNode)
                        it.text = spanUtils.create()
                    }
                }
                // Rows alternate colours by index: 0, 2, 4… get xbc_g7 and 1, 3, 5… get white, so
                // the header row is always shaded.
                if (rowIndex % 2 == 0) {
                    row.setBackgroundResource(R.color.xbc_g7)
                } else {
                    row.setBackgroundResource(R.color.xbc_white)
                }
            }
        }

        // Returns the cell at colIndex, creating it here when it does not exist yet
        private fun getOrCreateCell(rowIndex: Int, colIndex: Int): TextView? {
            val row = getOrCreateRow(rowIndex)
            var text: TextView? = null
            // Inflates cells until colIndex exists, forcing each cell's height to MATCH_PARENT and
            // applying the padding; with 2 cells present and colIndex 3, two cells are added.
            while (row.childCount <= colIndex) {
                val view = getInflater().inflate(2131559315, row, false)
                view.layoutParams?.let {
                    if (it.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                        it.height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
                text = view.findViewById(R.id.tv_text_cell)
                text?.setPadding(cellPadding,cellPadding,cellPadding,cellPadding)
                row.addView(text)
            }
            // text is set only when this call inflated cells, and then it is the last one added,
            // at index colIndex; otherwise the existing child is cast, giving null if it is not a
            // TextView.
            return text ?: row.getChildAt(colIndex) as? TextView
        }

        fun clearTable() {
            table.removeAllViews()
        }

        fun restoreTable() {
            // The empty check stops a redraw when the table still holds rows, such as an attach
            // right after a normal bind.
            if (table.childCount == 0) lastNode?.let { renderCells(it) }
        }
    }
}
