/*
 * Binds a VipContentHolder to the card_vip_serve_roll layout. bindCard reads superServiceTeamList
 * from the holder's model. When the list has entries, it shows the roll layout, registers a motto
 * listener on the HomeVipServeRollTabLayout, and then gives that tab layout a copy of the list.
 * When the list is null or empty, it hides the layout instead.
 */
package app.home.vipcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewLayoutUtil
import com.valvolin.fq.R
import com.valvolin.fq.view.HomeVipServeRollTabLayout
import com.drakeet.multitype.ItemViewBinder

class VipServeRollBinder
    : ItemViewBinder<VipContentHolder, VipServeRollBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: VipContentHolder) {
        holder.bindCard(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView: View = inflater.inflate(R.layout.card_vip_serve_roll, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindCard(
            card: VipContentHolder
        ) {
            val list = card.data?.superServiceTeamModule?.superServiceTeamList
            // Null and empty lists both take the hide branch, so a recycled holder that showed
            // entries before is hidden again.
            if (list != null && list.isNotEmpty()) {
                ViewLayoutUtil.showViewWrapContent(itemView.findViewById<LinearLayout>(R.id.home_vip_roll_layout))
                // Registered before setTabList, so any onMottoChanged fired while the tabs are
                // being set can already reach the description view.
                itemView.findViewById<HomeVipServeRollTabLayout>(R.id.home_vip_roll_tab)
                    .setServeRollOnTabSelectedListener(object :
                        HomeVipServeRollTabLayout.ServeRollListener {
                        override fun onMottoChanged(content: String) {
                            itemView.findViewById<AppCompatTextView>(R.id.home_vip_roll_desc).text =
                                content
                        }
                    })
                // toMutableList hands the tab layout a new list, so changes it makes to that list
                // do not alter the model's list.
                itemView.findViewById<HomeVipServeRollTabLayout>(R.id.home_vip_roll_tab)
                    .setTabList(card.data?.superServiceTeamModule?.superServiceTeamList?.toMutableList())
            } else {
                ViewLayoutUtil.hideView(itemView.findViewById<LinearLayout>(R.id.home_vip_roll_layout))
            }
        }
    }

}
