package com.valvolin.common.model

/**
 * 保险信息模型
 *
 */
data class InsuranceServiceInfo @JvmOverloads constructor(
        /**
         * unionId
         */
        var unionId: String? = null,

        /**
         * 微信昵称
         */
        var nickName: String? = null,

        /**
         * 微信头像
         */
        var headImageUrl: String? = null,

        /**
         * 服务状态
         */
        var serviceStatus: ServiceStatusEntity? = null,


        /**
         * 保险员信息
         */
        var insurerInfo: InsurerInfoEntity? = null,

        /**
         * 跳转链接
         */
        var flowLink: String? = null,

        /**
         * 唯一id，数据识别码
         */
        var uuid: String? = null
)
