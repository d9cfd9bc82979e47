/*
 * Renders each FreeLabelCard with the fixed course_listener_item_label_free layout. The holder has
 * no fields and binding does nothing, so every row looks identical.
 */
package app.ui.base.page.course.card.listener.introduction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * card label
 */
class FreeLabelBinder : ItemViewBinder<FreeLabelCard, FreeLabelBinder.FreeLabelViewHolder>(){
    class FreeLabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, root: ViewGroup): FreeLabelViewHolder = FreeLabelViewHolder(inflater.inflate(R.layout.course_listener_item_label_free,root,false))


    /**
     * Nothing varies per item, so recycled rows need no reset here.
     */
    override fun onBindViewHolder(holder: FreeLabelViewHolder, card: FreeLabelCard) {

    }

}
