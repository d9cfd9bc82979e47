package post.vip.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.fq.R

/** Shows the [PostVipTopCard] banner; it has no data to bind. */
class PostVipTopCardAdapter : ItemViewBinder<PostVipTopCard, PostVipTopCardAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.post_vip_top_card, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PostVipTopCard) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
