/*
 * Subclasses MarketValuationCardViewBinder.ViewHolder through a protected constructor and adds no
 * behaviour.
 */
package app.quotation.card.binder

import android.view.View
import com.valvolin.fq.pageui.main.subtab.quotationtab.card.MarketValuationCardViewBinder

class EmptyValuationCardViewHolder protected constructor(itemView: View)
    : MarketValuationCardViewBinder.ViewHolder(itemView)
