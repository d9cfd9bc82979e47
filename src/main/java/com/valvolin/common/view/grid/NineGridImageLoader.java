/*
 * Loads preview images into the cells of a nine-image grid using Glide, as the grid's image-loader
 * callback. When the model has a positive width and height, it loads a center-cropped drawable.
 * Otherwise it loads a bitmap that is center-cropped with 2dp rounded corners, and for a
 * single-image grid it redraws the parent once the bitmap arrives. In both paths a blank thumbnail
 * URL is built from the full URL and the dimensions, then written back to the model so later calls
 * reuse it.
 */
package com.valvolin.common.view.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.valvolin.common.R;
import com.valvolin.common.model.PreViewInfo;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.ImageLoadKt;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.xblog.XbLog;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * description 九宫格图片加载
 */
public class NineGridImageLoader implements NineGridView.ImageLoader {
    private final String TAG = "NineGridImageLoader";

    @Override
    public void onDisplayImage(Context context, NineGridView parent, ImageView imageView, PreViewInfo model, boolean singleImage) {
        // A null model returns at once, so the view gets no placeholder and keeps whatever it
        // showed before.
        if (model == null) return;
        int width = model.getWidth();
        int height = model.getHeight();
        XbLog.d(TAG, "onDisplayImage model width is : ==== " + width + " ====== height is  :==== " + height + " ======= singleImage is  :====== " + singleImage);
        if (width > 0 && height > 0) {
            String thumbUrl = model.getThumbUrl();
            if (StringUtils.isBlank(thumbUrl)) {
                thumbUrl = ImageLoadKt.getImageThumbUrl(model.getUrl(), width, height);
                model.setThumbUrl(thumbUrl);
            }
            XbLog.d(TAG, "thumbUrl is : ===== " + model.getThumbUrl());

            // Both paths use the same drawable for placeholder and error, and ask Glide to cache
            // every form of the image on disk.
            Glide.with(context)
                    .load(model.getThumbUrl())
                    .centerCrop()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.bg_rect_color_g7)
                    .error(R.drawable.bg_rect_color_g7)
                    .into(new DrawableImageViewTarget(imageView) {
                        @Override
                        public void setResource(Drawable resource) {
                            super.setResource(resource);
                        }
                    });
        } else {
            String thumbUrl = model.getThumbUrl();
            if (StringUtils.isBlank(thumbUrl)) {
                // In this branch width or height is zero or negative, so the thumbnail URL is
                // built from those same non-positive values.
                thumbUrl = ImageLoadKt.getImageThumbUrl(model.getUrl(), model.getWidth(), model.getHeight());
                model.setThumbUrl(thumbUrl);
            }
            XbLog.d(TAG, "BitmapImageViewTarget ");
            Glide.with(context)
                    .asBitmap()
                    .load(thumbUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.bg_rect_color_g7)
                    .placeholder(R.drawable.bg_rect_color_g7)
                    .transform(new CenterCrop(), new RoundedCornersTransformation(DisplayUtils.dipToPx(context, 2), 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public void setResource(Bitmap resource) {
                            // A null bitmap or a null parent grid stops here, and neither the
                            // image nor the redraw is applied.
                            if (resource == null || parent == null) return;
                            super.setResource(resource);
                            // Only the single-image layout asks the parent grid to redraw after
                            // the bitmap is set.
                            if (singleImage) {
                                parent.invalidate();
                            }
                        }
                    });
        }
    }

    @Override
    public Bitmap getCacheImage(String url) {
        // Always returns null, so callers never get a cached bitmap from this loader.
        return null;
    }
}
