/*
 * Background-download listener that only writes log lines, and only while backDownloadMode is
 * true; it posts no events and installs nothing.
 */
package app.update;

import android.content.Context;

import com.valvolin.common.model.XbVersion;
import com.valvolin.common.xblog.XbLog;

public class BackDownloadListener implements DownloadListener {

    public Context context;

    /**
     * Starts false, so every callback stays silent until a caller sets it to true.
     */
    public boolean backDownloadMode = false;


    public BackDownloadListener(Context context, XbVersion version) {
        this.context = context;
    }

    @Override
    public void onProgress(String downloadUrl, long downloadProgress, long downloadSize) {
        if (backDownloadMode) {
            // Logs the URL with the bytes downloaded so far and the total, as the downloader
            // reports them.
            XbLog.d("APP_UPDATE", "update version downloading in back download mode, downloadUrl : " + downloadUrl
                            + " downloadedLength : " + downloadProgress + " totalLength : " + downloadSize);
        }
    }

    @Override
    public void onStart(String downloadUrl) {
        if (backDownloadMode) {
            XbLog.d("APP_UPDATE", "update version download start in back download mode, downloadUrl : " + downloadUrl);
        }
    }


    @Override
    public void onError(String downloadUrl) {
        if (backDownloadMode) {
            XbLog.d("APP_UPDATE", "update version download error in back download mode, downloadUrl : " + downloadUrl);
        }
    }

    @Override
    public void onSuccess(String downloadUrl) {
        // Success only logs here; unlike the install listener, nothing is installed.
        if (backDownloadMode) {
            XbLog.d("APP_UPDATE", "update version download success in back download mode, downloadUrl : " + downloadUrl);
        }
    }


}
