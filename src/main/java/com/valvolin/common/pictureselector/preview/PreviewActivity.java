/*
 * Full-screen image preview built on GPreviewActivity. onCreate reads the image list and start
 * index from the intent and closes at once if the URL at that index fails PicCheckUtils.isImgUrl.
 * Otherwise it builds a pager over the fragment list that the base class supplies. The first
 * item's isShowBtn flag decides whether a delete or a save button appears. Delete removes the
 * current page from both the URL list and the fragment list, broadcasts the removed position and
 * closes the screen once nothing is left. Back and close go through either a shrink animation
 * (transformOut) or a fade finish.
 */
package com.valvolin.common.pictureselector.preview;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.previewlibrary.wight.BezierBannerView;
import com.previewlibrary.wight.PhotoViewPager;
import com.previewlibrary.wight.SmoothImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.R;
import com.valvolin.common.imageselector.broadcast.BroadcastManager;
import com.valvolin.common.imageselector.zoompreview.GPreviewActivity;
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder;
import com.valvolin.common.imageselector.zoompreview.view.BasePhotoFragment;
import com.valvolin.common.imageselector.zoompreview.view.ImageUtils;
import com.valvolin.common.model.PreViewInfo;
import com.valvolin.common.model.imageselector.IThumbViewInfo;
import com.valvolin.common.permission.RxPermission;
import com.valvolin.common.permission.SimpleEasyPermissionCallBack;
import com.valvolin.common.pictureselector.listener.PicDragListener;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.PicCheckUtils;
import com.valvolin.common.utils.StatusBarUtil;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.xblog.XbLog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.blankj.utilcode.util.DeviceUtils;

import java.util.List;

public class PreviewActivity extends GPreviewActivity {

    private String TAG = "PreviewActivity";

   private BezierBannerView bezierBannerView;

    private View indicator;

    private PhotoViewPager viewPager;

    private PhotoPagerAdapter adapter;

    /**
     * Comes from the base class's getFragments() and is kept index-aligned with imgUrls; a delete
     * removes the same position from both lists.
     */
    private List<BasePhotoFragment> fragments;

    private View statusBarView;

    /**
     * Every element is cast to PreViewInfo when it is read, so the intent must carry only that
     * type.
     */
    private List<IThumbViewInfo> imgUrls;

    private View previewRootLl;

    private ImageView saveImage;

    private ImageView photoBack;

    private TextView photoDel;

    /**
     * The "current/total" counter text, rewritten from R.string.string_count after each delete.
     */
    private TextView ltAddDot;


    /**
     * 图片点击处理
     */
    private void checkCurrentViewType() {
        // Any exception, including a failed cast of the page, is swallowed, so a close request can
        // end up doing nothing. Show status 1 goes to onBackPressed; any other status finishes
        // with the fade.
        try {
            if (currentIndex != -1 && fragments.size() > currentIndex) {
                PreviewFragment picFragment = (PreviewFragment) fragments.get(currentIndex);
                if (picFragment != null) {
                    XbLog.d(TAG,"picFragment"+picFragment);
                    if (picFragment.getShowViewStatus() != 1) {
                        noTransOutFinishActivity();
                    } else {
                        onBackPressed();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 无动画推出
     */
    private void exit() {
        finish();
        // Passing 0 for both transitions suppresses the system exit animation, because the shrink
        // animation has already played by the time transformOut calls this.
        overridePendingTransition(0, 0);
    }

    /**
     * 适配8.0bug
     */
    private void fixPartBugly() {
        // Exactly API 26 leaves orientation unspecified. Every other version locks portrait unless
        // DeviceUtils.isTablet() returns true.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (!DeviceUtils.isTablet()) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns null when no info is given; saveImage passes that result straight to
     * ImageUtils.downloadImage.
     */
    private String getOriginUrl(PreViewInfo originUrl) {
        if (originUrl == null) {
            return null;
        }
        return originUrl.getUrl();
    }

    /**
     * Hides the loading indicator on the page at currentIndex, but only when the index is set and
     * in range.
     */
    private void hideFragmentLoading() {
        if (currentIndex != -1) {
            if (fragments.size() > currentIndex) {
                PreviewFragment picFragment = (PreviewFragment) fragments.get(currentIndex);
                if (picFragment != null) {
                    picFragment.hideLoading();
                }
            }
        }
    }

    private void initView() {
        previewRootLl = findViewById(R.id.previewRootLl);
        statusBarView = findViewById(R.id.startus_bar);
        // onCreate makes the window immersive, so this spacer is sized to the status bar height to
        // keep content below it.
        resizeTransThemeStatusBar(statusBarView);
        bezierBannerView = (BezierBannerView) findViewById(R.id.bezierBannerView);
        indicator = findViewById(R.id.digit_indicator);
        viewPager = (PhotoViewPager) findViewById(R.id.viewPager);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        // Keeps three pages on each side of the current page alive so that swiping does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        try {
            if (currentIndex != -1) {
                if (fragments.size()>currentIndex) {
                    PreviewFragment picFragment=(PreviewFragment)fragments.get(currentIndex);
                    if (picFragment != null) {
                        XbLog.d(TAG,"picFragment"+picFragment);
                        // Only the fragment at the start index gets this listener. It hides the
                        // digit indicator while the image is dragged and shows it again when the
                        // drag ends.
                        picFragment.setPicDragListener(new PicDragListener() {
                            @Override
                            public void dragState(boolean started) {
                                XbLog.d(TAG,"picFragment"+started);
                                if (previewRootLl != null) {
                                    // The root background is cleared on both drag start and drag
                                    // end, and nothing in this class restores it.
                                    previewRootLl.setBackgroundResource(0);
                                }
                                if (started) {//拖拽中关闭数字
                                    indicator.setVisibility(View.GONE);
                                } else {//拖拽结束打开数字
                                    indicator.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {

        }
        saveImage = (ImageView) findViewById(R.id.saveImage);
        ltAddDot = (TextView) findViewById(R.id.ltAddDot);
        photoBack = (ImageView) findViewById(R.id.photo_back);
        photoDel = (TextView) findViewById(R.id.photo_del);
        // Must run after photoDel and saveImage are looked up, because it changes their
        // visibility.
        showControl();
        // 监听事件
        photoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                checkCurrentViewType();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The save only runs from onGranted, so a refused storage permission saves
                // nothing.
                RxPermission.externalStorage(new SimpleEasyPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        saveImage();
                    }
                }, PreviewActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        photoDel.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("StringFormatMatches")
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 删除当前图片
                int currentItem = viewPager.getCurrentItem();
                XbLog.d(TAG,"currentItem:"+currentItem);

                // The size checks skip removal when currentItem is out of range, so the two lists
                // are each cut only when they are long enough.
                if (imgUrls != null && imgUrls.size() > currentItem) {
                    imgUrls.remove(currentItem);
                }
                if (fragments != null && fragments.size() > currentItem) {
                    fragments.remove(currentItem);
                }
                // 发送广播通知刷新选择框界面的图片
                Bundle bundle = new Bundle();
                // Sends the deleted index under "position", so the selection screen listening for
                // this action can remove the same item.
                bundle.putInt("position", currentItem);
                BroadcastManager.getInstance(PreviewActivity.this)
                        .action("com.luck.picture.lib.action.delete_preview_position")
                        .extras(bundle).broadcast();
                // 如果删除完图片，关闭预览并且刷新列表数据
                ltAddDot.setText(getString(R.string.string_count,Math.min(currentItem + 1, imgUrls.size()),imgUrls.size()));
                // Works together with getItemPosition returning POSITION_NONE, so every page is
                // rebuilt and the deleted one disappears.
                adapter.notifyDataSetChanged();
                if (imgUrls != null && imgUrls.size() == 0) {
                    indicator.setVisibility(View.GONE);
                    onBackPressed();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 保存图片到相册
     */
    private void saveImage() {
        if (imgUrls == null || imgUrls.size() <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        // Reads the pager's live position rather than currentIndex, so the save follows whatever
        // page the user has swiped to.
        if (imgUrls.size() > currentItem) {
            // Saves by the pager's current item.
            String remoteUrl = getOriginUrl((PreViewInfo) imgUrls.get(currentItem));
            //执行下载
            ImageUtils.downloadImage(this,remoteUrl);
        }
    }


    /**
     * 是否显示保存和删除按钮处理
     */
    private void showControl(){
        if (imgUrls == null || imgUrls.size() <= 0) {
            return;
        }
        // Only the first item's flag counts: 1 shows delete, 2 shows save, and any other value
        // leaves both buttons as the layout set them.
        int isShowBtn=((PreViewInfo)imgUrls.get(0)).getIsShowBtn();
        if(isShowBtn==1){
            photoDel.setVisibility(View.VISIBLE);
        }else if(isShowBtn==2){
            saveImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 无动画销毁界面
     */
    public void noTransOutFinishActivity() {
        // The isFinishing check stops a second finish when the close is requested again; the
        // screen then finishes with the fade-in and fade-out animations.
        if (isFinishing()) return;
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fixPartBugly();
        StatusBarUtil.INSTANCE.immersive(this);
        StatusBarUtil.INSTANCE.darkMode(this,false);
        SmoothImageView.setFullscreen(true);
        SmoothImageView.setIsScale(true);
        // The list is read after super.onCreate and shared by reference, so later deletes change
        // the very list that the base class handed out.
        fragments = this.getFragments();
        imgUrls = getIntent().getParcelableArrayListExtra(GPreviewBuilder.EXTRA_IMAGE_PATHS);
        // Without a current-index extra, currentIndex is -1 and every index-based step below is
        // skipped.
        currentIndex = getIntent().getIntExtra(GPreviewBuilder.EXTRA_CURRENT_INDEX,-1);
        // If the URL at the start index is not an image according to PicCheckUtils, the activity
        // finishes before any view is set up.
        if (currentIndex != -1 && imgUrls.size() > currentIndex) {
            PreViewInfo preInfo = (PreViewInfo) imgUrls.get(currentIndex);
            if (preInfo != null) {
                if (!PicCheckUtils.isImgUrl(preInfo.getUrl())) {
                    finish();
                    return;
                }
            }

        }
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to checkCurrentViewType. Because false is returned without calling
            // super, no key is consumed or passed to the default handling here.
            checkCurrentViewType();
        }
        return false;
    }


    /**
     * Returns the height it applied, or 0 when the view is null.
     */
    public int resizeTransThemeStatusBar(View transStatusBar) {
        int statusBarHeight = 0;
        if (transStatusBar != null) {
            ViewUtils.setVisibility(transStatusBar, View.VISIBLE);
             statusBarHeight = DisplayUtils.getStatusHeight(this);
            transStatusBar.getLayoutParams().height = statusBarHeight;
            transStatusBar.requestLayout();
        }
        return statusBarHeight;
    }
    @Override
    public int setContentLayout() {
        return R.layout.activity_custom_preview;
    }

    @Override
    public void transformOut() {
        // The flag is set before the animation starts, so repeated calls return early and the
        // animation is not started twice.
        if (isTransformOut) {
            return;
        }
        PhotoViewPager viewPager = getViewPager();
        if (viewPager != null) {
            // The pager is disabled during the animation and enabled again in the completion
            // callback.
            viewPager.setEnabled(false);
        }
        isTransformOut = true;
        // The position comes from the viewPager field, while the enable and disable calls use the
        // base class's getViewPager() result.
        int currentItem = this.viewPager.getCurrentItem();
        // When the position is past the end of the list, the screen finishes with the fade instead
        // of animating.
        if (currentItem < imgUrls.size()) {
            final BasePhotoFragment photoFragment = fragments.get(currentItem);
            if (photoFragment != null) {
                // If both the counter and the digit indicator exist, the digit indicator is
                // hidden; the Bezier indicator is hidden only when one of them is missing.
                if (ltAddDot != null && indicator != null) {//存在Titlebar和数字指示器，不存在轮播图指示器
                    indicator.setVisibility(View.GONE);
                } else {//隐藏轮播图指示器
                    bezierBannerView.setVisibility(View.GONE);
                }
                photoFragment.changeBg(0);
                photoFragment.transformOut(new SmoothImageView.OnTransformListener() {
                    @Override
                    public void onTransformCompleted(SmoothImageView.Status status) {
                        if (viewPager != null) {
                            viewPager.setEnabled(true);
                        }
                        exit();
                    }
                });

                if (photoFragment instanceof PreviewFragment) {
                    // When loading status is 0 the loading view is hidden and exit() runs right
                    // away, without waiting for the animation callback.
                    if (((PreviewFragment) photoFragment).getLoadingStatus() == 0) {
                        //隐藏加载状态
                        ((PreviewFragment) photoFragment).hideLoading();
                        //直接退出
                        exit();
                    }
                }

            }
        } else {
            noTransOutFinishActivity();
        }

    }


    /**
     * Serves pages straight from the shared fragments list, so the page count and contents follow
     * deletes made in that list.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            // The "picFragment" lookup is only written to the log and does not affect the adapter.
            Fragment picFragment=fm.findFragmentByTag("picFragment");
            XbLog.d(TAG,"picFragment"+picFragment);
        }

        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE：数据变化时重建页面
            return -2;
        }
    }


}
