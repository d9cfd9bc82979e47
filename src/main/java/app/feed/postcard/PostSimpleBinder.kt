/*
 * Binds simple post cards by inflating the simple detail layout and passing each card with the
 * listener and divider to a holder that inherits all binding from AbsPostInfoViewHolder.
 */
package app.feed.postcard

import com.valvolin.fq.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.fq.pageui.post.card.AbsPostInfoViewHolder
import app.ui.lifecycle.adapter.LifecycleRecyclerAdapter

/**
 * Both callbacks default to null, so the binder can be built with no arguments and holders then
 * receive nulls.
 */
class PostSimpleBinder(
    private var listener: ICardItemClickListener? = null,
    private var divider: IDividerView? = null,
) : LifecycleRecyclerAdapter<PostSimpleCard, PostSimpleBinder.SimpleViewHolder>() {
    override fun onBindViewHolder(holder: SimpleViewHolder, postSimpleCard: PostSimpleCard) {
        super.bindItem(holder, postSimpleCard)
        holder.bindView(postSimpleCard, listener, divider)
    }

    /**
     * Inflates without attaching; the recycler view attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleViewHolder {
        val root: View = inflater.inflate(R.layout.xb_post_detail_card_simple, parent, false)
        return SimpleViewHolder(root)
    }

    class SimpleViewHolder(view: View) : AbsPostInfoViewHolder(view)
}
