// Stand-in for SimplifySpan (cn.iwgang.simplifyspan; served from JCenter only, not Maven Central):
// builds a styled text: each unit's occurrences in the text (first, last or all, by its convert mode) get
// the unit's span. Called members only.
package cn.iwgang.simplifyspan;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.iwgang.simplifyspan.unit.BaseSpecialUnit;

public class SimplifySpanBuild {
    private final String mText;
    private final BaseSpecialUnit[] mUnits;

    public SimplifySpanBuild(String text, BaseSpecialUnit... specialUnits) {
        mText = text == null ? "" : text;
        mUnits = specialUnits;
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder builder = new SpannableStringBuilder(mText);
        if (mUnits == null) return builder;
        for (BaseSpecialUnit unit : mUnits) {
            if (unit == null || TextUtils.isEmpty(unit.getText())) continue;
            String target = unit.getText();
            int mode = unit.getConvertMode();
            if (mode == BaseSpecialUnit.CONVERT_MODE_LAST) {
                int start = mText.lastIndexOf(target);
                if (start >= 0) apply(builder, unit, start);
            } else {
                int start = mText.indexOf(target);
                while (start >= 0) {
                    apply(builder, unit, start);
                    if (mode != BaseSpecialUnit.CONVERT_MODE_ALL) break;
                    start = mText.indexOf(target, start + target.length());
                }
            }
        }
        return builder;
    }

    private static void apply(SpannableStringBuilder builder, BaseSpecialUnit unit, int start) {
        builder.setSpan(unit.createSpan(), start, start + unit.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
