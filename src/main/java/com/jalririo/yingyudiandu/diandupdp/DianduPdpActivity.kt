/*
 * Shows a grid of books fetched from PepBookHelper, labels each as downloaded or not, and opens a
 * book through PdpSDKManager when a tile is tapped or a book ID is typed. On create, the buttons
 * are wired and every book of every grade and term is gathered into dataList. Download state is
 * then checked one book at a time, and only after that is the list handed to the adapter. Download
 * callbacks and updateDownloadStatus change a BookData's status text or progress in dataList and
 * refresh only that book's row. A configuration change rebuilds the grid's layout manager.
 */
package com.jalririo.yingyudiandu.diandupdp

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.renvatec.pepsdk.PepBookHelper
import com.renvatec.pepsdk.data.PepGradeItem
import com.renvatec.pepsdk.listener.OnAllBookListCallback
import com.renvatec.sdk.callback.DownloadCallback
import com.renvatec.sdk.callback.OpenBookCallback
import com.renvatec.sdk.data.OpenBookParam
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.screenIsHorizontal
import com.renvatec.sdk.nb_tools.showToast
import com.renvatec.sdk.nb_tools.data.SDKErrorCode
import com.renvatec.sdk.nb_tools.download.error.DownloadError
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.diandupdp.adapter.BookListAdapter
import com.jalririo.yingyudiandu.diandupdp.adapter.OnItemClickListener
import com.jalririo.yingyudiandu.diandupdp.data.BookData
import com.jalririo.yingyudiandu.diandupdp.dialog.BookMenuDialog

class DianduPdpActivity:AppCompatActivity(), OnItemClickListener {

    private val adapter: BookListAdapter by lazy { BookListAdapter() }
    private val dataList = mutableListOf<BookData>()

    /**
     * Each event looks the book up by ID; an ID not in dataList changes no data and refreshes no
     * row.
     */
    val downloadListener = object : DownloadCallback{

        override fun onDownloadStart(bookId: String) {
            getBookData(bookId)?.downloadStatus = "开始下载"
            notifyItemChanged(bookId)
        }

        override fun onDownloadProgress(bookId: String, progress: Int) {
            getBookData(bookId)?.apply {
                downloadStatus = "下载中"
                this.progress = progress
            }
            notifyItemChanged(bookId)
        }

        override fun onDownloadFinish(bookId: String) {
            getBookData(bookId)?.apply {
                downloadStatus = "下载成功"
            }
            notifyItemChanged(bookId)
        }

        override fun onDownloadError(bookId: String, downloadError: DownloadError) {
            Log.d("onDownloadError", "bookId = ${bookId}; downloadError = $downloadError")
            // A cancelled download keeps its previous status text, but progress is still reset to
            // 0 below.
            if(downloadError != DownloadError.OPERATION_CANCELLED){
                getBookData(bookId)?.downloadStatus = "下载出错"
            }

            getBookData(bookId)?.progress = 0
            notifyItemChanged(bookId)
        }
    }

    /**
     * Returns the first BookData whose book ID matches, or null.
     */
    private fun getBookData(bookId:String):BookData?{
        return dataList.find {
            it.book.bookId == bookId
        }
    }

    fun updateDownloadStatus(bookId:String, status:String){
        getBookData(bookId)?.downloadStatus = status
        notifyItemChanged(bookId)
    }

    /**
     * The return@forEachIndexed only skips to the next element, so the index == -1 guard is what
     * keeps the first match. For example, with IDs [a, b, b] and bookId b, index ends at 1.
     */
    private fun notifyItemChanged(bookId:String){
        var index:Int = -1
        dataList.forEachIndexed {i, bookData ->
            if(index == -1 && bookData.book.bookId == bookId){
                index = i
                return@forEachIndexed
            }
        }
        if(index != -1){
            adapter.notifyItemChanged(index)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diandupdp)
        initViewListener()
        initRecyclerView()
    }

    private fun initViewListener() {
        findViewById<Button>(R.id.bt_login).setOnClickListener {
            PdpSDKManager.login(findViewById<EditText>(R.id.et_user_id).text.toString().trim())
        }
        findViewById<Button>(R.id.bt_logout).setOnClickListener {
            PdpSDKManager.logout()
            findViewById<EditText>(R.id.et_user_id).text.clear()
        }

        findViewById<Button>(R.id.bt_open).limitFastClick {
            val bookId = findViewById<EditText>(R.id.et_book_id).text.toString().trim()
            // A blank ID shows a toast and opens nothing.
            if(bookId.isEmpty()){
                "请输入bookID".showToast()
                return@limitFastClick
            }
            // Uses the same path as a grid tap, so the page-number field applies here too.
            onBookClickListener(OpenBookParam(bookId))
        }

        findViewById<Button>(R.id.bt_net).setOnClickListener {
            PepBookHelper.openNetWorkInfoActivity(this)
        }
    }

    private fun initRecyclerView(){
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // 设置布局
        initRvLayoutManager()
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)

        // 关闭条目变化动画
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.let {
            // Turning off change animations lets frequent progress updates redraw a row without a
            // fade.
            it.supportsChangeAnimations = false
        }

        // 获取数据
        PepBookHelper.getAllBookList(object : OnAllBookListCallback{
            override fun onSuccess(gradeList: List<PepGradeItem>?) {
                // Null grade, term or book lists are skipped, and a book with a null book_id gets
                // an empty ID.
                gradeList?.forEach{grade ->
                    grade.termList?.forEach{ term ->
                        term.bookList?.let { bookLit ->
                            dataList.addAll(bookLit.map {
                                BookData(OpenBookParam(it.book_id ?: ""), it)
                            })
                        }
                    }
                }
                // Starts the download-state chain at the first book; the adapter gets the list
                // only when the chain ends.
                handlerBookListStatusAndShow(0, dataList)
            }

            override fun onFail(error: SDKErrorCode) {
                "获取所有书本失败".showToast()
            }
        })
    }

    private fun initRvLayoutManager(){
        // Uses 6 columns in landscape and 3 in portrait.
        val manager = GridLayoutManager(this,if(screenIsHorizontal()){6}else{3})
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =manager
    }

    /**
     * Recursive: each bookIsDownloaded callback labels one book and then asks about the next one.
     * When index reaches the list size, the whole list goes to the adapter. With 3 books, indexes
     * 0, 1 and 2 are queried, and the call with index 3 shows the list. An empty list is shown at
     * once.
     */
    internal fun handlerBookListStatusAndShow(index:Int, bookList:MutableList<BookData>){
        if(index >= bookList.size){
            adapter.setBookList(bookList)
            return
        }
        val data = bookList[index]
        PdpSDKManager.bookIsDownloaded(bookList[index].book.bookId.orEmpty()){
            data.downloadStatus = if(it){"已下载"}else{"未下载"}
            handlerBookListStatusAndShow(index+1,bookList)
        }
    }

    override fun onBookClickListener(data: OpenBookParam) {
        // Writes the untrimmed page-number text into the passed param, so the caller's object is
        // changed.
        data.pageNo= findViewById<EditText>(R.id.et_page_no).text.toString()
        PdpSDKManager.openBook(this, data,object : OpenBookCallback{
            override fun onSuccess(description: String) {
                "打开书本成功：$description".showToast()
            }

            override fun onFail(error: SDKErrorCode) {
                "打开书本失败,${error.desc}".showToast()
            }
        })
    }

    override fun onMenuClickListener(data: OpenBookParam) {
        // A null bookId is passed to the dialog as an empty string.
        val dialog = BookMenuDialog(this,data.bookId.orEmpty())
        dialog.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recreates the layout manager so the column count follows the new orientation.
        initRvLayoutManager()
    }

}
