/*
 * Writes log text to dated part files named yyyyMMdd_N.txt on one background HandlerThread,
 * exposed as a single shared DiskLogStrategy. A message whose what equals UPLOAD_FLAG starts a new
 * part, numbered one above the day's highest, and marks it as the upload target in
 * UploadLogControl. Other messages append to the current target, which is replaced when it is
 * absent or from an earlier day.
 */
package com.renvatec.sdk.nb_tools.log

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.file.NBFile
import com.orhanobut.logger.DiskLogStrategy
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

/**
 * 多部分的文件存储
 */
class MultiPartStrategy private constructor(handler: Handler) : DiskLogStrategy(handler) {

    /**
     * handleMessage and its helpers run on the HandlerThread looper, so messages are written one
     * at a time in arrival order.
     */
    class WriteHandler(looper: Looper) : Handler(looper) {
        //日志文件夹
        private var logFolder: File? =
            NBFile.getSDKLogFile(ToolsCore.application)

        var date: Date = Date()
        var format: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)


        override fun handleMessage(msg: Message) {
            // Any failure is logged and that message is dropped, including a non-String obj, an
            // unlistable folder or a failed mkdirs check. The writer opens in append mode and use
            // closes it.
            try {
                val log = msg.obj as String
                FileWriter(
                    getLogFile(msg.what == UPLOAD_FLAG),
                    true
                ).use { fileWriter ->
                    fileWriter.append(
                        log
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                NBLog.e(TAG, "handleMessage-> 日志输出异常 e = $e")
            }
        }

        //找到一个log文件, 如果有写入的文件在上传文件, 返回上传文件
        private fun getLogFile(isUpload: Boolean): File {
            if (logFolder?.exists() == true) {
                //已有路径
            } else {
                //创建日志文件夹
                logFolder?.let { check(it.mkdirs()) { "logFolder create fail:$logFolder" } }
            }
            date.time = System.currentTimeMillis()
            val dateStr = format.format(date)
            //返回日志文件
            return if (isUpload) {
                // With D_0.txt and D_2.txt present the max is 2, so D_3.txt becomes the target,
                // and later normal writes continue in it.
                val fileName = findMaxIndexFile(dateStr, logFolder!!)
                val logFile = File(
                    logFolder, String.format(
                        Locale.US, "%s_%s.txt", dateStr,
                        fileName + 1
                    )
                )
                UploadLogControl.instance.setTarget(logFile, true)
                logFile
            } else {
                val target = UploadLogControl
                    .instance.target
                // Otherwise the day's highest-numbered file is reused, or D_0.txt when none
                // exists. A target whose date prefix differs from today's counts as stale.
                if (target == null || isNewDay(target)) {
                    val fileName = findMaxIndexFile(dateStr, logFolder!!)
                    val targetFile = File(
                        logFolder, String.format(
                            Locale.US,
                            "%s_%s.txt", dateStr, fileName
                        )
                    )
                    UploadLogControl
                        .instance.setTarget(targetFile, false)
                    targetFile
                } else target
            }
        }

        /**
         * 找到最大的后缀
         *
         * @param dateStr    日期字符串
         * @param logFolder1 这里log的路径
         * @return 找到需要的后缀
         */
        private fun findMaxIndexFile(dateStr: String, logFolder1: File): Int {
            // Strips ".txt", splits on "_" and parses the second part, so D_12.txt yields 12 and
            // no match yields 0. A matching name without a numeric part throws, and requireNonNull
            // throws if the folder cannot be listed.
            var max = 0
            for (str in Objects.requireNonNull(
                    logFolder1
                        .list { dir, name -> name.contains(dateStr) })) {
                val name = str.substring(0, str.length - 4)
                val split = name.split("_".toRegex())
                    .toTypedArray()
                val suffix = split[1].toInt()
                if (max < suffix) {
                    max = suffix
                }
            }
            return max
        }

        /**
         * 日志文件是否为新的一天
         */
        private fun isNewDay(target: File): Boolean {
            date.time = System.currentTimeMillis()
            val dateStr = format.format(date)
            val name = target.name.substring(
                0,
                target.name.length - 4
            )
            val split = name.split("_".toRegex())
                .toTypedArray()
            // Dates are compared as integers, so a target name that does not start with a number
            // throws.
            val header1 = split[0].toInt()
            val dateStr2 = dateStr.toInt()
            return dateStr2 != header1
        }
    }

    companion object {

        private const val TAG = "MultiPartStrategy"

        const val UPLOAD_FLAG = -1

        /**
         * Created on first access: the HandlerThread is started once and its looper drives the
         * single WriteHandler. newInstance always returns this same object.
         */
        private val instance: MultiPartStrategy by lazy {
            val ht = HandlerThread("MultiPartStrategy")
            ht.start()
            val looper = ht.looper
            val handler = WriteHandler(looper)
            MultiPartStrategy(handler)
        }

        fun newInstance(): MultiPartStrategy {
            return instance
        }

    }
}
