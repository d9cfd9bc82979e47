/*
 * Computes on-screen rectangles for views that may be partly clipped and stores them on
 * PreViewInfo items. layoutPreviews pairs each preview with the container child at the same index
 * and measures it with computeVisibleBounds, which rebuilds a clipped view's full size from its
 * visible part. It can then push the rectangle off the one for the preview limit places earlier,
 * and writes the result with setBounds. Because bounds are written in list order, getBoundsAt
 * reads rectangles already produced in the same pass.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valvolin.common.model.PreViewInfo;
import com.valvolin.common.utils.ListUtils;

import java.util.List;

public class PreviewLayoutHelper {
    public static void layoutPreviews(ViewGroup container, ViewGroup parent, int limit, List<? extends PreViewInfo> previews) {
        // Nothing happens for a null or empty list or a null container. A null parent only turns
        // off the parent-based clipping corrections.
        if (ListUtils.isEmpty(previews) || container == null) return;

        Rect parentBounds = null;
        if (parent != null) {
            parentBounds = new Rect();
            parent.getGlobalVisibleRect(parentBounds);
        }

        int count = previews.size();

        for (int i = 0; i < count; i++) {
            Rect bounds = new Rect();
            // A preview with no matching child gets getChildAt's null view, so
            // computeVisibleBounds returns early and the preview is stored with an empty Rect.
            computeVisibleBounds(parentBounds, bounds, container.getChildAt(i));
            // With limit 2, preview 5 is compared with preview 3, whose bounds were set two
            // iterations earlier. The first limit previews have no predecessor and keep their
            // measured bounds.
            if (limit > 0) offsetOverlap(bounds, getBoundsAt(previews, i - limit));
            previews.get(i).setBounds(bounds);
        }
    }

    public static void offsetOverlap(Rect one, Rect another) {
        if (one == null || another == null) return;
        // Example: a rectangle spanning 50..150 vertically against another at 0..100 has its top
        // inside the other, so it moves down 50 to 100..200. The checks use strict comparisons and
        // run in sequence on the already moved rectangle, so edges that coincide exactly are not
        // moved.
        if (one.top < another.bottom && one.top > another.top) {
            one.offset(0, another.bottom - one.top);
        }

        if (one.bottom > another.top && one.bottom < another.bottom) {
            one.offset(0, another.top - one.bottom);
        }

        if (one.left < another.right && one.left > another.left) {
            one.offset(another.right - one.left, 0);
        }

        if (one.right > another.left && one.right < another.right) {
            one.offset(another.left - one.right, 0);
        }
    }

    public static Rect getBoundsAt(List<? extends PreViewInfo> previews, int index) {
        return index >= 0 ? previews.get(index).getBounds() : null;
    }

    public static void computeVisibleBounds(Rect parentBounds, Rect bounds, View view) {
        if (view == null) return;
        int[] location = new int[2];

        view.getGlobalVisibleRect(bounds);
        // getGlobalVisibleRect gives only the visible part. When some but not all of the height
        // shows, the full height is rebuilt. A view with zero visible height, or one fully
        // visible, is left as is.
        if (bounds.height() > 0 && bounds.height() != view.getHeight()) { // partial
            // Negative y means the view starts above its parent's top. Example: visible 200..260,
            // height 100 and y of -40 give top 160 and bottom 260.
            if (view.getY() < 0) { // out of sight
                bounds.top = (int) (bounds.top + view.getY());
                bounds.bottom = bounds.top + view.getHeight();
            } else if (parentBounds != null) {
                // part is out of parent's bounding
                if (bounds.top <= parentBounds.top && bounds.bottom < parentBounds.bottom) {
                    // Clipped at the parent's top: keep the visible bottom and extend upward to
                    // the full height.
                    bounds.top = bounds.bottom - view.getHeight();
                } else if (bounds.top > parentBounds.top && bounds.bottom >= parentBounds.bottom) {
                    // Clipped at the parent's bottom: keep the visible top and extend downward.
                    bounds.bottom = bounds.top + view.getHeight();
                } else {
                    // part is out of screen bounding
                    view.getLocationOnScreen(location);
                    // Neither parent edge explains the clipping, so the top comes from the view's
                    // absolute screen position.
                    bounds.top = location[1];
                    bounds.bottom = bounds.top + view.getHeight();
                }
            }
        }

        // The same three cases are applied horizontally, using x, left and right.
        if (bounds.width() > 0 && bounds.width() != view.getWidth()) { // partial
            if (view.getX() < 0) { // out of sight
                bounds.left = (int) (bounds.left + view.getX());
                bounds.right = bounds.left + view.getWidth();
            } else if (parentBounds != null) {
                // part is out of parent's bounding
                if (bounds.left <= parentBounds.left && bounds.right < parentBounds.right) {
                    bounds.left = bounds.right - view.getWidth();
                } else if (bounds.left > parentBounds.left && bounds.right >= parentBounds.right) {
                    bounds.right = bounds.left + view.getWidth();
                } else {
                    // part is out of screen bounding
                    view.getLocationOnScreen(location);
                    bounds.left = location[0];
                    bounds.right = bounds.left + view.getWidth();
                }
            }
        }
    }

    /**
     * Single-view form of the same measurement, which reads the parent's visible rectangle first.
     */
    public static void computeViewBounds(ViewGroup parent, Rect bounds, View view) {
        Rect parentBounds = null;
        if (parent != null) {
            parentBounds = new Rect();
            parent.getGlobalVisibleRect(parentBounds);
        }
        computeVisibleBounds(parentBounds, bounds, view);
    }
}
