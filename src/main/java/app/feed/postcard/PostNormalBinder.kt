/*
 * Binds normal post cards into a recycler list by inflating the normal detail layout and handing
 * each card, with the shared listener and divider, to a holder whose behavior all comes from
 * AbsPostInfoViewHolder.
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

class PostNormalBinder(
    private var listener: ICardItemClickListener?,
    private var divider: IDividerView?,
) : LifecycleRecyclerAdapter<PostNormalCard, PostNormalBinder.NormalViewHolder>() {
    /**
     * Runs the adapter's bindItem before the holder's bindView; listener and divider are passed as
     * stored and may be null.
     */
    override fun onBindViewHolder(holder: NormalViewHolder, postNormalCard: PostNormalCard) {
        super.bindItem(holder, postNormalCard)
        holder.bindView(postNormalCard, listener, divider)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NormalViewHolder {
        val root: View = inflater.inflate(R.layout.xb_post_detail_card_normal, parent, false)
        return NormalViewHolder(root)
    }

    class NormalViewHolder(view: View) : AbsPostInfoViewHolder(view)
}
