/*
 * Registers two custom loaders on the app's shared Glide registry. EncryptFile models are decoded
 * to a ByteBuffer by EncryptFileLoader, which replaces any loader already set for that pair.
 * EncryptedUrl models are fetched as an InputStream through EncryptUrlLoader, using an OkHttp
 * client built just for it. initializeGlideLibrary must run before Glide loads either model type.
 */
package com.renvatec.sdk.nb_tools.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.renvatec.sdk.nb_tools.download.utils.HttpHelper
import com.renvatec.sdk.nb_tools.glide.encrypted.file.EncryptFile
import com.renvatec.sdk.nb_tools.glide.encrypted.file.EncryptFileLoader
import com.renvatec.sdk.nb_tools.glide.encrypted.stream.EncryptUrlLoader
import com.renvatec.sdk.nb_tools.glide.encrypted.stream.EncryptedUrl
import com.renvatec.sdk.nb_tools.network.interceptor.HeaderInterceptor
import com.renvatec.sdk.nb_tools.network.interceptor.HttpsCheckInterceptor

import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

object GlideLibraryInitializer {

    fun initializeGlideLibrary(context: Context) {
        val glide = Glide.get(context)
        val registry = glide.registry

        // 使用自定义的 ModelLoader 来处理 EncryptFile 类型
        registry.replace(EncryptFile::class.java, ByteBuffer::class.java, EncryptFileLoader.Factory())

        val okHttpBuilder = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(0, 10000, TimeUnit.MICROSECONDS))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(HttpsCheckInterceptor())
        HttpHelper.addSslSocketFactory(okHttpBuilder)
        val client = okHttpBuilder.build()

        // Appending adds this loader after any loaders already registered for EncryptedUrl to
        // InputStream.
        registry.append(
            EncryptedUrl::class.java,
            InputStream::class.java,
            EncryptUrlLoader.Factory(client)
        )
    }
}
