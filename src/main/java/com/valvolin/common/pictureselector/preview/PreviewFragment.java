/*
 * Shows one image of a full-screen preview, choosing between a zoomable view with drag and
 * transition support and a tiled view for very large images. After the layout is inflated and
 * initView binds the views, onViewCreated reads the PreViewInfo from the base fragment and loads
 * it with Glide. GIFs go straight into smoothImageView, while bitmaps go through a custom target
 * that picks, from the decoded size, which of the two views to show. Load results are forwarded to
 * the base class's mySimpleTarget, and drag alpha changes drive the background, the video button
 * and an optional PicDragListener. Callers can query which view and loading state are showing.
 */
package com.valvolin.common.pictureselector.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.previewlibrary.wight.SmoothImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.imageselector.zoompreview.view.BasePhotoFragment;
import com.valvolin.common.model.PreViewInfo;
import com.valvolin.common.pictureselector.listener.PicDragListener;
import com.valvolin.common.utils.BitmapUtils;
import com.valvolin.common.utils.NetworkUtils;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.xblog.XbLog;

/**
 * 预览图片的布局（缩放-滑动手势）
 */
public class PreviewFragment extends BasePhotoFragment {

    /**
     * Log tag used by every XbLog call in this class.
     */
    private String TAG = "PreviewFragment";

    /**
     * Shown only when the full image is judged too large by isBigBitmap. It stays null until
     * initView runs, and getShowViewStatus reads it without a null check.
     */
    public SubsamplingScaleImageView subsamplingScaleImageView;

    /**
     * Set in onViewCreated from the base fragment's bean. The alpha listener reads its video URL
     * later, and that listener is only registered when this is non-null.
     */
    private PreViewInfo preViewInfo;

    /**
     * Optional; when null, drag state changes are not reported to anyone.
     */
    private PicDragListener picDragListener;

    public void setPicDragListener(PicDragListener picDragListener) {
        this.picDragListener = picDragListener;
    }


    /**
     * Codes returned by getShowViewStatus: -1 when neither image view is visible, 0 for the tiled
     * view, 1 for the zoomable view.
     */
    private int showDefaultViewStatus = -1;
    private int showScrollViewStatus = 0;
    private int showPhotoViewStatus = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container, as fragments require.
        return inflater.inflate(R.layout.fragment_image_photo_layout, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        subsamplingScaleImageView = (SubsamplingScaleImageView) view.findViewById(R.id.scale_image_view);
        // loadingContainer is inherited and is bound here to this layout's loading_container.
        loadingContainer = view.findViewById(R.id.loading_container);
    }

    /**
     * 改变背景（按钮和布局没有创建时不处理，避免NPE）
     */
    @Override
    public void changeBg(int bgColor) {
        // Skips the change until both the root view and the video button exist, so calls that come
        // before initView are ignored instead of failing.
        if (rootView != null && btnVideo != null) {
            super.changeBg(bgColor);
        }
    }

    /**
     * Returns the container's View visibility constant (VISIBLE 0, INVISIBLE 4, GONE 8), or -1
     * while the container is unbound. The -1 cannot clash with any of those values.
     */
    public int getLoadingStatus() {
        if(loadingContainer != null){
            return loadingContainer.getVisibility();
        }else {
            return -1;
        }
    }

    /**
     * The tiled view is checked first, so if both views were visible the result would be 0. Call
     * this only after initView, because subsamplingScaleImageView is read directly.
     */
    public int getShowViewStatus() {

        if(subsamplingScaleImageView.getVisibility() == View.VISIBLE){
            return showScrollViewStatus;
        }else if(smoothImageView.getVisibility() == View.VISIBLE){
            return  showPhotoViewStatus;
        }else {
            return showDefaultViewStatus;
        }

    }

    /**
     * Hides the zoomable view together with the loading container. Each one is skipped when null.
     */
    public void hideLoading() {
        if(loadingContainer != null){
            loadingContainer.setVisibility(View.GONE);
        }
        if(smoothImageView != null){
            smoothImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the info or its URL is missing or blank, nothing below runs: no load starts and no
        // listeners are registered.
        preViewInfo = (PreViewInfo) getBeanViewInfo();
        if (preViewInfo != null && StringUtils.isNotBlank(preViewInfo.getUrl())) {
            // The match ignores case and can occur anywhere in the URL, so "photo.GIF?size=2" also
            // takes the GIF path.
            if (preViewInfo.getUrl().toLowerCase().contains(".gif")) {
                smoothImageView.setVisibility(View.VISIBLE);
                smoothImageView.setZoomable(true);
                // The full GIF loads into smoothImageView, and the thumbnail URL is shown while it
                // arrives. dontTransform keeps the frames unscaled, and RESOURCE caches the
                // decoded result on disk.
                Glide.with(this)
                        .asGif()
                        .load(preViewInfo.getUrl())
                        .thumbnail(Glide.with(this)
                                .asGif()
                                .load(preViewInfo.getThumbUrl())
                                .listener(new RequestListener<GifDrawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Returning false still lets Glide place the thumbnail
                                        // into smoothImageView. The explicit calls here make the
                                        // view visible at once.
                                        ViewUtils.setVisibility(smoothImageView, View.VISIBLE);
                                        smoothImageView.setImageDrawable(resource);
                                        return false;
                                    }

                                })).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // A failed main GIF is reported to the base target with no error drawable.
                        // Returning false keeps Glide's own failure handling.
                        mySimpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only notifies the base target; returning false lets Glide put the GIF
                        // into smoothImageView itself.
                        mySimpleTarget.onResourceReady();
                        return false;
                    }
                }).dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(smoothImageView);

            } else {
                // Bitmaps go to a custom target instead of a view, so the size checks below can
                // choose the display view after decoding.
                Glide.with(this)
                        .asBitmap()
                        .load(preViewInfo.getUrl())
                        .thumbnail(Glide.with(this)
                                .asBitmap()
                                .load(preViewInfo.getThumbUrl())
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        // Returning true below consumes the thumbnail, so it never
                                        // reaches the custom target. It is shown here only when
                                        // small enough; an oversized thumbnail just hides the
                                        // zoomable view until the full image arrives.
                                        if (resource != null) {
                                            if (isBigBitmap(resource)) {
                                                XbLog.d(TAG, "缩略图过大，采用超大图处理方案");
                                                try {
                                                    ViewUtils.setVisibility(smoothImageView, View.GONE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                ViewUtils.setVisibility(smoothImageView, View.VISIBLE);
                                                smoothImageView.setImageBitmap(resource);
                                            }
                                        }
                                        return true;
                                    }
                                }))
                        .dontAnimate()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                XbLog.d(TAG, "onResourceReady");
                                // The base target is told the load finished before any view
                                // switching, for both large and normal results.
                                mySimpleTarget.onResourceReady();
                                if (resource != null) {
                                    if (isBigBitmap(resource)) {
                                        XbLog.d(TAG, "加载原图成功 大图，需处理");
                                        try {
                                            // For large images the background turns black and the
                                            // tiled view takes over. It starts at the scale
                                            // BitmapUtils computes, centre (0,0) and orientation
                                            // 0. Exceptions are only printed.
                                            rootView.setBackgroundColor(Color.BLACK);
                                            ViewUtils.setVisibility(smoothImageView, View.GONE);
                                            ViewUtils.setVisibility(subsamplingScaleImageView, View.VISIBLE);
                                            float scale = BitmapUtils.INSTANCE.getImageScale(resource);
                                            subsamplingScaleImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(scale, new PointF(0, 0), 0));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ViewUtils.setVisibility(subsamplingScaleImageView, View.GONE);
                                        ViewUtils.setVisibility(smoothImageView, View.VISIBLE);
                                        // Images whose height reaches or passes the GPU texture
                                        // limit are resampled so the height equals the limit and
                                        // the aspect ratio is kept.
                                        if (resource.getHeight() >= BitmapUtils.INSTANCE.getOpenGLRenderLimitValue()) {
                                            XbLog.d(TAG, "加载原图成功 超出GPU阈值，需处理");
                                            // Multiplying before dividing keeps integer precision.
                                            // A 1000x8000 bitmap with a limit of 4096 gives
                                            // 1000*4096/8000 = 512 wide by 4096 high.
                                            int viewWidth = resource.getWidth() * BitmapUtils.INSTANCE.getOpenGLRenderLimitValue() / resource.getHeight(); // 根据长度等比例计算宽度
                                            int viewHeight = BitmapUtils.INSTANCE.getOpenGLRenderLimitValue();
                                            Bitmap bitmap = BitmapUtils.INSTANCE.decodeSampledBitmap(resource, viewWidth, viewHeight);
                                            // If resampling returns null, nothing is set and
                                            // smoothImageView keeps whatever it already shows,
                                            // such as the thumbnail.
                                            if (bitmap != null) {
                                                smoothImageView.setImageBitmap(bitmap);
                                            }
                                        } else {
                                            smoothImageView.setImageBitmap(resource);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // A cleared load is reported to the base target the same way as a
                                // failure.
                                mySimpleTarget.onLoadFailed(placeholder);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                mySimpleTarget.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                // The loading container is shown only when the device is offline
                                // at load start. Online loads start without it here.
                                if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
                                    ViewUtils.setVisibility(loadingContainer, View.VISIBLE);
                                }
                            }

                        });
            }

            // Tapping the tiled view closes the preview without the exit transition, but only when
            // the host is a PreviewActivity; the background is made transparent first. The click
            // is reported to the analytics helper either way.
            subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (getActivity() != null && getActivity() instanceof PreviewActivity) {
                        rootView.setBackgroundColor(Color.TRANSPARENT);
                        ((PreviewActivity) getActivity()).noTransOutFinishActivity();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            smoothImageView.setAlphaChangeListener(new SmoothImageView.OnAlphaChangeListener() {
                @Override
                public void onAlphaChange(int alpha) {
                    XbLog.d(TAG, "onAlphaChange" + alpha);
                    // Alpha 255 means the image is back at rest. Any lower value is treated as an
                    // active drag.
                    if (alpha == 255) {
                        if (picDragListener != null) {
                            picDragListener.dragState(false);
                        }
                        String videoUrl = preViewInfo.getVideoUrl();
                        // The video button is shown only for a non-null, non-empty video URL, and
                        // it is always hidden during a drag.
                        if (videoUrl != null && !videoUrl.isEmpty()) {
                            btnVideo.setVisibility(View.VISIBLE);
                        } else {
                            btnVideo.setVisibility(View.GONE);
                        }
                    } else {
                        if (picDragListener != null) {
                            picDragListener.dragState(true);
                        }
                        btnVideo.setVisibility(View.GONE);
                    }

                    // The background darkness follows the drag: alpha 128 gives 128/255f, about
                    // 0.50 opacity black.
                    rootView.setBackgroundColor(getColorWithAlpha(alpha / 255f, Color.BLACK));
                }
            });

        }
    }

    @Override
    public void transformIn() {
        // Both transitions are skipped while the zoomable view is unbound.
        if (smoothImageView == null) {
            return;
        }
        super.transformIn();
    }

    @Override
    public void transformOut(SmoothImageView.OnTransformListener info) {

        if (smoothImageView == null) {
            return;
        }
        super.transformOut(info);
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the base class's teardown.
        super.onDestroy();
    }
}
