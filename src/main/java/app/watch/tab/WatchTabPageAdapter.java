package app.watch.tab;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valvolin.common.base.BaseFragment;
import com.valvolin.common.model.WatchTabPageModel;
import com.valvolin.common.utils.ListUtils;
import com.valvolin.common.view.CustomFragmentStatePagerAdapter;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch.AbsWatchGroupFragment;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WatchTabPageAdapter extends CustomFragmentStatePagerAdapter {

    public static String TAG = "WatchTabPageAdapter";

    /**
     * Slots may be null. getItem, getFragment and instantiateFragment fill them on demand, and
     * destroyItemOfFragments clears them.
     */
    public AbsWatchGroupFragment[] fragments;

    public ArrayList<WatchTabPageModel> pageModels;

    public int tabType = 1;

    /**
     * Keyed by group id, so a group's fragment is reused when the array is rebuilt. Models without
     * group info are never cached.
     */
    public Map<Long, AbsWatchGroupFragment> fragmentCache = new HashMap<>();

    public WatchTabPageAdapter(FragmentManager fm, int tabType) {
        super(fm);
        this.tabType = tabType;
    }

    /**
     * Returns the cached fragment for the model's group, or creates one with EXTRA_INDEX set to
     * position. Returns null when pageModels is empty or position is out of range.
     */
    public final AbsWatchGroupFragment buildFragment(int position) {
        if (ListUtils.isEmpty(pageModels)) {
            return null;
        }
        if (position >= pageModels.size() || position < 0) {
            XbLog.d(TAG, "out of index bound exception !!");
            return null;
        }

        WatchTabPageModel model = getPageModel(position);
        AbsWatchGroupFragment fragment = null;
        if (model != null && model.getGroupInfo() != null) {
            fragment = fragmentCache.get(model.getGroupInfo().getGroupId());
        }
        if (fragment != null) {
            XbLog.d(TAG, "buildFragment mFragmentMap postion is : === " + position);
            return fragment;
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_INDEX", position);

            fragment = AbsWatchGroupFragment.newInstance(tabType, bundle, model);
            if (model != null && model.getGroupInfo() != null) {
                fragmentCache.put(model.getGroupInfo().getGroupId(), fragment);
            }
            XbLog.d(TAG, "buildFragment new create postion is : === " + position);
            return fragment;
        }
    }

    /**
     * Only sizes the array; slots stay null until requested. With existing fragments, copyOf keeps
     * the leading entries. For example, 3 fragments and 5 groups keeps the first 3 and adds 2
     * nulls. Empty input returns null and leaves fragments unchanged.
     */
    public final Fragment[] buildFragments(List<WatchTabPageModel> imGroups) {
        long startTime = System.currentTimeMillis();
        XbLog.d(TAG, "buildFragments start");

        if (ListUtils.isEmpty(imGroups)) {
            return null;
        }

        if (fragments != null) {
            fragments = Arrays.copyOf(fragments, imGroups.size());
        } else {
            fragments = new AbsWatchGroupFragment[imGroups.size()];
        }

        long endTime = System.currentTimeMillis();
        XbLog.d(TAG, "tab preview buildFragments end time cost is : " + (endTime - startTime));
        return fragments;
    }

    /**
     * Unlinks the destroyed fragment by identity from both the cache and the array, so the next
     * request builds a fresh one.
     */
    public final void destroyItemOfFragments(int position, Object object) {
        AbsWatchGroupFragment destroyedFragment = (AbsWatchGroupFragment) object;
        XbLog.d(TAG, "destroyItemOfFragments  position is : ========= " + position);
        if (destroyedFragment != null) {
            // Removes through the iterator; removing through the map while iterating throws
            // ConcurrentModificationException.
            Iterator<Long> iterator = fragmentCache.keySet().iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                Fragment cachedFragment = fragmentCache.get(key);
                if (cachedFragment == destroyedFragment) {
                    iterator.remove();
                }
            }
            if (fragments != null) {
                int i = 0;
                for (AbsWatchGroupFragment fragment : fragments) {
                    if (fragment != null && fragment == object) {
                        fragments[i] = null;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Nulling fragments first makes buildFragments allocate a new all-null array instead of
     * copying old slots. Cached fragments are still reused by group id.
     */
    public void resetFragments() {
        fragments = null;
        this.buildFragments(pageModels);
        this.removeUselessFragments();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        XbLog.d(TAG, "destroyItem position is : " + position);
        super.destroyItem(container, position, object);
        destroyItemOfFragments(position, object);
    }

    public void reloadFragments() {
        fragments = null;
        this.buildFragments(pageModels);
        this.removeUselessFragments();
        notifyDataSetChanged();
    }

    @Override
    public AbsWatchGroupFragment getItem(int position) {
        XbLog.d(TAG, "getItem position is : === " + position);
        if (fragments == null) {
            return null;
        }

        if (position >= fragments.length) {
            XbLog.d(TAG, "out of index bound exception !!");
            return null;
        }

        WatchTabPageModel model = getPageModel(position);

        if (fragments[position] == null || (model != null && !fragments[position].matchWithPageModel(model))) {
            XbLog.d(TAG, "getItem mFragments[position] is null position is : " + position + " !!");
            instantiateFragment(position);
        }

        return fragments[position];

    }

    public WatchTabPageModel getPageModel(int position) {
        if (pageModels != null && pageModels.size() > position && position >= 0) {
            return pageModels.get(position);
        } else {
            return null;
        }

    }

    @Override
    public int getCount() {
        // The page count follows the fragments array, not pageModels. It drops to 0 whenever
        // fragments is null.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public int getItemPosition(Object object) {

        // A fragment whose model is still in pageModels keeps its index. Otherwise POSITION_NONE
        // tells the pager to remove it on notifyDataSetChanged.
        if (object instanceof AbsWatchGroupFragment) {
            AbsWatchGroupFragment fragment = (AbsWatchGroupFragment) object;
            int index = indexOfPageModel(fragment.getTabPageData());
            XbLog.d(TAG, "getItemPosition index is : === " + index);
            if (index >= 0) {
                return index;
            }
        }

        return POSITION_NONE;
    }

    public AbsWatchGroupFragment getFragment(int position) {
        if (fragments != null && position <= (fragments.length - 1) && position >= 0) {
            if (fragments[position] == null) {
                fragments[position] = buildFragment(position);
            }
            return fragments[position];
        } else {
            return null;
        }
    }

    /**
     * Returns the first system group's index. If none is found it returns pageModels.size(), for
     * example 3 for three models, or 0 when pageModels is null.
     */
    public final int findSystemGroupIndex() {
        int index = 0;
        if (pageModels != null) {
            for (WatchTabPageModel groupModel : pageModels) {
                if (groupModel != null && groupModel.getGroupInfo() != null && groupModel.getGroupInfo().isSystemGroupType())
                    return index;
                index++;
            }
        }

        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        XbLog.d(TAG, "instantiateItem position is : " + position);
        return (BaseFragment) super.instantiateItem(container, position);
    }

    public int indexOfPageModel(WatchTabPageModel pageModel) {
        if (pageModel != null) {
            // Matching relies on List.indexOf, and therefore on WatchTabPageModel.equals.
            return pageModels.indexOf(pageModel);
        }

        return -1;
    }

    public final void instantiateFragment(int position) {
        if (fragments == null) {
            return;
        }
        if (position < 0 || position >= fragments.length) {
            return;
        }

        XbLog.d(TAG, "instantiateItemOfFragments  position is : ========= " + position);

        fragments[position] = buildFragment(position);
    }

    public void refreshMainTab() {

        int i = findSystemGroupIndex();
        if (fragments == null || i >= fragments.length) {
            return;
        }
        if (fragments[i] == null) {
            fragments[i] = buildFragment(i);
        }
        if (fragments[i] != null) {
            fragments[i].refreshMainTabUI();
        }

    }


    /**
     * 删除不需要的fragment
     */
    public void removeUselessFragments() {
        // Trims the base adapter's fragment list down to getCount(), starting from the end so
        // lower indices don't shift. For example, oldSize 5 and count 3 removes indices 4 and then
        // 3.
        int oldSize = getFragments() != null ? getFragments().size() : 0;
        int size = getCount();
        XbLog.d(TAG, "removeUselessFragments oldSize is  :=== " + oldSize + " === size is : ==== " + size);
        if (getFragments() != null && oldSize > size) {
            for (int i = oldSize - 1; i >= size; i--) {
                getFragments().remove(i);
            }
        }
    }

    public void setPageModels(List<WatchTabPageModel> pageModels) {
        // The caller must pass an ArrayList; any other List type throws ClassCastException.
        this.pageModels = (ArrayList<WatchTabPageModel>) pageModels;
    }

    @Override
    public void notifyDataSetChanged() {
        XbLog.d(TAG, "notifyDataSetChanged");
        super.notifyDataSetChanged();
    }
}
