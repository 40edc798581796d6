/*
 * Maps book IDs, tape IDs and resource URLs to paths under NBFile.getSDKBaseDir: books/<bookId>
 * with details, zip and other folders, and tapes/<bookId>. Most directory getters run
 * NBFile.createDir on each call, while the file getters only build paths. Everything saved per
 * book lives under its storage folder, so deleteBookStorageDir removes it all at once.
 */
package com.renvatec.sdk.nb_tools.file

import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.md5
import com.renvatec.sdk.nb_tools.toHttpUrlOrNull
import java.io.File

/**
 * SDK存储图书信息的目录管理类
 */
object BookDirHelper {

    private val rootDir = "namibox${File.separator}main"

    fun getBookDir(flag: String): File {
        val file = File(NBFile.getSDKBaseDir(ToolsCore.application), flag)
        NBFile.createDir(file)
        return file
    }

    /**
     * Returns books/<bookId> and creates it if missing; every per-book getter below builds on it,
     * so each of them also ensures this folder exists.
     */
    fun getBookStorageDir(bookId: String): File {
        val file = File(NBFile.getSDKBaseDir(ToolsCore.application), "books${File.separator}$bookId")
        NBFile.createDir(file)
        return file
    }

    /**
     * 图书根目录
     */
    fun getAllBooksDir(): File {
        val allBooksDir =
            File(NBFile.getSDKBaseDir(ToolsCore.application), "books")
        return allBooksDir
    }

    fun getBookOtherDir(bookId: String): File {
        val file = File(getBookStorageDir(bookId), "other")
        NBFile.createDir(file)
        return file
    }

    // 单课文件目录
    fun getBookResourceDir(bookId: String): File {
        val file = File(getBookStorageDir(bookId), "details")
        NBFile.createDir(file)
        return file
    }

    //整本的压缩包zip文件目录
    fun getBookResourceZipDir(bookId: String): File {
        val file = File(getBookStorageDir(bookId), "zip")
        NBFile.createDir(file)
        return file
    }

    /**
     * The name is the md5 of the URL, so the same URL always maps to the same file. Only the book
     * folder is created, not details, so a caller needs getBookResourceDir or its own mkdirs
     * before writing.
     */
    fun getBookDetailResource(bookId: String, url: String?): File {
        return File(getBookStorageDir(bookId), "details${File.separator}${url?.md5()}")
    }

    fun getJsonFile(bookId: String): File {
        val parentDir = getBookStorageDir(bookId)
        return File(parentDir, "book_json")
    }

    /**
     * 从JSON文件中获取JSON资源的Url
     */
    fun getJsonUrlFromFile(bookId: String): String {
        val bookStorageDir = getBookStorageDir(bookId)
        val file = File(bookStorageDir, "book_json_url.txt")
        // A missing file yields an empty string, the same result as a stored empty URL.
        return if (file.exists()) {
            file.readText()
        } else {
            ""
        }
    }

    /**
     * 往JSON文件中写入JSON的Url
     */
    fun writeJsonUrlToFile(bookId: String, url: String) {
        val bookStorageDir = getBookStorageDir(bookId)
        val file = File(bookStorageDir, "book_json_url.txt")
        file.writeText(url)
    }

    fun getTapeDir(bookId: String): File {
        val file = File(getBookDir("tapes"), bookId)
        NBFile.createDir(file)
        return file
    }

    fun getTapeJsonFile(bookId: String): File {
        val parentDir = getTapeDir(bookId)
        return File(parentDir, "tape_json")
    }

    /**
     * Returns null when the URL does not parse as an HTTP URL or has no segment starting with
     * tape. Example: a path of /res/tape12/a.mp3 maps to books/tape12/details/<md5 of the whole
     * URL>, so the tape segment acts as the book ID.
     */
    fun getCacheFile(url: String): File? {
        val uri = url.toHttpUrlOrNull()
        uri?.let {
            uri.pathSegments.let { segment ->
                if (segment.isNotEmpty()) {
                    segment.forEach {
                        // 第一个以tape开头的路径段作为目录
                        if (it.startsWith("tape")) {
                            return getBookDetailResource(it, url)
                        }
                    }
                }
            }
        }
        return null
    }

    fun getTapeResource(bookId: String, audioName: String, isHiq: Boolean): File {
        val tapeDir = getTapeDir(bookId)
        return if (isHiq) {
            // The hiq subfolder is not created here.
            File(tapeDir, "hiq${File.separator}${audioName}")
        } else {
            File(tapeDir, audioName)
        }
    }


    fun deleteBookStorageDir(bookId: String): Boolean {
        // An empty ID is rejected because it would resolve to the books folder itself.
        if (bookId.isEmpty()) {
            NBLog.d("删除图书失败: bookId is null")
            return false
        }
        // getBookStorageDir creates the folder if it is missing, so deleting an absent book still
        // returns true.
        val file = getBookStorageDir(bookId)
        return NBFile.fileDelete(file).also {
            NBLog.d("删除图书(${bookId})成功: $it")
        }
    }

    /**
     * 图书缓存目录
     */
    fun getBookCacheDir(): File {
        val bookCacheDir =
            File(NBFile.obtainExternalCacheDir(ToolsCore.application), "nb_book")
        return bookCacheDir
    }
}
