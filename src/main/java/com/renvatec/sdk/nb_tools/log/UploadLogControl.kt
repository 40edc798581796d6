/*
 * Uploads the SDK's rotated log files to OSS as append objects, one at a time in ascending date
 * and time order, and separately uploads a crash.txt file as a new object. upload launches an IO
 * coroutine that checks login and a one-minute throttle, then calls prepareData. prepareData sends
 * the "开始分片" message and spins until setTarget is called with isUpload true. It then lists the log
 * directory without the target file, sorts it, and drops files already uploaded. uploadFile
 * appends one file and, on a RESULT event, recurses for the next. State shared across calls:
 * target, canUpload, lastUploadTimestamp and LogHelper's saved append position and file name.
 */
package com.renvatec.sdk.nb_tools.log

import android.text.TextUtils
import com.alibaba.sdk.android.oss.model.AppendObjectRequest
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.renvatec.sdk.nb_tools.DateUtil
import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.file.NBFile
import com.renvatec.sdk.nb_tools.oss.OssUploadManager
import com.renvatec.sdk.nb_tools.oss.data.OssEventType
import com.renvatec.sdk.nb_tools.oss.data.OssToken
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch

class UploadLogControl private constructor() {
    companion object {
        const val TAG = "UploadLogControl"

        /**
         * Created eagerly with the companion object; the private constructor makes this the only
         * instance.
         */
        val instance: UploadLogControl = UploadLogControl()

        /**
         * uploadFile compares this with serviceException.statusCode; on a match it calls
         * LogHelper.saveRandomCode("").
         */
        private const val ERROR_CODE_POSITION = 409 //服务器返回错误码（偏移不对）
        /**
         * Equals 60,000 ms.
         */
        private const val UPLOAD_TIME_INTERVAL = 1 * 60 * 1000L // 两次上传间隔（单位:毫秒）
    }

    /**
     * 上传时排除的日志文件
     */
    var target: File? = null
        /**
         * Written only through setTarget, together with canUpload.
         */
        private set

    private val objectKeyList = CopyOnWriteArrayList<String>()

    /**
     * Null until the first upload passes the login check; after that, each upload that passes the
     * throttle overwrites it.
     */
    private var lastUploadTimestamp: AtomicLong? = null
    /**
     * Volatile so the spin loop in prepareData sees the write made by setTarget on another thread.
     */
    @Volatile
    private var canUpload = false

    /**
     * Logs and swallows exceptions thrown inside upload's coroutine, such as a
     * NumberFormatException from the date filter in prepareData.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        NBLog.e(TAG, "coroutineExceptionHandler: $throwable")
    }

    /**
     * 按日志文件名升序上传,不含当前日志
     */
    fun upload(isPep: Boolean) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            if (!ToolsCore.isLogin) {
                NBLog.d(TAG, "upload -> 无法上传日志： userId is empty")
                return@launch
            }
            // Example: last upload at t=0 ms and a call at t=30,000 gives 30,000 < 60,000, so it
            // returns; a call at t=61,000 goes on. The stamp is set before any file is sent, so a
            // run that then finds no token still starts a new interval.
            lastUploadTimestamp?.let { lastUpdateTimestamp ->
                if (lastUpdateTimestamp.get() != 0L  // 当不为0时，才进行间隔判断
                    && System.currentTimeMillis() - lastUpdateTimestamp.get() < UPLOAD_TIME_INTERVAL) {
                    NBLog.d(TAG, "upload -> 两次上报日志间隔小于1分钟，不再上传")
                    return@launch
                }
            }
            if (lastUploadTimestamp == null) {
                lastUploadTimestamp = AtomicLong(System.currentTimeMillis())
            } else {
                lastUploadTimestamp?.let {
                    it.set(System.currentTimeMillis())
                }
            }
            // Null means the log directory is missing; an empty list means nothing to send.
            prepareData()?.let {
                if (it.isNotEmpty()) {
                    uploadFile(isPep, it, 0)
                }
            }
        }
    }

    /**
     *  获取需要上传的日志列表,该列表文件名升序
     *  不包含当前实时日志
     */
    private fun prepareData(): MutableList<File>? {
        // Reset before the message so that only a setTarget(_, true) made after this point ends
        // the wait.
        canUpload = false // 开始分片
        NBLogger.partyLogKeyMsg("开始分片")
        /**
         * 等待分片完成
         */
        while (!canUpload) {

        }
        val baseFileDir = NBFile.getSDKLogFile(ToolsCore.application)
        if (!baseFileDir.exists()) {
            return null
        }
        // 需要上传的文件列表
        val logFiles = baseFileDir.listFiles { pathname -> target?.name != pathname.name }
        val preUpdateFiles = mutableListOf<File>()
        logFiles?.let { preUpdateFiles.addAll(it) }
        if (preUpdateFiles.isEmpty()) {
            return preUpdateFiles
        }
        //升序
        preUpdateFiles.sortWith(Comparator { file1, file2 ->
            val fileName1 = file1.name
            // The substring calls run outside the try, so a name shorter than four characters
            // throws out of prepareData.
            val sub1 = fileName1.substring(0, file1.name.length - 4)
            val fileName2 = file2.name
            val sub2 = fileName2.substring(0, file2.name.length - 4)
            val nums1 = sub1.split("_".toRegex()).toTypedArray() //拆分文件名
            val nums2 = sub2.split("_".toRegex()).toTypedArray()
            // A non-numeric part makes the pair compare as equal (0) instead of failing the sort.
            try {
                val data1 = nums1[0].toInt()
                val data2 = nums2[0].toInt()
                if (data1 != data2) { //日期不同,按日期升序
                    data1 - data2
                } else { //日期相同,按时间升序
                    try {
                        val time1 = nums1[1].toInt()
                        val time2 = nums2[1].toInt()
                        time1 - time2
                    } catch (e: Exception) {
                        e.printStackTrace()
                        NBLog.e(TAG, "prepareData -> prepareData2 Exception = $e")
                        0
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                NBLog.e(TAG, "prepareData-> prepareData1 Exception = $e")
                0
            }
        })


        //移除比当前日期大的文件
        val today: Int = DateUtil.getCurDate() // 当天
        // Walks backwards so removeAt does not shift indices not yet visited; files dated after
        // today are also deleted from disk.
        for (i in preUpdateFiles.indices.reversed()) {
            val split = "_".toRegex().split(preUpdateFiles[i].name, 0)
            val date = split.toTypedArray()[0].toInt()
            if (date > today) {
                preUpdateFiles.removeAt(i).delete()
            }
        }


        // 当存在断点续传文件名时，移除与其相同的文件及其之前的日志
        val savedAppendFileName: String? = LogHelper.getUploadedFileName()
        if (!TextUtils.isEmpty(savedAppendFileName)) {
            // The saved name is stored without its extension (see the collect handler below), so
            // ".txt" is added back here.
            val astrFileName = "$savedAppendFileName.txt"
            var flag = false
            for (i in preUpdateFiles.indices.reversed()) {
                if (preUpdateFiles[i].name == astrFileName) {
                    flag = true
                }
                if (flag) {
                    preUpdateFiles.removeAt(i).delete()
                }
            }
        }
        return preUpdateFiles
    }

    /**
     * Fetches a fresh token for each file. The chain stops at the end of the list, on a null
     * token, on an ERROR event or when a result has no objectKey.
     */
    private suspend fun uploadFile(isPep: Boolean, files: List<File>, fileIndex: Int) {
        if (fileIndex >= files.size) {
            return
        }
        val ossToken: OssToken?

        ossToken = if (!isPep) {
            OssUploadManager.getOssTokenSuspend(mutableMapOf("objectKey" to "vschool/applog"))
        } else {
            OssUploadManager.getPepOssTokenSuspend()
        }

        if (ossToken == null) {
            NBLog.d(TAG, "uploadFile-> ossToken == null")
            return
        }
        val file: File = files[fileIndex]
        // Works on a copy, so setting uploadFile leaves the token returned by the manager
        // unchanged.
        val token = ossToken.copy()
        token.uploadFile = file
        val append: AppendObjectRequest =
            AppendObjectRequest(
                token.bucketName,
                LogHelper.getOssFileKey(file, token),
                file.absolutePath
            )

        // LogHelper holds the append offset of the remote object; 0 means it does not exist yet,
        // so device info is first written into the local file.
        val position: Long = LogHelper.appendPos
        if (position == 0L) { //创建文件
            LogHelper.insertDeviceInfo(file)
        }
        val metadata = ObjectMetadata()
        metadata.contentType = "application/octet-stream"
        append.metadata = metadata
        // The offset must equal the remote object's current length; a mismatch comes back as
        // status 409.
        append.position = position
        NBLog.d(TAG, "uploadFile-> fileLen = ${file.length()}, pos = $position")
        // Errors thrown by the flow are only logged, so the chain ends without a retry.
        OssUploadManager.uploadFileWithOssTokenAppend(token, append, false)
            .catch { throwable ->
                NBLog.e(TAG, "uploadFile -> uploadFileWithOssTokenAppend, cache  Throwable = $throwable")
            }
            .collect {
                if (it.type == OssEventType.RESULT) {
                    // Saving this offset with the file name means the next prepareData deletes
                    // this file and every earlier one.
                    val ossFileOffset = it.position
                    val thread: Thread = Thread.currentThread()
                    NBLog.d(
                        TAG,
                        "uploadFile -> uploadFileWithOssTokenAppend, collect 日志上传成功, ossFileOffset = $ossFileOffset , thread = ${thread.name}"
                    )
                    val file = it.file
                    if (file != null) {
                        var astrFileName = file.name
                        astrFileName = astrFileName.substring(0, astrFileName.length - 4)
                        LogHelper.saveAppendPosAndFileName(ossFileOffset, astrFileName)
                        if (it.objectKey == null) {
                            return@collect
                        }
                        // Runs inside collect, so this collect finishes only after the rest of the
                        // chain returns.
                        uploadFile(isPep, files, fileIndex + 1) // 上传成功再上传下一个日志文件
                    }
                } else if (it.type == OssEventType.ERROR) {
                    val clientException = it.clientException
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        NBLog.d(TAG, "uploadFile -> 日志上传client exception: $clientException")
                    }
                    val serviceException = it.serviceException
                    if (serviceException != null) {
                        NBLog.d(TAG, "uploadFile -> 日志上传Service exception: $serviceException")
                        if (serviceException.statusCode == ERROR_CODE_POSITION) {
                            LogHelper.saveRandomCode("")
                        }
                    }
                }
            }
    }

    /**
     * 获取目录下按修改时间排序的最后三个文件
     *
     * @param path 路径
     * @return 文件列表
     */
    private fun getWholeLogFile(path: File): Array<File?> {
        // Sorts entries by lastModified ascending and keeps the newest three. A null listing
        // returns a one-element array holding null.
        val array = path.list()
        if (array != null) {
            // 有目录时
            val res = arrayOfNulls<File>(array.size)
            for (i in array.indices) {
                res[i] = File(path, array[i])
            }
            if (res.size > 1) { // 排序
                Arrays.sort(res, object : Comparator<File?> {
                    override fun compare(o1: File?, o2: File?): Int {
                        if (o1 == null || o2 == null) return -1
                        val diff = o1.lastModified() - o2.lastModified()
                        return if (diff > 0) 1 else if (diff == 0L) 0 else -1
                    }

                    override fun equals(other: Any?): Boolean {
                        return true
                    }
                })
            }
            // Example: five files give indices 2, 3 and 4, oldest first.
            return if (res.size > 3) { // 大于三个文件时，截取最后三个，从小到大
                arrayOf(res[res.size - 3], res[res.size - 2], res[res.size - 1])
            } else res
        }
        return arrayOfNulls(1)
    }

    /**
     * Concatenates the files' bytes into newFile in array order. Any exception is logged and null
     * is returned.
     */
    private fun mergeFiles(fileList: Array<File>, newFile: File): File? {
        try {
            // 新建输出流
            val outputStream = FileOutputStream(newFile)
            val rchannel = outputStream.channel
            // 依次拷贝原始文件中的内容
            for (f in fileList) {
                val inputStream: FileInputStream = FileInputStream(f)
                val inChannel = inputStream.channel
                val size = inChannel.size()
                inChannel.transferTo(0, size, rchannel) // 移动到
                inChannel.close()
            }
            outputStream.close()
            rchannel.close()
            return newFile
        } catch (e: Exception) {
            e.printStackTrace()
            NBLog.e(TAG, "mergeFiles-> 报错", e)
        }
        return null
    }

    /**
     * Runs on GlobalScope without the throttle or the spin wait. It requires a non-empty userId
     * rather than isLogin and creates a new object instead of appending. A null token is thrown
     * and then caught by the handler below.
     */
    fun uploadSpeechEvaluationLog(isPep: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val file: File? = getEvaluationErrorLog()
                NBLog.d(TAG, "Start upload speech evalution log crashFile = $file")
                if (file?.exists() != true) {
                    return@launch
                }
                val userId = ToolsCore.userId
                if (userId.isNullOrEmpty()) {
                    return@launch
                }
                val ossToken: OssToken?
                if (isPep) {
                    ossToken = OssUploadManager.getPepOssTokenSuspend()
                } else {
                    ossToken = OssUploadManager.getOssTokenSuspend(mutableMapOf("objectKey" to "vschool/applog"))
                }
                if (ossToken == null) {
                    throw Exception("uploadToOssAndServer -> ossToken == null")
                }
                val token = ossToken.copy()
                val time = DateUtil.formatCurrentTime("yyyyMMdd_HHmmss")
                // The key is the token's objectKey plus "/NBSDK_EvaluationError_" and a
                // yyyyMMdd_HHmmss stamp, so each run writes a separate object.
                val objectKey = "${token.objectKey}/NBSDK_EvaluationError_$time.text"
                token.objectKey = objectKey
                token.uploadFile = file
                val ossFileResult = OssUploadManager.uploadFileWithOssNoProgress(token)
                if (ossFileResult.type == OssEventType.RESULT) {
                    NBLog.d(
                        TAG,
                        "End upload speech evalution log ${ossFileResult.domain}/${token.objectKey}"
                    )
                }
            } catch (e: Exception) {
                NBLog.e(TAG, "upload speech evalution log exception", e)
            }
        }
    }

    private fun getEvaluationErrorLog(): File? {
        // Looks for crash.txt directly in the external files directory obtained with a null type.
        val crashDir: File = NBFile.obtainExternalFilesDir(ToolsCore.application, null)
        if (!crashDir.exists()) {
            return null
        }
        val crashFile = File(crashDir, "crash.txt")
        if (!crashFile.exists()) {
            return null
        }
        return crashFile
    }

    /**
     * target is written before the volatile canUpload, so a thread leaving prepareData's loop also
     * sees the new target when it filters the listing.
     */
    fun setTarget(target: File?, isUpload: Boolean) {
        this.target = target
        this.canUpload = isUpload
    }

}
