package kotlinx.android.synthetic.main.item_exercise_single.view

import android.view.View
import android.widget.TextView
import com.valvolin.fq.R

// The views of layout item_exercise_single, as the Kotlin Android Extensions plugin gave them to a View.

val View.tv_question: TextView get() = findViewById(R.id.tv_question)
