/*
 * Adapts PhotoViewAttacher's view-tap listener interface and keeps a final reference to the
 * BasePhotoFragment passed to its constructor.
 */
package app.zoom.listener;

import com.valvolin.common.imageselector.zoompreview.view.BasePhotoFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {

    public final BasePhotoFragment fragment;

    public PhotoTapListener(BasePhotoFragment fragment) {
        this.fragment = fragment;
    }
}
