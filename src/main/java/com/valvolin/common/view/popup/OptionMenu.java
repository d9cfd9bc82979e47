package com.valvolin.common.view.popup;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * One entry of a PopupMenuView: its title, optional icon and checked state; built from a title or
 * from an item of an inflated menu resource.
 */
public class OptionMenu {

    private int id;
    private CharSequence title;
    private Drawable icon;
    private boolean checked;

    public OptionMenu(CharSequence title) {
        this.title = title;
    }

    public OptionMenu(MenuItem item) {
        this.id = item.getItemId();
        this.title = item.getTitle();
        this.icon = item.getIcon();
        this.checked = item.isChecked();
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
