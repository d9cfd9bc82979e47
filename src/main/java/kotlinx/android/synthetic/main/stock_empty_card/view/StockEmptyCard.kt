package kotlinx.android.synthetic.main.stock_empty_card.view

import android.view.View
import android.widget.TextView
import com.valvolin.fq.R

// The views of layout stock_empty_card, as the Kotlin Android Extensions plugin gave them to a View.

val View.tv_text: TextView? get() = findViewById(R.id.tv_text)
