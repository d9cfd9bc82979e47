/*
 * Shows the order page's service description card by inflating view_order_pay_service_desc for
 * each holder. The card model carries no data and binding is empty, so every row shows the
 * layout's fixed content unchanged.
 */
package order.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R

/**
 * 下订单页服务说明卡片
 */
class ServiceDescCardBinder : com.drakeet.multitype.ItemViewBinder<ServiceDescCardModel, ServiceDescCardBinder.ServiceDescViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ServiceDescViewHolder {
        return ServiceDescViewHolder(inflater.inflate(R.layout.view_order_pay_service_desc, parent, false))
    }

    override fun onBindViewHolder(holder: ServiceDescViewHolder, orderPayServiceDescCard: ServiceDescCardModel) {
    }

    class ServiceDescViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
