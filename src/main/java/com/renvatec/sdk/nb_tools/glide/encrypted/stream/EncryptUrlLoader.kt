/*
 * Plugs encrypted image URLs into Glide. The factory gives each loader it builds one OkHttp call
 * factory. The loader turns each EncryptedUrl model into load data keyed by EncryptedObjectKey,
 * and EncryptedStreamFetcher supplies the bytes. Factories given no client share one default
 * OkHttpClient, which is created on first use.
 */
package com.renvatec.sdk.nb_tools.glide.encrypted.stream

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * @description:加密的 URL 加载器,Glide 的 `ModelLoader`  接口的实现，用于加载加密的 URL 数据。
 *
 */
class EncryptUrlLoader(
    private val client: Call.Factory,
) : ModelLoader<EncryptedUrl, InputStream> {
    override fun buildLoadData(
        model: EncryptedUrl,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream>? {
        // A new fetcher is built for every load, so the call, body and stream held in its fields
        // are never shared between requests.
        return LoadData(
            EncryptedObjectKey(model),
            EncryptedStreamFetcher(
                client,
                model
            )
        )
    }

    /**
     * Every EncryptedUrl is accepted, so Glide always uses this loader for that model type.
     */
    override fun handles(model: EncryptedUrl): Boolean {
        return true
    }
    /**
     * 该静态嵌套类是 `EncryptUrlLoader` 的工厂类，实现了 Glide 的 `ModelLoaderFactory` 接口。
     * 它负责创建 `EncryptUrlLoader` 实例。
     */
    class Factory(private val client: Call.Factory = defaultClient) :
        ModelLoaderFactory<EncryptedUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<EncryptedUrl, InputStream> {
            return EncryptUrlLoader(
                client
            )
        }

        override fun teardown() {
            // Do nothing, this instance doesn't own the client.
        }

        companion object {
            private val defaultClientDelegate =
                lazy { OkHttpClient() }
            /**
             * The delegate is lazy, so the default client is only built when a factory is
             * constructed without its own client.
             */
            private val defaultClient by defaultClientDelegate
        }
    }
}
