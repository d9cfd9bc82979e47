/*
 * Loads a picked image with Glide, scales it to the text box's inner width, and inserts it into
 * the EditText as an image span laid over a text token. loadMedia starts the asynchronous load,
 * and the callback scales the bitmap and calls insertBitmapSpan at the cursor. All methods share
 * the editText and context given to the constructor.
 */
package app.editor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import cn.udesk.R;

public class ImageInserter {

    public EditText editText;
    public Context context;
    public RequestManager requestManager;

    public ImageInserter(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
        requestManager = Glide.with(context);
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        // Scale factors are floats; for example, shrinking a width of 400 to 200 gives 0.5. Each
        // axis is scaled on its own, so unequal factors stretch the image.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public static Bitmap scaleBitmapToWidth(Bitmap origin, int containerWidth) {
        int width = origin.getWidth();
        // Multiplies before dividing to keep integer precision: 800x600 fitted to 400 gives
        // 400*600/800 = 300.
        int height = containerWidth * origin.getHeight() / width;
        return scaleBitmap(origin, containerWidth, height);
    }



    public void insertBitmapSpan(Uri uri, Bitmap bitmap, int count, String accessUrl) {
        int offset = editText.getSelectionStart();

        String flag = "xbimg_" + count;
        // Newlines put the image on its own line. The span covers only the token: for "xbimg_3"
        // that is characters 1 to 8.
        SpannableString ss = new SpannableString("\n" + flag + "\n\n");
        UriImageSpan span = new UriImageSpan(context, bitmap, uri);
        ss.setSpan(span, 1, 1 + flag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.getEditableText().insert(offset, ss);
        editText.requestLayout();
        editText.requestFocus();
    }

    /**
     * 加载图片
     */
    public void loadMedia(final LocalMedia media) {
        String path = media.getCurrentPath();

        final Uri uri = Uri.parse(path);

        // The usable width excludes padding. It is zero until the view has been measured.
        final int targetWidth = editText.getMeasuredWidth() - editText.getPaddingLeft() - editText.getPaddingRight();

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.bg_rect_color_g7)
                .error(R.drawable.bg_rect_color_g7);
        requestManager.asBitmap()
                .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed() ? uri : path)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap bitmap = scaleBitmapToWidth(resource, targetWidth);
                        insertBitmapSpan(uri, bitmap, media.contentPosition, media.getAccessUrl());
                    }
                });
    }
}
