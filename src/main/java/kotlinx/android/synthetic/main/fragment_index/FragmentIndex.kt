package kotlinx.android.synthetic.main.fragment_index

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valvolin.fq.R

// The views of layout fragment_index, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.action_bar_container: ViewGroup? get() = view?.findViewById(R.id.action_bar_container)
val Fragment.index_stock_header_container: ViewGroup? get() = view?.findViewById(R.id.index_stock_header_container)
val Fragment.k_line_container: ViewGroup? get() = view?.findViewById(R.id.k_line_container)
