package com.renvatec.sdk.bookreader.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.databinding.BookDoubleViewBinding
import com.renvatec.sdk.bookreader.databinding.BookPageItemLayoutBinding
import com.renvatec.sdk.bookreader.databinding.BookSingleViewBinding
import com.renvatec.sdk.bookreader.widget.BookPageItemView
import com.renvatec.sdk.nb_tools.NBViewKt.visible
import com.renvatec.sdk.nb_tools.lifecycle.PageScope

internal class BookReaderViewHolder(private val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    var scope: PageScope? = null

    fun setItemViewData(bookPageItemView: BookPageItemView, data: BookPage?) {
        // The whole holder view is made visible, even when data is null.
        itemView.visible()
        bookPageItemView.bookPageData = data
    }

    /**
     * 获取横屏模式下的左右两侧 BookPageItemView
     * @return Pair<left, right>
     */
    fun getLandscapePageItemView(): Pair<BookPageItemView, BookPageItemView> = when (binding) {
        is BookDoubleViewBinding -> {
            binding.leftBookItemView to binding.rightBookItemView
        }

        is BookSingleViewBinding -> {
            // For the single binding, bookSubItemView is returned as the right-hand view.
            binding.bookItemView to binding.bookSubItemView
        }

        else -> error("binding 获取错误")
    }

    fun getPageItemViewList(): List<BookPageItemView> = when (binding) {
        is BookDoubleViewBinding -> {
            listOf(binding.leftBookItemView, binding.rightBookItemView)
        }

        is BookSingleViewBinding -> {
            listOf(binding.bookItemView, binding.bookSubItemView)
        }

        else -> error("binding 获取错误")
    }

    /**
     * 获取竖屏模式下的 BookPageItemView
     */
    fun getPortraitPageItemView(): BookPageItemView = (binding as BookPageItemLayoutBinding).bookItemView

    /**
     * 判断是否为竖屏 ViewHolder（只包含一个 BookPageItemView，不包含两个子视图）
     */
    fun isPortrait(): Boolean = binding is BookPageItemLayoutBinding

    /**
     * 判断是否为横屏 ViewHolder（包含两个子 BookPageItemView）
     */
    fun isLandscape(): Boolean = binding is BookDoubleViewBinding
}
