/*
 * Shows a diagnostic page with one block of text: whether the network is connected, the two API
 * hosts from PepHost, and the device's maker, model and Android release. The text is built once in
 * onCreate and does not refresh while the page stays open.
 */
package com.renvatec.pepsdk.ui.activity

import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renvatec.pepsdk.data.PepHost
import com.renvatec.sdk.nb_tools.network.NetworkUtil
import com.renvatec.sdk.sdk_rj.R

/**
 * 网络信息页：网络是否可用、接口地址和设备信息
 */
class PepNetWorkInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_test)
        findViewById<TextView>(R.id.device_info).text = buildString {
            append("网络连接：").append(if (NetworkUtil.isNetworkConnected()) "可用" else "不可用").append('\n')
            append("host：").append(PepHost.host).append('\n')
            append("secondHost：").append(PepHost.secondHost).append('\n')
            append("设备：").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append("，Android ").append(Build.VERSION.RELEASE)
        }
    }
}
