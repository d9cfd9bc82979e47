/*
 * Image span that shows a bitmap and reports its URI as the source, so Html.toHtml writes the URI
 * as the img src.
 */
package app.editor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * article : 图片span
 */
public class UriImageSpan extends ImageSpan {
    public Uri uri;

    public UriImageSpan(Context context, Bitmap bitmap, Uri url) {
        super(context, bitmap);
        uri = url;

    }

    @Override
    public String getSource() {
        // The source is the string form of uri.
        return uri.toString();
    }
}
