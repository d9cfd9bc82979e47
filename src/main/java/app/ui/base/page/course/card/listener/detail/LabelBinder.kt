/*
 * Renders every LabelCard with the same fixed label layout: the holder keeps no view references
 * and binding sets nothing, so no card data reaches the view.
 */
package app.ui.base.page.course.card.listener.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * card label
 */
class LabelBinder : ItemViewBinder<LabelCard, LabelBinder.LabelViewHolder>(){
    class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    /**
     * Passing false for attachToRoot leaves adding the row to the RecyclerView itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, root: ViewGroup): LabelViewHolder = LabelViewHolder(inflater.inflate(R.layout.course_listener_item_label,root,false))


    override fun onBindViewHolder(holder: LabelViewHolder, card: LabelCard) {

    }

}
