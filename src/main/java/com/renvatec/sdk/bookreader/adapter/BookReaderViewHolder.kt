/*
 * Wraps either the portrait or the landscape page binding and hands out its BookPageItemView
 * children by checking the binding's concrete type, so the adapter fills one view in portrait and
 * two in landscape. It also keeps the PageScope that the adapter replaces on each full bind.
 */
package com.renvatec.sdk.bookreader.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.widget.BookPageItemView
import com.renvatec.sdk.nb_tools.lifecycle.PageScope
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.reader.databinding.PdpItemBookPageLandscapeBinding
import com.renvatec.sdk.reader.databinding.PdpItemBookPagePortraitBinding

class BookReaderViewHolder(private val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Null until the first full bind, then replaced on every full bind.
     */
    var scope: PageScope? = null

    fun setItemViewData(bookPageItemView: BookPageItemView, data: BookPage?) {
        // The whole item root is made visible on every call, whatever the data, including null.
        itemView.visible()
        bookPageItemView.setBookPageData(data)
    }

    /**
     * 获取横屏模式下的左右两侧 BookPageItemView
     * @return Pair<left, right>
     */
    fun getLandscapePageItemView(): Pair<BookPageItemView, BookPageItemView> = when (binding) {
        is PdpItemBookPageLandscapeBinding -> {
            // The pair is ordered left then right, which the adapter's destructuring relies on; a
            // non-landscape binding makes error() throw IllegalStateException, so callers check
            // isLandscape first.
            binding.leftItemView to binding.rightItemView
        }

        else -> error("binding 获取错误")
    }

    /**
     * Covers both layouts: two views in landscape, one in portrait, and it throws for any other
     * binding.
     */
    val pageItemViewList: List<BookPageItemView> get() = when (binding) {
        is PdpItemBookPageLandscapeBinding -> {
            listOf(binding.leftItemView, binding.rightItemView)
        }

        is PdpItemBookPagePortraitBinding -> {
            listOf(binding.itemView)
        }

        else -> error("binding 获取错误")
    }

    /**
     * 获取竖屏模式下的 BookPageItemView
     */
    fun getPortraitPageItemView(): BookPageItemView = (binding as PdpItemBookPagePortraitBinding).itemView

    /**
     * 判断是否为竖屏 ViewHolder（只包含一个 BookPageItemView，不包含两个子视图）
     */
    fun isPortrait(): Boolean = binding is PdpItemBookPagePortraitBinding

    /**
     * 判断是否为横屏 ViewHolder（包含两个子 BookPageItemView）
     */
    fun isLandscape(): Boolean = binding is PdpItemBookPageLandscapeBinding
}
