/*
 * Shows a SayHiData as a bolded greeting string plus a tip string, each in its own text view of a
 * dedicated row layout. The binder inflates the row, and the holder copies both strings in.
 */
package app.chat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class SayHiCardBinder : ItemViewBinder<SayHiData, SayHiCardBinder.SayHiViewHolder>(){
    override fun onBindViewHolder(holder: SayHiViewHolder, card: SayHiData) {
       holder.bindCard(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SayHiViewHolder {
        val view = inflater.inflate(R.layout.layout_item_chat_say_hi_card, parent, false)
        return SayHiViewHolder(view)
    }
    class SayHiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         fun bindCard(card: SayHiData) {
            // Bold is applied on every bind, and both views are looked up again each time.
            itemView.findViewById<AppCompatTextView>(R.id.tv_say_hi)?.setTextBold()
             itemView.findViewById<AppCompatTextView>(R.id.tv_say_hi)?.text =card.sayHiString
             itemView.findViewById<AppCompatTextView>(R.id.tv_say_hi_tip)?.text =card.sayHiTipString
         }
    }
}
