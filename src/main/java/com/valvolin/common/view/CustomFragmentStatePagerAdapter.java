package com.valvolin.common.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * FragmentStatePagerAdapter whose subclasses can reach the list of fragments it holds by position
 * (null where a page was destroyed), e.g. to trim entries beyond a shrunken count so they are not
 * handed out again.
 */
public abstract class CustomFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public CustomFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The adapter's own live list (changes to it change the adapter), or null if it can't be read.
     */
    @SuppressWarnings("unchecked")
    public List<Fragment> getFragments() {
        try {
            Field field = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
            field.setAccessible(true);
            return (List<Fragment>) field.get(this);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
