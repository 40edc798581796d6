package com.renvatec.sdk.bookreader.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackTagFlickerType
import com.renvatec.sdk.bookreader.databinding.BookInfoItemLayoutBinding
import com.renvatec.sdk.bookreader.databinding.BookItemLayoutBinding
import com.renvatec.sdk.bookreader.databinding.BookItemOnePatternLayoutBinding
import com.renvatec.sdk.bookreader.databinding.BookItemTextLayoutBinding
import com.renvatec.sdk.bookreader.databinding.BookItemTwoPatternLayoutBinding
import com.renvatec.sdk.bookreader.databinding.BookItemZeroPatternLayoutBinding
import com.renvatec.sdk.bookreader.databinding.BookLastItemLayoutBinding
import com.renvatec.sdk.bookreader.widget.BookPageItemView
import com.renvatec.sdk.nb_tools.download.core.DownloadManager
import com.renvatec.sdk.nb_tools.lifecycle.PageScope
import com.renvatec.sdk.nb_tools.network.NetworkUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BookReaderAdapter(private val activity: BookReaderActivity) :
    RecyclerView.Adapter<BookReaderViewHolder>() {

    companion object {
        const val PAYLOAD_UPDATE_TAG_FLICKER = 1001
        const val PAYLOAD_UPDATE_CONTROL_INFO = 1002
    }

    val viewModel by lazy { activity.viewModel }
    private val bookDataProvider by lazy { activity.bookDataProvider }
    var dataList: MutableList<BookPage> = mutableListOf()
        set(value) {
            field = value
            // The getter returns field, so allPages is given the same list object that was just
            // assigned.
            viewModel.allPages = dataList
        }
    private val downloadManager = DownloadManager()
    /**
     * The change callback is empty. The returned observer is kept only as a field.
     */
    private val networkObserver = NetworkUtil.onConnectivityChange(activity.application) {
    }
    var viewPager: ViewPager2? = null

    init {
        // These collectors run on the activity lifecycle scope, so they stop with the activity and
        // not with the adapter.
        activity.lifecycleScope.launch {
            bookDataProvider.audioCachePath.collect {
                // This does the same as updateReadingPadding and reapplies the latest
                // bookItemPaddingLeft.
                viewPager?.setPadding(viewModel.bookItemPaddingLeft, 0, 0, 0)
            }
        }
        activity.lifecycleScope.launch {
            bookDataProvider.videoCachePath.collect {
                updateReadingPadding()
            }
        }
        activity.lifecycleScope.launch {
            bookDataProvider.imageCachePath.collect {
                updateReadingPadding()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == dataList.size) {
            BookListAdapter.ITEM_TYPE_LAST
        } else {
            dataList[position].pagePattern.value
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        viewModel.itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        viewModel.itemTouchHelper.attachToRecyclerView(null)
    }

    override fun onViewRecycled(holder: BookReaderViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookReaderViewHolder {
        return if (viewType == BookListAdapter.ITEM_TYPE_LAST) {
            // Position equal to dataList.size is never reached, because getItemCount returns
            // dataList.size with no extra slot, so this branch only runs if something else
            // requests ITEM_TYPE_LAST.
            BookReaderViewHolder(BookLastItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            //通过 viewType 创建对应控件实例
            val viewBinding = when (BookPage.Pattern.getEnumByValue(viewType)) {
                BookPage.Pattern.TWO_MARGIN_LEFT, BookPage.Pattern.TWO_NO_MARGIN -> {
                    activity.resources.displayMetrics.density.let {
                        // Creating a holder also overwrites the shared left padding, so the last
                        // pattern to be inflated decides the ViewPager padding. 50 * it.toInt()
                        // truncates the density first: at 2.75 it gives 100, not 137.
                        viewModel.bookItemPaddingLeft = if (viewType == BookPage.Pattern.TWO_NO_MARGIN.value) {
                            50 * it.toInt()
                        } else {
                            (16 * it + 34 * it * 3 + 80 * it).toInt()
                        }
                    }
                    BookItemTwoPatternLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                BookPage.Pattern.ONE_NO_MARGIN, BookPage.Pattern.ONE_MARGIN_LEFT,
                BookPage.Pattern.ONE_MARGIN_SIZE,
                BookPage.Pattern.ONE_MARGIN_LEFT_SIZE,
                -> {
                    activity.resources.displayMetrics.density.let {
                        viewModel.bookItemPaddingLeft = when (viewType) {
                            BookPage.Pattern.ONE_NO_MARGIN.value, BookPage.Pattern.ONE_MARGIN_SIZE.value -> {
                                50 * it.toInt()
                            }

                            // At density 2.0 this gives (132 + 400) = 532 px.
                            BookPage.Pattern.ONE_MARGIN_LEFT.value -> {
                                (66 * it + 200 * it).toInt()
                            }

                            else -> {
                                ((66 * (0.5) + 200 * (0.5)) * it).toInt()
                            }
                        }
                    }
                    BookItemOnePatternLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                BookPage.Pattern.ZERO_MARGIN_RIGHT -> {
                    activity.resources.displayMetrics.density.let {
                        // At density 3.0 this gives 198 px.
                        viewModel.bookItemPaddingLeft = (66 * it).toInt()
                    }
                    BookItemZeroPatternLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                BookPage.Pattern.COVER -> BookItemTextLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )

                BookPage.Pattern.INFORMATION_PAGE -> BookInfoItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )

                else -> BookItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            BookReaderViewHolder(viewBinding)
        }
    }

    override fun onBindViewHolder(holder: BookReaderViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // 当 payloads 为空时，说明是完整重绑，调用父类方法进行全量绑定
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // 提取 payloads 中的信息，判断需要更新的部分
            val payload = payloads.firstOrNull()
            when (payload) {
                PAYLOAD_UPDATE_TAG_FLICKER -> {
                    // 只更新 PhotoView 的闪烁标记
                    getItemBookPageMap(holder).forEach { (itemView, data) ->
                        itemView.photoView.startTrackHintFlicker(TrackTagFlickerType.CLICK)
                    }
                }

                PAYLOAD_UPDATE_CONTROL_INFO -> {
                    // 只更新 ControlInfo 视图
                    getItemBookPageMap(holder).forEach { (itemView, data) ->
                        itemView.controlInfoContainer.updateView()
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BookReaderViewHolder, position: Int) {
        // Each full bind installs a fresh PageScope on the holder, and downloads for this page run
        // inside it. The previous scope is replaced here and not cancelled in this method.
        val scope = PageScope()
        holder.scope = scope
        getItemBookPageMap(holder).forEach { (itemView, data) ->
            holder.setItemViewData(itemView, data)
            // A null page gets its data cleared on the item view but starts no download.
            data?.run {
                scope.launch(Dispatchers.IO) {
                    bookPageDownload(this@run, this)
                }
            }
        }
    }

    private fun bookPageDownload(bookPage: BookPage, scope: CoroutineScope) {
        // 下载书籍页面的所有资源
        bookPage.track_info?.forEach { track ->
            // 下载音频文件
            downloadResource(track.track_url, scope)
        }

        bookPage.video_info?.forEach { video ->
            // 下载视频文件
            downloadResource(video.video_url, scope)
        }
    }

    private fun downloadResource(url: String, scope: CoroutineScope) {
        downloadManager.download(url, scope)
    }

    // 根据 Holder 的布局结构获取 item 与页面数据的映射
    private fun getItemBookPageMap(holder: BookReaderViewHolder): Map<BookPageItemView, BookPage?> {
        // The portrait check runs first. A BookSingleViewBinding matches neither check, so it
        // yields an empty map and its views are neither bound nor updated.
        return when {
            // 竖屏布局：单个 item
            holder.isPortrait() -> mapOf(holder.getPortraitPageItemView() to holder.getPortraitPageItemView().bookPageData)

            // 横屏布局：两个 item（left 和 right）
            holder.isLandscape() -> {
                val (left, right) = holder.getLandscapePageItemView()
                mapOf(
                    left to left.bookPageData,
                    right to right.bookPageData,
                )
            }

            else -> emptyMap()
        }
    }

    /**
     * This sets only left padding, using whatever value the most recent onCreateViewHolder
     * computed. It does nothing while viewPager is null.
     */
    fun updateReadingPadding() {
        viewPager?.setPadding(viewModel.bookItemPaddingLeft, 0, 0, 0)
    }
}
