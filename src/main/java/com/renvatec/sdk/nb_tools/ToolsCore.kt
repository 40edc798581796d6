/*
 * Process-wide holder of SDK settings: application, debug flag, user agent, version code,
 * logged-in user id, optional business domain and a disk cache built on first use. initTools must
 * run before application is read or cache is first touched, because the cache copies the
 * application when it is created.
 */
package com.renvatec.sdk.nb_tools

import android.app.Application
import com.renvatec.sdk.nb_tools.network.cache.CacheHelper

object ToolsCore {

    /**
     * 获取Application的Context
     */
    lateinit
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
     * 当前登录用户的 id，未登录时为 null
     */
    var userId: String? = null

    /**
     * Both null and an empty string count as logged out.
     */
    val isLogin: Boolean
        get() = !userId.isNullOrEmpty()

    /**
     * 业务域名：其 url() 为 https 时，https 请求改用它的协议与域名；未设置时为 null
     */
    var dda: Domain? = null

    /**
     * Being a fun interface, a lambda can supply the domain, and it is asked again on each url()
     * call.
     */
    fun interface Domain {
        fun url(): String
    }

    /**
     * 网络请求的磁盘缓存（PreloadInterceptor 按 LoadInfo 读写）
     */
    val cache: CacheHelper by lazy { CacheHelper().apply { app = application } }

    /**
     * Reading application before initTools throws UninitializedPropertyAccessException, so callers
     * can check here first.
     */
    fun isToolsInitialized(): Boolean = this::application.isInitialized

    /**
     * Leaves userId, dda and serverDifferenceTime untouched, and a cache built earlier keeps the
     * application it captured then.
     */
    fun initTools(app: Application, isDebug: Boolean, ua: String, versionCode: String) {
        this.application = app
        this.isDebug = isDebug
        this.ua = ua
        this.versionCode = versionCode
    }

}
