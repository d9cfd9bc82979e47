/*
 * Binds landscape single-image post cards: onCreateViewHolder inflates the landscape layout and
 * onBindViewHolder runs the adapter's bindItem before the holder's bindView. Image loading and
 * sizing come entirely from AbsPostSingleImageCardViewHolder, since the holder overrides nothing.
 */
package app.feed.postcard

import com.valvolin.fq.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.fq.pageui.post.card.AbsPostSingleImageCardViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter

class PostSingleLandImageBinder(
    private var listener: ICardItemClickListener?,
    private var divider: IDividerView?,
) : LifecycleRecyclerAdapter<PostSingleLandImageCard, PostSingleLandImageBinder.SingleLandImageViewHolder>() {
    override fun onBindViewHolder(
        holder: SingleLandImageViewHolder,
        postSingleLandImageCard: PostSingleLandImageCard
    ) {
        super.bindItem(holder, postSingleLandImageCard)
        holder.bindView(postSingleLandImageCard, listener, divider)
    }

    /**
     * Passing attachToRoot as false leaves attaching the row to the recycler view, while parent
     * still supplies the layout params.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SingleLandImageViewHolder {
        val root: View = inflater.inflate(R.layout.xb_post_detail_card_single_land_image, parent, false)
        return SingleLandImageViewHolder(root)
    }

    class SingleLandImageViewHolder(view: View) : AbsPostSingleImageCardViewHolder(view)
}
