/*
 * Overlays a host layout with a loading, empty or error panel, or hides that panel to show
 * content, by switching the visibility of views inflated from vw_custom_errormask_view.
 * Construction reads styled attributes into the public m* fields through init. Then
 * onFinishInflate inflates the panel and binds its views; the single-argument constructor calls
 * onFinishInflate itself. Most setters and the showX overloads only store text, drawables and
 * colors. setState then routes to the matching setup method, which applies them to the bound
 * views. setState, setMaskContainerPaddingBottom and onDetachedFromWindow use those bound views,
 * so onFinishInflate must run first.
 */
package com.valvolin.common.view.errormask;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class CustomErrorMaskView extends RelativeLayout {
    /**
     * Tag put on the inflated container in onFinishInflate; addView skips any child whose tag
     * equals this string when collecting mChildViews.
     */
    public static final String TAG = CustomErrorMaskView.class.getSimpleName();

    /**
     * Fallback bottom padding in dp, used when the errorBackgroundPaddingBottom attribute is
     * absent. init converts it to pixels, so 0 gives 0 px, while 8 at a density of 2.0 would give
     * 16 px. Being a mutable static, a change affects only views whose init runs afterwards.
     */
    public static float DEFAULT_PADDING_BOTTOM_DP = 0f;

    /**
     * Values accepted by setState. Any other int matches no switch case, so setState only records
     * it in mState and leaves every view as it was.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface State {
        int LOADING = 0;
        int EMPTY = 1;
        int ERROR = 2;
        int CONTENT = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        int CIRCULAR = 0;
        int TEXT = 1;
        int PLACE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
        int CENTER = 0;
        int TOP = 1;
        int BOTTOM = 2;
    }

    private int mActivePointerId;

    /**
     * Bottom padding in pixels last applied to the container; init seeds it and
     * setMaskContainerPaddingBottom keeps it in step.
     */
    public int mDefaultContainerPaddingBottom;

    public int mEmptyBackgroundColor;

    public View.OnClickListener mEmptyButtonOnClickListener;

    public CharSequence mEmptyButtonText;

    public int mEmptyButtonTextColor;

    public Drawable mEmptyDrawable;

    public int mEmptyGravity;

    public CharSequence mEmptyText;

    public int mEmptyTextColor;

    public int mEmptyTint;

    public int mErrorBackgroundColor;

    public Drawable mErrorButtonBackgroundDrawable;

    public CharSequence mErrorButtonText;

    public int mErrorButtonTextColor;

    public Drawable mErrorDrawable;

    public CharSequence mErrorText;

    public int mErrorTextColor;

    public int mErrorTint;

    public int mLoadingBackgroundColor;

    public Drawable mLoadingDrawable;

    public int mLoadingStyle;

    public CharSequence mLoadingText;

    public int mLoadingTextColor;

    public int mLoadingTint;

    /**
     * Shared by the container in the empty and error states and by the button in the error state.
     * The overridden setOnClickListener sets it, and never registers it on this layout itself.
     */
    public View.OnClickListener mOnClickListener;

    public View mContainer;

    public ImageView mImageView;

    private int mInterceptX;

    private int mInterceptY;

    public TextView mBtnView;

    public ImageView mEmptyPlaceLoadingView;

    public LottieAnimationView mProgressBar;

    public TextView mProgressBarText;

    public Context mContext;
    public TextView mTextView;
    public View mRootView;
    /**
     * Children that were visible when added and not tagged TAG; setChildVisibility walks this
     * list.
     */
    public ArrayList<View> mChildViews = new ArrayList<>();
    /**
     * Resource ids kept for the getters. The displayed text comes from mEmptyText and mErrorText,
     * which the id-based setters refresh together with these ids.
     */
    public int mEmptyTextId = R.string.empty_list;
    public int mErrorTextId = R.string.empty_list;
    public int mEmptyButtonTextId = R.string.retry_exception;
    public int mErrorButtonTextId = R.string.retry_exception;
    /**
     * Starts at -1, outside State, so the first showLoading passes its guard and the panel is
     * configured.
     */
    public int mState = -1;
    public int mEmptyDrawableId = R.drawable.ic_empty;
    public boolean isNestedScroll = true;

    private boolean compatToggle = true;

    /**
     * A code-created instance gets no XML inflation to trigger onFinishInflate, so it is called
     * here to inflate and bind the panel. init(null) leaves every field at its attribute default.
     */
    public CustomErrorMaskView(Context context) {
        super(context);
        mContext = context;
        init(null);
        onFinishInflate();
    }

    /**
     * Used by XML inflation, which calls onFinishInflate after this constructor, so the panel is
     * bound only then.
     */
    public CustomErrorMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    @Override
    public void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, i, layoutParams);
        if (view.getVisibility() == VISIBLE && (null == view.getTag() || !view.getTag().equals(TAG))) {
            mChildViews.add(view);
        }
    }

    public CustomErrorMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    public CustomErrorMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init(attrs);
    }

    public int getEmptyDrawableId() {
        return mEmptyDrawableId;
    }

    public CharSequence getEmptyText() {
        return mEmptyText;
    }

    public int getEmptyTextId() {
        return mEmptyTextId;
    }

    public CharSequence getErrorText() {
        return mErrorText;
    }

    public int getErrorTextId() {
        return mErrorTextId;
    }

    public int getState() {
        return mState;
    }

    /**
     * Clearing the text makes setButton hide the button the next time the error state is set up;
     * the current display is left unchanged.
     */
    public void goneErrorButton() {
        mErrorButtonText = null;
    }

    public void inflateLayout() {
        // Inflates with this as the parent, so the layout's root is attached through the
        // overridden addView.
        RelativeLayout.inflate(getContext(), R.layout.vw_custom_errormask_view, this);
        mRootView = findViewById(R.id.empty_layout);
    }

    public void init(AttributeSet attrs) {
        // Reads every attribute once. An absent color falls back to gray for text and to 0
        // (transparent) for backgrounds and tints; a tint of 0 later means no color filter in
        // setIcon.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomErrorMaskView);
        try {
            this.mLoadingText = array.getText(R.styleable.CustomErrorMaskView_loadingText);
            this.mLoadingTextColor = array.getColor(R.styleable.CustomErrorMaskView_loadingTextColor, Color.GRAY);
            this.mLoadingBackgroundColor = array.getColor(R.styleable.CustomErrorMaskView_loadingBackgroundColor, 0);
            this.mLoadingDrawable = array.getDrawable(R.styleable.CustomErrorMaskView_loadingDrawable);
            this.mLoadingTint = array.getColor(R.styleable.CustomErrorMaskView_loadingTint, 0);
            // 0 equals Style.CIRCULAR, the animated default.
            this.mLoadingStyle = array.getInt(R.styleable.CustomErrorMaskView_loadingStyle, 0);

            this.mEmptyText = array.getText(R.styleable.CustomErrorMaskView_emptyText);
            this.mEmptyTextColor = array.getColor(R.styleable.CustomErrorMaskView_emptyTextColor, Color.GRAY);

            this.mEmptyButtonText = array.getText(R.styleable.CustomErrorMaskView_emptyButtonText);
            this.mEmptyButtonTextColor = array.getColor(R.styleable.CustomErrorMaskView_emptyButtonTextColor, Color.GRAY);

            this.mEmptyBackgroundColor = array.getColor(R.styleable.CustomErrorMaskView_emptyBackgroundColor, 0);
            this.mEmptyDrawable = array.getDrawable(R.styleable.CustomErrorMaskView_emptyDrawable);
            this.mEmptyTint = array.getColor(R.styleable.CustomErrorMaskView_emptyDrawableTint, 0);
            this.mEmptyGravity = array.getInt(R.styleable.CustomErrorMaskView_emptyGravity, 0);

            this.mErrorText = array.getText(R.styleable.CustomErrorMaskView_errorText);
            this.mErrorTextColor = array.getColor(R.styleable.CustomErrorMaskView_errorTextColor, Color.GRAY);
            this.mErrorButtonText = array.getText(R.styleable.CustomErrorMaskView_errorButtonText);
            this.mErrorButtonTextColor = array.getColor(R.styleable.CustomErrorMaskView_errorButtonTextColor, Color.GRAY);
            this.mErrorButtonBackgroundDrawable = array.getDrawable(R.styleable.CustomErrorMaskView_errorButtonBackgroundDrawable);
            // An explicit attribute dimension is used as given. Otherwise the dp default is
            // converted with the display density and truncated to int.
            this.mDefaultContainerPaddingBottom = array.getDimensionPixelSize(R.styleable.CustomErrorMaskView_errorBackgroundPaddingBottom, (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PADDING_BOTTOM_DP, this.getResources().getDisplayMetrics()));
            this.mErrorBackgroundColor = array.getColor(R.styleable.CustomErrorMaskView_errorBackgroundColor, 0);
            this.mErrorDrawable = array.getDrawable(R.styleable.CustomErrorMaskView_errorDrawable);
            this.mErrorTint = array.getColor(R.styleable.CustomErrorMaskView_errorDrawableTint, 0);

            isNestedScroll = array.getBoolean(R.styleable.CustomErrorMaskView_layoutNestedScroll, true);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            array.recycle();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProgressBar.isAnimating()) {
            mProgressBar.cancelAnimation();
        }
        mProgressBar.clearAnimation();
        mProgressBar.removeAllAnimatorListeners();
        mProgressBar.removeAllLottieOnCompositionLoadedListener();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflateLayout();
        mContainer = this.findViewById(R.id.empty_layout);
        // Marks the container with TAG so that code reading view tags can tell it apart from
        // content children.
        mContainer.setTag(TAG);
        mImageView = (ImageView) this.findViewById(R.id.empty_icon);
        mTextView = (TextView) this.findViewById(R.id.empty_text);
        mBtnView = (TextView) this.findViewById(R.id.empty_btn);
        mEmptyPlaceLoadingView = (ImageView) this.findViewById(R.id.empty_place_loading);
        // Fake bold draws the button text heavier without needing a bold typeface.
        mBtnView.getPaint().setFakeBoldText(true);

        mProgressBar = (LottieAnimationView) this.findViewById(R.id.empty_progress_bar);
        mProgressBarText = (TextView) this.findViewById(R.id.empty_progress_text);

        setEmptyGravity(mEmptyGravity);
        // Applies the bottom padding read in init. It runs here because mContainer is null until
        // the lookup above.
        setMaskContainerPaddingBottom(mDefaultContainerPaddingBottom);
    }

    public void setCompatToggle(boolean compatToggle) {
        this.compatToggle = compatToggle;
    }

    public void setEmptyButtonClickListener(View.OnClickListener onClickListener) {
        // Registered on the button only in the empty state and only when non-null, so setting null
        // does not remove a listener already on the button.
        this.mEmptyButtonOnClickListener = onClickListener;
    }

    public void setEmptyButtonText(String buttomText) {
        this.mEmptyButtonText = buttomText;
    }

    public void setEmptyButtonTextColor(int color) {
        this.mEmptyButtonTextColor = color;
    }

    public void setEmptyDrawableId(int emptyDrawableId) {
        // Loads the drawable at once through the application-wide context held by
        // XbBaseApplication.INSTANCE; it appears on the next setupEmptyView.
        this.mEmptyDrawableId = emptyDrawableId;
        mEmptyDrawable = ContextCompat.getDrawable(XbBaseApplication.INSTANCE, mEmptyDrawableId);
    }

    public void setEmptyGravity(int gravity) {
    }

    public void setEmptyText(String emptyText) {
        this.mEmptyText = emptyText;
    }

    public void setEmptyTextColor(int color) {
        this.mEmptyTextColor = color;
    }

    public void setEmptyTextId(int emptyTextId) {
        this.mEmptyTextId = emptyTextId;
        // Resolves the string at once so the empty state can show it directly; the id is kept for
        // getEmptyTextId.
        mEmptyText = XbBaseApplication.INSTANCE.getString(emptyTextId);
    }

    public void setErrorText(String text) {
        this.mErrorText = text;
    }

    public void setErrorTextId(int errorTextId) {
        this.mErrorTextId = errorTextId;
        mErrorText = XbBaseApplication.INSTANCE.getString(errorTextId);
    }

    public void setLoadingBackgroundColor(int color) {
        this.mLoadingBackgroundColor = color;
    }

    public void setLoadingStyleType(int style) {
        this.mLoadingStyle = style;
    }

    public void setLoadingText(String loadingText) {
        this.mLoadingText = loadingText;
    }

    public void setMaskContainerPaddingBottom(int paddingBottom) {
        // Does nothing when the container already has this bottom padding; otherwise it keeps
        // left, top and right as they are. Needs mContainer, so it works only after
        // onFinishInflate.
        if (paddingBottom != mContainer.getPaddingBottom()) {
            mDefaultContainerPaddingBottom = paddingBottom;
            mContainer.setPadding(mContainer.getPaddingLeft(), mContainer.getPaddingTop(),
                    mContainer.getPaddingRight(), paddingBottom);
        }
    }

    public void setNestedScroll(boolean nestedScroll) {
        isNestedScroll = nestedScroll;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setRootViewBackgroundColor(int color) {
        // The value goes to setBackgroundResource, so it is read as a resource id. Zero or
        // negative values, and calls made before inflation, do nothing.
        if (color > 0 && mRootView != null) mRootView.setBackgroundResource(color);
    }

    /**
     * Set the State which determines what view should be visible.
     *
     * @param state the State to set
     */
    @TargetApi(17)
    public void setState(@State final int state) {
        // mState is written before the switch, so getState returns even a value that matches no
        // case.
        mState = state;
        switch (state){
            case State.LOADING:
                // Shows the spinner and its label and hides the message views; setupLoadingView
                // then narrows this per loading style.
                mRootView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBarText.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
                mBtnView.setVisibility(View.GONE);
                setupLoadingView();
                break;
            case State.EMPTY:
                mRootView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // The animation is cancelled when leaving loading, so the hidden Lottie view stops
                // running.
                if (mProgressBar.isAnimating()) {
                    mProgressBar.cancelAnimation();
                }
                mProgressBarText.setVisibility(View.GONE);
                mEmptyPlaceLoadingView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
                mBtnView.setVisibility(View.VISIBLE);
                // Views are made visible first; setupEmptyView hides the icon, text or button
                // again when its value is null or empty.
                setupEmptyView();
                break;
            case State.ERROR:
                mRootView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                if (mProgressBar.isAnimating()) {
                    mProgressBar.cancelAnimation();
                }
                mProgressBarText.setVisibility(View.GONE);
                mEmptyPlaceLoadingView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
                mBtnView.setVisibility(View.VISIBLE);
                setupErrorView();
                break;
            case State.CONTENT:
                // Hiding the root removes the whole panel, so the host's own children show
                // through.
                mRootView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                if (mProgressBar.isAnimating()) {
                    mProgressBar.cancelAnimation();
                }
                mProgressBarText.setVisibility(View.GONE);
                mEmptyPlaceLoadingView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
                mBtnView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * show content view.
     */
    public void showContent() {
        setState(State.CONTENT);
    }

    /**
     * show empty view using the string id.
     *
     * @param resource the empty string id.
     */
    public void showEmpty(@StringRes int resource) {
        // A negative id resolves to null through getString, which makes setText hide the message.
        showEmpty(getString(resource));
    }

    public void showError(@StringRes int errorId) {
        // The id is stored even when negative, but showError(CharSequence) then keeps the previous
        // text because getString returns null.
        mErrorTextId = errorId;
        showError(getString(errorId));
    }

    /**
     * show the loading view using the string id.
     *
     * @param resource the loading string id.
     */
    public void showLoading(@StringRes int resource) {
        showLoading(getString(resource));
    }

    private void setLoadingText(CharSequence text, @ColorInt int colorId) {
        // Empty or null text hides the loading label instead of showing a blank line.
        if (TextUtils.isEmpty(text)) {
            mProgressBarText.setVisibility(GONE);
        } else {
            mProgressBarText.setVisibility(VISIBLE);
            mProgressBarText.setText(text);
            mProgressBarText.setTextColor(colorId);
        }
    }

    public void showEmpty(CharSequence empty) {
        mEmptyText = empty;
        showEmpty();
    }

    public void showLoading(CharSequence loading) {
        mLoadingText = loading;
        showLoading();
    }

    @SuppressLint("ResourceType")
    private String getString(@StringRes int resource) {
        // Negative ids yield null without a lookup; 0 and positive ids go to Context.getString.
        return resource < 0 ? null : getContext().getString(resource);
    }

    /**
     * to resize the tips text view size and text color
     */
    private void resizeTextSizeAndColor(@State final int state) {
        // Sets the message to 16 sp, using the brand color for loading and content and xbc_g5 for
        // empty and error; other values change nothing.
        switch (state) {
            case State.LOADING:
                mTextView.setTextSize(16);
                mTextView.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_brand));
                break;
            case State.EMPTY:
                mTextView.setTextSize(16);
                mTextView.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g5));
                break;
            case State.ERROR:
                mTextView.setTextSize(16);
                mTextView.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g5));
                break;
            case State.CONTENT:
                mTextView.setTextSize(16);
                mTextView.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_brand));
                break;
            default:
                break;
        }
    }

    public void showEmpty(@StringRes int resource, @DrawableRes int id) {
        // Stores both ids and resolves them with this view's context, then shows the empty state
        // with the new text and image.
        mEmptyTextId = resource;
        mEmptyDrawableId = id;
        mEmptyText = getString(resource);
        mEmptyDrawable = ContextCompat.getDrawable(getContext(), id);
        showEmpty();
    }

    public void showLoading() {
        // Calls made while already loading return early. This keeps the animation from restarting,
        // but text passed to showLoading(CharSequence) is not applied until another state has been
        // shown first.
        if (mState != State.LOADING) {
            setState(State.LOADING);
        }
    }

    public void showError() {
        // Unlike showLoading, this always re-runs setState, so repeated calls reapply the latest
        // text, colors and listeners; showEmpty behaves the same way.
        setState(State.ERROR);
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void showError(CharSequence error) {
        // A null message keeps the previous error text.
        if (null != error) {
            mErrorText = error;
        }
        showError();
    }

    private void setButton(CharSequence buttonText, @ColorInt int colorId) {
        // Empty or null button text hides the button; goneErrorButton relies on this.
        if (TextUtils.isEmpty(buttonText)) {
            mBtnView.setVisibility(View.GONE);
        } else {
            mBtnView.setVisibility(View.VISIBLE);
            mBtnView.setText(buttonText);
            mBtnView.setTextColor(colorId);
        }
    }

    private void setChildVisibility(int visible) {
        // Applies one visibility to every recorded child.
        for (View view : mChildViews) {
            view.setVisibility(visible);
        }
    }

    private void setIcon(Drawable drawable, @ColorInt int colorId) {
        // A null drawable hides the icon. A tint of 0 skips setColorFilter, so the image keeps any
        // filter set earlier.
        if (drawable == null) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(drawable);
            if (colorId != 0) {
                mImageView.setColorFilter(colorId);
            }
        }
    }

    private void setText(CharSequence empty, @ColorInt int colorId) {
        if (TextUtils.isEmpty(empty)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(empty);
            mTextView.setTextColor(colorId);
        }
    }

    private void setupEmptyView() {
        // Background, click target and clickability are reapplied each time, undoing the
        // non-clickable container left by the loading state.
        mContainer.setBackgroundColor(mEmptyBackgroundColor);
        mContainer.setOnClickListener(mOnClickListener);
        mContainer.setClickable(true);
        setIcon(mEmptyDrawable, mEmptyTint);
        setText(mEmptyText, mEmptyTextColor);
        setButton(mEmptyButtonText, mEmptyButtonTextColor);
        // The dedicated empty-button listener is used only when set; otherwise the button keeps
        // whatever listener it last had.
        if (null != mEmptyButtonOnClickListener) mBtnView.setOnClickListener(mEmptyButtonOnClickListener);
    }

    private void setupErrorView() {
        mContainer.setBackgroundColor(mErrorBackgroundColor);
        mContainer.setOnClickListener(mOnClickListener);
        mContainer.setClickable(true);
        setIcon(mErrorDrawable, mErrorTint);
        setText(mErrorText, mErrorTextColor);
        setButton(mErrorButtonText, mErrorButtonTextColor);
        // In the error state the button shares the general click listener with the container,
        // unlike in the empty state.
        mBtnView.setOnClickListener(mOnClickListener);
    }

    private void setupLoadingView() {
        mContainer.setBackgroundColor(mLoadingBackgroundColor);
        // Made non-clickable while loading; the empty and error setups turn clickability back on.
        mContainer.setClickable(false);
        // TEXT shows only the label, PLACE only the placeholder image, and any other style plays
        // the Lottie animation with the label.
        if (mLoadingStyle == Style.TEXT) {
            if (mProgressBar.isAnimating()) {
                mProgressBar.cancelAnimation();
            }
            mProgressBar.setVisibility(View.GONE);
            mEmptyPlaceLoadingView.setVisibility(View.GONE);
            setLoadingText(mLoadingText, mLoadingTextColor);
        } else if (mLoadingStyle == Style.PLACE) {
            if (mProgressBar.isAnimating()) {
                mProgressBar.cancelAnimation();
            }
            mProgressBar.setVisibility(View.GONE);
            mProgressBarText.setVisibility(View.GONE);
            mEmptyPlaceLoadingView.setVisibility(View.VISIBLE);
        } else {
            mEmptyPlaceLoadingView.setVisibility(View.GONE);
            // Playing only when idle avoids restarting an animation already in progress.
            if (!mProgressBar.isAnimating()) {
                mProgressBar.playAnimation();
            }
            setLoadingText(mLoadingText, mLoadingTextColor);
        }
    }

}
