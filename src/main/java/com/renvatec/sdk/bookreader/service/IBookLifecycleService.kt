/*
 * Exposes a single method that returns an AndroidX LifecycleObserver for book reading.
 */
package com.renvatec.sdk.bookreader.service

import androidx.lifecycle.LifecycleObserver

/**
 * 书籍生命周期服务
 * 用于监听书籍阅读的生命周期
 */
interface IBookLifecycleService {
    fun getLifecycleObserver(): LifecycleObserver
}
