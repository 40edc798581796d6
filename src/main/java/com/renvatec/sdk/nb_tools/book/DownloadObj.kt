/*
 * Fetches one zipped resource of a book and keeps its unpacked folder as the cache.
 * downloadWithCache checks that folder first. If it is empty, an OkDownload task saves the zip
 * beside it, the zip is unpacked into the folder and then deleted, and progress and errors go to
 * the caller's listener. savePath and saveName are computed once from the constructor arguments,
 * but downloadWithCache works on whatever folder and name it is given.
 */
package com.renvatec.sdk.nb_tools.book

import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.download.OkDownload
import com.renvatec.sdk.nb_tools.download.core.DownloadListener
import com.renvatec.sdk.nb_tools.download.error.DownloadError
import com.renvatec.sdk.nb_tools.download.error.DownloadException
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import com.renvatec.sdk.nb_tools.file.NBFile
import com.renvatec.sdk.nb_tools.getLastPath
import com.renvatec.sdk.nb_tools.ioThread
import java.io.File

/**
 * 图书的一个资源压缩包：下载到图书的 details 目录并解压，解压后的目录即缓存。
 */
internal class DownloadObj(private val url: String?, bookId: String?) {

    // 解压目录 books/<bookId>/details/<md5(url)>
    val savePath: File = BookDirHelper.getBookDetailResource(bookId.orEmpty(), url)

    // 压缩包文件名
    val saveName: String = url.orEmpty().getLastPath()

    /**
     * 解压目录已有内容时直接回调成功；否则下载压缩包到 savePath 旁，解压到 savePath 后删除压缩包，
     * 以解压目录回调成功。解压失败时删除解压目录并以 DECOMPRESS_FAILED 回调失败。
     */
    fun downloadWithCache(savePath: File, saveName: String, listener: DownloadListener) {
        // File.list() is null when the folder does not exist, so only a folder with at least one
        // entry counts as cached.
        if (savePath.list()?.isNotEmpty() == true) {
            listener.onDownloadSuccess(savePath)
            return
        }
        if (url.isNullOrEmpty()) {
            listener.onDownloadFailure(DownloadException("下载地址为空", DownloadError.INVALID_URL))
            return
        }
        // The zip sits next to the folder; with an empty saveName it is named after the folder,
        // e.g. details/abc gives details/abc.zip.
        val zipFile = File(savePath.parentFile, saveName.ifEmpty { savePath.name + ".zip" })
        val task = OkDownload.Builder(ToolsCore.application)
            .url(url)
            .destinationPath(zipFile.path)
            .build()
        task.setDownloadListener(object : DownloadListener {
            override fun onDownloadFailure(error: DownloadException) {
                listener.onDownloadFailure(error)
            }

            override fun onDownloadProgress(downloadBytes: Long, totalBytes: Long) {
                listener.onDownloadProgress(downloadBytes, totalBytes)
            }

            override fun onDownloadSuccess(file: File) {
                ioThread {
                    // The zip is deleted whether or not unpacking worked, and both final callbacks
                    // are made from inside the ioThread block.
                    val unzipped = file.inputStream().use { NBFile.unzip(it, savePath) }
                    NBFile.fileDelete(file)
                    if (unzipped) {
                        listener.onDownloadSuccess(savePath)
                    } else {
                        // A partly unpacked folder is removed so the next call's non-empty check
                        // does not take it for a finished cache.
                        NBFile.fileDelete(savePath)
                        listener.onDownloadFailure(DownloadException("解压失败", DownloadError.DECOMPRESS_FAILED))
                    }
                }
            }
        })
        task.download()
    }
}
