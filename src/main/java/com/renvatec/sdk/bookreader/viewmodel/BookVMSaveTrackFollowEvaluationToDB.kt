/*
 * Stores a follow-reading evaluation through bookRepo under the current book and page, using
 * beginEvaluateTime as the batch id so results from one evaluation run share it.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.valletix.xs_evaluatekit.data.EvaluationData

/**
 * Saves nothing unless a book id, page and track are all present.
 */
internal suspend fun BookVM.saveTrackFollowEvaluationToDB(
    currentBookPage: BookPage?,
    trackInfo: TrackInfo?,
    evaluateData: EvaluationData
) {
    val currentBookId = initRepo.bookId
    // An empty id is treated like null, so nothing is saved.
    if (currentBookId.isNullOrEmpty()) {
        return
    }
    if (currentBookPage == null) {
        return
    }
    if (trackInfo == null){
        return
    }
    // The full trackInfo is forwarded here, unlike the recite variant, which passes no track.
    bookRepo.saveTrackFollowEvaluationToDB(
        bookId = currentBookId,
        pageId = currentBookPage.page_id,
        batchId = beginEvaluateTime,
        trackInfo = trackInfo,
        evaluationData = evaluateData
    )
}
