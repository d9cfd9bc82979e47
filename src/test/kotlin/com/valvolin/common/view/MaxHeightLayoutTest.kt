package com.valvolin.common.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.valvolin.common.R
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.bottomsheet.MultiSelectionBottomSheet
import com.valvolin.common.view.recyclerview.SpeedLinearLayoutManager
import com.valvolin.common.view.recyclerview.pullzoom.PullToZoomRecyclerViewEx
import host.Screens
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)

class MaxHeightLayoutTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Measures the view with the given parent height and returns the height it set on itself. */
    private fun heightGiven(view: View, parentHeight: Int, mode: Int = MeasureSpec.EXACTLY): Int {
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.measure(
            MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(parentHeight, mode)
        )
        return view.layoutParams.height
    }

    @Test
    fun capsTheHeightAtTheMaxHeightAttribute() {
        val capped = Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px").build()
        // Taller parents are cut to the cap, in either measure mode; shorter ones pass through.
        assertEquals(100, heightGiven(MaxHeightLinearLayout(context, capped), 800))
        assertEquals(100, heightGiven(MaxHeightLinearLayout(context, capped), 800, MeasureSpec.AT_MOST))
        assertEquals(60, heightGiven(MaxHeightLinearLayout(context, capped), 60))
        // Without the attribute there is no cap; setMaxHeight sets one later.
        val free = MaxHeightLinearLayout(context, Robolectric.buildAttributeSet().build())
        assertEquals(800, heightGiven(free, 800))
        free.setMaxHeight(300)
        assertEquals(300, heightGiven(free, 800))
        // On a view already laid out in a window, a new cap applies at the next layout pass.
        val shown = MaxHeightLinearLayout(context, Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "300px").build())
            .apply { addView(View(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(shown)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(300, shown.height)
        shown.setMaxHeight(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, shown.height)

        val scroll = Robolectric.buildAttributeSet().addAttribute(R.attr.nsv_maxHeight, "120px").build()
        assertEquals(120, heightGiven(MaxHeightNestedScrollView(context, scroll), 800))
        assertEquals(90, heightGiven(MaxHeightNestedScrollView(context, scroll), 90))

        // A scrolling parent asks with UNSPECIFIED 0: the content's 150px shows, cut only by a cap.
        fun contentHeight(view: ViewGroup): Int {
            view.addView(View(context).apply { minimumHeight = 150 }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            heightGiven(view, 0, MeasureSpec.UNSPECIFIED)
            return view.measuredHeight
        }
        assertEquals(150, contentHeight(MaxHeightLinearLayout(context, Robolectric.buildAttributeSet().build())))
        assertEquals(100, contentHeight(MaxHeightLinearLayout(context, capped)))
        assertEquals(150, contentHeight(MaxHeightNestedScrollView(context, Robolectric.buildAttributeSet().build())))
        assertEquals(120, contentHeight(MaxHeightNestedScrollView(context, scroll)))
    }

    /** The list helpers of common/view: a smooth scroll at the default speed, a load-more footer set as a view. */
    @Test
    fun listHelpersScrollAndTakeAFooter() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = SpeedLinearLayoutManager(activity).apply { setSpeedPerPixel() }
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 50
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 100 }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800))
        shadowOf(Looper.getMainLooper()).idle()
        list.smoothScrollToPosition(40)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(40, (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())

        val footer = View(activity)
        PullToZoomRecyclerViewEx(activity).setLoadMoreFooterView(footer)
        assertNotNull(footer.parent)
    }

    /** A selection sheet recreated by the system (as after a rotation) shows its title and actions again. */
    @Test
    fun selectionSheetKeepsItsTextsWhenRecreated() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        MultiSelectionBottomSheet.Builder().title("Share to").actions("Copy link", "Save image").display(controller.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = controller.get().supportFragmentManager.findFragmentByTag(MultiSelectionBottomSheet.TAG) as DialogFragment
        val shown = sheet.dialog!!.window!!.decorView
        listOf("Share to", "Copy link", "Save image").forEach { assertNotNull(it, Screens.findText(shown, it)) }
        controller.pause().stop().destroy()
    }
}
