package kotlinx.android.synthetic.main.fragment_course_detail_video

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valvolin.fq.R
import net.lucode.hackware.magicindicator.MagicIndicator

// The views of layout fragment_course_detail_video, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.view_pager: ViewPager get() = requireView().findViewById(R.id.view_pager)
val Fragment.tab_bar: MagicIndicator get() = requireView().findViewById(R.id.tab_bar)
val Fragment.layout_tab: View? get() = view?.findViewById(R.id.layout_tab)
