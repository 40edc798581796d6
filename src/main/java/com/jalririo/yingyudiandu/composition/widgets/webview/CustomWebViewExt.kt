/*
 * Sets up a CustomWebView (Tencent X5 SDK) so a page can see who is using it, then loads that
 * page. The user and app details go into the user agent as JSON and also onto the URL's query
 * string through getUrlInfo. The settings turn on JavaScript, DOM storage, caching, zoom and mixed
 * content. A JS bridge named "webviewShare" calls showEmptyPage when the page reports no data.
 * Every non-null link is sent to an external app, and dealTitle runs when a page finishes.
 * Settings, the bridge and the client are all set before loadUrl, so the first request already
 * carries them.
 */
package com.jalririo.yingyudiandu.composition.widgets.webview

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.jalririo.yingyudiandu.bean.GetHostBean
import com.jalririo.yingyudiandu.module.x5webview.UaData
import com.jalririo.yingyudiandu.utils.LogU
import com.jalririo.yingyudiandu.utils.SystemUtil
import com.jalririo.yingyudiandu.utils.ToastUtil
import com.jalririo.yingyudiandu.utils.share.SharepUtils

fun CustomWebView.init(
    context: Context,
    url: String,
    viewPager2: ViewPager2? = null,
    dealTitle: (() -> Unit)? = null,
    showEmptyPage: () -> Unit,
) {
    val uaData = UaData()
    uaData.uid = SharepUtils.getUserUSER_ID(context)
    uaData.key = SharepUtils.getUserUSER_KEY(context)
    uaData.name = GetHostBean.Urls.getInstance().k_appName
    uaData.from = "android"
    uaData.code_version = SystemUtil.getAppCodeVersion().toString() + ""
    uaData.cv = SystemUtil.getAppCodeVersion().toString() + ""
    uaData.ali_tag = "jalririoAndroidAPP"
    uaData.device_version = SystemUtil.getSystemVersion()

    // The JSON goes after the SDK's default agent with a " data=" marker, so a page can split the
    // string there to read the UaData fields.
    val ua = settings.userAgentString + " data=" + Gson().toJson(uaData)
    settings.userAgentString = ua
    settings.allowFileAccess = true
    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    settings.setSupportZoom(true)
    settings.builtInZoomControls = true
    settings.useWideViewPort = true
    settings.setSupportMultipleWindows(false)
    settings.loadWithOverviewMode = true

    settings.setAppCacheEnabled(true)
    settings.domStorageEnabled = true //设置适应Html5
    settings.javaScriptEnabled = true
    settings.setGeolocationEnabled(true)
    settings.setAppCacheMaxSize(Long.MAX_VALUE)


    // 设置应用缓存路径
    settings.setAppCachePath(context.getDir("appcache", 0).path)
    // 设置数据库路径
    settings.setDatabasePath(context.getDir("databases", 0).path)
    // 设置地理定位数据库路径
    settings.setGeolocationDatabasePath(context.getDir("geolocation", 0).path);

    settings.setPluginState(WebSettings.PluginState.ON_DEMAND)
    settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE


    // 设置长按不进入
    x5WebViewExtension?.let { nnx5WebViewExtension ->
        nnx5WebViewExtension.setWebViewClientExtension(object : ProxyWebViewClientExtension() {
            // Returning true marks the long-press menu as handled, so the X5 popup never shows.
            override fun onShowLongClickPopupMenu(): Boolean {
                return true // 点击事件已处理
            }
        })
    }

    val jsInterface = JSInterface(showNoDataView = showEmptyPage)
    addJavascriptInterface(jsInterface, "webviewShare")

    CookieSyncManager.createInstance(context)
    CookieSyncManager.getInstance().sync()
    webViewClient = object : WebViewClient() {
        // A non-null URL, even an in-page link, goes to another app through ACTION_VIEW, and true
        // stops the WebView from loading it. If starting the activity throws, for example because
        // no app can handle it, a toast appears instead. A null URL shows a toast and returns
        // false, so the WebView handles it itself.
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (url != null) {
                try {
                    val browse = Intent()
                    browse.action = Intent.ACTION_VIEW
                    val url2 = Uri.parse(url)
                    browse.data = url2
                    context.startActivity(browse)
                } catch (e: Exception) {
                    ToastUtil.showShort(context, "网络连接失败，请稍后再试！")
                }
                return true //自己来处理
            } else {
                ToastUtil.showShort(context, "链接为空")
            }
            return false
        }

        // Runs after every finished page, not just the first one. Nothing happens when dealTitle
        // is null.
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            dealTitle?.invoke()
        }
    }
    isScrollContainer = false

    //消除滚动条
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false

    // setViewPager is only called when a ViewPager2 was passed in.
    viewPager2?.let { setViewPager(it) }
    val urlInfo = getUrlInfo(url, context)
    LogU.Ld("okhttpurl","url:$urlInfo")
    loadUrl(urlInfo)
}


private fun getUrlInfo(mHomeUrl: String, mContext: Context): String {
    val channelVersionName = SystemUtil.getAppChannelVersion()
    return if (!mHomeUrl.contains("?")) {
        mHomeUrl + "?uid=" + SharepUtils.getUserUSER_ID(mContext) + "&key=" + SharepUtils.getUserUSER_KEY(mContext) +
                "&version=1" + "&code_version=" + SystemUtil.getAppCodeVersion() + "&cv=" + SystemUtil.getAppCodeVersion() + "&channel=" + channelVersionName
    } else {
        mHomeUrl + "&uid=" + SharepUtils.getUserUSER_ID(mContext) + "&key=" + SharepUtils.getUserUSER_KEY(mContext) +
                "&version=1" + "&code_version=" + SystemUtil.getAppCodeVersion() + "&cv=" + SystemUtil.getAppCodeVersion() + "&channel=" + channelVersionName
    }
}
