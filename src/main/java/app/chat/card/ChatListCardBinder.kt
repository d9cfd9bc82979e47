/*
 * Binds a ChatMsgCard to a holder whose inner list shows the model's markdown through a
 * MarkwonAdapter, one node per row. Tables and fenced code blocks get their own row layouts, and
 * every other node uses the default text layout. Each holder builds its adapter once and reuses it
 * on later binds. A new Markwon instance is created on every bind. After the markdown step, the
 * base class applies the like state and the long-press menu.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview
import ai.chat.markdown.MarkdownHelper
import com.drakeet.multitype.ItemViewBinder
import io.noties.markwon.recycler.MarkwonAdapter
import io.noties.markwon.recycler.SimpleEntry
import io.noties.markwon.recycler.table.TableEntry
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.node.FencedCodeBlock

/**
 * 卡片：列表卡片
 */
open class ChatListCardBinder(val listener: ICardItemClickListener?) : ItemViewBinder<ChatMsgCard, ChatListCardBinder.ChatListViewHolder>() {


    override fun onBindViewHolder(holder: ChatListViewHolder, card: ChatMsgCard) {
        holder.bindCard(card, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatListViewHolder {
        val view = inflater.inflate(R.layout.layout_item_chat_recycler_card, parent, false)
        return ChatListViewHolder(view)
    }

    open class ChatListViewHolder(itemView: View) : ChatCardViewHolder(itemView) {
        var recyclerView: RecyclerView? = null
        var cardAdapter: MarkwonAdapter? = null

        init {
            recyclerView = itemView.findViewById(R.id.recycler_view)
            // A grid with a single span lays the rows out as one column.
            val mCardLayoutManager = GridLayoutManager(itemView.context, 1)
            recyclerView?.layoutManager = mCardLayoutManager
            recyclerView?.setHasFixedSize(true)
        }

        override fun bindCard(card: ChatCard, listener: ICardItemClickListener?) {
            if (card.getModel() != null) {
                // The adapter is built on the first bind that has a model and is kept for this
                // holder's later binds.
                if (cardAdapter == null) {
                    val builder = MarkwonAdapter.builder(R.layout.layout_markdown_node, R.id.text)
                    // 表格节点
                    builder.include(TableBlock::class.java, TableEntry.create {
                        it.tableLayout(R.layout.layout_markdown_node_table_block, R.id.table_layout)
                        it.textLayoutIsRoot(R.layout.layout_markdown_node_table_cell)
                    })
                    // 代码块节点
                    builder.include(FencedCodeBlock::class.java, SimpleEntry.create(R.layout.layout_markdown_node_code_block, R.id.text))
                    cardAdapter = builder.build()
                    // This is the same id as the recyclerView field, looked up again as a
                    // HoriEventCompatRecyclerview.
                    val recyclerView = itemView.findViewById<HoriEventCompatRecyclerview>(R.id.recycler_view)
                    recyclerView?.adapter = cardAdapter
                }
                val markwon = MarkdownHelper.createMarkwon(itemView.context)
                // When createMarkwon returns null, the list keeps whatever an earlier bind set.
                if (markwon != null) {
                    // A null markdown body renders as an empty document.
                    cardAdapter?.setMarkdown(
                        markwon, card.getModel()?.markdown?.content ?: ""
                    )
                    // setMarkdown only swaps the node list, so the list is refreshed here.
                    cardAdapter?.notifyDataSetChanged()
                }
            }
            // This runs even without a model, so a null model still hides the like views.
            super.bindCard(card, listener);
        }
    }
}
