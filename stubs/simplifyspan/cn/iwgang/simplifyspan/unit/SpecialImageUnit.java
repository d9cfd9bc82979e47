// Stand-in for SimplifySpan (cn.iwgang.simplifyspan; served from JCenter only, not Maven Central):
// a placeholder text shown as an image. Called members only.
package cn.iwgang.simplifyspan.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

public class SpecialImageUnit extends BaseSpecialUnit {
    /** Gravities: the image's bottom on the text's baseline, or the image centred on the line. */
    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_CENTER = 2;

    private final Context mContext;
    private final Bitmap mBitmap;
    private int mGravity = GRAVITY_BOTTOM;

    public SpecialImageUnit(Context context, String text, Bitmap bitmap) {
        super(text);
        mContext = context;
        mBitmap = bitmap;
    }

    public SpecialImageUnit setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public SpecialImageUnit setConvertMode(int convertMode) {
        this.convertMode = convertMode;
        return this;
    }

    @Override
    public Object createSpan() {
        int align = mGravity == GRAVITY_CENTER ? DynamicDrawableSpan.ALIGN_CENTER : DynamicDrawableSpan.ALIGN_BASELINE;
        return new ImageSpan(mContext, mBitmap, align);
    }
}
