/*
 * Renders SessionLabel items as text headers in a MultiType RecyclerView list. onCreateViewHolder
 * inflates the row, and onBindViewHolder hands each label to the holder, which sets the text and
 * the top padding.
 */
package course.excellent.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

class SessionLabelBinder :ItemViewBinder<SessionLabel, SessionLabelBinder.SessionLabelHolder> (){
    class SessionLabelHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder keeps its own fallback of 32dp converted to pixels, used when a label asks
         * for no padding.
         */
        var defaultPaddingTop = DisplayUtils.dipToPx(32f)
        fun bind(card:SessionLabel) {
            itemView.findViewById<TextView>(R.id.tv_label).text = card.label
            // Only positive values count: paddingTop 0 or -5 falls back to the default, while 16
            // is used as is. The left, right and bottom padding keep their current values.
            val paddingTop = if(card.paddingTop>0) card.paddingTop else defaultPaddingTop
            itemView.findViewById<TextView>(R.id.tv_label).setPadding(itemView.findViewById<TextView>(R.id.tv_label).paddingLeft,
                paddingTop,
                itemView.findViewById<TextView>(R.id.tv_label).paddingRight,
                itemView.findViewById<TextView>(R.id.tv_label).paddingBottom)
        }
    }

    override fun onBindViewHolder(holder: SessionLabelHolder, excellentSessionLabel: SessionLabel) {
        holder.bind(excellentSessionLabel)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SessionLabelHolder {
        val view = inflater.inflate(2131558866, parent, false)
        return SessionLabelHolder(view)
    }
}
