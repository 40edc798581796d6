/*
 * Formats log records as timestamped lines and hands them to a LogStrategy. When no strategy is
 * given, the builder makes a DiskLogStrategy whose handler appends each line to log.txt in a
 * folder on its own thread. A record flows from log, through logStrategy.log, to
 * FolderWriteHandler.handleMessage, which does the file write.
 */
package com.renvatec.sdk.nb_tools.log

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.orhanobut.logger.DiskLogStrategy
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 写入文件的日志格式：每条一行 "时间 级别/标签: 内容"，交给 logStrategy 写出
 */
class NBDiskStrategy private constructor(
    private val tag: String?,
    private val logStrategy: LogStrategy
) : FormatStrategy {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, onceOnlyTag: String?, message: String) {
        // Android priorities 2 to 7 index into the letters, e.g. WARN (5) gives 'W'; any other
        // value prints '?'.
        val level = "VDIWEA".getOrElse(priority - 2) { '?' }
        val line = "${dateFormat.format(Date())} $level/${onceOnlyTag ?: tag}: $message\n"
        // The line already ends in a newline because the file writer appends it exactly as given.
        logStrategy.log(priority, onceOnlyTag ?: tag, line)
    }

    /**
     * Appends every record to log.txt in the folder, on one writer thread.
     */
    private class FolderWriteHandler(looper: Looper, private val folder: File) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                // mkdirs on every write recreates a deleted folder; a failing write is printed,
                // and that record is lost.
                folder.mkdirs()
                FileWriter(File(folder, "log.txt"), true).use { it.append(msg.obj as String) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class Builder internal constructor() {
        private var tag: String? = null
        private var folder: File? = null
        private var logStrategy: LogStrategy? = null

        fun tag(tag: String?) = apply { this.tag = tag }

        fun folder(folder: File) = apply { this.folder = folder }

        fun logStrategy(logStrategy: LogStrategy) = apply { this.logStrategy = logStrategy }

        /**
         * Without a log strategy the records go to the folder; one of the two must be set.
         */
        fun build(): NBDiskStrategy {
            val strategy = logStrategy ?: run {
                val dir = checkNotNull(folder) { "folder or logStrategy must be set" }
                // Every build without a strategy starts its own thread, so the writes of one
                // strategy happen in order.
                val thread = HandlerThread("NBDiskStrategy.$tag").apply { start() }
                DiskLogStrategy(FolderWriteHandler(thread.looper, dir))
            }
            return NBDiskStrategy(tag, strategy)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
