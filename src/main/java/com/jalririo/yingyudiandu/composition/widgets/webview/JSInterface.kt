/*
 * Bridge object whose single JavaScript-callable method forwards to the Kotlin lambda given in the
 * constructor.
 */
package com.jalririo.yingyudiandu.composition.widgets.webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * 网页调用的方法（对象名 "webviewShare"）：页面没有内容时调用 showNoDataView，显示空页面。
 */
class JSInterface(private val showNoDataView: () -> Unit) {

    @JavascriptInterface
    fun showNoDataView() {
        // JavaScript calls arrive off the main thread, so the lambda is posted to the main looper
        // before it touches views.
        Handler(Looper.getMainLooper()).post { showNoDataView.invoke() }
    }
}
