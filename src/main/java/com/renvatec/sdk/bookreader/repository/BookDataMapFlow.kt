/*
 * Wraps an upstream flow of book results so that every result carrying a book is saved, tagged
 * with a subject category and prepared before being passed on unchanged to the downstream
 * collector. Nothing runs until collect is called; it then subscribes to sourceFlow with an inner
 * collector that does these steps for each value and then forwards it.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BookDataMapFlow(
    private val sourceFlow: Flow<RequestMagicBookResult>,
    private val repository: BookDataRepository,
    private val bookId: String,
    private val initRepo: BookInitRepository?
) : Flow<RequestMagicBookResult> {

    override suspend fun collect(collector: FlowCollector<RequestMagicBookResult>) {
        val sourceCollector = object : FlowCollector<RequestMagicBookResult> {

            override suspend fun emit(value: RequestMagicBookResult) {
                val book = value.magicBook
                if (book != null) {
                    //1. 保存数据
                    repository.saveBookInfo(book, bookId)
                    //保存标签
                    if ((repository.bookInitRepo?.category).isNullOrEmpty()) {
                        when {
                            book.bookinfo?.getBookName()?.contains("数学") == true -> {
                                repository.bookInitRepo?.category = "数学"
                            }
                            book.bookinfo?.getBookName()?.contains("语文") == true -> {
                                repository.bookInitRepo?.category = "语文"
                            }
                            else -> {
                                repository.bookInitRepo?.category = "英语"
                            }
                        }
                    }
                }
                // 2. 预下载书本（文件）
                if (book != null && initRepo != null) repository.prepareBook(book, initRepo)
                // Every value is forwarded, including results whose magicBook is null, such as
                // errors. It is forwarded only after the save and prepare calls return.
                collector.emit(value)
            }
        }
        sourceFlow.collect(sourceCollector)
    }
}
