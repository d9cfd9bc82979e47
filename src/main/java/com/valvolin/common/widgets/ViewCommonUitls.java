/*
 * Static helpers for Android views that render a Drawable or a whole view into a Bitmap, measure
 * vertical screen distances between views to compute scroll offsets, and adjust layout size,
 * margins and padding. The layout setters request a new layout only when a value actually changed.
 * The scroll-check methods test whether a view or an EditText still has room to scroll. The
 * methods share nothing but the log tag, and each one stands alone. The offset methods read screen
 * positions and measured heights, so they give meaningful results only after layout. The poster
 * methods round-trip the captured bitmap through JPEG at quality 60.
 */
package com.valvolin.common.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.xblog.XbLog;

import java.io.ByteArrayOutputStream;

public class ViewCommonUitls {

    public static String TAG = ViewCommonUitls.class.getSimpleName();

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private ViewCommonUitls() {
    }

    // Drawable -> Bitmap
    public static Bitmap drawableToBitmapWithCanvas(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = null;
        // The intrinsic size becomes the bitmap size, so the drawable must report a positive
        // intrinsic width and height for createBitmap to succeed.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // An opaque drawable gets RGB_565, which has no alpha channel and uses 2 bytes per pixel
        // instead of 4. Any other opacity keeps ARGB_8888 so that transparent pixels survive.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap before drawing, because a Drawable paints only inside
        // its bounds.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void copyViewDrawble(ImageView sourceView, ImageView targetView) {

        if (sourceView != null && targetView != null) {
            int targetW = targetView.getMeasuredWidth();
            int targetH = targetView.getMeasuredHeight();
            // The target's measured size is only logged. The bitmap keeps the source drawable's
            // intrinsic size, and any scaling is left to the target's scale type.
            XbLog.i(TAG, "copyViewDrawble targetW -> " + targetW + " targetH -> " + targetH);
            targetView.setImageBitmap(drawableToBitmapWithCanvas(sourceView.getDrawable()));
        }
    }

    /**
     * Returns the gap in pixels between the bottom of targetView and the top of positonView1 on
     * screen. For example, a target at y=100 with height 50 and a position view at y=400 gives
     * 250. A negative value means the views overlap, and a null argument gives 0.
     */
    public static int getFixScrollOffsetOfViews(View targetView, View positonView1) {

        if (targetView != null && positonView1 != null) {
            int array[] = new int[2];
            targetView.getLocationOnScreen(array);
            int array1[] = new int[2];
            positonView1.getLocationOnScreen(array1);
            int currentOffset = array1[1] - array[1] - targetView.getMeasuredHeight();
            return currentOffset;
        }
        return 0;
    }

    /**
     * Computes the same gap as the two-view overload, measured from targetView to
     * smallPositonView1. All three arguments must be non-null, otherwise 0 is returned.
     */
    public static int getFixScrollOffsetOfViews(View targetView, View smallPositonView1, View bigPositionView) {

        if (targetView != null && smallPositonView1 != null && bigPositionView != null) {
            int array[] = new int[2];
            targetView.getLocationOnScreen(array);
            int array1[] = new int[2];
            smallPositonView1.getLocationOnScreen(array1);
            int currentOffset = array1[1] - array[1] - targetView.getMeasuredHeight();
            return currentOffset;
        }
        return 0;
    }

    public static int getEditScrollOffsetOfViews(View topView, View refView, View inputView) {

        if (topView != null && refView != null && inputView != null) {
            int array1 [] = new int[2];
            topView.getLocationOnScreen(array1);
            int array2 [] = new int[2];
            inputView.getLocationOnScreen(array2);
            // y1 is the screen line just below topView plus refView's height and half a dip
            // converted to pixels. For example, topView at 0 with height 100 and a refView of
            // height 40 gives y1 = 140 plus that half-dip. An inputView at 300 then returns 160
            // minus it.
            int y1 = array1[1] + topView.getMeasuredHeight() + refView.getMeasuredHeight() + DisplayUtils.dipToPx(topView.getContext(), 0.5f);
            int y2 = array2[1];
            XbLog.d(TAG,"getEditScrollOffsetOfViews y1 Is ;++ ==== " + y1 + " === y2 is : ===== " + y2);
            return y2 - y1;
        }
        return 0;
    }

    /**
     * The result is positive when view1's top is lower on screen than view2's top. A null argument
     * returns 0, which cannot be told apart from equal tops.
     */
    public static int getYOffsetOfViews(View view1, View view2) {

        if (view1 != null && view2 != null) {
            int array1[] = new int[2];
            int array2[] = new int[2];
            view1.getLocationOnScreen(array1);
            view2.getLocationOnScreen(array2);
            int offset = array1[1] - array2[1];
            return offset;
        }
        return 0;
    }

    public static void resizeViewHeight(View view, int height) {
        // Passing -1 tells resizeView to leave the width unchanged. Because MATCH_PARENT is also
        // -1, MATCH_PARENT cannot be applied as a width through resizeView.
        resizeView(view, height, -1);
    }

    public static void resizeView(View view, int height, int width) {
        if (view == null) {
            return;
        }
        // The view must already carry layout params, since their fields are written directly.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        if (width != -1) {
            lp.width = width;
        }
        // Changing the params fields alone does not start a new measure pass, so a layout request
        // is needed.
        view.requestLayout();
    }

    public static void resizeAuto(View view, int newWidth, int newHeight) {

        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        boolean changedSize = false;

        // Differences of 3 pixels or less are ignored. For example, a current width of 100 stays
        // 100 for newWidth 103, while 104 is applied. The comparison is numeric, so MATCH_PARENT
        // (-1) and WRAP_CONTENT (-2) count as those numbers.
        if (Math.abs(newWidth - view.getLayoutParams().width) > 3) {
            view.getLayoutParams().width = newWidth;
            changedSize = true;
        }

        if (Math.abs(newHeight - view.getLayoutParams().height) > 3) {
            view.getLayoutParams().height = newHeight;
            changedSize = true;
        }

        // At most one layout request is made, covering both dimensions.
        if (changedSize) {
            view.requestLayout();
        }
    }

    public static void resizeBottomMarginAuto(View view, int newBottomMargin) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        boolean changedSize = false;


        // Only MarginLayoutParams carry margins. With any other params type nothing changes and no
        // layout is requested.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin != newBottomMargin) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = newBottomMargin;
            changedSize = true;
        }

        if (changedSize) {
            view.requestLayout();
        }
    }

    public static void resizeRightMarginAuto(View view, int newRightMargin) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        boolean changedSize = false;


        // The same rule as for the bottom margin applies: a change happens only with
        // MarginLayoutParams and only when the value differs.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin != newRightMargin) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = newRightMargin;
            changedSize = true;
        }

        if (changedSize) {
            view.requestLayout();
        }
    }

    public static void resizePadddingBottom(View view, int paddingBottom) {
        // A negative padding is ignored. The other three sides are read back from the view, so
        // only the bottom changes.
        if (view == null || paddingBottom < 0) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
    }


    public static boolean canVerticalScroll(View scrollView) {
        // Direction 1 checks for room to scroll down and -1 for room to scroll up, and either one
        // is enough.
        return ViewCompat.canScrollVertically(scrollView, 1) || ViewCompat.canScrollVertically(scrollView, -1);
    }

    public static boolean canEditTextVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // scrollRange is the text layout height minus the visible text area, which is the view
        // height without the compound top and bottom padding. For example, a layout of 500, a view
        // of 300 and paddings of 20 and 20 give 240.
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            // The result is true when the text is scrolled below the top or is not yet within 1
            // pixel of the bottom. When the text is shorter than the area, the range is negative,
            // and a scrollY of 0 then also gives false.
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }

    /**
     * Draws rootView into a bitmap as wide as the view and as tall as the caller's totalHeight
     * rather than the view's own height. rootView must be non-null and have a positive width.
     */
    public static Bitmap getScrollPosterBitmap(ViewGroup rootView, int totalHeight) {

        XbLog.d(TAG, "getScrollPosterBitmap width=" + rootView.getWidth() + ", height=" + totalHeight);
        Bitmap rootBitmap = Bitmap.createBitmap(rootView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rootBitmap);
        rootView.draw(canvas);

        if (rootBitmap != null && !rootBitmap.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compressing to JPEG at quality 60 and decoding back produces a smaller, lossy copy
            // in which transparent areas do not survive. The full-quality capture is not returned.
            rootBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] results = baos.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(results, 0, results.length);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Captures from the view's drawing cache, so the bitmap has the view's current size. The cache
     * stays enabled afterwards.
     */
    public static Bitmap getPosterBitmap(View view, boolean shouldDestroyCache) {

        view.setDrawingCacheEnabled(true);
        Bitmap rootBitmap = view.getDrawingCache();

        if (rootBitmap != null && !rootBitmap.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rootBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] results = baos.toByteArray();
            // The cache is destroyed only after compression, so the cached bitmap is not freed
            // while it is still being read.
            if (shouldDestroyCache) {
                view.destroyDrawingCache();
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(results, 0, results.length);
            return bitmap;
        } else {
            return null;
        }
    }
}
