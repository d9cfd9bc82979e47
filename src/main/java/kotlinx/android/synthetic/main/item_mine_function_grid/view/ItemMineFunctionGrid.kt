package kotlinx.android.synthetic.main.item_mine_function_grid.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R

// The views of layout item_mine_function_grid, as the Kotlin Android Extensions plugin gave them to a View.

val View.vw_recyclerview: RecyclerView get() = findViewById(R.id.vw_recyclerview)
val View.tv_label: TextView get() = findViewById(R.id.tv_label)
