// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk; a vendor AAR, not on Maven Central):
// the look of the auth page. The page never opens here, so the builder only keeps what it is given. Called members only.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    private final Map<String, Object> mSettings;
    private final List<Object[]> mCustomViews;

    private ShanYanUIConfig(Builder builder) {
        mSettings = new LinkedHashMap<>(builder.mSettings);
        mCustomViews = new ArrayList<>(builder.mCustomViews);
    }

    public static class Builder {
        private final Map<String, Object> mSettings = new LinkedHashMap<>();
        private final List<Object[]> mCustomViews = new ArrayList<>();

        private Builder set(String name, Object... values) {
            mSettings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) { return set("authBGImg", drawable); }
        public Builder setAuthNavHidden(boolean hidden) { return set("authNavHidden", hidden); }
        public Builder setLogoHidden(boolean hidden) { return set("logoHidden", hidden); }
        public Builder setStatusBarHidden(boolean hidden) { return set("statusBarHidden", hidden); }
        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) { return set("dialogTheme", isDialog, width, height, offsetX, offsetY, isBottom); }
        public Builder setNavColor(int color) { return set("navColor", color); }
        public Builder setNavText(String text) { return set("navText", text); }
        public Builder setNavReturnImgPath(Drawable drawable) { return set("navReturnImg", drawable); }
        public Builder setNavReturnBtnWidth(int width) { return set("navReturnBtnWidth", width); }
        public Builder setNavReturnBtnHeight(int height) { return set("navReturnBtnHeight", height); }
        public Builder setNavReturnBtnOffsetX(int offsetX) { return set("navReturnBtnOffsetX", offsetX); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setNumFieldOffsetY(int offsetY) { return set("numFieldOffsetY", offsetY); }
        public Builder setNumberSize(int size) { return set("numberSize", size); }
        public Builder setNumberBold(boolean bold) { return set("numberBold", bold); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setLogBtnImgPath(Drawable drawable) { return set("logBtnImg", drawable); }
        public Builder setLogBtnOffsetY(int offsetY) { return set("logBtnOffsetY", offsetY); }
        public Builder setLogBtnTextSize(int size) { return set("logBtnTextSize", size); }
        public Builder setLogBtnHeight(int height) { return set("logBtnHeight", height); }
        public Builder setLogBtnWidth(int width) { return set("logBtnWidth", width); }
        public Builder setAppPrivacyOne(String name, String url) { return set("appPrivacyOne", name, url); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("appPrivacyTwo", name, url); }
        public Builder setPrivacyText(String before, String and1, String and2, String and3, String after) { return set("privacyText", before, and1, and2, and3, after); }
        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return set("appPrivacyColor", baseColor, linkColor); }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return set("privacyOffsetGravityLeft", left); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setPrivacyCustomToast(Toast toast) { return set("privacyCustomToast", toast); }
        public Builder setPrivacyOffsetX(int offsetX) { return set("privacyOffsetX", offsetX); }
        public Builder setPrivacySmhHidden(boolean hidden) { return set("privacySmhHidden", hidden); }
        public Builder setPrivacyOffsetBottomY(int offsetY) { return set("privacyOffsetBottomY", offsetY); }
        public Builder setCheckBoxHidden(boolean hidden) { return set("checkBoxHidden", hidden); }
        public Builder setCheckedImgPath(Drawable drawable) { return set("checkedImg", drawable); }
        public Builder setUncheckedImgPath(Drawable drawable) { return set("uncheckedImg", drawable); }
        public Builder setCheckBoxWH(int width, int height) { return set("checkBoxWH", width, height); }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return set("checkBoxMargin", left, top, right, bottom); }
        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) { return set("checkBoxOffsetXY", offsetX, offsetY); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setSloganTextSize(int size) { return set("sloganTextSize", size); }
        public Builder setSloganHidden(boolean hidden) { return set("sloganHidden", hidden); }
        public Builder setSloganOffsetY(int offsetY) { return set("sloganOffsetY", offsetY); }
        public Builder setShanYanSloganHidden(boolean hidden) { return set("shanYanSloganHidden", hidden); }
        public Builder setLoadingView(View view) { return set("loadingView", view); }

        public Builder addCustomView(View view, boolean finishOnClick, boolean inTitleBar, ShanYanCustomInterface listener) {
            mCustomViews.add(new Object[]{view, finishOnClick, inTitleBar, listener});
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
