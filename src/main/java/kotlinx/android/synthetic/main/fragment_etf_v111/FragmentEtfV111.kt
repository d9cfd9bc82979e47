package kotlinx.android.synthetic.main.fragment_etf_v111

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.R

// The views of layout fragment_etf_v111, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.title_bar: TitleBar? get() = view?.findViewById(R.id.title_bar)
val Fragment.app_bar: AppBarLayout? get() = view?.findViewById(R.id.app_bar)
val Fragment.layout_tab: View? get() = view?.findViewById(R.id.layout_tab)
val Fragment.view_pager: HorizontalViewPager? get() = view?.findViewById(R.id.view_pager)
val Fragment.tv_etf_special_label: TextView? get() = view?.findViewById(R.id.tv_etf_special_label)
val Fragment.btn_sort_current: View? get() = view?.findViewById(R.id.btn_sort_current)
val Fragment.btn_sort_premium: View? get() = view?.findViewById(R.id.btn_sort_premium)
val Fragment.btn_sort_chg_percent: View? get() = view?.findViewById(R.id.btn_sort_chg_percent)
val Fragment.iv_sort_current: ImageView? get() = view?.findViewById(R.id.iv_sort_current)
val Fragment.iv_sort_premium: ImageView? get() = view?.findViewById(R.id.iv_sort_premium)
val Fragment.iv_sort_chg_percent: ImageView? get() = view?.findViewById(R.id.iv_sort_chg_percent)
val Fragment.srl_refreshLayout: PullRefreshLayout? get() = view?.findViewById(R.id.srl_refreshLayout)
val Fragment.vw_maskView: XbCustomErrorMaskView? get() = view?.findViewById(R.id.vw_maskView)
