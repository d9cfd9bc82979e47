package kotlinx.android.synthetic.main.fragment_stock

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valvolin.chart.widget.PressCardView
import com.valvolin.common.view.flowlayout.AutoFlowLayout
import com.valvolin.fq.R

// The views of layout fragment_stock, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.animate_bg: View? get() = view?.findViewById(R.id.animate_bg)
val Fragment.app_bar_container: ViewGroup? get() = view?.findViewById(R.id.app_bar_container)
val Fragment.top_container: ViewGroup? get() = view?.findViewById(R.id.top_container)
val Fragment.layout_k_chart: ViewGroup? get() = view?.findViewById(R.id.layout_k_chart)
val Fragment.layout_press_container: PressCardView? get() = view?.findViewById(R.id.layout_press_container)
val Fragment.layout_tags: AutoFlowLayout? get() = view?.findViewById(R.id.layout_tags)
val Fragment.tv_current_price: TextView? get() = view?.findViewById(R.id.tv_current_price)
val Fragment.tv_chg: TextView? get() = view?.findViewById(R.id.tv_chg)
val Fragment.tv_chg_percent: TextView? get() = view?.findViewById(R.id.tv_chg_percent)
val Fragment.tv_target_label1: TextView? get() = view?.findViewById(R.id.tv_target_label1)
val Fragment.tv_target_label2: TextView? get() = view?.findViewById(R.id.tv_target_label2)
val Fragment.tv_target_label3: TextView? get() = view?.findViewById(R.id.tv_target_label3)
val Fragment.tv_target_label4: TextView? get() = view?.findViewById(R.id.tv_target_label4)
val Fragment.tv_target_label5: TextView? get() = view?.findViewById(R.id.tv_target_label5)
val Fragment.tv_target_label6: TextView? get() = view?.findViewById(R.id.tv_target_label6)
val Fragment.tv_target_value1: TextView? get() = view?.findViewById(R.id.tv_target_value1)
val Fragment.tv_target_value2: TextView? get() = view?.findViewById(R.id.tv_target_value2)
val Fragment.tv_target_value3: TextView? get() = view?.findViewById(R.id.tv_target_value3)
val Fragment.tv_target_value4: TextView? get() = view?.findViewById(R.id.tv_target_value4)
val Fragment.tv_target_value5: TextView? get() = view?.findViewById(R.id.tv_target_value5)
val Fragment.tv_target_value6: TextView? get() = view?.findViewById(R.id.tv_target_value6)
