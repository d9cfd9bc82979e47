/*
 * Decides whether a server-reported version should be offered, finds and checks the cached update
 * APK, and starts its installation. Version names become integers through parseVersionNumber, so
 * isHigherVersion and isSameVersion can compare the server answer with the locally stored version.
 * isValidUpdate, isShowCountExceeded and shouldShowExitDialog decide when a prompt may appear. The
 * download URL is the key for the APK location: getApkFile hashes it into a file name under the
 * storage path, so clearOutdatedApk, getApkPath and the install calls all reach the same file for
 * the same URL. Installation goes ahead only when the archive has the running app's package name
 * and signatures.
 */
package app.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.util.DisplayMetrics
import androidx.core.content.FileProvider
import com.valvolin.common.model.XbVersion
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.FileUtils2
import com.valvolin.common.utils.StorageUtils
import java.io.File

/**
 * 版本检查模块管理类
 */

object UpdateManager {

    /**
     * Passes false as the start-check flag. The handler then shows a toast when nothing newer
     * exists, reports request errors, and opens the prompt for an already-stored version without
     * the three-day and show-count limits.
     */
    fun checkUpdateSilently(activity: Activity){
        UpdatePresenter().requestUpdateVersion(activity.applicationContext,false)
    }

    /**
     * Deletes a stale cached APK for the stored version before asking the server. It then runs the
     * check with the start flag set, so errors stay quiet and repeat prompts are limited.
     */
    fun checkUpdateOnStart(activity: Activity) {
        XbLog.d("UpdateManager", "version check update service ")
        val ctx = activity.applicationContext
        clearOutdatedApk(VersionStore.getLocalSaveVersionInfo(ctx),activity)
        UpdatePresenter().requestUpdateVersion(activity.applicationContext,true)
    }

    //清除缓存的过期版本apk文件
    private fun clearOutdatedApk(version: XbVersion?,activity : Activity){
        if(version == null) return
        val downloadUrl = version.updateUrl
        if(downloadUrl.isNullOrEmpty()) return

        val file = getApkFile(activity, version.updateUrl ?: "")
        if(!file.exists()) return

        val pm = activity.packageManager
        // If the package manager cannot read the archive, the method returns here and the file is
        // not deleted.
        val packageInfo = pm.getPackageArchiveInfo(file.toString(), PackageManager.GET_ACTIVITIES)?:return
        val fileVersionCode = packageInfo.versionCode
        XbLog.d("UpdateManager","fileVersion =$fileVersionCode")
        XbLog.d("UpdateManager","getAppVersionCode version="+getAppVersionCode(activity))
        // Deletes the file when the installed build is at least as new as it. For example,
        // installed 808010 and file 808010 gives deletion, while a file of 808020 is kept for
        // installing.
        if (getAppVersionCode(activity) >= fileVersionCode) {
            //apk file is outdated
            file.delete()
        }
    }

    /**
     * Becomes true once the stored show count reaches MAX_SHOW_COUNT (6); a count of 5 still
     * allows a prompt.
     */
    fun isShowCountExceeded(cVersion: XbVersion): Boolean {
        val showCount = cVersion.showCount
        return showCount >= MAX_SHOW_COUNT
    }

    /**
     * True when the clock is behind the last shown time or more than EXPIRE_INTERVAL_MS has
     * passed. For example, a prompt shown at t and checked at t + 2 days gives false; checked at t
     * + 4 days it gives true.
     */
    fun shouldShowExitDialog(cVersion: XbVersion): Boolean {
        val now = System.currentTimeMillis()
        XbLog.d("lastExitShowTime = " + cVersion.lastExitShowTime + ", now = " + now)
        // 判断与系统时间不符合，则显示
        return (now < cVersion.lastExitShowTime
                || now - cVersion.lastExitShowTime > EXPIRE_INTERVAL_MS)
    }

    /**
     * Free bytes on the storage path are block size times available blocks. For example, 4096-byte
     * blocks with 1000 free give 4,096,000.
     */
    fun getAvailableStorage(): Long {
        val SDPATH = StorageUtils.getStoragePath()
        val sf = StatFs(SDPATH)
        val block_size = sf.blockSizeLong
        val avail_blocks = sf.availableBlocksLong
        return block_size * avail_blocks
    }

    fun getApkPath(context: Context, downloadUrl: String): String {
        return getApkFile(context, downloadUrl).absolutePath
    }

    /**
     * Falls back to 0 if the package lookup fails. clearOutdatedApk then keeps any cached file
     * with a positive version code.
     */
    fun getAppVersionCode(context: Context): Int {
        var version = 0
        try {
            val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = packInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return version
    }

    /**
     * From Android N the code uses a content URI from the FileProvider with authority packageName
     * + ".fileProvider", which must match a provider declared for the app. Earlier versions get a
     * plain file URI. Any exception, such as the file lying outside the provider's configured
     * paths, gives null.
     */
    private fun createInstallIntent(context: Context, file: File): Intent? {
        try {
            val i = Intent(Intent.ACTION_VIEW)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val apkUri: Uri?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //添加这一句表示对目标应用临时授权该Uri所代表的文件
                i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                apkUri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".fileProvider", file)
                i.setDataAndType(apkUri, "application/vnd.android.package-archive")
            } else {
                apkUri = Uri.fromFile(file)
                i.setDataAndType(apkUri, "application/vnd.android.package-archive")
            }
            return i
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Splits the key at half its length, rounded down, and joins the decimal String.hashCode of
     * each half, then adds the extension. For example, "abcde" splits into "ab" (3105) and "cde"
     * (98340), giving "310598340.apk". A negative hash puts a minus sign in the name.
     */
    fun buildApkFileName(key: String, fileExt: String): String {
        val len = key.length / 2
        val firstPart = key.substring(0, len)
        val secondPart = key.substring(len)
        val fileName = firstPart.hashCode().toString() + secondPart
                .hashCode() + fileExt

        return fileName
    }

    /**
     * The same URL always maps to the same file, so a later run finds an APK downloaded earlier.
     */
    fun getApkFile(context: Context, downloadUrl: String): File {
        val fileName = buildApkFileName(downloadUrl, ".apk")
        return File(StorageUtils.getStoragePath(), fileName)
    }

    /**
     * 判断是否是可安装的有效Apk
     *
     * @param updateApkFile 待判断文件路径
     */
    fun isValidApkPath(updateApkFile: String?, context: Context): Boolean {
        // Requires a non-empty path to an existing file. The file must parse as an archive with a
        // non-blank package name, and its signatures must match the installed app.
        if (updateApkFile == null || updateApkFile.isEmpty()) return false
        val pm = context.packageManager
        if (!FileUtils2.isFileExists(updateApkFile)) return false

        val packageInfo = pm.getPackageArchiveInfo(updateApkFile, PackageManager.GET_ACTIVITIES)
        return packageInfo != null && StringUtils.isNotBlank(packageInfo.packageName)
                && isSignedLikeInstalledApp(context, updateApkFile)
    }

    /**
     * 判断Apk文件与当前应用包名一致且签名相同
     */
    @Suppress("DEPRECATION")
    private fun isSignedLikeInstalledApp(context: Context, apkPath: String): Boolean {
        // Rejects archives for another package first. It then compares signature sets as char
        // strings, so order and duplicates are ignored; both sides must be non-empty and equal,
        // and any missing info returns false.
        val pm = context.packageManager
        val archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
        if (archiveInfo.packageName != context.packageName) return false
        val installedInfo = try {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        val archiveSignatures = archiveInfo.signatures ?: return false
        val installedSignatures = installedInfo.signatures ?: return false
        if (archiveSignatures.isEmpty() || installedSignatures.isEmpty()) return false
        return archiveSignatures.map { it.toCharsString() }.toSet() ==
                installedSignatures.map { it.toCharsString() }.toSet()
    }

    /**
     * 安装Apk文件
     */
    fun installApk(context: Context, appFile: File): Boolean {
        // A true result means the signature check passed and no exception was thrown. The install
        // activity is started only if some activity resolves the intent.
        try {
            if (!isSignedLikeInstalledApp(context, appFile.absolutePath)) {
                return false
            }
            val installIntent = createInstallIntent(context, appFile)
            if (installIntent != null && context.packageManager.queryIntentActivities(installIntent, 0).size > 0) {
                context.startActivity(installIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * 是否有效的升级信息
     */
    fun isValidUpdate(cVersion: XbVersion?): Boolean {
        // Needs a non-empty version name, a non-empty download URL and a version code above
        // 808001. For example, code 808001 is rejected and 808002 is accepted.
        if (cVersion == null) return false
        val tempTargetName = cVersion.versionName

        if (tempTargetName == null || tempTargetName.isEmpty()) {
            return false
        }

        val downloadUrl = cVersion.updateUrl
        return !(downloadUrl == null || downloadUrl.isEmpty() || cVersion.versionCode <= 808001)
    }

    fun isHigherVersion(cVersion: XbVersion?, localSave: XbVersion?): Boolean {
        //从接口获取
        val tempTargetName = cVersion?.versionName
        if (tempTargetName == null || tempTargetName.isEmpty()) {
            return false
        }

        // With no local record the version counts as higher, so the first offer goes through.
        // Otherwise the local number must be at least 1 and below the target: local "3.1.0"
        // (301000) against target "3.2" (302000) gives true.
        return if (localSave == null) {
            //首次升级
            true
        } else {
            val targetVersionNumber = parseVersionNumber(tempTargetName)
            val localVersionNumber = parseVersionNumber(localSave.versionName)
            1 <= localVersionNumber && localVersionNumber < targetVersionNumber
        }
    }

    fun isSameVersion(cVersion: XbVersion?, localSave: XbVersion?): Boolean {
        //从接口获取
        val tempTargetName = cVersion?.versionName
        if (tempTargetName == null || tempTargetName.isEmpty()) {
            return false
        }
        return if (localSave == null) {
            //首次升级
            false
        } else {
            val targetVersionNumber = parseVersionNumber(tempTargetName)
            val localVersionNumber = parseVersionNumber(localSave.versionName)
            // Without a local record the result is false. "3.1" and "3.1.0" both become 301000 and
            // count as the same, but a local name that parses to 0 never matches.
            localVersionNumber > 0 && localVersionNumber == targetVersionNumber
        }
    }
    /**
     * Builds the hidden PackageParser by reflection through a String constructor and calls
     * parsePackage(File, String, DisplayMetrics, int). Any exception, including that class or
     * method being absent on the running platform, gives false.
     */
    fun isApkParsable(archiveFilePath: String, activity: Context):Boolean{
        try {
            val packageParserCls = Class.forName("android.content.pm.PackageParser")
            val packageParser=packageParserCls.getConstructor(String::class.java).newInstance(archiveFilePath)
            val displayMetrics=DisplayMetrics()
            displayMetrics.setToDefaults()
            val sourcefile=File(archiveFilePath)
            val pkgParserPkgMethod=packageParserCls.getDeclaredMethod("parsePackage",File::class.java,String::class.java,DisplayMetrics::class.java,Integer.TYPE)
            val pkgParserPkg = pkgParserPkgMethod.invoke(packageParser, sourcefile, archiveFilePath, displayMetrics, 0)
            return pkgParserPkg != null
        }catch (e : Exception){
            return false
        }
    }

    /**
     * 将版本号转换为可比较的数字：提供的版本号必须是标准版本号
     * 如：3.1.0 -> 301000
     */
    fun parseVersionNumber(versionName: String?): Int {
        if (versionName == null || versionName.isEmpty()) {
            return 0
        }

        var targetVersionNumber = 0
        if (versionName.contains(".")) {
            // Trailing empty parts are dropped, so "3.1." is read as "3.1" and gives 301000.
            val parts = versionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size == 2) {// 2级版本号
                targetVersionNumber += 100 * 1000 * StringUtils.stringToInt(parts[0])
                targetVersionNumber += 1000 * StringUtils.stringToInt(parts[1])

            } else if (parts.size == 3) {// 3级版本号
                targetVersionNumber += 100 * 1000 * StringUtils.stringToInt(parts[0])
                targetVersionNumber += 1000 * StringUtils.stringToInt(parts[1])
                targetVersionNumber += StringUtils.stringToInt(parts[2])
            } else {
                return 0
            }
        }

        return targetVersionNumber
    }

    /**
     * 1000*60*60*24*3 = 259,200,000 ms, which fits in an Int before it is widened to Long.
     */
    private val EXPIRE_INTERVAL_MS = (1000 * 60 * 60 * 24 * 3).toLong() // 3天过期

    private val MAX_SHOW_COUNT = 6
}
