/*
 * Fetches a book's data for a url and book id and hands the result to a JsonCallback. getBookByUrl
 * starts a cached download with the save location from DownloadObj. On success, the returned file
 * is treated as a directory and the book.json inside it is read whole. Every outcome reaches the
 * callback exactly once, as either onSuccess or onFailure: download errors, a missing file, blank
 * content and read exceptions all go to onFailure.
 */
package com.renvatec.sdk.nb_tools.book

import android.util.Log
import com.renvatec.sdk.nb_tools.download.core.DownloadListener
import com.renvatec.sdk.nb_tools.download.error.DownloadException
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class BookHelper {
    private var url: String?
    private var bookId: String?

    constructor(url: String, bookId: String) {
        this.url = url
        this.bookId = bookId
    }

    companion object {
        private const val KEY: String = "book.json"
        const val TAG = "BookHelper"
    }

    interface JsonCallback {
        fun onSuccess(json: String)
        fun onFailure(reason: String)
    }

    /**
     * The jsonFile argument is used as a parent directory, and KEY names the child file to read.
     */
    private fun extractedFile(jsonFile: File, callback: JsonCallback) {
        File(jsonFile, KEY).run {
            if (exists()) {
                Log.e(TAG, "Json File: $this")
                try {
                    val jsonStr = InputStreamReader(FileInputStream(this)).use { it.readText() }
                    // Whitespace-only content fails isNotBlank, so a file holding only spaces or
                    // newlines goes to onFailure.
                    if (jsonStr.isNotEmpty() && jsonStr.isNotBlank()){
                        callback.onSuccess(jsonStr)
                    }else{
                        callback.onFailure("Json are is Null")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The failure reason joins the exception message, which may be the text
                    // "null", with the full stack trace.
                    callback.onFailure(e.message.toString() + "\n" + e.stackTraceToString())
                }
            } else {
                callback.onFailure("Json not found")
            }
        }
    }

    fun getBookByUrl(callback: JsonCallback) {
        // savePath and saveName are read from the DownloadObj receiver inside run.
        DownloadObj(url, bookId).run {
            downloadWithCache(
                savePath = savePath,
                saveName = saveName,
                listener = object : DownloadListener {
                    override fun onDownloadFailure(error: DownloadException) {
                        callback.onFailure(error.message.toString())
                    }

                    // Progress updates are ignored, so the callback only hears the final result.
                    override fun onDownloadProgress(downloadBytes: Long, totalBytes: Long) {

                    }

                    override fun onDownloadSuccess(file: File) {
                        // The download's file is passed on as the directory that should contain
                        // book.json.
                        this@BookHelper.extractedFile(file, callback)
                    }
                }
            )
        }
    }
}
