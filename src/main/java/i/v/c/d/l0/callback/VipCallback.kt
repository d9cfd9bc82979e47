package i.v.c.d.l0.callback

import com.valvolin.common.network.entity.StatusError

/**
 * vip会员回调
 */
interface VipCallback {
    /**
     * 获取可领取 vip 资格结果
     */
    fun onGetVipReceivePermissionResult(isSuccess: Boolean, isVipReceivePermission: Boolean = false, statusError: StatusError? = null)

    /**
     * 获取 用户是否已领取vip 结果
     */
    fun onGetVipReceivedResult(isSuccess: Boolean, isVipReceived: Boolean = false, statusError: StatusError? = null)
}
