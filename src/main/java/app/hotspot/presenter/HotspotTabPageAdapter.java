/*
 * Backs a ViewPager of hotspot group tabs, one page per HotspotTabPageModel in tabModels. The
 * fragments array fixes the page count and holds the fragment shown at each position, while
 * fragmentMap caches fragments by category id so that a rebuilt array can reuse them. After
 * setTabModels, resetTabs or reloadTabs replaces the array with an all-null one sized to the
 * models, trims the base adapter's fragment list and notifies the pager. getItem, getFragmentAt
 * and instantiateFragmentAt then fill slots lazily through getOrCreateFragment. destroyItem drops
 * a fragment from both caches, and getItemPosition keeps a fragment only while its model is still
 * in tabModels.
 */
package app.hotspot.presenter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valvolin.common.base.BaseFragment;
import com.valvolin.common.model.HotspotTabPageModel;
import com.valvolin.common.utils.ListUtils;
import com.valvolin.common.view.CustomFragmentStatePagerAdapter;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.hotspot.AbsHotspotGroupFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主Tab 热点分组 PageAdapter
 */


public class HotspotTabPageAdapter extends CustomFragmentStatePagerAdapter
{
    public static String TAG = "HotspotTabPageAdapter";
    /**
     * Page models in tab order; setTabModels casts its argument, so callers must pass an
     * ArrayList.
     */
    public ArrayList<HotspotTabPageModel> tabModels;
    
    /**
     * Reuse cache keyed by category id; models without a category are never stored here, so they
     * get a new fragment on every build.
     */
    public Map<Long,AbsHotspotGroupFragment> fragmentMap = new HashMap<>();
    
    /**
     * Fragment per position; its length is the page count, and a null slot means the fragment was
     * not yet built or was destroyed.
     */
    public AbsHotspotGroupFragment[] fragments;
    
    
    public HotspotTabPageAdapter(FragmentManager fm) {
        super(fm);
    }
    
    
    /**
     * 构造 fragment，同一分类优先复用已缓存的实例
     */
    public final AbsHotspotGroupFragment getOrCreateFragment(int position){
        // Returns null for empty models or an out-of-range position, the cached fragment when its
        // category id is already mapped, and otherwise a new fragment whose arguments carry the
        // position as EXTRA_INDEX.
        AbsHotspotGroupFragment fragment;
        if(ListUtils.isEmpty(tabModels)){
            return null;
        }
        if(position >= tabModels.size() || position < 0){
            XbLog.v(TAG,"out of index bound exception !!");
            return  null;
        }
        HotspotTabPageModel pageModel = getPageModelAt(position);
        if(pageModel != null && pageModel.getHotspotCategory() != null) {
            fragment = fragmentMap.get(pageModel.getHotspotCategory().getCategoryId());
            if (fragment != null) {
                XbLog.v(TAG,"buildFragment mFragmentMap postion is : === "+ position );
                return fragment;
            }
        }
        
        Bundle args = new Bundle();
        args.putInt("EXTRA_INDEX", position);
        fragment = AbsHotspotGroupFragment.newInstance(args, pageModel,position);
        if(pageModel != null && pageModel.getHotspotCategory() != null) {
            fragmentMap.put(pageModel.getHotspotCategory().getCategoryId(), fragment);
        }
        XbLog.v(TAG,"buildFragment new create postion is : === "+ position);
        return fragment;
    }
    
    /**
     * 按页面模型数量分配 Fragment 数组
     * @param entities 页面模型列表
     * @return FragmentArray
     */
    public final Fragment[] allocateFragments(List<HotspotTabPageModel> entities){
        long start = System.currentTimeMillis();
        XbLog.v(TAG,"buildFragments start");
        // An empty or null list returns null and leaves fragments untouched, so after resetTabs
        // the array stays null and getCount reports 0.
        if(ListUtils.isEmpty(entities)){
            return null;
        }
        
        // An existing array keeps its leading slots: resizing 3 to 5 keeps slots 0 to 2 and adds
        // two null slots, while shrinking to 2 drops slot 2.
        if(fragments != null){
            fragments = Arrays.copyOf(fragments,entities.size());
        }
        else{
            fragments = new AbsHotspotGroupFragment[entities.size()];
        }
        
        long end = System.currentTimeMillis();
        XbLog.v(TAG,"tab preview buildFragments end time cost is : "+(end - start));
        return fragments;
    }
    
    /**
     * 销毁某个fragment
     */
    public final void removeFragment(int index,Object fragmentObject){
        AbsHotspotGroupFragment fragment = (AbsHotspotGroupFragment) fragmentObject;
        
        
        XbLog.v(TAG,"destroyItemOfFragments  position is : ========= "+ index);
        if(fragment == null) return;
        // Matches by reference, so every category key mapped to this exact fragment is removed,
        // and removing through the iterator avoids a ConcurrentModificationException; index is
        // only logged.
        Iterator<Long> fragmentKeyIt = fragmentMap.keySet().iterator();
        while (fragmentKeyIt.hasNext()){
            Long key = fragmentKeyIt.next();
            AbsHotspotGroupFragment value = fragmentMap.get(key);
            if(value == fragment){
                fragmentKeyIt.remove();
            }
        }
        // Also clears the array slot, so the next getItem or getFragmentAt fetches or builds a
        // fragment for that position again.
        if(fragments == null) return;
        int tempIndex = 0;
        for(AbsHotspotGroupFragment tempFragment : fragments){
            if(tempFragment != null && tempFragment == fragmentObject){
                fragments[tempIndex] = null;
            }
            tempIndex++;
        }
    }
    
    public void resetTabs() {
        // Clearing first makes allocateFragments build a fresh all-null array instead of resizing
        // the old one; fragmentMap is kept, so pages whose category id survives get their old
        // fragment back.
        fragments = null;
        allocateFragments(tabModels);
        removeUselessFragments();
        notifyDataSetChanged();
    }
    
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        XbLog.v(TAG,"destroyItem position is : "+ position);
        // The base adapter removes the page first, then the fragment is dropped from both caches
        // so its position is rebuilt when shown again.
        super.destroyItem(container, position, object);
        removeFragment(position,object);
    }
    
    public void reloadTabs() {
        // Same steps as resetTabs.
        fragments = null;
        allocateFragments(tabModels);
        removeUselessFragments();
        notifyDataSetChanged();
    }
    
    @Override
    public AbsHotspotGroupFragment getItem(int position) {
        XbLog.v(TAG,"getItem position is : === "+position);
        if(fragments == null){
            return null;
        }
        else if(position >= fragments.length){
            XbLog.v(TAG,"out of index bound exception !!");
            return null;
        }
        HotspotTabPageModel pageModel = getPageModelAt(position);
        AbsHotspotGroupFragment fragment = fragments[position];
        // A slot is rebuilt when it is empty or when its fragment no longer matches the model now
        // at that position, as after the models were reordered.
        if (fragment == null || (pageModel != null && !fragments[position].matchWithPageModel(pageModel))) {
            XbLog.v(TAG, "getItem mFragments[position] is null position is : " + position + " !!");
            instantiateFragmentAt(position);
        }
        return fragments[position];
    }
    
    public HotspotTabPageModel getPageModelAt(int position) {
        if(tabModels != null && tabModels.size() > position && position >= 0) {
            return tabModels.get(position);
        }
       return null;
    }
    
    @Override
    public int getCount() {
        if(fragments == null){
            return 0;
        }
        return fragments.length;
    }
    
    @Override
    public int getItemPosition(Object object) {
        if(object instanceof AbsHotspotGroupFragment){
            int index = indexOfModel(((AbsHotspotGroupFragment)object)
                    .getPageModel());
            XbLog.v(TAG,"getItemPosition index is : === " + index);
            // Keeps the fragment at its model's current index; POSITION_NONE, returned for other
            // objects or for models no longer in tabModels, tells the pager to remove that page on
            // notifyDataSetChanged.
            if(index >= 0)  return index;
        }
        return POSITION_NONE;
    }
    
    /**
     * 取出Position指定的Fragment对象
     *
     * @param position Page的索引位置
     * @return Fragment对象
     */
    public AbsHotspotGroupFragment getFragmentAt(int position) {
        if(fragments == null || position > fragments.length -1 || position< 0){
            return null;
        }
        // Unlike getItem, an existing fragment is returned without checking it against the current
        // model.
        if(fragments[position] == null){
            fragments[position] = getOrCreateFragment(position);
        }
        return fragments[position];
    }
    
    
    public final int indexOfTypeAll(){
        // Returns the index of the first model whose category is type-all; with none it returns
        // the model count, for example 3 for three models, and 0 when tabModels is null.
        int index = 0;
        if(tabModels != null){
            for (HotspotTabPageModel model : tabModels){
                if(model != null && model.getHotspotCategory() != null
                        && model.getHotspotCategory().isTypeAll()){
                    break;
                }
                index++;
            }
        }
        return index;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        XbLog.v(TAG,"instantiateItem position is : "+position);
        // The base result is cast to BaseFragment, so every page object must be one.
        return (BaseFragment) super.instantiateItem(container, position);
    }
    
    
    public int indexOfModel(HotspotTabPageModel model){
        if(model != null){
            // indexOf compares with equals, so an equal model stored at another index counts as
            // the same page.
            return tabModels.indexOf(model);
        }
        return -1;
    }
    
    /**
     * 构造指定位置的Fragment
     * @param position 索引位置
     */
    public final void instantiateFragmentAt(int position) {
        if(fragments == null) return;
        if(position >= 0 && position < fragments.length) {
            XbLog.v(TAG,"instantiateItemOfFragments  position is : ========= "+ position);
            fragments[position] = getOrCreateFragment(position);
        }
    }
    
    public void refreshCurrentTab(){
        int index = indexOfTypeAll();
        // Targets the type-all tab, not the pager's current page; an index past the array, as when
        // no model is type-all, does nothing.
        if(fragments == null || index >= fragments.length) return;
        if(fragments[index] == null){
            fragments[index] = getOrCreateFragment(index);
        }
        if(fragments[index] != null){
            fragments[index].refreshMainTabUI();
        }
    }

    /**
     * 有些Frament已经被销毁，需要做数据移除处理
     */
    public void removeUselessFragments(){
        // Trims the base adapter's fragment list from the end down to the new page count: with old
        // size 5 and count 3, indices 4 then 3 are removed, and going downward keeps the remaining
        // indices valid.
        int oldSize = getFragments() != null ? getFragments().size() : 0;
        int size  = getCount();
        XbLog.v(TAG,"removeUselessFragments oldSize is  :=== " + oldSize + " === size is : ==== "+size);
        if(getFragments()!= null && oldSize > size){
             for(int i = oldSize - 1; i >= size; i--){
                getFragments().remove(i);
            }
        }
    }
    
    public void setTabModels(List<HotspotTabPageModel> tabModels) {
        this.tabModels = (ArrayList<HotspotTabPageModel>) tabModels;
    }
    
    @Override
    public void notifyDataSetChanged() {
        XbLog.v(TAG,"notifyDataSetChanged");
        super.notifyDataSetChanged();
    }


}
