package kotlinx.android.synthetic.main.fragment_live

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.view.flowlayout.AutoFlowLayout
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.fq.R

// The views of layout fragment_live, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.btn_order_hot: TextView? get() = view?.findViewById(R.id.btn_order_hot)
val Fragment.btn_order_time: TextView? get() = view?.findViewById(R.id.btn_order_time)
val Fragment.layout_float: View? get() = view?.findViewById(R.id.layout_float)
val Fragment.layout_fragment: FrameLayout? get() = view?.findViewById(R.id.layout_fragment)
val Fragment.layout_tab_flow: AutoFlowLayout? get() = view?.findViewById(R.id.layout_tab_flow)
val Fragment.live_coordinator_app_bar: AppBarLayout? get() = view?.findViewById(R.id.live_coordinator_app_bar)
val Fragment.live_refresh: PullRefreshLayout get() = requireView().findViewById(R.id.live_refresh)
val Fragment.live_vip_prefecture_text: TextView? get() = view?.findViewById(R.id.live_vip_prefecture_text)
val Fragment.recycler_view_living: RecyclerView? get() = view?.findViewById(R.id.recycler_view_living)
val Fragment.recycler_view_preview: RecyclerView? get() = view?.findViewById(R.id.recycler_view_preview)
val Fragment.tv_live_preview_label: TextView get() = requireView().findViewById(R.id.tv_live_preview_label)
val Fragment.tv_living_label: TextView? get() = view?.findViewById(R.id.tv_living_label)
val Fragment.view_empty_place: View? get() = view?.findViewById(R.id.view_empty_place)
val Fragment.live_maskView: XbCustomErrorMaskView? get() = view?.findViewById(R.id.live_maskView)
