package app.zoom.listener;

import android.view.View;

import com.valvolin.common.imageselector.zoompreview.GPreviewActivity;
import com.valvolin.common.imageselector.zoompreview.view.BasePhotoFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {

    /**
     * Final, so every tap goes to the fragment passed to the constructor.
     */
    public final BasePhotoFragment fragment;

    public PhotoTapListener(BasePhotoFragment fragment) {
        this.fragment = fragment;
    }

    /** A tap on the picture closes the preview as the back key does: the picture moves back to its thumbnail. */
    @Override
    public void onViewTap(View view, float x, float y) {
        if (fragment.getActivity() instanceof GPreviewActivity) {
            ((GPreviewActivity) fragment.getActivity()).transformOut();
        }
    }
}
