/*
 * Handles the server's version answer and chooses among showing the update screen, starting a
 * background download, or doing nothing. The isStartCheck flag set by UpdateManager separates
 * startup checks, which stay quiet and limit repeat prompts, from other checks that show a toast
 * or errors. Before the prompt opens for a newer version, the answer is saved through
 * VersionStore. A later startup check then sees the same version and takes the limited
 * same-version path.
 */
package app.update

import android.content.Context
import app.util.BusinessUtils
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbVersion
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.update.DownloadXBApkService
import com.valvolin.fq.update.UpdateActivity

class VersionCheckHandler(val isStartCheck : Boolean,val context : Context) : RxJsonHttpHandler<XbVersion>() {

    /**
     * A null answer or a version code at or below 808001 means nothing newer, and only non-start
     * checks tell the user.
     */
    override fun onSuccess(version: XbVersion?) {
        XbLog.d("ACME_UPDATE", "startGetUpdateVersion version =$version ")
        // 版本更新提醒用户安装
        if (version == null || version.versionCode <= 808001) {
            XbLog.d("ACME_UPDATE", "version check current version is highest ")
            if (!isStartCheck) {
                // 弹吐司，无需更新
                XbToast.normal(R.string.check_version_none)

            }
            return
        }
        XbLog.d("ACME_UPDATE", "version check  version is : === $version")

        //强制更新
        if(version.isForce){
            // Forced updates are stored and shown at once, before isValidUpdate and the version
            // comparison run.
            XbLog.d("ACME_UPDATE", "UPDATE_FORCE, $version")
            VersionStore.updateLocalSaveVersionInfo(XbBaseApplication.INSTANCE, version)
            UpdateActivity.launch(context,version)
            return
        }

        XbLog.d("ACME_UPDATE", "version check update_status=NORMAL_UPDATE")

        if(!UpdateManager.isValidUpdate(version)){
            return
        }

        val localSaveVersionInfo = VersionStore.getLocalSaveVersionInfo(XbBaseApplication.INSTANCE)
        //版本正常升级
        if(UpdateManager.isHigherVersion(version,localSaveVersionInfo)){
            XbLog.d("ACME_UPDATE", "version check isHigherVersion")
            //自动升级APK在Wi-Fi环境下自动后台下载
            if (NetworkUtils.isWifi(XbBaseApplication.INSTANCE)) {
                // On Wi-Fi the APK download starts in the background along with the prompt. On
                // mobile data only the prompt opens, and with neither network nothing is stored or
                // shown.
                XbLog.d("ACME_UPDATE", "version check isWifi download apk start")
                VersionStore.updateLocalSaveVersionInfo(XbBaseApplication.INSTANCE, version)
                DownloadXBApkService.start(XbBaseApplication.INSTANCE, version, 1)
                UpdateActivity.launch(context, version)
            } else {
                XbLog.d("ACME_UPDATE", "version check isNotWifi")
                if (NetworkUtils.isMobile(XbBaseApplication.INSTANCE)) {
                    //如果不是wifi下载，并且当前用户手机端的mobile开关是打开的。
                    XbLog.d("ACME_UPDATE", "version check isNotWifi isMobile only popdialog, not download apk")
                    VersionStore.updateLocalSaveVersionInfo(XbBaseApplication.INSTANCE, version)
                    UpdateActivity.launch(context, version)
                }
            }
        }else if(localSaveVersionInfo!=null && UpdateManager.isSameVersion(version,localSaveVersionInfo)){
            XbLog.d("ACME_UPDATE", "version check isSameVersion, check popdialog")
            // On startup the same version is prompted again only after more than three days since
            // the last shown time and with fewer than six shows. Other checks always prompt.
            if (isStartCheck) {
                if (UpdateManager.shouldShowExitDialog(localSaveVersionInfo)
                        && !UpdateManager.isShowCountExceeded(localSaveVersionInfo)) {
                    XbLog.d("ACME_UPDATE", "version check isSameVersion, check succ , popdialog")
                    UpdateActivity.launch(context,version)
                }
            } else {
                UpdateActivity.launch(context,version)
            }
        }
    }

    /**
     * Request errors reach the user only for non-start checks.
     */
    override fun onResponseError(statusError: StatusError?) {
        if (!isStartCheck) {
            BusinessUtils.showError(statusError)
        }
    }
}
