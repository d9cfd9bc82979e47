package kotlinx.android.synthetic.main.item_exercises_operation.view

import android.view.View
import android.widget.ImageView
import com.valvolin.fq.R

// The views of layout item_exercises_operation, as the Kotlin Android Extensions plugin gave them to a View.

val View.iv_cover: ImageView get() = findViewById(R.id.iv_cover)
