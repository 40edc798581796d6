/*
 * Turns BookHelper's callback-based download into results sent on a producer scope. A parsed
 * MagicBook is sent as a success, while a parse or download failure sends a result wrapping a
 * coded Throwable.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.bookreader.data.MagicBook
import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import com.renvatec.sdk.nb_tools.book.BookHelper
import com.renvatec.sdk.nb_tools.moshi.fromJson
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class JsonUrlProducer(
    private val jsonUrl: String,
    private val bookId: String,
    private val repository: BookDataRepository
) : suspend (ProducerScope<RequestMagicBookResult>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<RequestMagicBookResult>) {
        BookHelper(jsonUrl, bookId).getBookByUrl(object : BookHelper.JsonCallback {
            override fun onSuccess(json: String) {
                val book = json.fromJson<MagicBook>()
                if (book != null) {
                    val result = RequestMagicBookResult(null, book)
                    // trySend does not suspend, so it can be called from the callback; if the
                    // channel is full or closed, the result is dropped without notice.
                    scope.trySend(result)
                } else {
                    val error = RequestMagicBookResult(Throwable("001,请重新进入书本"))
                    scope.trySend(error)
                }
            }

            override fun onFailure(reason: String) {
                val error = RequestMagicBookResult(Throwable("002,请重新进入书本"))
                scope.trySend(error)
            }
        })

        // Keeps the producer suspended until the channel is closed from outside, because the
        // callbacks never close it; on close it only logs.
        scope.awaitClose {
            repository.log("getBookDataByJsonUrl awaitClose")
        }
    }
}
