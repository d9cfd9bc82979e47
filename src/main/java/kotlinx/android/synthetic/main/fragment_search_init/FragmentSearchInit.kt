package kotlinx.android.synthetic.main.fragment_search_init

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R

// The views of layout fragment_search_init, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.recycler_view: RecyclerView? get() = view?.findViewById(R.id.recycler_view)
