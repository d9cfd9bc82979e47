/*
 * Supplies images for HTML shown in an EditText. getDrawable returns an empty placeholder at once
 * and starts a Glide load, choosing the GIF path when the URL ends in .gif and the bitmap path
 * otherwise. When a load finishes, its target sizes the image to the screen width, puts it into
 * the placeholder and re-sets the EditText's own text so the layout picks up the new bounds. GIFs
 * are also started and redraw through the EditText as their callback.
 */
package app.editor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.utils.DisplayUtils;

import java.util.HashSet;

import cn.udesk.R;

/**
 * Description: 下载富文本中的图片
 */
public class RichTextImageGetter implements Html.ImageGetter {
    /**
     * Every GIF that has finished loading and been started is added here.
     */
    public HashSet<GifDrawable> gifDrawables;
    public final EditText editText;
    /**
     * Each getDrawable call adds its Glide target here, so the getter holds a reference to every
     * load it started.
     */
    public HashSet<Target> pendingTargets;

    // 通过构造方法，传入EditText依赖，用于刷新（setText，invalidate）富文本
    public RichTextImageGetter(Context context, EditText mText) {
        editText = mText;
        pendingTargets = new HashSet<>();
        gifDrawables = new HashSet<>();
        // Stores this getter on the EditText as a tag under the id R.id.btn_send, so code holding
        // the EditText can get it back.
        mText.setTag(R.id.btn_send, this);
    }

    public static Point getScreenSize(Context context) {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point out = new Point();
        // Full size of the default display in pixels; only the x value is used by the targets.
        w.getDefaultDisplay().getSize(out);
        return out;
    }

    public static boolean isGifUrl(String url) {

        // The check ignores case, and index > 0 rejects URLs with no dot or only a leading dot:
        // "a/b.GIF" is a GIF, while "a/b.gif?x=1" is not, because its suffix is "gif?x=1".
        int index = url.lastIndexOf('.');
        return index > 0 && "gif".toUpperCase().equals(url.substring(index + 1).toUpperCase());
    }

    @Override
    public Drawable getDrawable(String url) {
        //先填充一个占位Drawable
        final PlaceholderDrawable holder = new PlaceholderDrawable();
        // These options (center crop, placeholder, error image) are applied only to bitmap
        // requests; the GIF request gets none of them.
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.bg_rect_color_g7)
                .error(R.drawable.bg_rect_color_g7);

        RequestBuilder build;
        SimpleTarget simpleTarget;
        if (isGifUrl(url)) {
            build = Glide.with(XbBaseApplication.INSTANCE).asGif().load(url);
            simpleTarget = new GifTarget(holder);
        } else {
            build = Glide.with(XbBaseApplication.INSTANCE).asBitmap().load(url).apply(options);
            simpleTarget = new BitmapTarget(holder);
        }
        pendingTargets.add(simpleTarget);
        build.into(simpleTarget);

        // The holder has no content yet, so it draws nothing and has empty bounds until a target
        // fills it.
        return holder;
    }

    public class BitmapTarget extends SimpleTarget<Bitmap> {
        public final PlaceholderDrawable placeholder;

        public BitmapTarget(PlaceholderDrawable placeholder) {
            this.placeholder = placeholder;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> transition) {
            Drawable result = new BitmapDrawable(XbBaseApplication.INSTANCE.getResources(), resource);

            int screenWidth = getScreenSize(XbBaseApplication.INSTANCE).x;
            int imageHeight = result.getIntrinsicHeight();
            int imageWidth = result.getIntrinsicWidth();
            // Width is the screen width minus 30dp; height keeps the aspect ratio in integer math,
            // e.g. a 990px width and a 500x250 bitmap give 990x495.
            int thumbnailMaxWidth = screenWidth - DisplayUtils.dipToPx(30);

            int thumbnailMaxHeight = imageHeight * thumbnailMaxWidth / imageWidth;
            Rect rect = new Rect(0, 0, thumbnailMaxWidth, thumbnailMaxHeight);
            result.setBounds(rect);
            // The placeholder gets the same bounds as its content so the span reserves exactly the
            // space that draw fills.
            placeholder.setBounds(rect);
            placeholder.setContent(result);
            // Setting the same text again makes the EditText lay out its spans anew with the
            // placeholder's new size; invalidate then redraws.
            editText.setText(editText.getText());
            editText.invalidate();
        }

    }

    public class GifTarget extends SimpleTarget<GifDrawable> {
        public final PlaceholderDrawable placeholder;

        public GifTarget(PlaceholderDrawable placeholder) {
            this.placeholder = placeholder;
        }

        @Override
        public void onResourceReady(@NonNull GifDrawable resource,
                                    @Nullable Transition<? super GifDrawable> transition) {
            int screenWidth = getScreenSize(XbBaseApplication.INSTANCE).x;
            int imageWidth = resource.getIntrinsicWidth();
            int contentWidth = screenWidth;
            int imageHeight = resource.getIntrinsicHeight();
            // The GIF margin is a fixed 50px, while the bitmap path subtracts a dp-based width.
            contentWidth = contentWidth - 50;

            int realImageWidth = contentWidth;
            int thumbnailMaxHeight = imageHeight * realImageWidth / imageWidth;
            // Example: a 1080px screen and a 200x100 GIF give contentWidth 1030 and height 515, so
            // the rect (20, 20, 1050, 535) is 1030 wide and 515 tall.
            Rect rect = new Rect(20, 20, screenWidth - 30, 20 + thumbnailMaxHeight);
            resource.setBounds(rect);
            placeholder.setBounds(rect);
            placeholder.setContent(resource);
            gifDrawables.add(resource);
            // With the EditText as its callback, each animation frame invalidates the EditText so
            // the GIF redraws.
            resource.setCallback(editText);
            resource.start();
            editText.setText(editText.getText());
            editText.invalidate();
        }
    }

    /**
     * A BitmapDrawable with no bitmap of its own: draw delegates to content once a target sets it
     * and draws nothing before that.
     */
    public class PlaceholderDrawable extends BitmapDrawable {
        public Drawable content;

        public void setContent(Drawable content) {
            this.content = content;
        }

        @Override
        public void draw(Canvas canvas) {
            if (content != null) {
                content.draw(canvas);
            }
        }
    }
}
