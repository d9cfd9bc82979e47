/*
 * Groups media items from one folder: its name and path, a first-image path, a stored image count
 * and the list of LocalMedia. imageNum is set on its own and is not derived from the list, so the
 * caller must keep the two in step.
 */
package com.valvolin.common.imageselector.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder implements Serializable {

    private String name;
    private String path;
    private String firstImagePath;
    private int imageNum;
    /**
     * Starts empty so getImages is non-null on a new folder; setImages replaces the reference and
     * accepts null.
     */
    private List<LocalMedia> images = new ArrayList<>();

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
