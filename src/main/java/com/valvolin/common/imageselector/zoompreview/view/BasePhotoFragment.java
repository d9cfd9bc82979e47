package com.valvolin.common.imageselector.zoompreview.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.wight.SmoothImageView;
import com.valvolin.common.R;
import com.valvolin.common.model.imageselector.IThumbViewInfo;
import com.valvolin.common.utils.BitmapUtils;

/**
 * One page of the picture preview: the picture in a zoomable SmoothImageView over a root whose background the page
 * darkens or clears. Subclasses load the picture and report to mySimpleTarget.
 */
public class BasePhotoFragment extends Fragment {

    private static final String KEY_PATH = "key_item";
    private static final String KEY_TRANS_PHOTO = "is_trans_photo";
    private static final String KEY_SING_FILING = "isSingleFling";
    private static final String KEY_DRAG = "isDrag";

    private IThumbViewInfo beanViewInfo;
    private boolean isTransPhoto = false;

    protected SmoothImageView smoothImageView;
    protected View rootView;
    protected View loadingContainer;
    protected View btnVideo;

    /** Told by the subclass's loader: hides the loading view, and shows the error picture on failure. */
    protected MySimpleTarget mySimpleTarget = new MySimpleTarget() {
        @Override
        public void onResourceReady() {
            if (loadingContainer != null) {
                loadingContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (loadingContainer != null) {
                loadingContainer.setVisibility(View.GONE);
            }
            if (errorDrawable != null && smoothImageView != null) {
                smoothImageView.setImageDrawable(errorDrawable);
            }
        }
    };

    /** A page of class clazz for item; currentIndex marks the page the preview opens on (it moves in from its thumbnail). */
    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> clazz, IThumbViewInfo item,
                                                boolean currentIndex, boolean isSingleFling, boolean isDrag) {
        BasePhotoFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            fragment = new BasePhotoFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PATH, item);
        bundle.putBoolean(KEY_TRANS_PHOTO, currentIndex);
        bundle.putBoolean(KEY_SING_FILING, isSingleFling);
        bundle.putBoolean(KEY_DRAG, isDrag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_photo_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    public void initView(View view) {
        rootView = view.findViewById(R.id.rootView);
        smoothImageView = view.findViewById(R.id.photoView);
        btnVideo = view.findViewById(R.id.btnVideo);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        beanViewInfo = bundle.getParcelable(KEY_PATH);
        isTransPhoto = bundle.getBoolean(KEY_TRANS_PHOTO, false);
        if (smoothImageView != null && beanViewInfo != null) {
            smoothImageView.setThumbRect(beanViewInfo.getBounds());
        }
        if (isTransPhoto) {
            // The opening page moves in from its thumbnail once laid out; the others just sit on black.
            if (smoothImageView != null) {
                smoothImageView.post(this::transformIn);
            }
        } else {
            changeBg(Color.BLACK);
        }
    }

    public IThumbViewInfo getBeanViewInfo() {
        return beanViewInfo;
    }

    public void changeBg(int bgColor) {
        if (rootView != null) {
            rootView.setBackgroundColor(bgColor);
        }
    }

    public void transformIn() {
        smoothImageView.transformIn(status -> changeBg(Color.BLACK));
    }

    public void transformOut(SmoothImageView.OnTransformListener listener) {
        smoothImageView.transformOut(listener);
    }

    /** baseColor with its alpha set to the fraction alpha (0..1). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Whether the GPU can't draw the bitmap even with its height capped to the render limit (the width stays over
     * it), so it must be shown tiled.
     */
    protected boolean isBigBitmap(Bitmap bitmap) {
        Size size = BitmapUtils.INSTANCE.getOpenGLRenderSize(bitmap.getWidth(), bitmap.getHeight());
        return size != null && size.getWidth() > BitmapUtils.INSTANCE.getOpenGLRenderLimitValue();
    }
}
