/*
 * Shows a SessionInfo item in a MultiType list by inflating a row layout and copying its
 * sessionString into the tv_label text view. onCreateViewHolder builds one holder per created
 * view, and onBindViewHolder passes each item to that holder's bind.
 */
package app.topic.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class SessionCardBinder : ItemViewBinder<SessionInfo, SessionCardBinder.SessionViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SessionViewHolder {
        // session card layout resource
        return SessionViewHolder(inflater.inflate(2131558943, parent, false))
    }

    override fun onBindViewHolder(holder: SessionViewHolder, card: SessionInfo) {
        holder.bind(card)
    }

    class SessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(sessionInfo: SessionInfo) {
            // A null sessionString leaves the label with empty text.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.let { view->
                view.text = sessionInfo.sessionString
            }
        }
    }

}
