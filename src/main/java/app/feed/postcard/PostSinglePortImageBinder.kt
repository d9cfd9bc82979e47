/*
 * Binds portrait single-image post cards into a list. The holder adds nothing to
 * AbsPostSingleImageCardViewHolder, so this binder differs from the landscape one only in its card
 * type and inflated layout.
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

class PostSinglePortImageBinder(
    private var listener: ICardItemClickListener?,
    private var divider: IDividerView?,
) : LifecycleRecyclerAdapter<PostSinglePortImageCard, PostSinglePortImageBinder.SinglePortImageViewHolder>() {
    /**
     * The adapter's bindItem runs first, then bindView gets the card with the listener and
     * divider, either of which may be null.
     */
    override fun onBindViewHolder(
        holder: SinglePortImageViewHolder,
        postSinglePortImageCard: PostSinglePortImageCard
    ) {
        super.bindItem(holder, postSinglePortImageCard)
        holder.bindView(postSinglePortImageCard, listener, divider)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SinglePortImageViewHolder {
        val root: View = inflater.inflate(R.layout.xb_post_detail_card_single_port_image, parent, false)
        return SinglePortImageViewHolder(root)
    }

    class SinglePortImageViewHolder(view: View) : AbsPostSingleImageCardViewHolder(view)
}
