/*
 * Serves as the SDK's single entry point for a host app: init stores the Application and
 * PdpSDKConfig, and every other method that reads application or config needs init to have run
 * first, since both are lateinit. Book operations combine the local book database, authorization
 * results from PdpSDKAuth, and a download service and an analytics service, both loaded on first
 * use through AutoServiceHelper. Most methods do database and network work in a GlobalScope
 * coroutine on the IO dispatcher, then switch to the main dispatcher before calling the caller's
 * callback. Opening a book runs in the activity's lifecycle scope instead.
 */
package com.renvatec.sdk.init.manager

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.callback.AuthResultCallback
import com.renvatec.sdk.callback.BeforeShareListener
import com.renvatec.sdk.callback.BookShareListener
import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.callback.OpenBookCallback
import com.renvatec.sdk.data.OpenBookParam
import com.renvatec.sdk.data.PdpSDKConfig
import com.renvatec.sdk.helper.BookInfoHelper
import com.renvatec.sdk.init.service.DownloadBookService
import com.renvatec.sdk.init.service.IPepBigDataService
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.renvatec.sdk.nb_tools.FlowBus
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import com.renvatec.sdk.nb_tools.file.NBFile
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.network.NetworkUtil
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("MemberVisibilityCanBePrivate")
object PdpSDKManager {

    private const val TAG = "PdpSDKManager"
    const val DEFAULT_USER_ID = "guest"

    //额外按钮
    const val KEY_EXTRA_BUTTON = "key_extra_button"

    //额外按钮-中心显示
    const val KEY_EXTRA_CENTER_BUTTON = "key_extra_center_button"

    /**
     * Only records that init has run; nothing in this object checks it before reading application
     * or config.
     */
    private val hasInit = AtomicBoolean(false)

    /**
     * The service is looked up on first use and kept for the life of the process; if no
     * implementation is registered, calls through it do nothing.
     */
    private val pepBigDataServiceDelegate = lazy {
        AutoServiceHelper.loadFirst(IPepBigDataService::class.java)
    }

    private val downloadBookServiceDelegate = lazy {
        AutoServiceHelper.loadFirst(DownloadBookService::class.java)
    }

    lateinit var application: Application

    lateinit var config: PdpSDKConfig

    /**
     * 书本分享，由宿主设置
     */
    var shareListener: BookShareListener? = null

    /**
     * 分享前回调，设置后分享时显示进度框
     */
    var beforeShareListener: BeforeShareListener? = null

    /**
     * Walks the whole books directory on the calling thread and adds up the lengths of regular
     * files only, so two files of 100 and 250 bytes give 350.
     */
    val bookCacheDirSize: Long
        get() = BookDirHelper.getAllBooksDir().walkTopDown().filter { it.isFile }.sumOf { it.length() }

    internal val downloadBookService: DownloadBookService?
        get() = downloadBookServiceDelegate.value

    internal val pepBigDataService: IPepBigDataService?
        get() = pepBigDataServiceDelegate.value

    fun hasInit(): Boolean = hasInit.get()

    /**
     * Calling init again replaces application and config, and the flag stays true.
     */
    fun init(app: Application, config: PdpSDKConfig) {
        hasInit.set(true)
        this.application = app
        this.config = config
    }

    /**
     * 已弃用，请将userId传入到OpenBookParam中
     */
    @Deprecated("已弃用，请将userId传入到OpenBookParam中")
    fun login(userId: String) {
        NBLog.d(TAG, "登录:userId:$userId")
        config.userId = userId
    }

    fun logout() {
        NBLog.d(TAG, "登出")
        // The reset value is the same fallback that openBook uses when a parameter carries no
        // userId.
        config.userId = DEFAULT_USER_ID
    }

    /**
     * The FlowBus post under "init_info" happens before the callback, even when the result is null
     * or failed. A null result counts as success with false, and isBuy is true only when
     * engine_info.isBuy is exactly true.
     */
    fun refreshBookAuthStatus(param: OpenBookParam, callback: AuthResultCallback? = null) {
        GlobalScope.launch(Dispatchers.IO) {
            // A null bookId becomes an empty string, both in the posted pair and in callback
            // arguments.
            val bookId = param.bookId.orEmpty()
            val result = PdpSDKAuth.getAuthResult(param)
            NBLog.d(TAG, "refreshBookAuthStatus:刷新指定书本的鉴权状态")

            withContext(Dispatchers.Main) {
                FlowBus.post("init_info", Pair(bookId, result?.bookInitialize))
                if (null != result?.throwable) {
                    callback?.fail(bookId, result.throwable)
                } else {
                    //刷新购买状态
                    callback?.success(bookId, result?.bookInitialize?.engine_info?.isBuy == true)
                }
            }
        }
    }

    /**
     * The stored row's jsonUrl is used when it is not blank. Otherwise the URL comes from the auth
     * result, and a row is inserted from its engine info only if none existed. If neither source
     * has a URL, the service still receives an empty string.
     */
    fun downloadBook(bookId: String, callback: DownloadCallback) {
        //下载书本代码
        GlobalScope.launch(Dispatchers.IO) {
            var jsonUrl = ""
            //异步获取依赖的数据
            var bookInfo = NBMagicBookDB.getBookInfoDao(application).getBookInfo(bookId)
            if (bookInfo?.jsonUrl.isNullOrBlank()) {
                val authResult = PdpSDKAuth.getAuthResult(OpenBookParam(bookId))
                jsonUrl = authResult?.bookInitialize?.engine_info?.jsonurl ?: ""
                // When a row exists but its jsonUrl is blank, the row is left unchanged here.
                if (bookInfo == null) {
                    BookInfoHelper.insertBook(application, bookId, authResult?.bookInitialize?.engine_info)
                }
            } else {
                jsonUrl = bookInfo?.jsonUrl ?: ""
            }

            withContext(Dispatchers.Main) {
                downloadBookService?.downloadBook(bookId, jsonUrl, callback)
            }
        }
    }

    /**
     * The return value reflects only the directory deletion. The database row is removed in the
     * background and may still be there when this returns.
     */
    fun deleteBook(bookId: String): Boolean {
        cancelDownloadBook(bookId)
        GlobalScope.launch(Dispatchers.IO) {
            NBMagicBookDB.getBookInfoDao(application).delete(bookId)
        }
        return BookDirHelper.deleteBookStorageDir(bookId)
    }

    /**
     * When online, the server is asked and the local row is used only if that request fails. When
     * offline, the local row is read, and with no row the network is still tried. For example, if
     * the device is online, the request fails and there is no row, then a second request is made
     * and its failure reaches callback.fail.
     */
    fun queryBookBuyStatus(param: OpenBookParam, callback: AuthResultCallback) {
        val querySqliteBookBuyStatus: () -> Unit = {
            GlobalScope.launch(Dispatchers.IO) {
                val bookInfo = NBMagicBookDB.getBookInfoDao(application).getBookInfo(param.bookId.orEmpty())
                NBLog.d(TAG, "querySqliteBookBuyStatus:书本是否已购")
                if (bookInfo == null) {
                    //无数据时走网络请求验证
                    refreshBookAuthStatus(param, callback)
                } else {
                    withContext(Dispatchers.Main) {
                        callback.success(param.bookId.orEmpty(), bookInfo.isOrdered)
                    }
                }
            }
        }
        if (!NetworkUtil.isNetworkConnected()){
            NBLog.d(TAG, "queryBookBuyStatus 无网路走querySqlite")
            querySqliteBookBuyStatus.invoke()
            return
        }
        NBLog.d(TAG, "queryBookBuyStatus --> refreshBookAuthStatus")
        this.refreshBookAuthStatus(param, object : AuthResultCallback {
            override fun success(bookId: String, isBuy: Boolean) {
                callback.success(bookId, isBuy)
            }

            override fun fail(bookId: String, t: Throwable) {
                querySqliteBookBuyStatus.invoke()
            }
        })
    }


    /**
     * Reports true only when a row exists and it is marked downloaded.
     */
    fun bookIsDownloaded(bookId: String, callback: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val bookInfo = NBMagicBookDB.getBookInfoDao(application).getBookInfo(bookId)
            withContext(Dispatchers.Main) {
                callback.invoke(bookInfo != null && bookInfo.isDownloaded)
            }
        }
    }

    /**
     * Files are deleted synchronously on the calling thread, while database rows are deleted
     * afterwards on IO.
     */
    fun deleteAllBookAndCacheDir() {
        cancelAllDownload()
        //删除所有文件
        NBFile.fileDelete(BookDirHelper.getAllBooksDir())
        //删除数据
        GlobalScope.launch(Dispatchers.IO) {
            NBMagicBookDB.getBookInfoDao(application).deleteAllBooks()
        }
    }

    fun cancelAllDownload() {
        return downloadBookService?.cancelAllDownload() ?: Unit
    }

    fun cancelDownloadBook(bookId: String) {
        return downloadBookService?.cancelDownloadBook(bookId) ?: Unit
    }

    fun pauseDownloadBook(bookId: String) {
        return downloadBookService?.pauseDownloadBook(bookId) ?: Unit
    }

    /**
     * Because it runs in the activity's lifecycleScope, the work is cancelled if the activity is
     * destroyed.
     */
    fun openBook(activity: FragmentActivity, openBookParam: OpenBookParam, openBookCallback: OpenBookCallback? = null) {

        activity.lifecycleScope.launch {
            // Both null and empty userId fall back to config.userId, while a whitespace-only value
            // is kept as given.
            var userId = openBookParam.userId.orEmpty().ifEmpty {
                config.userId
            }
            // Records which user opened this book in the shared config map, before authorization
            // is checked.
            config.userBookMap.put(openBookParam.bookId, userId)
            //更新对应userid
            pepBigDataService?.updateUserId(userId)
            var authResult = PdpSDKAuth.getAuthResult(openBookParam)
            val checkAuth = PdpSDKAuth.checkAuthResult(openBookParam, authResult, openBookCallback)
            // checkAuthResult returning null stops the open. Otherwise the engine type is
            // reported, as an empty string when missing, before OpenBookManager takes over.
            checkAuth?.let {
                pepBigDataService?.updateEngineType(checkAuth.engine_info?.engineType?:"")
                OpenBookManager.openBook(activity, checkAuth, openBookParam, openBookCallback)
            }
        }
    }
}
