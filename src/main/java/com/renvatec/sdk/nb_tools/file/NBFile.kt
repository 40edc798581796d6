/*
 * Wraps Android storage access for the SDK. It resolves the app's external files and cache
 * folders, reports free space, and copies, unzips, moves, sizes and deletes files. getSDKBaseDir
 * is the root that BookDirHelper and the log and video folders build on. Copy and unzip failures
 * are logged or shown as a toast and reported through a false result or by deleting the partial
 * output, not thrown, while moveFile and the external folder getters let exceptions through.
 * getFileName and getFileExtensionFromUrl derive local names from download URLs and, when one is
 * given, from the OkHttp response headers.
 */
package com.renvatec.sdk.nb_tools.file

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.system.ErrnoException
import android.text.TextUtils
import com.renvatec.sdk.nb_tools.getUniqueTag
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.showToast
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import okhttp3.Response

/**
 * SDK文件读写封装
 */
object NBFile {

    private const val TAG = "NBFile"

    /**
     * 获取SD卡可用的存储空间
     */
    val sDFreeSpace: Long
        get() {
            // Stays 0 when external storage is not mounted or StatFs throws, so 0 also stands for
            // unknown.
            var freeSpace: Long = 0
            if (isSDCardEnable) {
                try {
                    val statFs = StatFs(Environment.getExternalStorageDirectory().absolutePath)
                    val blockSize = statFs.blockSizeLong
                    val availableBlocks = statFs.availableBlocksLong
                    // Example: 1000 available blocks of 4096 bytes give 4,096,000 bytes.
                    freeSpace = availableBlocks * blockSize
                } catch (e: Exception) {
                }
            }
            return freeSpace
        }

    /**
     * 获得机身内存，返回值以字节为单位
     */
    val internalFreeSpace: Long
        get() {
            // Measured on the data partition. Unlike sDFreeSpace, a StatFs failure is not caught
            // here.
            val dataDirectory = Environment.getDataDirectory()
            val statFs = StatFs(dataDirectory.path)
            val blockSize = statFs.blockSizeLong
            val availableBlocks = statFs.availableBlocksLong
            return availableBlocks * blockSize
        }

    /**
     * SDK的根目录
     */
    fun getSDKBaseDir(context: Context): File {
        // Resolves to <external files dir>/nb_book; the folder itself is not created here.
        return File(obtainExternalFilesDir(context, null), "nb_book")
    }

    /**
     * SDK的日志文件夹
     */
    fun getSDKLogFile(context: Context): File {
        val logFileDir = File(getSDKBaseDir(context), "logs")
        return logFileDir
    }

    /**
     * SDK MP4视频缓存目录
     */
    fun getSDKVideoCacheDir(context: Context): File {
        val videoCacheDir = File(getSDKBaseDir(context), "nami_video")
        return videoCacheDir
    }


    fun createFile(file: File) {
        try {
            // Missing parent folders are created first because createNewFile throws when the
            // parent does not exist.
            val parent = file.parentFile
            if (parent != null && !parent.exists()) {
                file.parentFile?.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: IOException) {
            NBLog.e(TAG, "File.createFile() 创建文件失败，文件路径 ${file.absolutePath}, IOException = $e")
        }
    }

    fun writeBuffer(originFile: File, destFile: File) {
        try {
            // use closes both streams, even on failure, before the catch blocks delete the partial
            // destination.
            BufferedInputStream(originFile.inputStream()).use { inputStream ->
                BufferedOutputStream(destFile.outputStream()).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (e: ErrnoException) {
            // A full disk also shows a toast. In every caught failure the incomplete destFile is
            // removed and nothing is rethrown.
            if (e.message?.contains("No space left on device") == true) {
                "磁盘空间不足".showToast()
            }
            fileDelete(destFile)
        } catch (e: Exception) {
            NBLog.e(TAG, "writeBuffer", e)
            fileDelete(destFile)
        }
    }

    /**
     * Extracts every entry of the stream into destDir, optionally renaming each entry name through
     * fileName. Returns true only when all entries were written; any failure returns false at once
     * and leaves entries already extracted on disk.
     */
    fun unzip(
        inputStream: InputStream,
        destDir: File,
        fileName: ((String) -> String)? = null
    ): Boolean {
        try {
            ZipInputStream(inputStream).use { zipInputStream ->
                var ze: ZipEntry? = zipInputStream.nextEntry
                while (ze != null) {
                    val name: String
                    val mFile: File
                    if (fileName == null) {
                        name = ze.name
                        mFile =
                            File(destDir, name)
                    } else {
                        name = ze.name
                        // The mapped name is what gets checked and written, so the callback can
                        // flatten or rename entry paths.
                        val str = fileName(name)
                        mFile = File(destDir, str)
                    }

                    // Each target is checked after mapping, so an entry name such as ../x cannot
                    // write outside destDir.
                    if (!isInsideDir(destDir, mFile)) {
                        NBLog.e(TAG, "unzip-> entry outside target directory: $name")
                        return false
                    }

                    if (ze.isDirectory) {
                        // 给路径创建文件夹
                        if (!mFile.isDirectory && !mFile.mkdirs()) {
                            NBLog.e(TAG, "unzip-> isDirectory = true, Failed to create directory $mFile")
                            return false
                        }
                    } else {
                        val mFileParent = mFile.parentFile
                        if (mFileParent != null && !mFileParent.isDirectory && !mFileParent.mkdirs()) {
                            NBLog.e(TAG, "unzip-> isDirectory = false, Failed to create directory $mFileParent")
                            return false
                        }
                        try {
                            // 开始解压
                            FileOutputStream(mFile).use { outputStream ->
                                zipInputStream.copyTo(outputStream)
                            }
                        } catch (e: ErrnoException) {
                            if (e.message?.contains("No space left on device") == true) {
                                "磁盘空间不足".showToast()
                            }
                            return false
                        } catch (e: Exception) {
                            NBLog.e(TAG, "unzip-> FileOutputStream copyTo", e)
                            return false
                        }
                    }
                    ze = zipInputStream.nextEntry
                }
                zipInputStream.closeEntry()
            }
        } catch (e: Exception) {
            NBLog.e(TAG, "unzip-> unzip failure", e)
            return false
        }
        return true
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // Canonical paths resolve .. and symlinks, and the appended separator stops a sibling with
        // the same prefix from passing. Example: with dir /a/b, /a/b/c passes, while /a/bc and
        // /a/c (from ../c) fail.
        return filePath == dirPath || filePath.startsWith(dirPath.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * 创建目录 ,可以创建多层
     * @param dir 目录
     */
    fun createDir(dir: File) {
        // The result of mkdirs is ignored, and a folder that already exists is left as it is.
        dir.mkdirs()
    }

    /**
     * 根据URL获取文件名
     */
    fun getFileName(url: String, random: String = "", response: Response? = null): String {
        if (url.isEmpty()) {
            return ""
        }
        return if (response == null) {
            //根据后缀名判断的话, 只适用于单个或者媒体文件
            random + url.getUniqueTag() + "." + getFileExtensionFromUrl(url)
        } else {
            // The base name is the last segment of the raw path of the request behind the
            // response, so it stays percent-encoded until the decode below.
            val path = response.request.url.toUri().rawPath
            val baseName = path.substring(path.lastIndexOf("/") + 1)
            val cd = response.header("Content-Disposition")
            var enc = "UTF-8"
            var filename = baseName
            // Content-Disposition overrides the path name. Example: filename*=UTF-8''a%20b.mp3
            // sets enc to UTF-8 and filename to a%20b.mp3, which decodes to a b.mp3. The plain
            // form filename=x.mp3 takes everything after the equals sign, giving x.mp3.
            if (cd != null) {
                val cdl = cd as CharSequence
                val index = cdl.indexOf("filename")
                var idx = cdl.indexOf("*=", index)
                if (idx >= 0) {
                    val slash = cdl.indexOf("''", idx)
                    if (slash >= 0) {
                        enc = cd.substring(idx + 2, slash)
                        idx = slash
                    }
                    filename = cd.substring(idx + 2)
                } else {
                    idx = cdl.indexOf("=", index)
                    if (idx >= 0) {
                        filename = cd.substring(idx + 1)
                    }
                }
            }
            try {
                // An unknown charset keeps the undecoded name. Malformed percent escapes also
                // keep the undecoded name.
                filename = URLDecoder.decode(filename, enc)
            } catch (e: UnsupportedEncodingException) {
                NBLog.e(TAG, "getFileName-> unsupported encoding exception e = $e")
            } catch (e: IllegalArgumentException) {
                NBLog.e(TAG, "getFileName-> illegal argument exception e = $e")
            }
            // The result is random, then the URL's getUniqueTag value, an underscore and the kept
            // filename. Example: a 25-character filename loses its first 5 characters below.
            val name = url.getUniqueTag()
            if (filename.length > 20) {//保留后20个字符
                filename = filename.substring(filename.length - 20)
            }
            random + name + "_" + filename
        }
    }

    /**
     * 根据URL获取文件后缀名
     * 小写
     */
    fun getFileExtensionFromUrl(url: String): String {
        var url = url
        if (!TextUtils.isEmpty(url)) {
            val fragmentIndex = url.lastIndexOf('#')
            if (fragmentIndex > 0) {
                url = url.substring(0, fragmentIndex)
            }

            val queryIndex = url.lastIndexOf('?')
            if (queryIndex > 0) {
                url = url.substring(0, queryIndex)
            }

            // A URL ending in a slash has no file part, so it yields an empty string.
            if (!url.endsWith("/")) {
                val filenameIndex = url.lastIndexOf('/')

                if (filenameIndex > 0) {
                    url = url.substring(filenameIndex + 1, url.length)

                    val extensionIndex = url.lastIndexOf('.')//最后一个.的下标
                    // Requiring an index above 0 means a name like .hidden, whose only dot comes
                    // first, yields an empty string.
                    if (extensionIndex > 0) {
                        return url.substring(extensionIndex + 1, url.length).lowercase()
                    }
                }
            }
        }

        return ""
    }


    /**
     * 判断SD卡是否可用
     */
    val isSDCardEnable: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * 移动文件到目标路径
     */
    fun moveFile(srcFileOrDir: File, destFile: File) {
        if (!srcFileOrDir.exists()) {
            return
        }
        // copyTo overwrites destFile. If it throws, the source is kept because the delete line is
        // never reached.
        srcFileOrDir.copyTo(destFile, true)
        srcFileOrDir.delete()
    }

    /**
     * 返回getExternalStorageDirectory()下的应用程序数据存储路径
     *
     * @param type The type of files directory to return.  May be null for
     * the root of the files directory
     */
    fun obtainExternalFilesDir(context: Context, type: String?): File {
        // Below KitKat a path is built by hand when the platform returns null. From KitKat on, the
        // platform value is asserted non-null, so unavailable external storage throws
        // NullPointerException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            var result = context.externalCacheDir
            if (result == null) {
                result = File(Environment.getExternalStorageDirectory(), "Android/data/" + context.packageName + "/files/")
            }
            return if (type != null) {
                File(result, type)
            } else {
                result
            }
        } else {
            return context.getExternalFilesDir(type)!!
        }
    }

    /**
     * 获取getExternalStorageDirectory()下的应用程序缓存存储路径
     */
    fun obtainExternalCacheDir(context: Context): File {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            context.externalCacheDir ?: File(Environment.getExternalStorageDirectory(), "Android/data/" + context.packageName + "/cache/")
        } else {
            context.externalCacheDir!!
        }
    }

    /**
     * 删除文件或者目录
     */
    fun fileDelete(file: File): Boolean {
        // deleteRecursively keeps going after a failure and returns false if anything could not be
        // removed, so a false result can mean a partly deleted tree.
        return file.deleteRecursively()
    }

    fun getDirSize(dir: File?): Long {
        var size: Long = 0
        // Null, missing or non-directory input counts as 0, and a folder that listFiles cannot
        // read adds nothing.
        if (dir == null || !dir.exists() || !dir.isDirectory) {
            return size
        }
        dir.listFiles()?.forEach {
            when {
                it.isFile -> size += it.length()
                // File lengths are summed recursively through subfolders; the folder entries
                // themselves add no bytes.
                it.isDirectory -> size += getDirSize(it)
            }
        }
        return size
    }
}
