/*
 * Holds the settings one mask list item needs: the empty-view text and image resources, the item
 * height, the bottom padding in dp and the mask state, with most of them set through chainable
 * setters.
 */
package com.valvolin.common.view.binder;

public class SmartBlankErrorMaskCard {

    /**
     * -1 means unset; the binder applies padding only when the value is above 0.
     */
    private float maskPaddingBottom = -1;//通过DisplayUtils.dipToPx() dp转像素

    private int emptyDrawableRes;
    private int emptyTextRes;
    /**
     * 0 means keep the item layout's own height.
     */
    private int maskHeight;
    private int maskState;

    public SmartBlankErrorMaskCard() {
    }

    public int getEmptyDrawableRes() {
        return emptyDrawableRes;
    }

    public int getEmptyTextRes() {
        return emptyTextRes;
    }


    public int getMaskHeight() {
        return maskHeight;
    }

    public float getMaskPaddingBottom() {
        return maskPaddingBottom;
    }


    public int getMaskState() {
        return maskState;
    }

    public SmartBlankErrorMaskCard setEmptyDrawableRes(int emptyDrawableRes) {
        this.emptyDrawableRes = emptyDrawableRes;
        return this;
    }

    public SmartBlankErrorMaskCard setEmptyTextRes(int emptyTextRes) {
        this.emptyTextRes = emptyTextRes;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be part of a setter chain.
     */
    public void setMaskHeight(int maskHeight) {
        this.maskHeight = maskHeight;
    }

    public SmartBlankErrorMaskCard setMaskPaddingBottom(float maskPaddingBottom) {
        this.maskPaddingBottom = maskPaddingBottom;
        return this;
    }


    public SmartBlankErrorMaskCard setMaskState(int maskState) {
        this.maskState = maskState;
        return this;
    }


}
