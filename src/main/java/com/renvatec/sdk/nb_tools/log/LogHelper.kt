/*
 * Builds a device and app report that is inserted once at the top of a log file, and builds
 * object-storage keys for uploading log files. Upload bookkeeping (append offset, last uploaded
 * name, random code) is kept in LogPreference, so it survives restarts. Building a key for a day's
 * first part, a file whose name ends in "_0.txt", also resets the stored append offset to zero.
 */
package com.renvatec.sdk.nb_tools.log

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.renvatec.sdk.nb_tools.BuildConfig
import com.renvatec.sdk.nb_tools.OSUtils
import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.oss.data.OssToken
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.Random

object LogHelper {

    /**
     * For a release build and file D_0.txt the key is objectKey + "/android__release_D_" + the
     * random code + ".txt", and a null objectKey becomes an empty prefix. A name without "_" makes
     * the index 1 lookup throw.
     */
    fun getOssFileKey(file: File, token: OssToken): String {
        val suffix = "_$logTag" + file.name.split("_".toRegex()).toTypedArray()[0]
        if ("0.txt" == file.name.split("_".toRegex()).toTypedArray()[1]) {
            resetAppendPos()
        }
        return (token.objectKey ?: "") + "/android" + suffix + "_" + randomCode + ".txt"
    }


    // 在日志顶部插入设备信息
    fun insertDeviceInfo(file: File) {
        val raf: RandomAccessFile
        try {
            raf = RandomAccessFile(file, "rw")
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            // 读取第一行
            val firstLine = raf.readLine()
            // readLine maps each byte to one char as ISO-8859-1, so the line is turned back into
            // bytes and decoded as UTF-8 before looking for the device-brand label. Finding the
            // label means the header already exists.
            if (firstLine != null && String(
                    firstLine.toByteArray(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8
                ).contains("设备品牌")
            ) {
                return
            }

            // 创建临时文件
            val tempFile = File.createTempFile("temp", null)
            // The original content is copied to a temp file, the header is written from offset 0,
            // and then the saved bytes are written back after it, which shifts the old log down.
            val tempFileInputStream = FileInputStream(tempFile)
            val tempFileOutputStream = FileOutputStream(tempFile)

            // 将原文件内容复制到临时文件中
            val buffer = ByteArray(1024)
            var bytesRead: Int
            raf.seek(0)
            while ((raf.read(buffer).also { bytesRead = it }) > 0) {
                tempFileOutputStream.write(buffer, 0, bytesRead)
            }

            // 将文件指针回到文件的开头
            raf.seek(0)

            // Ends with a newline, so the next call's readLine finds the label on the first line.
            val reportInfo: String = getReportInfo(ToolsCore.application) + "\n"
            raf.write(reportInfo.toByteArray(StandardCharsets.UTF_8))

            // 将临时文件内容复制回原文件
            while ((tempFileInputStream.read(buffer).also { bytesRead = it }) > 0) {
                raf.write(buffer, 0, bytesRead)
            }

            // 关闭流并删除临时文件
            tempFileInputStream.close()
            tempFileOutputStream.close()
            tempFile.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every path, including the early return, so the file is closed each time.
            try {
                raf.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Memory is bytes divided by 1024 twice, so 4294967296 total bytes shows as 4096M. The only
     * call shown passes no ipInfoMap, so the ip and location lines print null.
     */
    private fun getReportInfo(context: Context, ipInfoMap: Map<String, String>? = null): String {

        val dm = DisplayMetrics()
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getMetrics(dm)
        val activityManager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val availableAvailMem = memoryInfo.availMem / 1024 / 1024
        val countAvailMem = memoryInfo.totalMem / 1024 / 1024

        val packageInfo = getPackageInfo(context)
        return """
              设备品牌:${Build.BRAND}
              设备型号:${Build.MODEL}
              OS版本信息:$osVersionInfo
              设备分辨率:${dm.widthPixels}x${dm.heightPixels}
              屏幕像素密度：xdpi=${dm.xdpi};ydpi=${dm.ydpi}
              可用内存:${availableAvailMem}M/${countAvailMem}M
              系统版本:Android-${Build.VERSION.RELEASE}
              app版本:${packageInfo?.versionName}-${packageInfo?.versionCode}
              版本号:${Build.VERSION.SDK_INT}
              ip地址:${ipInfoMap?.get("ip")}
              地理位置:${ipInfoMap?.get("city")}
              适配信息:${adaptiveInfo(context)}
              PDP-SDK版本:${ToolsCore.versionCode}
        """.trimIndent()
    }


    private fun adaptiveInfo(context: Context): String {
        // isPad is true when the size bits of screenLayout are at least SIZE_LARGE. The stable
        // device density is appended only on API N and above.
        return ("isPad(SIZE_LARGE) = "
                + ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
                + " ;dpi = " + context.resources.configuration.densityDpi
                + "; density = " + context.resources.displayMetrics.density
                + ";"
                + if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) ("") else "DENSITY_DEVICE_STABLE = "
                + DisplayMetrics.DENSITY_DEVICE_STABLE + " ")
    }

    private val osVersionInfo: String
        get() {
            // The checks run in this order and the first match wins. An unrecognised system gives
            // an empty string.
            return if (OSUtils.isHarmonyOs()) {
                "鸿蒙-" + OSUtils.getHarmonyOsVersion()
            } else if (OSUtils.isXiaoMi()) {
                "MIUI-" + OSUtils.getMIUIVersion()
            } else if (OSUtils.isEMUI() || OSUtils.isMagicOS()) {
                "EMUI-" + OSUtils.getEMUIVersion() + "; MagicOs-" + OSUtils.getMagicOsVersion()
            } else if (OSUtils.isFlymeOS()) {
                "FlymeOS-" + OSUtils.getFlymeOSVersion()
            } else if (OSUtils.isOppo()) {
                "ColorOS-" + OSUtils.getColorOsVersion()
            } else if (OSUtils.isVivo()) {
                "FuntouchOrOriginOs-" + OSUtils.getFuntouchOrOriginOsVersion()
            } else {
                ""
            }
        }


    /**
     * Goes into every object key, so debug and release uploads get different names.
     */
    private val logTag: String by lazy {
        if (BuildConfig.isDebug) "_debug_" else "_release_"
    }

    val appendPos: Long
        get() = LogPreference.getAppendPosition()

    fun getUploadedFileName(): String? {
        return LogPreference.getUploadedFileName()
    }

    fun saveAppendPosAndFileName(appendPosition: Long, uploadFileName: String?) {
        LogPreference.saveAppendPosition(appendPosition)
        LogPreference.saveUploadedFileName(uploadFileName)
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null
        try {
            val pm: PackageManager = context.packageManager
            pi = pm.getPackageInfo(
                context.packageName,
                PackageManager.GET_CONFIGURATIONS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pi
    }


    private fun resetAppendPos() {
        LogPreference.saveAppendPosition(0L)
    }

    /**
     * Generated once and stored, so later keys share it. If preferences are unavailable the save
     * is dropped and each read makes a new code.
     */
    private val randomCode: String
        get() {
            var random = LogPreference.getRandomCodeKey()
            if (TextUtils.isEmpty(random)) {
                random = randomKey
                LogPreference.saveRandomCodeKey(random)
            }
            return random!!
        }

    /**
     * Draws five characters with replacement from 26 letters plus 10 digits. Each pick is a
     * uniform index over all 36, so the shuffle does not change which characters come out or how
     * often.
     */
    private val randomKey: String
        get() {
            val chars = arrayListOf(
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
                'k', 'l', 'm',
                'n', 'o', 'p', 'q', 'r', 's', 't',
                'u', 'v', 'w', 'x', 'y', 'z'
            )
            chars.shuffle()
            chars += ('0'..'9')
            val sb = StringBuilder()
            for (i in 0..4) {
                sb.append(chars[Random().nextInt(chars.size)])
            }
            return sb.toString()
        }

    /**
     * Passing null removes the stored key, so randomCode generates a new one on its next read.
     */
    fun saveRandomCode(randomKey: String?) {
        LogPreference.saveRandomCodeKey(randomKey)
    }
}
