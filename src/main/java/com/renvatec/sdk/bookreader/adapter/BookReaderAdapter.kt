/*
 * Feeds book pages to a ViewPager2, choosing a portrait layout with one page view or a landscape
 * layout with a left and right page view from the view model's orientation when the item is bound.
 * A full bind gives the holder a new PageScope, fills each page view and launches IO coroutines
 * that pass each page's track and video URLs to one shared DownloadManager. A partial bind with a
 * known payload only restarts the tag flicker or refreshes the control info views. The left
 * padding of the assigned viewPager follows the view model's padding flow, and does nothing until
 * viewPager is set.
 */
package com.renvatec.sdk.bookreader.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackTagFlickerType
import com.renvatec.sdk.bookreader.widget.BookPageItemView
import com.renvatec.sdk.nb_tools.download.core.DownloadManager
import com.renvatec.sdk.nb_tools.lifecycle.PageScope
import com.renvatec.sdk.nb_tools.network.NetworkUtil
import com.renvatec.sdk.reader.databinding.PdpItemBookPageLandscapeBinding
import com.renvatec.sdk.reader.databinding.PdpItemBookPagePortraitBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookReaderAdapter(private val activity: BookReaderActivity) :
    RecyclerView.Adapter<BookReaderViewHolder>() {

    companion object {
        /**
         * Partial-bind payloads, matched against the first payload in the payload-taking
         * onBindViewHolder.
         */
        const val PAYLOAD_UPDATE_TAG_FLICKER = 1001
        const val PAYLOAD_UPDATE_CONTROL_INFO = 1002
        private const val ITEM_TYPE_PORTRAIT = 0
        private const val ITEM_TYPE_LANDSCAPE = 1
    }

    /**
     * Lazy, so activity.viewModel is read on first use rather than while the adapter is
     * constructed.
     */
    val viewModel by lazy { activity.viewModel }
    private val bookDataProvider by lazy { activity.bookDataProvider }
    private var dataList: List<BookPage> = listOf()

    /**
     * One item per page in portrait, one per spread (the page and its rightBookPage) in landscape.
     */
    fun setDataList(list: List<BookPage>) {
        dataList = list
        notifyDataSetChanged()
    }
    private val downloadManager = DownloadManager()
    private val networkObserver = NetworkUtil.onConnectivityChange(activity.application) {
    }
    /**
     * While this is null, updateReadingPadding has no effect.
     */
    var viewPager: ViewPager2? = null

    init {
        // The collector runs on the activity lifecycle scope, so it stops with the activity and
        // not with the adapter.
        activity.lifecycleScope.launch {
            // The emitted value is ignored; updateReadingPadding reads
            // viewModel.bookItemPaddingLeft instead.
            viewModel.bookItemPaddingLeftFlow.collect {
                updateReadingPadding()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends on the current orientation, not on the position, so every item shares
        // one type, and a rebind is what switches an item to the other layout.
        return if (viewModel.isLandscape()) ITEM_TYPE_LANDSCAPE else ITEM_TYPE_PORTRAIT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookReaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BookReaderViewHolder(
            if (viewType == ITEM_TYPE_LANDSCAPE) PdpItemBookPageLandscapeBinding.inflate(inflater, parent, false)
            else PdpItemBookPagePortraitBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BookReaderViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // 当 payloads 为空时，说明是完整重绑，调用父类方法进行全量绑定
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // 提取 payloads 中的信息，判断需要更新的部分
            val payload = payloads.firstOrNull()
            // Only the first payload is checked; any value other than the two constants leaves the
            // holder unchanged.
            when (payload) {
                // In landscape both page views flicker, even when the right page data is null.
                PAYLOAD_UPDATE_TAG_FLICKER -> {
                    // 只更新 PhotoView 的闪烁标记
                    getItemBookPageMap(holder, position).forEach { (itemView, data) ->
                        itemView.photoView.startTrackHintFlicker(TrackTagFlickerType.CLICK)
                    }
                }

                PAYLOAD_UPDATE_CONTROL_INFO -> {
                    // 只更新 ControlInfo 视图
                    getItemBookPageMap(holder, position).forEach { (itemView, data) ->
                        itemView.controlInfoContainer.updateView()
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BookReaderViewHolder, position: Int) {
        // Each full bind stores a new PageScope on the holder, while partial binds keep the one
        // already there.
        val scope = PageScope()
        holder.scope = scope
        getItemBookPageMap(holder, position).forEach { (itemView, data) ->
            holder.setItemViewData(itemView, data)
            // A null page, such as a missing right page or an out-of-range position, is still set
            // on the view but starts no download.
            data?.run {
                scope.launch(Dispatchers.IO) {
                    // this@run is the BookPage and this is the coroutine's scope, which the
                    // downloads receive.
                    bookPageDownload(this@run, this)
                }
            }
        }
    }

    /**
     * Runs on the IO coroutine and hands each non-null track_url, then each non-null video_url, to
     * the shared downloadManager in list order.
     */
    private fun bookPageDownload(bookPage: BookPage, scope: CoroutineScope) {
        // 下载书籍页面的所有资源
        bookPage.track_info?.forEach { track ->
            // 下载音频文件
            track.track_url?.let { downloadResource(it, scope) }
        }

        bookPage.video_info?.forEach { video ->
            // 下载视频文件
            video.video_url?.let { downloadResource(it, scope) }
        }
    }

    private fun downloadResource(url: String, scope: CoroutineScope) {
        downloadManager.download(url, scope)
    }

    // 根据 Holder 的布局结构获取 item 与页面数据的映射
    private fun getItemBookPageMap(holder: BookReaderViewHolder, position: Int): Map<BookPageItemView, BookPage?> {
        // getOrNull turns an out-of-range position into a null page instead of throwing.
        val page = dataList.getOrNull(position)
        return when {
            // 竖屏布局：单个 item
            holder.isPortrait() -> mapOf(holder.getPortraitPageItemView() to page)

            // 横屏布局：两个 item（left 和 right）
            holder.isLandscape() -> {
                // For position 3 the left view gets dataList[3] and the right view gets
                // dataList[3].rightBookPage.
                val (left, right) = holder.getLandscapePageItemView()
                mapOf(
                    left to page,
                    right to page?.rightBookPage,
                )
            }

            else -> emptyMap()
        }
    }

    fun updateReadingPadding() {
        // Only the left padding is set; top, right and bottom are reset to zero.
        viewPager?.setPadding(viewModel.bookItemPaddingLeft, 0, 0, 0)
    }
}
