package com.renvatec.sdk.nb_tools

import android.app.Application

object ToolsCore {

    /**
     * 获取Application的Context
     */
    lateinit
    /**
     * Reading before initTools throws UninitializedPropertyAccessException.
     */
    var application: Application

    /**
     * 当前是否Debug环境下
     */
    var isDebug: Boolean = false

    /**
     * 服务器与本地的时间差
     */
    var serverDifferenceTime: Long = 0L

    /**
     * userAgent
     */
    var ua: String = ""

    /**
     * 版本号 versionCode
     */
    var versionCode = ""

    /**
     * Call once before other tools read these fields; each call overwrites all four.
     */
    fun initTools(app: Application, isDebug: Boolean, ua: String, versionCode: String) {
        this.application = app
        this.isDebug = isDebug
        this.ua = ua
        this.versionCode = versionCode
    }

}
