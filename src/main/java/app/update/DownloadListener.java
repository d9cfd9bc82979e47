/*
 * Callbacks a download reports through, each keyed by its download URL.
 */
package app.update;

public interface DownloadListener {


    void onProgress(String downloadUrl, long downloadProgress, long downloadSize);

    void onStart(String downloadUrl);


    void onError(String downloadUrl);

    void onSuccess(String downloadUrl);
}
