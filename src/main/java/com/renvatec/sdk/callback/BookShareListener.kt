/*
 * Callbacks through which the host handles the reader's share button and prepares before sharing.
 */
package com.renvatec.sdk.callback

import android.app.Activity

/**
 * 书本分享：阅读器标题栏（横屏为左侧栏）的分享按钮交给宿主处理，在 IO 线程回调
 */
interface BookShareListener {
    fun onBookShare(activity: Activity, bookId: String)
}

/**
 * 分享前的准备，回调期间阅读器显示进度框，分享回调结束后关闭
 */
interface BeforeShareListener {
    fun onBeforeShare(activity: Activity)
}
