/*
 * Extends the foreground download listener so each download event is also posted on the default
 * EventBus. Progress events carry the downloaded and total sizes, and errors carry false. On
 * success the downloaded package is installed first and then true is posted, whether or not the
 * file was found.
 */
package app.update;

import android.content.Context;

import com.valvolin.common.model.XbVersion;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.fq.model.UpdateDownloadFinishEventBusModel;

import java.io.File;
import org.greenrobot.eventbus.EventBus;

public class ApkInstallDownloadListener extends ForeDownloadListener {


    public final Context appContext;

    public ApkInstallDownloadListener(Context context, XbVersion version) {
        super(context);
        appContext = context;
    }

    @Override
    public void onProgress(String downloadUrl, long downloadProgress, long downloadSize) {
        super.onProgress(downloadUrl, downloadProgress, downloadSize);
        EventBus.getDefault().post(new UpdateDownloadFinishEventBusModel(downloadProgress, downloadSize));
    }

    @Override
    public void onStart(String downloadUrl) {
        super.onStart(downloadUrl);
        XbLog.d("APP_UPDATE", "ForeDownloadMiXiong onStart");
    }

    @Override
    public void onError(String downloadUrl) {
        super.onError(downloadUrl);
        XbLog.d("APP_UPDATE", "ForeDownloadMiXiong onError");
        EventBus.getDefault().post(new UpdateDownloadFinishEventBusModel(false));
    }

    @Override
    public void onSuccess(String downloadUrl) {
        // The file is looked up from the download URL through the update manager, using the
        // application context rather than the context passed in.
        File apkFile = UpdateManager.INSTANCE.getApkFile(appContext.getApplicationContext(), downloadUrl);
        if (apkFile != null && apkFile.exists()) {
            UpdateManager.INSTANCE.installApk(appContext.getApplicationContext(), apkFile);
        }
        EventBus.getDefault().post(new UpdateDownloadFinishEventBusModel(true));
    }

}
