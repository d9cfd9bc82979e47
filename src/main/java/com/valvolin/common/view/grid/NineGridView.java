package com.valvolin.common.view.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolin.common.model.PreViewInfo;
import com.valvolin.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of up to maxImageSize images from a NineGridViewAdapter: one image alone is shown large
 * (square, or by singleImageRatio width/height when isShowSingleImageByRatio), four images in two
 * columns, any other count in up to three columns. Images are loaded by the ImageLoader set for all
 * grids with setImageLoader; a tap is passed to the adapter's onImageItemClick.
 */
public class NineGridView extends ViewGroup {

    /** Loads a grid image into its view. */
    public interface ImageLoader {
        void onDisplayImage(Context context, NineGridView parent, ImageView imageView, PreViewInfo model, boolean singleImage);

        Bitmap getCacheImage(String url);
    }

    private static ImageLoader mImageLoader;

    private int singleImageSize;
    private float singleImageRatio = 1.0f;
    private int maxImageSize = 9;
    private int gridSpacing;
    private boolean isSquareSingleImage = true;
    private boolean isShowSingleImageByRatio = false;

    private int columnCount;
    private int rowCount;
    private int gridWidth;
    private int gridHeight;

    private final List<ImageView> imageViews = new ArrayList<>();
    private List<PreViewInfo> mImageInfo;
    private NineGridViewAdapter mAdapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridSpacing = DisplayUtils.dipToPx(4);
        singleImageSize = DisplayUtils.dipToPx(250);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        if (mImageInfo != null && !mImageInfo.isEmpty() && columnCount > 0) {
            if (mImageInfo.size() == 1) {
                gridWidth = Math.min(singleImageSize, totalWidth);
                if (isShowSingleImageByRatio && singleImageRatio > 0) {
                    gridHeight = (int) (gridWidth / singleImageRatio);
                } else if (isSquareSingleImage) {
                    gridHeight = gridWidth;
                } else {
                    PreViewInfo info = mImageInfo.get(0);
                    gridHeight = info != null && info.getWidth() > 0 && info.getHeight() > 0
                            ? gridWidth * info.getHeight() / info.getWidth() : gridWidth;
                }
            } else {
                // Cells are sized for three columns whatever columnCount is, so four images keep
                // the size of the others.
                gridWidth = gridHeight = (totalWidth - gridSpacing * 2) / 3;
            }
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mImageInfo == null) return;
        int childrenCount = Math.min(mImageInfo.size(), getChildCount());
        for (int i = 0; i < childrenCount; i++) {
            ImageView childView = (ImageView) getChildAt(i);
            int rowNum = i / columnCount;
            int columnNum = i % columnCount;
            int left = (gridWidth + gridSpacing) * columnNum + getPaddingLeft();
            int top = (gridHeight + gridSpacing) * rowNum + getPaddingTop();
            childView.layout(left, top, left + gridWidth, top + gridHeight);
            if (mImageLoader != null) {
                mImageLoader.onDisplayImage(getContext(), this, childView, mImageInfo.get(i), mImageInfo.size() == 1);
            }
        }
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        List<PreViewInfo> imageInfo = adapter == null ? null : adapter.getImageInfo();
        if (imageInfo == null || imageInfo.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int imageCount = Math.min(imageInfo.size(), maxImageSize);
        rowCount = imageCount / 3 + (imageCount % 3 == 0 ? 0 : 1);
        columnCount = 3;
        if (imageCount == 4) {
            rowCount = 2;
            columnCount = 2;
        } else if (imageCount < 3) {
            rowCount = 1;
            columnCount = imageCount;
        }
        if (mImageInfo == null) {
            removeAllViews();
        } else if (getChildCount() > imageCount) {
            removeViews(imageCount, getChildCount() - imageCount);
        }
        for (int i = 0; i < imageCount; i++) {
            ImageView iv = getImageView(i);
            if (iv.getParent() == null) {
                addView(iv, generateDefaultLayoutParams());
            }
        }
        mImageInfo = imageInfo.size() > maxImageSize ? imageInfo.subList(0, maxImageSize) : imageInfo;
        requestLayout();
    }

    public NineGridViewAdapter getAdapter() {
        return mAdapter;
    }

    private ImageView getImageView(final int position) {
        ImageView imageView;
        if (position < imageViews.size()) {
            imageView = imageViews.get(position);
        } else {
            imageView = mAdapter.generateImageView(getContext());
            imageViews.add(imageView);
        }
        imageView.setOnClickListener(v -> {
            if (mAdapter != null) {
                mAdapter.onImageItemClick(getContext(), NineGridView.this, position, mAdapter.getImageInfo());
            }
        });
        return imageView;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setGridSpacing(int spacing) {
        gridSpacing = spacing;
    }

    public void setSingleImageSize(int maxImageSize) {
        singleImageSize = maxImageSize;
    }

    public float getSingleImageRatio() {
        return singleImageRatio;
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
    }

    public void setMaxSize(int maxSize) {
        maxImageSize = maxSize;
    }

    public boolean isSquareSingleImage() {
        return isSquareSingleImage;
    }

    public void setSquareSingleImage(boolean squareSingleImage) {
        isSquareSingleImage = squareSingleImage;
    }

    public boolean isShowSingleImageByRatio() {
        return isShowSingleImageByRatio;
    }

    public void setShowSingleImageByRatio(boolean showSingleImageByRatio) {
        isShowSingleImageByRatio = showSingleImageByRatio;
    }
}
