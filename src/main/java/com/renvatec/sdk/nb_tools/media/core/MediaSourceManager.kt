/*
 * Holds the process-wide disk cache and builds the media source factories that MediaImpl uses. The
 * cached path fetches over OkHttp and stores data in a size-bounded LRU cache. The encrypted path
 * reads through EncryptDataSource for each book. The cache is created on first use from
 * ToolsCore.application, so maxBytes has to be set before that first access.
 */
package com.renvatec.sdk.nb_tools.media.core

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.file.NBFile
import com.renvatec.sdk.nb_tools.network.interceptor.HttpsCheckInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * 缓存8个视频大小的空间
 */
@UnstableApi
internal object MediaSourceManager {
    /**
     * 8 × 64 × 1024 × 1024 = 536,870,912 bytes (512 MiB); it is read only when simpleCache is
     * first built, so later changes have no effect.
     */
    internal var maxBytes: Long = 8 * 64 * 1024 * 1024

    /**
     * 播放数据缓存管理
     */
    val simpleCache: Cache by lazy {
        val context: Context = ToolsCore.application
        // A SimpleCache directory can be owned by only one instance at a time, which this lazy
        // singleton provides; the evictor drops least recently used data once the size passes
        // maxBytes.
        SimpleCache(
            NBFile.getSDKVideoCacheDir(context),
            LeastRecentlyUsedCacheEvictor(maxBytes),
            StandaloneDatabaseProvider(context)
        )
    }

    //这里强制要求传入context 如需自定义则传入定制过的application
    private fun getOkHttpDataSource(context: Context): DataSource.Factory {
        // Each call builds a new client with a 10 s connect timeout and 15 s read and write
        // timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS) // 连接超时
            .writeTimeout(15000, TimeUnit.MILLISECONDS) // 写入超时
            .readTimeout(15000, TimeUnit.MILLISECONDS) // 读取超时
            .addInterceptor(HttpsCheckInterceptor()) // 拦截器
            .build()
        // DefaultDataSource sends http and https URIs to OkHttp and handles local schemes such as
        // file and content itself.
        return DefaultDataSource.Factory(context, OkHttpDataSource.Factory(client))
    }

    /**
     * 加密数据处理
     */
    fun getEncryptDataSource(context: Context, bookId: String): DefaultMediaSourceFactory {
        // A new EncryptDataSource is made for each data source the factory opens, and nothing here
        // wraps it in the cache.
        return DefaultMediaSourceFactory(context).setDataSourceFactory {
            EncryptDataSource(context, bookId)
        }
    }

    /**
     * 普通数据处理 如果需要默认缓存的方式
     */
    @UnstableApi
    fun getCacheDataSourceFactory(
        context: Context,
        dataSourceFactory: DataSource.Factory = getOkHttpDataSource(context)
    ): DefaultMediaSourceFactory {
        // Each call builds a new factory, and with the default argument a new OkHttp client, but
        // all of them share simpleCache.
        return DefaultMediaSourceFactory(context).setDataSourceFactory(
            getCacheDataSourceFactory(dataSourceFactory)
        )
    }

    /**
     * @param dataSourceFactory 上游数据源工厂
     */
    private fun getCacheDataSourceFactory(
        dataSourceFactory: DataSource.Factory,
    ): CacheDataSource.Factory {
        // With FLAG_IGNORE_CACHE_ON_ERROR, a cache error makes the request continue from upstream
        // instead of failing playback.
        return CacheDataSource.Factory().setCache(simpleCache)
            // 上游数据源工厂
            .setUpstreamDataSourceFactory(dataSourceFactory)
            // 标识缓存时忽略的错误
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }


}
