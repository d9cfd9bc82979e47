package kotlinx.android.synthetic.main.fragment_index_constituent_stock

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R

// The views of layout fragment_index_constituent_stock, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.constituent_header: View? get() = view?.findViewById(R.id.constituent_header)
val Fragment.index_constituent_stock_list: RecyclerView? get() = view?.findViewById(R.id.index_constituent_stock_list)
val Fragment.view_mask: XbCustomErrorMaskView? get() = view?.findViewById(R.id.view_mask)
