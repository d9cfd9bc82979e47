// Stand-in for SimplifySpan (cn.iwgang.simplifyspan; served from JCenter only, not Maven Central):
// text shown in another colour. Called members only.
package cn.iwgang.simplifyspan.unit;

import android.text.style.ForegroundColorSpan;

public class SpecialTextUnit extends BaseSpecialUnit {
    private int mTextColor;

    public SpecialTextUnit(String text) {
        super(text);
    }

    public SpecialTextUnit setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    public SpecialTextUnit setConvertMode(int convertMode) {
        this.convertMode = convertMode;
        return this;
    }

    @Override
    public Object createSpan() {
        return new ForegroundColorSpan(mTextColor);
    }
}
