/*
 * Builds a top app bar from the vw_titlebar layout: a left back area, a centred title, a row of
 * right text buttons, a row of right icons, a publish-style text and a text-with-icon slot.
 * Construction inflates the layout, pads the top by the system status bar height, reads the
 * TitleBar XML attributes and applies them, then sizes the title's side margins. Public setters
 * later show, hide and fill each slot and register click callbacks through the nested listener
 * interfaces. Several setters call resetMiddleTitleMargin, which reads the current visibility of
 * the side widgets, so visibility has to be set before it runs.
 */
package com.valvolin.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvolin.common.R;
import com.valvolin.common.ktex.ViewExKt;
import com.valvolin.common.utils.AntiShakeUtils;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.ViewUtils;

import com.valvolin.common.utils.ColorHelper;

import kotlin.jvm.functions.Function1;

/**
 * RelativeLayout host whose children come from vw_titlebar; every view field is bound once in init
 * and then driven by the setters below.
 */
public class TitleBar extends RelativeLayout {
    public static final float DEFAULT_HEIGHT_DP = 49.5f;
    public static final int FONT_DEFAULT = 0;

    public static final int FONT_SOURCEHANSANSCN = 1;

    private Context mContext;
    public TextView title;
    private View bottom_divider;
    private RelativeLayout rl_left;
    private RelativeLayout rl_top;

    private View layout_right_text_with_drawable;
    private TextView tv_right_with_drawable;

    public ImageView iv_left_button;
    private ImageView iv_left2;
    public LinearLayout ll_right_texts;
    private TextView text_rightbutton;
    private TextView text_rightbutton2;
    private TextView tvPublish;
    private ImageView iv_rightbutton_left;
    private ImageView iv_rightbutton;
    private ImageView iv_rightbutton2;

    private LinearLayout ll_icons;

    /**
     * Mirrors of the hasLeft and hasDivider attributes, updated again by setLeftVisible and
     * setHasDivider.
     */
    private boolean hasLeft;
    private boolean hasDivider;
    /**
     * Left icon resource read from XML; -1 means the attribute was absent, and init applies it
     * only when it is positive.
     */
    private int leftImgRes;
    private String middle_text;
    private String right_text;
    private String right_text2;

    /**
     * When newShowRightText is true, init shows the icon row and tvPublish with newRightText as
     * its text.
     */
    private boolean newShowRightText;
    private String newRightText;

    private int rightButtonTextColor;
    private int rightButtonText2Color;
    private int middleTextColor;
    /**
     * Fallback colour for both right text buttons when their colour attributes are not set.
     */
    private static final int DEFAULT_TEXT_COLOR = 0xff324057;

    /**
     * Pixel values of 45dp and 94dp, computed once in init and used by resetMiddleTitleMargin as
     * the title's two possible side margins.
     */
    private int dp45;
    private int dp94;

    public interface ITitleTextClickListener {
        public void onTextButtonClick();
    }

    public interface ITitleSingleIconClickListener {
        public void onIconClick(View view);
    }
    public interface ITitleBarClickListener {
        public void onLeftButtonClick();

        public void onRightButtonClick();
    }

    /**
     * Adds a callback for the second right icon; setRightButton2ClickListener is the only method
     * here that calls it.
     */
    public interface ITitleBarClickMultiListener extends ITitleBarClickListener {
        public void onRightButton2Click();
    }

    /**
     * Single-callback listener, used both by the tvPublish text (setNewRightClickListener) and by
     * the first right text (setRightTextListener).
     */
    public interface ITitleBarNewMultiListener {
        public void onRightButtonClick();
    }

    /**
     * Code-only constructor; init gets null attributes, so every styled attribute falls back to
     * its default.
     */
    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * The order matters: the layout must be inflated before any findViewById, and dp45/dp94 must
     * be set before the final resetMiddleTitleMargin call. Default state: left area visible, right
     * text row INVISIBLE so it keeps its space, icons and text-with-drawable slot GONE.
     */
    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.vw_titlebar, this, true);
        initPadding();
        dp45 = DisplayUtils.dipToPx(mContext, 45);
        dp94 = DisplayUtils.dipToPx(mContext, 94);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        bottom_divider = findViewById(R.id.bottom_divider);
        title = (TextView) findViewById(R.id.titlebar_title);
        rl_left = (RelativeLayout) findViewById(R.id.titlebar_leftbutton);
        iv_left_button = (ImageView) findViewById(R.id.iv_left_button);
        iv_left2 = (ImageView) findViewById(R.id.titlebar_leftbutton2);
        ll_right_texts = (LinearLayout) findViewById(R.id.ll_right_texts);
        text_rightbutton = (TextView) findViewById(R.id.text_rightbutton);
        text_rightbutton2 = (TextView) findViewById(R.id.text_rightbutton2);
        tvPublish = findViewById(R.id.tvPublish);
        ll_icons = (LinearLayout) findViewById(R.id.ll_icons);
        iv_rightbutton = (ImageView) findViewById(R.id.iv_rightbutton);
        iv_rightbutton2 = (ImageView) findViewById(R.id.iv_rightbutton2);
        iv_rightbutton_left = (ImageView) findViewById(R.id.iv_rightbutton_left);

        layout_right_text_with_drawable = findViewById(R.id.layout_right_text_with_drawable);
        tv_right_with_drawable = findViewById(R.id.tv_right_with_drawable);

        ViewUtils.setVisibility(rl_left, View.VISIBLE);
        ViewUtils.setVisibility(iv_left_button, View.VISIBLE);
        ViewUtils.setVisibility(ll_right_texts, View.INVISIBLE);
        ViewUtils.setVisibility(text_rightbutton, View.GONE);
        ViewUtils.setVisibility(ll_icons, View.GONE);
        ViewUtils.setVisibility(iv_rightbutton, View.GONE);
        ViewUtils.setVisibility(iv_rightbutton2, View.GONE);
        ViewUtils.setVisibility(layout_right_text_with_drawable, View.GONE);
        ViewUtils.setVisibility(tv_right_with_drawable, View.GONE);

        // Default back behaviour: a tap on the left area finishes the hosting Activity, and does
        // nothing when the context is not an Activity.
        ViewExKt.click(rl_left, new Function1() {
            @Override
            public Object invoke(Object o) {
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                return null;
            }
        });

        // Defaults when an attribute is absent: divider and left area shown, no left icon, no
        // right texts, colours from DEFAULT_TEXT_COLOR or the xbc_g1 colour resource.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        hasDivider = array.getBoolean(R.styleable.TitleBar_hasDivider, true);
        leftImgRes = array.getResourceId(R.styleable.TitleBar_leftImgRes, -1);
        middle_text = array.getString(R.styleable.TitleBar_middleText);
        right_text = array.getString(R.styleable.TitleBar_rightButtonText);
        newShowRightText = array.getBoolean(R.styleable.TitleBar_newShowRightText, false);
        newRightText = array.getString(R.styleable.TitleBar_newRightText);
        rightButtonTextColor = array.getColor(R.styleable.TitleBar_rightButtonTextColor, DEFAULT_TEXT_COLOR);

        right_text2 = array.getString(R.styleable.TitleBar_rightButtonText2);
        rightButtonText2Color = array.getColor(R.styleable.TitleBar_rightButtonText2Color, DEFAULT_TEXT_COLOR);

        middleTextColor = array.getColor(R.styleable.TitleBar_middleTextColor, ContextCompat.getColor(mContext, R.color.xbc_g1));
        hasLeft = array.getBoolean(R.styleable.TitleBar_hasLeft, true);
        // The TypedArray is recycled right after the last read; all values needed later are kept
        // in fields.
        array.recycle();

        ViewUtils.setVisibility(bottom_divider, hasDivider ? View.VISIBLE : View.GONE);
        // A hidden left area uses INVISIBLE rather than GONE, so it still takes its width in the
        // layout.
        ViewUtils.setVisibility(rl_left, hasLeft ? View.VISIBLE : View.INVISIBLE);
        if (leftImgRes > 0) {
            iv_left_button.setImageResource(leftImgRes);
        }
        title.setTextColor(middleTextColor);
        // A blank or missing middleText leaves the title's visibility as the layout set it.
        if (StringUtils.isNotBlank(middle_text)) {
            ViewUtils.setVisibility(title, View.VISIBLE);
            title.setText(middle_text);
        }

        text_rightbutton.setTextColor(rightButtonTextColor);
        // Either right text makes the shared ll_right_texts row visible; each text view is shown
        // only if its own string is not blank.
        if (StringUtils.isNotBlank(right_text)) {
            ViewUtils.setVisibility(ll_right_texts, View.VISIBLE);
            ViewUtils.setVisibility(text_rightbutton, View.VISIBLE);
            text_rightbutton.setText(right_text);
        }

        text_rightbutton2.setTextColor(rightButtonText2Color);
        if (StringUtils.isNotBlank(right_text2)) {
            ViewUtils.setVisibility(ll_right_texts, View.VISIBLE);
            ViewUtils.setVisibility(text_rightbutton2, View.VISIBLE);
            text_rightbutton2.setText(right_text2);
        }

        if (newShowRightText) {
            ViewUtils.setVisibility(ll_icons, View.VISIBLE);
            tvPublish.setVisibility(View.VISIBLE);
            tvPublish.setText(newRightText);
        }

        // Runs last so it sees the visibilities just applied from the attributes.
        resetMiddleTitleMargin();
    }

    public void initPadding() {
        // Adds the status bar height to the existing top padding so the bar's content sits below
        // the status bar; init calls this once per instance.
        setPadding(getPaddingLeft(), getPaddingTop() + getStatusBarHeight(), getPaddingRight(), getPaddingBottom());
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the system dimension named status_bar_height in the android package; an
        // identifier of 0 means it was not found and the result stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setCompatToolbarNoStatusPadding() {
        // Removes the status bar height added by initPadding; each call subtracts it again, so one
        // call undoes the single addition made in init.
        setPadding(getPaddingLeft(), getPaddingTop() - getStatusBarHeight(), getPaddingRight(), getPaddingBottom());
    }

    private void setTitle(TextView title, int titleResId) {
        // A resource id of 0 or less hides the title with GONE instead of setting text.
        if (titleResId > 0) {
            ViewUtils.setVisibility(title, View.VISIBLE);
            title.setText(titleResId);
        } else {
            ViewUtils.setVisibility(title, View.GONE);
        }
    }

    public View getLeftIconView() {
        return iv_left_button;
    }

    public ImageView getLeftIcon2() {
        return iv_left2;
    }

    private void setRightButton(Button rightButton, int rightIconResId) {
        rightButton.setBackgroundResource(rightIconResId);
    }

    private void setLeftButton(Button leftButton, int leftIconResId) {
        leftButton.setBackgroundResource(leftIconResId);
    }

    private void setTitle(TextView text_title, String title) {
        // The title is always made visible; a null string keeps whatever text it already had.
        ViewUtils.setVisibility(text_title, View.VISIBLE);
        if (title != null) {
            text_title.setText(title);
        }
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        ViewUtils.setVisibility(bottom_divider, hasDivider ? View.VISIBLE : View.GONE);
    }

    public void setLeftVisible(boolean hasLeft) {
        this.hasLeft = hasLeft;
        ViewUtils.setVisibility(rl_left, hasLeft ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleInfo(int leftIconResId, String title) {
        // Because iv_left_button is an ImageView, this calls the ImageView overload of
        // setLeftButton, so -1 hides the left icon.
        setTitle(this.title, title);
        setLeftButton(iv_left_button, leftIconResId);
    }

    private void setLeftButton(ImageView ivLeft2, int leftIconResId) {
        // -1 is the "no icon" value: the view is hidden with GONE instead of loading a resource.
        if (leftIconResId != -1) {
            ViewUtils.setVisibility(ivLeft2, View.VISIBLE);
            ivLeft2.setImageResource(leftIconResId);
        } else {
            ViewUtils.setVisibility(ivLeft2, View.GONE);
        }
    }

    public void setLeftImageRes2(final int leftIconResId, final OnClickListener leftIconListener) {
        // Only the branch that shows the second left icon recomputes the title margins; the hide
        // branch leaves them as they are.
        if (leftIconResId == -1) {
            ViewUtils.setVisibility(iv_left2, View.GONE);
        } else {
            ViewUtils.setVisibility(iv_left2, View.VISIBLE);
            iv_left2.setImageResource(leftIconResId);
            iv_left2.setOnClickListener( leftIconListener);
            resetMiddleTitleMargin();
        }
    }

    /**
     * Takes a View visibility constant and passes it straight on, then recomputes the title
     * margins from the new state.
     */
    public void setLeftImage2Visible(int visibily) {
        ViewUtils.setVisibility(iv_left2, visibily);
        resetMiddleTitleMargin();
    }

    public void setRightButton2ClickListener(final ITitleBarClickMultiListener listener) {
        if (listener != null) {
            ViewExKt.click(iv_rightbutton2, new Function1() {
                @Override
                public Object invoke(Object o) {
                    listener.onRightButton2Click();
                    return null;
                }
            });
        }
    }

    public void resetMiddleTitleMargin() {
        // Each flag is true only when the container and every view listed with it are VISIBLE, so
        // one right icon alone does not count as hasRighticons.
        boolean hasLeftButton = iv_left2.getVisibility() == View.VISIBLE && rl_left.getVisibility() == View.VISIBLE;
        boolean hasRightTexts = ll_right_texts.getVisibility() == View.VISIBLE && text_rightbutton.getVisibility() == View.VISIBLE && text_rightbutton2.getVisibility() == View.VISIBLE;
        boolean hasRighticons = ll_icons.getVisibility() == View.VISIBLE && iv_rightbutton.getVisibility() == View.VISIBLE && iv_rightbutton2.getVisibility() == View.VISIBLE;

        LayoutParams lp = (LayoutParams) title.getLayoutParams();
        // Example: with iv_left2 and the left area both visible, both margins become 94dp; with
        // none of the three cases true they shrink to 45dp. Margins are symmetric so the title
        // stays centred.
        if (hasLeftButton || hasRightTexts || hasRighticons) {
            lp.leftMargin = lp.rightMargin = dp94;
        } else {
            lp.leftMargin = lp.rightMargin = dp45;
        }
        title.requestLayout();
    }

    public void setRightTextButton(final String rightText, int textColor, final ITitleBarClickListener listener) {
        // Blank text leaves the bar unchanged. Otherwise the first right text replaces the icon
        // row, which is hidden with GONE.
        if (StringUtils.isNotBlank(rightText)) {
            ViewUtils.setVisibility(ll_right_texts, View.VISIBLE);
            ViewUtils.setVisibility(text_rightbutton, View.VISIBLE);
            ViewUtils.setVisibility(ll_icons, View.GONE);

            // A textColor of 0 keeps the current colour; any other value is treated as a colour
            // resource and resolved through ColorHelper.
            if (textColor != 0) {
                text_rightbutton.setTextColor(ColorHelper.getColor(textColor));
            }
            text_rightbutton.setText(rightText);
            if (listener != null) {
                ViewExKt.click(text_rightbutton, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        listener.onRightButtonClick();
                        return null;
                    }
                });
            }
        }
    }

    public void setRightTextButtonColor(int color) {
        // Takes a resolved colour value, unlike setRightTextButton, which resolves a resource id.
        text_rightbutton.setTextColor(color);
    }



    public void setRightTextButtonStatus(boolean isTransparent) {
        // true shows the right text row; false makes it INVISIBLE, keeping its space.
        int status = isTransparent ? View.VISIBLE : View.INVISIBLE;
        ViewUtils.setVisibility(ll_right_texts, status);
    }

    public void setTitleTextVisible(boolean isTransparent) {
        int status = isTransparent ? View.VISIBLE : View.INVISIBLE;
        ViewUtils.setVisibility(title, status);
    }

    public void setNewRightClickListener(final ITitleBarNewMultiListener listener) {
        if (listener != null) {
            tvPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that AntiShakeUtils reports as invalid for this view are dropped
                    // before the listener runs.
                    if (AntiShakeUtils.isInvalidClick(v)) {
                        return;
                    }
                    listener.onRightButtonClick();
                }
            });
        }
    }

    public void setNewRightTextSelected(boolean selected){
        if (tvPublish != null) {
            tvPublish.setSelected(selected);
        }
    }

    /**
     * Selected and enabled are set together, so a disabled publish text also drops its selected
     * look.
     */
    public void setNewRightTextStatus(boolean enable) {
        if (tvPublish != null) {
            tvPublish.setSelected(enable);
            tvPublish.setEnabled(enable);
        }
    }

    /**
     * Only views visible at the time of this call get a handler, so the right text row must be
     * shown before calling it to receive onRightButtonClick.
     */
    public void setTitleBarClickListener(final ITitleBarClickListener listener) {
        if (listener != null) {
            if (rl_left != null && rl_left.getVisibility() == View.VISIBLE) {
                ViewExKt.click(rl_left, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        listener.onLeftButtonClick();
                        return null;
                    }
                });
            }
            if (ll_right_texts != null && ll_right_texts.getVisibility() == View.VISIBLE) {
                ViewExKt.click(ll_right_texts, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        listener.onRightButtonClick();
                        return null;
                    }
                });
            }
        }
    }

    public void setRightTextListener(final ITitleBarNewMultiListener listener) {
        ViewExKt.click(text_rightbutton, new Function1() {
            @Override
            public Object invoke(Object o) {
                listener.onRightButtonClick();
                return null;
            }
        });
    }


    public void setDefaultTitleInfo(final ITitleBarClickListener listener) {
        // Shows the ic_app_bar_back icon on the left through the ImageView overload of
        // setLeftButton.
        setLeftButton(iv_left_button, R.drawable.ic_app_bar_back);
        if (listener != null) {
            ViewExKt.click(rl_left, new Function1() {
                @Override
                public Object invoke(Object o) {
                    listener.onLeftButtonClick();
                    return null;
                }
            });
        }

    }

    private void setButton(View view, View.OnClickListener listener) {
        view.setVisibility(View.VISIBLE);
        if (listener != null) {
            view.setOnClickListener(listener);
        }

    }

    private void setRightButton(ImageView rightButton, int rightIconResId) {
        rightButton.setImageResource(rightIconResId);
    }

    public void setRightTextRes(final int text, final ITitleTextClickListener listener) {
        // -1 hides the whole right text row with INVISIBLE; any other value is used as a string
        // resource id for the first right text.
        if (text == -1) {
            ViewUtils.setVisibility(ll_right_texts, View.INVISIBLE);
        } else {
            ViewUtils.setVisibility(ll_right_texts, View.VISIBLE);
            ViewUtils.setVisibility(text_rightbutton, View.VISIBLE);
            text_rightbutton.setText(text);
            ViewExKt.click(text_rightbutton, new Function1() {
                @Override
                public Object invoke(Object o) {
                    listener.onTextButtonClick();
                    return null;
                }
            });
        }
    }

    public void setRightImageRes(final int imgResId, final ITitleSingleIconClickListener listener) {
        // -1 hides only the first right icon; the ll_icons row keeps its current visibility.
        if (imgResId == -1) {
            ViewUtils.setVisibility(iv_rightbutton, View.GONE);
        } else {
            ViewUtils.setVisibility(ll_icons, View.VISIBLE);
            ViewUtils.setVisibility(iv_rightbutton, View.VISIBLE);
            iv_rightbutton.setImageResource(imgResId);
            // The listener is checked at click time and receives the icon view itself.
            ViewExKt.click(iv_rightbutton, new Function1() {
                @Override
                public Object invoke(Object o) {
                    if (listener != null) {
                        listener.onIconClick(iv_rightbutton);
                    }
                    return null;
                }
            });
        }
    }

    public void setRightImageRes2(int imgResId) {
        if (imgResId == -1) {
            ViewUtils.setVisibility(iv_rightbutton2, View.GONE);
        } else {
            ViewUtils.setVisibility(ll_icons, View.VISIBLE);
            ViewUtils.setVisibility(iv_rightbutton2, View.VISIBLE);
            iv_rightbutton2.setImageResource(imgResId);

        }
    }

    public void setRightImageRes2Padding(float right, float padding) {
        // Converts all three values to pixels and sets only the icon's right padding. Example at a
        // density of 1: right 30, padding 10 gives 10 - (45 - 30 - 10) = 5px of right padding.
        int normalSpace = DisplayUtils.dipToPx(getContext(), 45f);
        int curOffset = DisplayUtils.dipToPx(getContext(), right);
        int paddingPx = DisplayUtils.dipToPx(getContext(), padding);
        iv_rightbutton2.setPadding(0, 0, paddingPx - (normalSpace - curOffset - paddingPx), 0);
    }

    public void setRightImageRes2(final int imgResId, final ITitleSingleIconClickListener listener) {
        if (imgResId == -1) {
            ViewUtils.setVisibility(iv_rightbutton2, View.GONE);
        } else {
            ViewUtils.setVisibility(ll_icons, View.VISIBLE);
            ViewUtils.setVisibility(iv_rightbutton2, View.VISIBLE);
            // Margins are recomputed here, after the second icon has been made visible, so the
            // flag check in resetMiddleTitleMargin sees it.
            resetMiddleTitleMargin();
            iv_rightbutton2.setImageResource(imgResId);
            ViewExKt.click(iv_rightbutton2, new Function1() {
                @Override
                public Object invoke(Object o) {
                    if (listener != null) {
                        listener.onIconClick(iv_rightbutton2);
                    }
                    return null;
                }
            });
        }
    }

    public void setRightImageAndTextButton(final int resId, String rightText, int txtColorResId, final OnClickListener resClickListener, final OnClickListener textClickListener) {
        // Shows the right row with an image placed to the left of the first right text; each part
        // has its own optional click callback.
        ViewUtils.setVisibility(ll_right_texts, View.VISIBLE);
        ViewUtils.setVisibility(iv_rightbutton_left, View.VISIBLE);
        ViewUtils.setVisibility(text_rightbutton, View.VISIBLE);

        iv_rightbutton_left.setImageResource(resId);
        ViewExKt.click(iv_rightbutton_left, new Function1() {
            @Override
            public Object invoke(Object o) {
                if (resClickListener != null) {
                    resClickListener.onClick(iv_rightbutton_left);
                }
                return null;
            }
        });

        text_rightbutton.setText(rightText);
        // A colour resource of 0 keeps the text's current colour.
        if (txtColorResId != 0) {
            text_rightbutton.setTextColor(ColorHelper.getColor(txtColorResId));
        }
        ViewExKt.click(text_rightbutton, new Function1() {
            @Override
            public Object invoke(Object o) {
                if (textClickListener != null) {
                    textClickListener.onClick(text_rightbutton);
                }
                return null;
            }
        });
    }

    public View getRightTextWithDrawableLeft() {
        return layout_right_text_with_drawable;
    }

    public void setRightTextWithDrawableLeft(int textId, int drawableId) {
        ViewUtils.setVisibility(layout_right_text_with_drawable, View.VISIBLE);
        ViewUtils.setVisibility(tv_right_with_drawable, View.VISIBLE);
        tv_right_with_drawable.setText(textId);
        // Only the left side gets a drawable; 0 on the other sides means no drawable there.
        tv_right_with_drawable.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    public void setMiddleText(String text) {
        setTitle(title, text);
    }

    public String getMiddleTitleTextString() {
        // Returns null instead of an empty string when the title view or its text is null.
        return (title != null && title.getText() != null) ? title.getText().toString() : null;
    }

    public TextView getMiddleTitleView() {
        return title;
    }

    public void setMiddleText(int textId) {
        setTitle(title, textId);
    }

    public void setLeftIconRes(int resId) {
        iv_left_button.setImageResource(resId);
    }

    public TextView getRightTextView1() {
        return text_rightbutton;
    }

    /** The second right icon (set by setRightImageRes2). */
    public ImageView getRightImageRes2View() {
        return iv_rightbutton2;
    }

    public TextView getRightTextView2() {
        return text_rightbutton2;
    }

    public void setMiddleTextGravityLeft(int leftMargin, int rightMargin) {
        // Margins of 0 or less keep the existing ones. A later resetMiddleTitleMargin call sets
        // both margins to 45dp or 94dp again and overrides these values.
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if (leftMargin > 0) {
            ((LayoutParams) title.getLayoutParams()).leftMargin = leftMargin;
        }
        if (rightMargin > 0) {
            ((LayoutParams) title.getLayoutParams()).rightMargin = rightMargin;
        }
        title.requestLayout();
    }

    public void setMiddleTextMargin(int leftMargin, int rightMargin) {
        // Same margin rule as setMiddleTextGravityLeft, without changing the gravity; values are
        // in pixels.
        if (leftMargin > 0) {
            ((LayoutParams) title.getLayoutParams()).leftMargin = leftMargin;
        }
        if (rightMargin > 0) {
            ((LayoutParams) title.getLayoutParams()).rightMargin = rightMargin;
        }
        title.requestLayout();
    }

    public void setMiddleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setMiddleTextColorResId(int colorResId) {
        // Resolves a colour resource through ColorHelper, while setMiddleTextColor takes a colour
        // value directly.
        title.setTextColor(ColorHelper.getColor(colorResId));
    }

    public View getContainerView() {
        return rl_top;
    }

    /**
     * 设置右侧第二个图标的右边距，按其宽度与默认 45dp 的差值的一半进行修正
     *
     * @param btnWidth 图标宽度（dp）
     * @param padding  期望的右边距（dp）
     */
    public void setRightImageRes2Margin(float btnWidth, float padding) {
        // Only runs when the icon's layout params support margins. Example at a density of 1:
        // btnWidth 35, padding 10 gives an offset of (45 - 35) >> 1 = 5 and a right margin of 5px;
        // the shift rounds odd differences down.
        if (iv_rightbutton2.getLayoutParams() instanceof MarginLayoutParams) {
            int normalSpace = DisplayUtils.dipToPx(getContext(), 45f);
            int currentSpace = DisplayUtils.dipToPx(getContext(), btnWidth);
            int _padding = DisplayUtils.dipToPx(getContext(), padding);

            int offset = (normalSpace - currentSpace) >> 1;
            int _margin_right = _padding - offset;

            ViewCommonUitls.resizeRightMarginAuto(iv_rightbutton2, _margin_right);
        }
    }

    public void setRightTextVisible(boolean visible) {
        // Hiding uses INVISIBLE, the same as setRightTextButtonStatus, so the row keeps its width.
        ViewUtils.setVisibility(ll_right_texts, visible ? VISIBLE : View.INVISIBLE);
    }

    /**
     * 底部分隔线
     */
    public View getBottom_divider() {
        return bottom_divider;
    }
}
