package lib.image.loader;

/**
 * Process-wide holder of the image library's lifecycle hooks; the Application sets them at start.
 */
public class ImageLoaderManager {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private ImageLifecycle imageLifecycle;

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void setImageLifecycle(ImageLifecycle imageLifecycle) {
        this.imageLifecycle = imageLifecycle;
    }

    public ImageLifecycle getImageLifecycle() {
        return imageLifecycle;
    }
}
