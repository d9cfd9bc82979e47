/*
 * Callback to show or hide a root view and to handle taps on the add-picture control.
 */
package com.valvolin.common.pictureselector.listener;

public interface PictureListener {

    void showRootView(boolean isShow);

    void onAddPicClick();
}
