/*
 * Runs a full-screen crop screen: it reads source and destination URIs plus display, compression,
 * gesture, aspect ratio and size options from the launching intent, loads the image into the
 * gesture crop view, and on confirm writes the cropped file and returns its URI with ratio,
 * offsets and size. initView must call setupViews before setImageData, because processOptions
 * configures the crop and overlay views that setupViews looks up. A clickable blocking view
 * swallows touches from creation until the load listener reports completion, and again while a
 * crop runs. Back, cancel and the system back key return RESULT_CANCELED; load or crop failures
 * return result code 96 with the throwable.
 */
package com.valvolin.common.imageselector.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.R;
import com.valvolin.common.base.BaseActivity;
import com.valvolin.common.imageselector.ucrop.callback.BitmapCropCallback;
import com.valvolin.common.imageselector.ucrop.model.AspectRatio;
import com.valvolin.common.imageselector.ucrop.view.TransformImageView;
import com.valvolin.common.mvp.BasePresenter;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.StatusBarUtil;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.view.hud.XbProgressHUD;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class CusBusinessCropActivity extends BaseActivity<Object, BasePresenter<Object>> {

    private static final String TAG = "CusBusinessCropActivity";

    /**
     * Defaults used when the intent has no compression format name or quality extra.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    /**
     * Gesture codes compared in setAllowedGestures: NONE enables neither scale nor rotate, SCALE
     * and ROTATE enable one each, and ALL enables both.
     */
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    /**
     * Required length of an AllowedGestures extra; an array of any other length is ignored and the
     * default is kept.
     */
    private static final int TABS_COUNT = 3;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private CusUCropView mUCropView;
    private CusGestureCropImageView mGestureCropImageView;
    private CusOverlayView mOverlayView;
    private TextView mTvCrop;
    private TextView mTvCropCancel;

    private int mRootViewBackgroundColor;
    private int mLogoColor;

    private View mBlockingView;

    private String mToolbarTitle;

    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = DEFAULT_COMPRESS_QUALITY;
    /**
     * One gesture code per entry, but only index 0 is applied, by setInitialState, so by default
     * scaling is on and rotation is off.
     */
    private int[] mAllowedGestures = {SCALE, ROTATE, ALL};

    private LinearLayout mTopBarRoot;
    private RelativeLayout mTopBar;
    private View mStatusbar;
    /**
     * Set to the device status bar height in setupAppBar, or to 0 below KitKat.
     */
    private int mStatusbarHeight;

    @Retention(RetentionPolicy.SOURCE)
    public @interface GestureTypes {
    }

    /**
     * Receives crop view callbacks; only load completion and load failure act, and the rotate and
     * scale callbacks do nothing.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }

        @Override
        public void onLoadComplete() {
            // Fades the crop view in to full opacity over 300 ms, then stops the blocking view
            // from consuming touches so gestures reach the image.
            mUCropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            mBlockingView.setClickable(false);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onLoadFailure(Exception e) {
            // A failed load returns the exception through setResultError and closes the screen
            // instead of leaving an empty cropper open.
            setResultError(e);
            finish();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base onCreate runs;
        // this activity then sets its own layout and calls the init methods itself.
        this.isIgnoreBaseOnCreate = true;
        super.onCreate(savedInstanceState);

        // The layout is set here directly, which is why getLayoutId returns 0.
        setContentView(R.layout.activity_ucrop_cus_photobox);

        //全透明状态栏
        setTranslucentStatus(true);
        StatusBarUtil.INSTANCE.darkMode(this, false);

        initParam();
        initView();
        initListener();

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initView() {
        // Order matters: setupViews finds the crop and overlay views that setImageData configures,
        // setInitialState needs the gesture codes parsed in setImageData, and the blocking view is
        // added last so it sits above the photo box's other children.
        setupViews(getIntent());
        setImageData(getIntent());
        setInitialState();
        addBlockingView();
        // Styles the loading indicator that cropAndSaveImage later shows.
        mLoadingView.horiStyle().setStyle(XbProgressHUD.Style.SPIN_GRAY_INDETERMINATE);
    }

    @Override
    public void initListener() {
        mIvBack.setOnClickListener(view -> onBackClicked(view));
        // Cancel and back both end in cancelLogic, so they behave exactly like the system back
        // key.
        mTvCropCancel.setOnClickListener(view -> onCancelClicked(view));
        mTvCrop.setOnClickListener(view -> onCropClicked(view));
    }

    @Override
    public void onCreateComplete() {

    }

    @Override
    @Nullable
    public String initXbPageName() {
        return null;
    }

    @Override
    @Nullable
    public BasePresenter<Object> initPresenter() {
        return null;
    }


    @Override
    public void onBackPressed() {
        // Does not call super; the system back key sets RESULT_CANCELED and finishes the same way
        // as the on-screen buttons.
        cancelLogic();
    }


    @Override
    public void onStop() {
        super.onStop();
        // The null guard covers a stop before initiateRootViews has assigned the view; otherwise
        // running crop animations are cancelled whenever the activity stops.
        if (mGestureCropImageView != null) {
            mGestureCropImageView.cancelAllAnimations();
        }
    }


    private void cancelLogic() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @SensorsDataInstrumented
    private void onCropClicked(View view) {
        cropAndSaveImage();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClicked(View view) {
        cancelLogic();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        cancelLogic();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Creates the blocker only if it does not exist yet; it fills the photo box below the top bar
     * and, being clickable, consumes taps so they do not reach the crop view beneath.
     */
    private void addBlockingView() {
        if (mBlockingView == null) {
            mBlockingView = new View(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.top_bar_root);
            mBlockingView.setLayoutParams(lp);
            mBlockingView.setClickable(true);
        }
        RelativeLayout photoBox = (RelativeLayout) findViewById(R.id.ucrop_photobox);
        // Appended as the last child, so it is drawn above the earlier children of the photo box.
        photoBox.addView(mBlockingView);
    }

    private void setImageData(Intent intent) {
        // Both URIs are required; if either is missing, the screen returns a NullPointerException
        // carrying a localized message and finishes.
        Uri inputUri = intent.getParcelableExtra("com.valvolin.common.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.valvolin.common.OutputUri");
        // Options are applied to the crop view before setImageUri is called, so the view already
        // holds them when it receives the image.
        processOptions(intent);

        if (inputUri != null && outputUri != null) {
            try {
                mGestureCropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setResultError(e);
                finish();
            }
        } else {
            setResultError(new NullPointerException(getString(R.string.ucrop_error_input_data_is_absent)));
            finish();
        }
    }

    private void setupViews(Intent intent) {
        // Colors fall back to resource defaults, and the title falls back to the crop_edit_pic
        // string, when the extras are absent.
        mLogoColor = intent.getIntExtra("com.valvolin.common.UcropLogoColor", ContextCompat.getColor(this, R.color.xbc_ucrop_default_logo));
        mRootViewBackgroundColor = intent.getIntExtra("com.valvolin.common.UcropRootViewBackgroundColor", ContextCompat.getColor(this, R.color.xbc_ucrop_crop_background));
        mToolbarTitle = intent.getStringExtra("com.valvolin.common.UcropToolbarTitleText");
        mToolbarTitle = mToolbarTitle != null ? mToolbarTitle : getResources().getString(R.string.crop_edit_pic);

        setupAppBar();
        initiateRootViews();

    }

    private void setupAppBar() {
        mTopBarRoot = (LinearLayout) findViewById(R.id.top_bar_root);
        mStatusbar = findViewById(R.id.startus_bar);
        mTopBar = (RelativeLayout) findViewById(R.id.top_bar);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(mToolbarTitle);

        // On KitKat and later the status bar placeholder is sized to the real status bar height;
        // on older versions it is hidden and the height is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewUtils.setVisibility(mStatusbar, View.VISIBLE);
            mStatusbarHeight = DisplayUtils.getStatusHeight(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStatusbar.getLayoutParams();
            params.height = mStatusbarHeight;
            mStatusbar.setLayoutParams(params);
        } else {
            mStatusbarHeight = 0;
            ViewUtils.setVisibility(mStatusbar, View.GONE);
        }
        //不显示上边栏
        mTopBarRoot.setVisibility(View.GONE);
    }

    private void initiateRootViews() {
        mUCropView = (CusUCropView) findViewById(R.id.ucrop);
        mTvCrop = (TextView) findViewById(R.id.tv_crop);
        mTvCropCancel = (TextView) findViewById(R.id.tv_crop_cancel);

        // The crop image view and overlay come from the CusUCropView container and must be
        // assigned here before processOptions uses them.
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();
        mGestureCropImageView.setTransformImageListener(mImageListener);

        ((ImageView) findViewById(R.id.image_view_logo)).setColorFilter(mLogoColor, PorterDuff.Mode.SRC_ATOP);

        // The frame behind the crop view takes the configured background color; the logo tint just
        // above uses mLogoColor with SRC_ATOP, so it recolors only the logo's opaque pixels.
        findViewById(R.id.ucrop_frame).setBackgroundColor(mRootViewBackgroundColor);
    }

    private void processOptions(Intent intent) {
        // Bitmap compression options
        String compressionFormatName = intent.getStringExtra("com.valvolin.common.CompressionFormatName");
        // An empty or missing name keeps JPEG; a name must match a Bitmap.CompressFormat constant
        // exactly, such as PNG, or valueOf throws IllegalArgumentException.
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressionFormatName)) {
            compressFormat = Bitmap.CompressFormat.valueOf(compressionFormatName);
        }
        mCompressFormat = (compressFormat == null) ? DEFAULT_COMPRESS_FORMAT : compressFormat;

        // Quality defaults to 90 when the extra is absent.
        mCompressQuality = intent.getIntExtra("com.valvolin.common.CompressionQuality", DEFAULT_COMPRESS_QUALITY);

        // Gestures options
        int[] allowedGestures = intent.getIntArrayExtra("com.valvolin.common.AllowedGestures");
        // Only an array of exactly three codes replaces the default; a null or differently sized
        // array is ignored.
        if (allowedGestures != null && allowedGestures.length == TABS_COUNT) {
            mAllowedGestures = allowedGestures;
        }

        // Crop image view options
        mGestureCropImageView.setMaxBitmapSize(intent.getIntExtra("com.valvolin.common.MaxBitmapSize", 0));
        // Defaults apply when extras are absent: 0 for the maximum bitmap size, a 10x maximum
        // scale multiplier and a 500 ms animation duration.
        mGestureCropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.valvolin.common.MaxScaleMultiplier", 10.0f));
        mGestureCropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.valvolin.common.ImageToCropBoundsAnimDuration", 500));

        // Overlay view options
        mOverlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.valvolin.common.FreeStyleCrop", false));
        // Overlay defaults: freestyle crop off, dim color from the xbc_mask_50_000 resource, and
        // rectangular rather than circular dimming.
        mOverlayView.setDimmedColor(intent.getIntExtra("com.valvolin.common.DimmedLayerColor", getResources().getColor(R.color.xbc_mask_50_000)));
        mOverlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.valvolin.common.CircleDimmedLayer", false));

        // The frame and grid are shown by default; the grid defaults to 2 rows and 2 columns, with
        // colors and stroke widths taken from resources.
        mOverlayView.setShowCropFrame(intent.getBooleanExtra("com.valvolin.common.ShowCropFrame", true));
        mOverlayView.setCropFrameColor(intent.getIntExtra("com.valvolin.common.CropFrameColor", getResources().getColor(R.color.xbc_ucrop_default_crop_frame)));
        mOverlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.valvolin.common.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));

        mOverlayView.setShowCropGrid(intent.getBooleanExtra("com.valvolin.common.ShowCropGrid", true));
        mOverlayView.setCropGridRowCount(intent.getIntExtra("com.valvolin.common.CropGridRowCount", 2));
        mOverlayView.setCropGridColumnCount(intent.getIntExtra("com.valvolin.common.CropGridColumnCount", 2));
        mOverlayView.setCropGridColor(intent.getIntExtra("com.valvolin.common.CropGridColor", getResources().getColor(R.color.xbc_ucrop_default_crop_grid)));
        mOverlayView.setCropGridStrokeWidth(intent.getIntExtra("com.valvolin.common.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // Aspect ratio options
        float aspectRatioX = intent.getFloatExtra("com.valvolin.common.AspectRatioX", 0.0f);
        float aspectRatioY = intent.getFloatExtra("com.valvolin.common.AspectRatioY", 0.0f);

        // Index into the AspectRatioOptions list, used only when no explicit X and Y ratio is
        // given.
        int aspectRationSelectedByDefault = intent.getIntExtra("com.valvolin.common.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("com.valvolin.common.AspectRatioOptions");

        // Ratio choice: explicit X and Y win when both are positive, so 3 and 4 give 0.75;
        // otherwise the list entry at the default index is used if the index is below the list
        // size; otherwise 0 is passed.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mGestureCropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else if (aspectRatioList != null && aspectRationSelectedByDefault < aspectRatioList.size()) {
            mGestureCropImageView.setTargetAspectRatio(aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioX()
                    / aspectRatioList.get(aspectRationSelectedByDefault).getAspectRatioY());
        } else {
            mGestureCropImageView.setTargetAspectRatio(0.0f);
        }

        // Result bitmap max size options
        int maxSizeX = intent.getIntExtra("com.valvolin.common.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.valvolin.common.MaxSizeY", 0);

        // Result size limits are applied only when both are positive; a single dimension given
        // alone is ignored.
        if (maxSizeX > 0 && maxSizeY > 0) {
            mGestureCropImageView.setMaxResultImageSizeX(maxSizeX);
            mGestureCropImageView.setMaxResultImageSizeY(maxSizeY);
        }

        // Near 3:4 ratios get extra bottom margin under the crop button
        if (aspectRatioX > 0 && aspectRatioY > 0 && Math.abs((aspectRatioX / aspectRatioY) - 0.75f) < 0.1f) {
            // Worked cases: 3:4 gives 0.75 and 2:3 gives about 0.667, both within 0.1 of 0.75, so
            // the margin becomes 20 dp in pixels; 1:1 gives 1.0, off by 0.25, and keeps the layout
            // margin. Ratios from the options list never trigger this.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvCrop.getLayoutParams();
            params.bottomMargin = DisplayUtils.dipToPx(getApplicationContext(), 20f);
            mTvCrop.setLayoutParams(params);
        }
    }

    private void setInitialState() {
        setAllowedGestures(0);
    }


    private void setAllowedGestures(int tabIndex) {
        // Example: a code of ALL enables both gestures, SCALE enables only scaling, ROTATE only
        // rotation, and NONE or any other value disables both.
        mGestureCropImageView.setScaleEnabled(mAllowedGestures[tabIndex] == ALL || mAllowedGestures[tabIndex] == SCALE);
        mGestureCropImageView.setRotateEnabled(mAllowedGestures[tabIndex] == ALL || mAllowedGestures[tabIndex] == ROTATE);
    }

    public void cropAndSaveImage() {
        // Re-enables the blocker so taps are swallowed while the crop runs and the loading view is
        // shown.
        mBlockingView.setClickable(true);
        showLoadingView(R.string.croping_pic);

        // Both callback paths dismiss the loading view and finish the activity, so the blocker is
        // never switched back off.
        mGestureCropImageView.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {

            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                // The reported ratio is read from the crop view at callback time, not from the
                // intent extras.
                setResultUri(resultUri, mGestureCropImageView.getTargetAspectRatio(), offsetX, offsetY, imageWidth, imageHeight);
                dismissLoadingView();
                finish();
            }

            @Override
            public void onCropFailure(Throwable t) {
                setResultError(t);
                dismissLoadingView();
                finish();
            }
        });
    }


    /**
     * Sends the crop of image to the caller
     *
     * @param imageUri The uri of crop image
     */
    public void setResultUri(Uri imageUri, float resultAspectRatio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        // Returns RESULT_OK with the cropped file URI under the same OutputUri key used for input,
        // plus the ratio, size and offsets supplied by the crop callback.
        setResult(RESULT_OK, new Intent()
                .putExtra("com.valvolin.common.OutputUri", imageUri)
                .putExtra("com.valvolin.common.CropAspectRatio", resultAspectRatio)
                .putExtra("com.valvolin.common.ImageWidth", imageWidth)
                .putExtra("com.valvolin.common.ImageHeight", imageHeight)
                .putExtra("com.valvolin.common.OffsetX", offsetX)
                .putExtra("com.valvolin.common.OffsetY", offsetY));
    }

    /**
     * Sends the error of crop image to the caller
     */
    public void setResultError(Throwable throwable) {
        // Result code 96 differs from RESULT_OK and RESULT_CANCELED, so callers can tell failures
        // apart; the throwable is carried as a Serializable extra.
        setResult(96, new Intent().putExtra("com.valvolin.common.Error", throwable));
    }
}
