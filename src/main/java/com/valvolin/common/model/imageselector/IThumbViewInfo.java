package com.valvolin.common.model.imageselector;

import android.graphics.Rect;
import android.os.Parcelable;

/**
 * center image entity
 */

public interface IThumbViewInfo extends Parcelable {

    /**
     * get encryptUrl
     */
    String getEncryptUrl();

    /**
     * get image's url
     */
    String getUrl();

    /**
     * get thumb image's url
     */
    String getThumbUrl();

    /**
     * Set bounds of the view
     *
     * @param bounds
     */
    void setBounds(Rect bounds);

    /**
     * Return bounds of the view
     */
    Rect getBounds();

    /**
     * get local image's url
     */
    String getLocalUrl();
}
