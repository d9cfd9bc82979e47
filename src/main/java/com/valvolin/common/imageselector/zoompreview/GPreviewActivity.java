package com.valvolin.common.imageselector.zoompreview;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.wight.PhotoViewPager;
import com.valvolin.common.R;
import com.valvolin.common.imageselector.zoompreview.view.BasePhotoFragment;
import com.valvolin.common.model.imageselector.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture preview screen that GPreviewBuilder starts: one page (a BasePhotoFragment, or the class given by
 * setUserFragment) per picture, opening at the current index. A subclass gives its layout by setContentLayout (with a
 * PhotoViewPager of id viewPager) and sets up its own pager adapter; without one the screen is a bare pager.
 */
public class GPreviewActivity extends AppCompatActivity {

    protected boolean isTransformOut = false;
    protected int currentIndex;
    private List<IThumbViewInfo> imgUrls;
    private final List<BasePhotoFragment> fragments = new ArrayList<>();
    private PhotoViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        int layout = setContentLayout();
        if (layout == 0) {
            viewPager = new PhotoViewPager(this);
            viewPager.setId(R.id.viewPager);
            setContentView(viewPager);
            viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            });
            viewPager.setCurrentItem(currentIndex);
        } else {
            setContentView(layout);
            viewPager = findViewById(R.id.viewPager);
        }
        TextView ltAddDot = findViewById(R.id.ltAddDot);
        if (viewPager != null) {
            // The number indicator and currentIndex follow the page shown; fragments is the live page list.
            if (ltAddDot != null && !fragments.isEmpty()) {
                ltAddDot.setText(getString(R.string.string_count, Math.max(currentIndex, 0) + 1, fragments.size()));
            }
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentIndex = position;
                    if (ltAddDot != null) {
                        ltAddDot.setText(getString(R.string.string_count, position + 1, fragments.size()));
                    }
                }
            });
        }
    }

    private void initData() {
        imgUrls = getIntent().getParcelableArrayListExtra(GPreviewBuilder.EXTRA_IMAGE_PATHS);
        currentIndex = getIntent().getIntExtra(GPreviewBuilder.EXTRA_CURRENT_INDEX, -1);
        boolean isSingleFling = getIntent().getBooleanExtra(GPreviewBuilder.EXTRA_SINGLE_FLING, false);
        boolean isDrag = getIntent().getBooleanExtra(GPreviewBuilder.EXTRA_ISDRAG, true);
        Class<? extends BasePhotoFragment> clazz = BasePhotoFragment.class;
        Object userFragment = getIntent().getSerializableExtra(GPreviewBuilder.EXTRA_CLAZZ_NAME);
        if (userFragment instanceof Class) {
            clazz = (Class<? extends BasePhotoFragment>) userFragment;
        }
        if (imgUrls == null) {
            return;
        }
        for (int i = 0; i < imgUrls.size(); i++) {
            fragments.add(BasePhotoFragment.getInstance(clazz, imgUrls.get(i), currentIndex == i, isSingleFling, isDrag));
        }
    }

    /** The layout of the screen; 0 for the bare pager. */
    public int setContentLayout() {
        return 0;
    }

    public List<BasePhotoFragment> getFragments() {
        return fragments;
    }

    public PhotoViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onBackPressed() {
        transformOut();
    }

    /** Moves the current picture back to its thumbnail's place, then closes without an animation. */
    public void transformOut() {
        if (isTransformOut) {
            return;
        }
        isTransformOut = true;
        int currentItem = viewPager == null ? -1 : viewPager.getCurrentItem();
        if (currentItem >= 0 && currentItem < fragments.size()) {
            fragments.get(currentItem).transformOut(status -> exitActivity());
        } else {
            exitActivity();
        }
    }

    private void exitActivity() {
        finish();
        overridePendingTransition(0, 0);
    }
}
