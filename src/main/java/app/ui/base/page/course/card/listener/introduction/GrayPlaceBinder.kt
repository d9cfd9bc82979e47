/*
 * Maps each GrayPlaceCard to the static course_listener_item_gray_place layout in a MultiType
 * list, so no card data reaches the view.
 */
package app.ui.base.page.course.card.listener.introduction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class GrayPlaceBinder : ItemViewBinder<GrayPlaceCard, GrayPlaceBinder.GrayPlaceViewHolder>(){
    class GrayPlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, root: ViewGroup): GrayPlaceViewHolder = GrayPlaceViewHolder(inflater.inflate(R.layout.course_listener_item_gray_place,root,false))


    /**
     * Nothing varies per item, so a recycled holder needs no reset here.
     */
    override fun onBindViewHolder(holder: GrayPlaceViewHolder, card: GrayPlaceCard) {

    }

}
