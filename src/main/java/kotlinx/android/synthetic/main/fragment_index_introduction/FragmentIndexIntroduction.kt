package kotlinx.android.synthetic.main.fragment_index_introduction

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R

// The views of layout fragment_index_introduction, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.view_mask: XbCustomErrorMaskView? get() = view?.findViewById(R.id.view_mask)
val Fragment.tv_index_introduction_full_name: TextView? get() = view?.findViewById(R.id.tv_index_introduction_full_name)
val Fragment.tv_introduction_code_value: TextView? get() = view?.findViewById(R.id.tv_introduction_code_value)
val Fragment.tv_introduction_number_value: TextView? get() = view?.findViewById(R.id.tv_introduction_number_value)
val Fragment.tv_introduction_author_value: TextView? get() = view?.findViewById(R.id.tv_introduction_author_value)
val Fragment.tv_introduction_list_date_value: TextView? get() = view?.findViewById(R.id.tv_introduction_list_date_value)
val Fragment.tv_index_desc: TextView? get() = view?.findViewById(R.id.tv_index_desc)
