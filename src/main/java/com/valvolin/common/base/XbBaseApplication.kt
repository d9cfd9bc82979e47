/*
 * The base Application class, built on MultiDexApplication. It sets its shared companion state
 * while it is being constructed: itself as INSTANCE, an RxErrorHandler that routes errors to
 * ResponseErrorListenerImpl, and a random xbAppLifeId. Other layers read these through the
 * companion.
 */
package com.valvolin.common.base

import android.app.Application
import androidx.multidex.MultiDexApplication
import com.valvolin.common.permission.ResponseErrorListenerImpl
import java.util.UUID
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/**
 * @description 项目的Application的基类，
 * 提供mRxErrorHandler对象，方便所有layer能通过base进行获取
 */
open class XbBaseApplication : MultiDexApplication() {

    private var context: Application? = null
    var isBackGrounding = false

    companion object {
        // 获得实例
        lateinit var INSTANCE: XbBaseApplication

        // 错误管理实例对象
        lateinit var mRxErrorHandler: RxErrorHandler

        const val LOG_TAG = "XB_LOG"

        const val TAG = "XbApplication"

        lateinit var xbAppLifeId: String
    }

    /**
     * Runs when Android instantiates the Application, before onCreate, so the lateinit fields are
     * ready before other components start.
     */
    init {
        INSTANCE = this
        // 初始化错误管理实例
        mRxErrorHandler = RxErrorHandler
                .builder()
                .with(INSTANCE)
                .responseErrorListener(ResponseErrorListenerImpl())
                .build()
        // A fresh random UUID for each process, so the value changes on every app launch.
        xbAppLifeId = UUID.randomUUID().toString()
    }

    override fun onCreate() {
        super.onCreate()
    }
}
