/*
 * Declares a RecyclerView adapter that reports no items, so RecyclerView never asks it to create
 * or bind a row.
 */
package insurance.more.function.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener

class InsuranceMoreFunctionAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: ICardItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each holder wraps a bare View created from the parent's context.
        return object : RecyclerView.ViewHolder(View(parent.context)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int = 0
}
