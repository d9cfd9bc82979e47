/*
 * Renders a HomeTopicHotCard in a multitype list. onCreateViewHolder inflates the card layout, and
 * the ViewHolder's init gives the inner RecyclerView a vertical LinearLayoutManager once per
 * holder. onBindViewHolder then passes each item, along with the binder's listener, to bindCard.
 * bindCard sets the title and hands the hot topic list to a TopicHotAdapter that the holder keeps
 * across rebinds.
 */
package app.home.topiccards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.hometab.adapter.TopicHotAdapter
import com.drakeet.multitype.ItemViewBinder

class TopicHotCardBinder(private val listener: ICardItemClickListener?)
    : ItemViewBinder<HomeTopicHotCard, TopicHotCardBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: HomeTopicHotCard) {
        holder.bindCard(item, listener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView: View = inflater.inflate(R.layout.card_home_topics_hot_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created on the first bind that has data, and keeps the listener it was built with. It is
         * reset to null when a card without data is bound, so the next bind with data builds a
         * fresh adapter.
         */
        var adapter: TopicHotAdapter? = null

        init {
            val linearLayoutManager = LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager =
                linearLayoutManager
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        }

        fun bindCard(data: HomeTopicHotCard, listener: ICardItemClickListener?) {
            // When topicHotData is null, the label and list are cleared.
            if (data.topicHotData == null) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.text = ""
                itemView.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
                adapter = null
            }
            data.topicHotData?.let {
                // Only a new holder, or one just cleared, attaches an adapter here. Later binds
                // reuse it and only replace its items.
                if (adapter == null) {
                    adapter = TopicHotAdapter(listener)
                    itemView.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.text = it.title
                adapter?.setItems(it.hotTopicList)
            }
        }
    }
}
