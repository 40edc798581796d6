/*
 * Saves and reads byte entries in a lazily opened DiskLruCache, keyed by md5 of a URL string, with
 * one value per entry at index 0. app must be assigned before the first call; with no usable
 * directory the cache is null and every operation does nothing.
 */
package com.renvatec.sdk.nb_tools.network.cache

import android.app.Application
import android.content.Context
import android.os.Environment

import com.renvatec.sdk.nb_tools.md5
import com.jakewharton.disklrucache.DiskLruCache

import java.io.BufferedOutputStream
import java.io.IOException

class CacheHelper {
    companion object {
        private const val MAX_SIZE = 40 * 1024 * 1024L
    }

    internal lateinit var app: Application
    private val diskLruCache: DiskLruCache? by lazy(DiskLruCacheInitializer(this))

    /**
     * 保存缓存
     */
    @Throws(IOException::class)
    fun saveCacheData(url: String, data: ByteArray) {
        diskLruCache?.let { cache ->
            val editor = cache.edit(md5(url)) ?: return
            BufferedOutputStream(editor.newOutputStream(0)).use {
                it.write(data)
            }
            editor.commit()
        }
    }

    fun clear(url: String) {
        diskLruCache?.remove(md5(url))
    }

    /**
     * 获取缓存字符串
     */
    @Throws(IOException::class)
    fun getCacheData(url: String): String? {
        var result: String? = null
        diskLruCache?.let { cache ->
            cache[md5(url)]?.use {
                // An empty stored entry is read back as null, the same as a miss.
                result = if (it.getInputStream(0).available() > 0) {
                    String(it.getInputStream(0).readBytes())
                } else null
            }
        }
        return result
    }

    internal fun getDiskCachePath(context: Context): String? {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
        ) {
            context.externalCacheDir?.path
        } else {
            context.cacheDir?.path
        }
    }

}
