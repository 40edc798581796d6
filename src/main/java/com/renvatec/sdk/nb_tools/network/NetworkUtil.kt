/*
 * Reports whether the device has an internet-capable active network, either on demand or through a
 * callback when the default network changes.
 */
package com.renvatec.sdk.nb_tools.network

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.renvatec.sdk.nb_tools.ToolsCore

/**
 * 网络状态工具
 */
object NetworkUtil {

    /**
     * 当前是否有可用网络
     */
    fun isNetworkConnected(): Boolean {
        val manager = ToolsCore.application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // Only the INTERNET capability is checked, not whether the network has been validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * 监听网络连接变化，回调是否有网络；返回注册的监听
     */
    fun onConnectivityChange(app: Application, callback: (Boolean) -> Unit): ConnectivityManager.NetworkCallback {
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                callback(true)
            }

            override fun onLost(network: Network) {
                callback(false)
            }
        }
        (app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.registerDefaultNetworkCallback(networkCallback)
        return networkCallback
    }
}
