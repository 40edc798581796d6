/*
 * Stores a recite evaluation through bookRepo under the current book id and page, with
 * beginEvaluateTime as the batch id.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.valletix.xs_evaluatekit.data.EvaluationData

/**
 * Returns without saving if the book id is null or empty, or if the page or track is null.
 */
internal suspend fun BookVM.saveTrackReciteEvaluationToDB(
    currentBookPage: BookPage?,
    trackInfo: TrackInfo?,
    evaluateData: EvaluationData
) {
    val currentBookId = initRepo.bookId
    if (currentBookId.isNullOrEmpty()) {
        return
    }
    if (currentBookPage == null) {
        return
    }
    if (trackInfo == null){
        return
    }
    // trackInfo is only checked for null; no track is passed to the repository.
    bookRepo.saveTrackReciteEvaluationToDB(
        bookId = currentBookId,
        pageId = currentBookPage.page_id,
        batchId = beginEvaluateTime,
        evaluationData = evaluateData
    )
}
