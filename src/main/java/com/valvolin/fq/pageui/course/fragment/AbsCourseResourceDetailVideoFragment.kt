/*
 * Hosts a resource detail screen as a view pager of up to three tabs (detail, note and exercises),
 * built from this fragment's arguments bundle. initParam reads the ids and the parcelable model,
 * and asks the activity to finish when the model is missing. onViewCreatedComplete then builds the
 * tabs, but only when the model is present. The tab fragments are kept in fields so that
 * subclasses and callers can forward events to them, such as activity results and note comments
 * for the note tab. A back press first moves the pager one page left, and only reaches the default
 * handling on the first page.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseResourceDetailModel
import com.valvolin.fq.pageui.exercise.fragment.ExercisesTabFragment
import com.valvolin.fq.util.TabIndicatorUtil
import kotlinx.android.synthetic.main.fragment_course_detail_video.*

abstract class AbsCourseResourceDetailVideoFragment : BaseSimpleFragment() {

    val TAG = "CourseResourceDetailVideoFragment"

    var productId = 0L
    var chapterId = 0L
    var resourceId = 0L

    // Counts the tabs. It starts at 1 for the detail tab and gains one each for the note and
    // exercises tabs, so a model with the bottom bar shown and exercises present gives 3.
    var tabSize = 1
    var audioTabFragment: CourseResourceDetailAudioTabFragment? = null
    var noteTabFragment: CourseResourceDetailNoteFragment? = null
    var exercisesTabFragment: ExercisesTabFragment? = null

    var courseResourceDetailInfo: CourseResourceDetailModel? = null

    override fun getLayoutId() = R.layout.fragment_course_detail_video

    override fun initParam() {
        super.initParam()
        productId = arguments?.getLong("EXTRA_PRODUCT_ID", 0L) ?: 0L
        chapterId = arguments?.getLong("EXTRA_CHAPTER_ID", 0L) ?: 0L
        resourceId = arguments?.getLong("EXTRA_RESOURCE_ID", 0L) ?: 0L
        courseResourceDetailInfo =
            arguments?.getParcelable("EXTRA_PARCELABLE")
        // Without the model the screen cannot be built, so the user sees an error and the host
        // activity is asked to finish.
        if (null == courseResourceDetailInfo) {
            XbToast.error(R.string.param_exception)
            finishActivity()
        }
    }

    override fun initView(view: View) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 with a success result is passed on, and only to the note tab; any
        // other result stops at the super call.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            noteTabFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPress(): Boolean {
        val currentItem = view_pager.currentItem
        // On index 1 or higher, a back press moves the pager one page left and is consumed; on
        // index 0 it falls through to the default handling.
        return if (currentItem - 1 >= 0) {
            view_pager.apply {
                this.currentItem--
            }
            true
        } else {
            super.onBackPress()
        }

    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        initTabAndFragment()
    }

    private fun initTabAndFragment() {
        if (null != courseResourceDetailInfo) {
            audioTabFragment =
                CourseResourceDetailAudioTabFragment.create(arguments)
            courseResourceDetailInfo?.let {
                // The note tab, and with it the exercises tab, exists only when the bottom bar is
                // shown; the exercises tab also needs isHasExercise.
                if (it.isShowBottomBar) {
                    noteTabFragment =
                        CourseResourceDetailNoteFragment.newInstance(arguments)
                    courseResourceDetailInfo?.let { model ->
                        if (model.isHasExercise) {
                            // The finished flag is written into this fragment's own arguments
                            // bundle before that same bundle is passed to
                            // ExercisesTabFragment.newInstance.
                            arguments?.putBoolean(
                                "EXTRA_BOOLEAN",
                                model.isFinishExercises
                            )
                            exercisesTabFragment =
                                ExercisesTabFragment.newInstance(arguments)
                        }
                    }
                }
            }
            noteTabFragment?.let {
                tabSize++
            }
            exercisesTabFragment?.let {

                tabSize++
            }
            // Both lists are filled in the same order, so each title matches its page by index.
            val fragmentList = mutableListOf<BaseEventFragment>()
            val fragmentTitleList = mutableListOf<String>()
            audioTabFragment?.let {
                fragmentList.add(it)
                fragmentTitleList.add(getString(R.string.course_detail_tab_detail))
            }
            noteTabFragment?.let {
                fragmentList.add(it)
                fragmentTitleList.add(getString(R.string.course_detail_tab_note))
            }
            exercisesTabFragment?.let {
                fragmentList.add(it)
                fragmentTitleList.add(getString(R.string.course_detail_tab_exercises))
            }
            // Keeps every other page alive beside the current one, for example a limit of 2 for
            // three tabs.
            view_pager.offscreenPageLimit = fragmentTitleList.size - 1
            view_pager.adapter =
                CourseResourceDetailPagerAdapter(fragmentList, childFragmentManager)
            // A single page needs no tab bar, so the tab layout is hidden instead.
            if (fragmentList.size > 1) {
                TabIndicatorUtil.initBlackShortTabIndicator(
                    context,
                    fragmentTitleList.toTypedArray(),
                    fragmentList.toTypedArray(),
                    tab_bar,
                    view_pager, null, null
                )
            } else {
                layout_tab?.visibility = View.GONE
            }
        }
    }

    fun postCreateNoteComment(position: Int, noteId: Long, content: String) {
        // The comment is dropped when the activity is no longer valid, or when the note tab is
        // missing or not attached.
        if (checkActivityValid()) {
            if (noteTabFragment?.isAdded == true) {
                noteTabFragment?.postCreateNoteComment(position, noteId, content)
            }
        }
    }

}
