/*
 * Feeds Glide decrypted bytes for EncryptFile models. Factory returns a new EncryptFileLoader. Its
 * buildLoadData pairs a cache key built from the model with a fetcher. Glide then calls loadData,
 * which reads the whole file, decrypts it with the model's key and passes the result wrapped in a
 * ByteBuffer to the callback.
 */
package com.renvatec.sdk.nb_tools.glide.encrypted.file

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

import com.renvatec.sdk.nb_tools.EncipherUtils

import java.io.IOException
import java.nio.ByteBuffer

/**
 * Loads the decrypted bytes of the EncryptFile target as a ByteBuffer.
 */
class EncryptFileLoader : ModelLoader<EncryptFile, ByteBuffer> {

    override fun buildLoadData(
        model: EncryptFile,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<ByteBuffer>? {
        // ObjectKey uses EncryptFile's data-class equality, so the same file with the same key
        // shares cached results. Width and height are ignored.
        return ModelLoader.LoadData(ObjectKey(model), EncryptedDataFetcher(model))
    }

    override fun handles(model: EncryptFile): Boolean {
        return true  // 这里返回 true, 因为我们处理任何 EncryptFile 类型
    }

    private class EncryptedDataFetcher(private val encryptedFile: EncryptFile) :
        DataFetcher<ByteBuffer> {

        override fun loadData(
            priority: Priority,
            callback: DataFetcher.DataCallback<in ByteBuffer>
        ) {
            // Reads synchronously on Glide's worker thread; a missing or undecryptable file is
            // reported through onLoadFailed.
            val decryptedData = try {
                decrypt(encryptedFile)
            } catch (e: IOException) {
                // Only IOException is caught. That covers read errors and the failed-decrypt case
                // raised in decrypt. The return stops onDataReady from also running.
                callback.onLoadFailed(e)
                return
            }
            callback.onDataReady(ByteBuffer.wrap(decryptedData))
        }

        /**
         * Nothing to release: readBytes has already read and closed the file.
         */
        override fun cleanup() {
        }

        override fun cancel() {
        }

        override fun getDataClass(): Class<ByteBuffer> = ByteBuffer::class.java

        /**
         * LOCAL marks the bytes as coming from the device, not the network.
         */
        override fun getDataSource(): DataSource = DataSource.LOCAL

        /**
         * A null result from EncipherUtils is turned into an IOException that names the file path.
         */
        private fun decrypt(encryptedFile: EncryptFile): ByteArray {
            // 以 key（地址中的文件名）解密缓存的加密文件
            return EncipherUtils.decryptByByteArray(encryptedFile.key, encryptedFile.file.readBytes())
                ?: throw IOException("decrypt failed: ${encryptedFile.file.path}")
        }
    }

    class Factory : ModelLoaderFactory<EncryptFile, ByteBuffer> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<EncryptFile, ByteBuffer> {
            return EncryptFileLoader()
        }

        /**
         * The loader holds no state, so teardown has nothing to free.
         */
        override fun teardown() {
        }
    }
}
