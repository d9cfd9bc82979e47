package kotlinx.android.synthetic.main.stock_organ_prediction_card.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R

// The views of layout stock_organ_prediction_card, as the Kotlin Android Extensions plugin gave them to a View.

val View.recycler_view: RecyclerView? get() = findViewById(R.id.recycler_view)
val View.tv_title_year1: TextView? get() = findViewById(R.id.tv_title_year1)
val View.tv_title_year2: TextView? get() = findViewById(R.id.tv_title_year2)
val View.tv_title_year3: TextView? get() = findViewById(R.id.tv_title_year3)
