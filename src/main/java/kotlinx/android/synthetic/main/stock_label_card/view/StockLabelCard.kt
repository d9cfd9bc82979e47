package kotlinx.android.synthetic.main.stock_label_card.view

import android.view.View
import android.widget.TextView
import com.valvolin.fq.R

// The views of layout stock_label_card, as the Kotlin Android Extensions plugin gave them to a View.

val View.tv_label: TextView? get() = findViewById(R.id.tv_label)
val View.tv_num: TextView? get() = findViewById(R.id.tv_num)
