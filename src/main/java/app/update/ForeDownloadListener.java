/*
 * Foreground-download listener that logs start and error with the download URL and does nothing on
 * progress or success; subclasses such as the install listener add the rest.
 */
package app.update;

import android.content.Context;

import com.valvolin.common.xblog.XbLog;

public class ForeDownloadListener implements DownloadListener {

    public Context context;


    public ForeDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onProgress(String downloadUrl, long downloadProgress, long downloadSize) {

    }

    @Override
    public void onStart(String downloadUrl) {

        XbLog.d("APP_UPDATE", "update version download start in fore download mode, downloadUrl : " + downloadUrl);
    }


    @Override
    public void onError(String downloadUrl) {

        XbLog.d("APP_UPDATE", "update version download error in fore download mode, downloadUrl : " + downloadUrl);
    }


    /**
     * Empty, so a subclass that overrides it loses nothing by not calling super.
     */
    @Override
    public void onSuccess(String downloadUrl) {
    }


}
