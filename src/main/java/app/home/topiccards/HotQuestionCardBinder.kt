/*
 * Shows a card of hot questions as a horizontal RecyclerViewPager nested inside the home list. The
 * binder inflates the card and passes each QuestionListCard to its holder. On the first bind the
 * holder builds the inner layout manager and HotQuestionAdapter, and on later binds it only
 * replaces the adapter's question list.
 */
package app.home.topiccards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.hometab.adapter.HotQuestionAdapter
import com.drakeet.multitype.ItemViewBinder

//首页-热门问题
class HotQuestionCardBinder(var iCardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<QuestionListCard, HotQuestionCardBinder.HotQuestionViewHolder>() {


    override fun onBindViewHolder(holder: HotQuestionViewHolder, card: QuestionListCard) {
        //绑定数据
        holder.bind(card, iCardItemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): HotQuestionViewHolder {
        // Inflated without attaching, since RecyclerView attaches holder views itself.
        val itemRecyclerViewHolder =
            inflater.inflate(2131558931, parent, false)
        return HotQuestionViewHolder(itemRecyclerViewHolder)
    }

    class HotQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var questionAdapter: HotQuestionAdapter? = null

        fun bind(card: QuestionListCard, itemClickListener: ICardItemClickListener?) {
            // A null or empty list skips everything, which leaves the holder's inner list as it
            // was.
            if (!card.questionList.isNullOrEmpty()) {
                // Setup runs once per holder, and the listener captured here stays with the
                // adapter on every later bind.
                if (questionAdapter == null) {
                    val linearLayoutManager = LinearLayoutManager(
                        itemView.findViewById<RecyclerViewPager>(R.id.vw_recyclerview).context,
                        RecyclerView.HORIZONTAL, false
                    )
                    itemView.findViewById<RecyclerViewPager>(R.id.vw_recyclerview).layoutManager = linearLayoutManager
                    // Prefetch is one less than the list size, e.g. 5 questions prefetch 4; the
                    // non-empty check above keeps this at 0 or more.
                    linearLayoutManager.initialPrefetchItemCount =
                        (card.questionList?.size ?: 0) - 1
                    itemView.findViewById<RecyclerViewPager>(R.id.vw_recyclerview).flingFactor = 0.1f
                    itemView.findViewById<RecyclerViewPager>(R.id.vw_recyclerview).setHasFixedSize(true)
                    questionAdapter = HotQuestionAdapter(itemClickListener)
                    itemView.findViewById<RecyclerViewPager>(R.id.vw_recyclerview).adapter = questionAdapter
                }
                questionAdapter?.setQuestionList(card.questionList)
            }

        }
    }
}
