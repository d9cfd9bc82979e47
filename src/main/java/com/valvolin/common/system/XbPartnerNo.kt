/*
 * Holds the app's channel number. At startup it takes the value saved in SpUtil, or else the
 * manifest meta-data value stored under partnerNoMetaDataKey. Once a value is saved it wins, and
 * the manifest value goes into updatePartnerNo so callers can see whether the installed package
 * carries a different channel. Until initPartnerNo runs, partnerNo reads defaultPartnerNo.
 */
package com.valvolin.common.system

import android.content.Context
import android.content.pm.PackageManager

import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.xblog.XbLog

/**
 *   @Description: 渠道号管理器
 */
object XbPartnerNo {
    private val TAG = XbPartnerNo::class.java.simpleName
    const val defaultPartnerNo = "valvolin"
    private val partnerNoMetaDataKey = "valvolin_channel"

    var partnerNo: String? = defaultPartnerNo
    var updatePartnerNo: String? = null//更新的partnerNo，每次启动app会更新这个值，比较是否修改

    const val PN_MEIZU = "meizu"
    const val PN_XBOFFICIAL = "xbofficial"
    const val PN_SERVICE_CLIENT = "service_client"
    const val PN_YINGYONGBAO = "yingyongbao"
    fun isServiceClient():Boolean{
        return PN_SERVICE_CLIENT == partnerNo
    }

    //是否需要展示协议弹窗
    fun isNeedShowServiceAgreementDialog() :Boolean{
        return  true
    }

    fun isUpdatePartnerNoSameOrNull() : Boolean{
        // Elvis binds tighter than ||, so this is null, or blank, or equal to partnerNo; for
        // example a saved "meizu" with manifest "yingyongbao" gives false.
        return  updatePartnerNo == null || updatePartnerNo?.isBlank()?:false||partnerNo == updatePartnerNo
    }
    fun initPartnerNo(context: Context) {
        try {
            val appInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val packagePartnerNo =appInfo.metaData.getString(partnerNoMetaDataKey)

            // A blank saved value means first use, so the manifest value is adopted and persisted;
            // it is persisted only when non-null, so later launches take the else branch.
            partnerNo = SpUtil.partnerNo
            if (StringUtils.isBlank(partnerNo)) {
                partnerNo = packagePartnerNo
                if(packagePartnerNo!=null)//处理本地没有的情况
                    SpUtil.partnerNo = packagePartnerNo
            }else{
                // Only here is the manifest value recorded for comparison; the saved channel
                // itself is left unchanged.
                updatePartnerNo = packagePartnerNo
            }

            XbLog.d(TAG, "initPartnerNo partnerNo=" + partnerNo)
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, partnerNo keeps whatever value it held before.
            e.printStackTrace()
        }
    }
}
