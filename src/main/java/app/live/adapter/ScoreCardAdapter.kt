/*
 * Binds a score item to a view whose grid lays out all of the item's scores in one row. The holder
 * sets the grid's column count to the number of scores and rebuilds its spacing. It then attaches
 * a new ScoreAdapter that carries the scores and the binder's click listener. Items with no
 * scores, or with a null list, leave the grid as it is.
 */
package app.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feedback.adapter.ScoreAdapter
import app.feedback.callback.ScoreItemListener
import com.luck.picture.lib.tools.ScreenUtils
import com.valvolin.common.view.decoration.GridSpacingItemDecoration2
import com.valvolin.fq.R
import com.valvolin.fq.model.ScoreModel
import com.drakeet.multitype.ItemViewBinder

class ScoreCardAdapter(
    var context: Context?,
    var listener: ScoreItemListener?,
) : ItemViewBinder<ScoreModel, ScoreCardAdapter.ScoreCardHolder>() {

    class ScoreCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            card: ScoreModel,
            listener: ScoreItemListener?,
            context: Context?
        ) {
            // A null score list counts as zero, so nothing below runs. With 4 scores, the grid
            // gets 4 columns and one row.
            var size = card.score?.size ?: 0
            if (size > 0) {
                itemView.findViewById<RecyclerView>(R.id.scoreRc)?.setHasFixedSize(true)
                // Old decorations are removed first because the column count can differ from the
                // item bound earlier.
                itemView.findViewById<RecyclerView>(R.id.scoreRc)?.let { rc ->
                    while (rc.itemDecorationCount > 0) rc.removeItemDecorationAt(0)
                }
                itemView.findViewById<RecyclerView>(R.id.scoreRc)?.addItemDecoration(
                    GridSpacingItemDecoration2(
                        size,
                        ScreenUtils.dip2px(context, 15f), false
                    )
                )
                itemView.findViewById<RecyclerView>(R.id.scoreRc)
                    ?.setLayoutManager(GridLayoutManager(context, size))

                var scoreAdapter = ScoreAdapter(context, itemView.findViewById<RecyclerView>(R.id.scoreRc))

                scoreAdapter.setItemClickListener(listener)
                scoreAdapter.setList(card.score)

                itemView.findViewById<RecyclerView>(R.id.scoreRc)?.adapter = scoreAdapter

            }
        }
    }

    override fun onBindViewHolder(holder: ScoreCardHolder, item: ScoreModel) {
        holder.bind(item, listener, context)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ScoreCardHolder {
        // The view is inflated unattached because the list adds it itself.
        return ScoreCardHolder(inflater.inflate(2131558864, parent, false))
    }

}
