/*
 * Serves a fixed list of fragments to a view pager, one page for each fragment in list order,
 * through a pager adapter that saves page state.
 */
package com.valvolin.fq.pageui.course.fragment

import androidx.fragment.app.FragmentManager
import com.valvolin.common.base.BaseEventFragment
import androidx.fragment.app.FragmentStatePagerAdapter

class CourseResourceDetailPagerAdapter(
    private val fragments: List<BaseEventFragment>,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {
    override fun getItem(position: Int) = fragments[position]
    override fun getCount(): Int = fragments.size
}
