/*
 * Supplies the main tab pages to a pager through FragmentStatePagerAdapter, turning each integer
 * tab type into a fragment class. It keeps a cache array of fragments that runs parallel to
 * tabTypes. getItem fills an empty slot on demand, destroyItem clears that slot, and updateData
 * replaces the types and starts again from an empty cache. The page count always follows tabTypes.
 */
package app.ui.maintab.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.utils.ListUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.CommunityTabFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.pageui.main.subtab.minetab.fragment.MineTabFragment
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.QuotationTabFragmentV2
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The list passed in is kept as tabTypes itself, so updateData clears and refills the caller's
 * list in place.
 */
class MainTabPagerAdapter(fm: FragmentManager, mDataList: ArrayList<Int> = ArrayList()) : FragmentStatePagerAdapter(fm) {

    private var tabTypes = mDataList

    /**
     * This initializer runs while fragments is still null, so buildFragments returns a fresh
     * all-null array sized to tabTypes, or null when tabTypes is empty.
     */
    private var fragments: Array<BaseEventFragment?>? = buildFragments(tabTypes)

    /**
     * Only updateData sets this, and nothing here clears it again, so after the first update every
     * getItemPosition call reports POSITION_NONE.
     */
    private var dataChanged = false


    /**
     * A missing position falls back to type 0. For example, with tabTypes [0, 2, 3], position 1
     * reads type 2 and gives a CommunityTabFragment whose EXTRA_INDEX is 2.
     */
    fun createFragment(position: Int): Fragment {
        val type = tabTypes.getOrNull(position) ?: 0
        return when (type) {
            1 -> QuotationTabFragmentV2.newInstance(buildArgs(1))
            2 -> CommunityTabFragment.newInstance(buildArgs(2))
            3 -> MineTabFragment.newInstance(buildArgs(3))
            else -> MainTabFragment.newInstance(buildArgs(0))
        }
    }

    fun buildFragments(list: List<Int>?): Array<BaseEventFragment?>?{
        var startTime = System.currentTimeMillis()
        XbLog.v(TAG,"buildFragments start")
        // For a null or empty list it returns null without touching fragments; callers store the
        // result themselves.
        if (list.isNullOrEmpty()) return null
        if (fragments == null) {
            fragments = arrayOfNulls(list.size)
        }else{
            // grow the existing array, keeping the fragments already in it
            fragments = fragments!!.copyOf(fragments!!.size + list.size)
        }
        val endTime = System.currentTimeMillis()
        XbLog.v(TAG,"tab preview buildFragments end time cost is : ${endTime - startTime}")

        return fragments
    }

    /**
     * A null array counts as size 0, so nothing is cleared and no exception is thrown.
     */
    fun destroyItemOfFragments(position: Int) {
        if (position >= 0 && position < fragments?.size ?: 0) {
            XbLog.v(TAG,"destroyItemOfFragments  position is : ========= $position")
            fragments!![position] = null
        }
    }

    /**
     * The stored value is whatever is passed in; createFragment passes the tab type, not the pager
     * position.
     */
    fun buildArgs(position: Int): Bundle{
        val bundle = Bundle()
        bundle.putInt("EXTRA_INDEX", position)
        return bundle
    }

    /**
     * The base class handles the fragment first, then the cached slot is cleared so the next
     * getItem for this position builds a new fragment.
     */
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        item: Any
    ) {
        XbLog.v(TAG,"destroyItem position is : $position")
        super.destroyItem(container, position, item)
        destroyItemOfFragments(position)
    }

    fun getTabTypes(): ArrayList<Int>{
        return tabTypes
    }

    fun getFragment(position: Int): BaseEventFragment?{
        return fragments?.getOrNull(position)
    }

    /**
     * The position must be below the array size, or the store throws
     * ArrayIndexOutOfBoundsException. A fragment that is not a BaseEventFragment is stored as
     * null.
     */
    fun instantiateFragment(position: Int){
        XbLog.v(TAG,"instantiateItemOfFragments  position is : ========= $position")
        fragments?.let {
            it[position] = createFragment(position) as? BaseEventFragment
        }
    }

    override fun getCount(): Int {
        return tabTypes.size
    }

    /**
     * If the slot is still empty after instantiateFragment, a new uncached fragment is built for
     * the first tab's type, or a MainTabFragment when tabTypes is empty.
     */
    override fun getItem(position: Int): Fragment {
        if (fragments?.getOrNull(position) == null) {
            XbLog.v(TAG,"getItem mFragments[position] is null position is : $position !!")
            instantiateFragment(position)
        }
        return fragments?.getOrNull(position) ?: createFragment(0)
    }



    override fun getItemPosition(item: Any): Int {
        XbLog.v(TAG,"getItemPosition")
        // -2: POSITION_NONE, -1: POSITION_UNCHANGED
        return if (dataChanged) -2 else -1
    }

    /**
     * Order matters: the types are replaced first so buildFragments sizes the new array from them.
     * For example, going from [0, 1, 2, 3] to [0, 3] leaves a two-slot all-null cache, and the
     * flag makes the pager drop and rebuild its pages.
     */
    fun updateData(freshList: List<Int>) {
        tabTypes.clear()
        if (ListUtils.isNotEmpty(freshList)) tabTypes.addAll(freshList)
        fragments = null
        fragments = buildFragments(tabTypes)
        XbLog.v(TAG,"updateData freshList length is : ${freshList.size}")
        dataChanged = true
        notifyDataSetChanged()
    }

    /**
     * The cast assumes every page fragment is a BaseEventFragment; any other type throws
     * ClassCastException.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): BaseEventFragment {
        XbLog.v(TAG,"instantiateItem position is : $position")
        return super.instantiateItem(container, position) as BaseEventFragment
    }

    override fun notifyDataSetChanged() {
        XbLog.v(TAG,"notifyDataSetChanged")
        super.notifyDataSetChanged()
    }


    companion object {
        private const val TAG = "b"
    }
}
