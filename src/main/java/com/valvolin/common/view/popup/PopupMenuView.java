package com.valvolin.common.view.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvolin.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu of OptionMenu entries shown next to an anchor view (above it, or below when there is
 * no room above), or at a touch point inside a frame. Entries come from a menu resource (only the
 * item positions given, in that order; all when none are given) or from setMenuItems. A click on an
 * entry is passed to the listener with its position; the menu closes when the listener returns
 * true.
 */
public class PopupMenuView {

    /** Returns true when the click is handled and the menu may close. */
    public static final int SITE_TOP = 0;
    public static final int SITE_LEFT = 1;
    public static final int SITE_RIGHT = 2;
    public static final int SITE_BOTTOM = 3;

    public interface OnMenuClickListener {
        boolean onMenuClick(int position, OptionMenu menu);
    }

    private final Context context;
    private final int itemLayoutRes;
    private final boolean checkable;
    private final List<OptionMenu> menuItems = new ArrayList<>();
    private int orientation = LinearLayout.HORIZONTAL;
    private int marginAnchor = 0;
    /** Sides of the anchor to try, in order: SITE_TOP, SITE_LEFT, SITE_RIGHT, SITE_BOTTOM. */
    private int[] sites = {SITE_TOP, SITE_BOTTOM};
    private OnMenuClickListener onMenuClickListener;
    private PopupWindow popupWindow;
    private View responseView;

    public PopupMenuView(Context context, int menuRes, Menu menu, Integer... itemPositions) {
        this(context, menuRes, R.layout.baseui_layout_menu_item, false, menu, itemPositions);
    }

    public PopupMenuView(Context context, int menuRes, int itemLayoutRes, boolean checkable, Menu menu,
                         Integer... itemPositions) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.checkable = checkable;
        if (menu != null) {
            new MenuInflater(context).inflate(menuRes, menu);
            if (itemPositions == null || itemPositions.length == 0) {
                for (int i = 0; i < menu.size(); i++) {
                    menuItems.add(new OptionMenu(menu.getItem(i)));
                }
            } else {
                for (Integer position : itemPositions) {
                    if (position != null && position >= 0 && position < menu.size()) {
                        menuItems.add(new OptionMenu(menu.getItem(position)));
                    }
                }
            }
        }
    }

    public void setMenuItems(List<OptionMenu> items) {
        menuItems.clear();
        if (items != null) {
            menuItems.addAll(items);
        }
    }

    public List<OptionMenu> getMenuItems() {
        return menuItems;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Gap in px between the anchor and the menu. */
    public void setMarginAnchor(int marginAnchor) {
        this.marginAnchor = marginAnchor;
    }

    /** The sides of the anchor the menu may open on, tried in the order given until one fits. */
    public void setSites(int... sites) {
        if (sites != null && sites.length > 0) {
            this.sites = sites;
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.onMenuClickListener = listener;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(View anchor, View responseView) {
        show(anchor, responseView, null, null);
    }

    /**
     * @param responseView shown selected while the menu is open
     * @param locationInfo the touch point to show the menu at, or null to use the anchor
     * @param frame the screen area the menu stays within, or null for none
     */
    public void show(View anchor, View responseView, ParentViewLocationInfo locationInfo, Rect frame) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        dismiss();
        View content = createContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int centerX;
        int top;
        int bottom;
        if (locationInfo != null) {
            centerX = (int) locationInfo.getX();
            top = (int) locationInfo.getY();
            bottom = top;
        } else {
            centerX = location[0] + anchor.getWidth() / 2;
            top = location[1];
            bottom = location[1] + anchor.getHeight();
        }
        int minTop = frame != null ? frame.top : 0;
        int left = locationInfo != null ? centerX : location[0];
        int right = locationInfo != null ? centerX : location[0] + anchor.getWidth();
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int maxBottom = frame != null ? frame.bottom : anchor.getResources().getDisplayMetrics().heightPixels;
        int x = centerX - width / 2;
        int y = top - marginAnchor - height;
        for (int i = 0; i < sites.length; i++) {
            boolean last = i == sites.length - 1;
            int site = sites[i];
            if (site == SITE_TOP && (top - marginAnchor - height >= minTop || last)) {
                x = centerX - width / 2;
                y = top - marginAnchor - height;
                break;
            } else if (site == SITE_BOTTOM && (bottom + marginAnchor + height <= maxBottom || last)) {
                x = centerX - width / 2;
                y = bottom + marginAnchor;
                break;
            } else if (site == SITE_LEFT && (left - marginAnchor - width >= 0 || last)) {
                x = left - marginAnchor - width;
                y = (top + bottom) / 2 - height / 2;
                break;
            } else if (site == SITE_RIGHT && (right + marginAnchor + width <= screenWidth || last)) {
                x = right + marginAnchor;
                y = (top + bottom) / 2 - height / 2;
                break;
            }
        }
        if (frame != null) {
            x = Math.max(frame.left, Math.min(x, frame.right - width));
        }
        x = Math.max(0, x);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        this.responseView = responseView;
        if (responseView != null) {
            responseView.setSelected(true);
        }
        popupWindow.setOnDismissListener(() -> {
            if (this.responseView != null) {
                this.responseView.setSelected(false);
                this.responseView = null;
            }
        });
        popupWindow.showAtLocation(anchor, 0, x, y);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private View createContentView() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(orientation);
        container.setBackgroundResource(R.color.xbc_black);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < menuItems.size(); i++) {
            final int position = i;
            final OptionMenu option = menuItems.get(i);
            View item = inflater.inflate(itemLayoutRes, container, false);
            TextView title = item.findViewById(R.id.tv_menu_title);
            if (title != null) {
                title.setText(option.getTitle());
            }
            ImageView icon = item.findViewById(R.id.iv_menu_icon);
            if (icon != null) {
                icon.setImageDrawable(option.getIcon());
                icon.setVisibility(option.getIcon() != null ? View.VISIBLE : View.GONE);
            }
            if (checkable) {
                if (item instanceof Checkable) {
                    ((Checkable) item).setChecked(option.isChecked());
                } else if (title instanceof Checkable) {
                    ((Checkable) title).setChecked(option.isChecked());
                }
                item.setSelected(option.isChecked());
            }
            item.setOnClickListener(v -> {
                if (onMenuClickListener == null || onMenuClickListener.onMenuClick(position, option)) {
                    dismiss();
                }
            });
            container.addView(item);
        }
        return container;
    }
}
