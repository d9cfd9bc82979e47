/*
 * Identifies a user by uuid, app id and app type, with optional XbUser details, and defines
 * equality by reflecting over every declared field except isPhone.
 */
package com.valvolin.common.model

import com.valvolin.common.xblog.XbLog

data class UserData(
        /**
     * 唯一标识用户的id
     */
    val uuid: String? = null,

    /**
     * 应用id
     */
    val appId: String?,

    /**
     * 应用类型
     */
    val appType: String?,

    /**
     * 用户信息
     */
    val userInfo: XbUser? = null,

    /**
     * 是否绑定手机号
     */
    var isPhone: Boolean? = false
) {
    override fun equals(o: Any?): Boolean {
        if (o == null) return false

        // 同一对象即视为相等
        if (this === o) return true

        if (UserData::class.java != o.javaClass) return false

        // 采用反射的方式，判断类中的所有成员变量是否相同
        try {
            // Each declared field is read from both objects, and the first differing pair ends the
            // loop with false.
            val fields = this.javaClass.declaredFields
            var isSame = true
            // 判断类的所有成员变量是否相同
            for (field in fields) {
                field.isAccessible = true
                val value1 = field.get(this)
                val value2 = field.get(o)
                // 忽略isPhone字段
                if (field.name != "isPhone" && value1 !== value2 && (value1 == null !== (value2 == null)
                    || value1 != value2)
                ) {
                    isSame = false
                    break
                }
            }
            return isSame
        } catch (e: IllegalArgumentException) {
            XbLog.d(e.message)
        } catch (e: IllegalAccessException) {
            XbLog.d(e.message)
        }

        // Reached only when reflection throws; the exception is logged and the objects are treated
        // as not equal.
        return false
    }
}
