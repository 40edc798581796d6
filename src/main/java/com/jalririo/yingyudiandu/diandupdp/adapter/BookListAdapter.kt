/*
 * Adapter for the book grid. setBookList swaps in a list of BookData and redraws every row. Each
 * row shows the name, status text and progress from its entry. Taps on the row or on its menu
 * button go to the single OnItemClickListener with the book's OpenBookParam. Rows read the list
 * only at bind time, so a change to an entry's status or progress shows only after the adapter is
 * notified for that position.
 */
package com.jalririo.yingyudiandu.diandupdp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.diandupdp.data.BookData

/**
 * 书本网格：书名、下载状态和进度；点击书本打开，点击菜单弹出书本菜单
 */
class BookListAdapter : RecyclerView.Adapter<BookListAdapter.BookViewHolder>() {

    private var bookList: MutableList<BookData> = mutableListOf()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setBookList(bookList: MutableList<BookData>) {
        // The passed list is kept, not copied, so later changes the caller makes to it appear
        // after the next notify.
        this.bookList = bookList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        return BookViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pdp_book, parent, false))
    }

    override fun getItemCount(): Int = bookList.size

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val data = bookList[position]
        // Falls back to the book id when the item has no name.
        holder.name.text = data.bookItem.book_name ?: data.book.bookId
        holder.status.text = data.downloadStatus
        holder.progress.progress = data.progress
        // Listeners are set on every bind and capture that position's data, so a recycled row
        // reports its current book; with no listener set, taps do nothing.
        holder.itemView.setOnClickListener { listener?.onBookClickListener(data.book) }
        holder.menu.setOnClickListener { listener?.onMenuClickListener(data.book) }
    }

    class BookViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_book_name)
        val status: TextView = view.findViewById(R.id.tv_download_status)
        val progress: ProgressBar = view.findViewById(R.id.pb_download)
        val menu: Button = view.findViewById(R.id.bt_menu)
    }
}
