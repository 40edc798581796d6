/*
 * Turns one recitation result from the evaluation kit into a RoomTrackReciteEvaluation row and
 * inserts it through the recite DAO in a single suspend call. The row is keyed by user, book,
 * page, track and sub-track. It is stamped with the current time and the caller's batch id, and it
 * carries the scores, audio paths, shown text and per-word details.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.persistence.db.EvaluationDetail
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import com.renvatec.sdk.nb_tools.persistence.db.RoomTrackReciteEvaluation
import com.valletix.xs_evaluatekit.data.EvaluationData

/**
 * 保存背诵评测到数据库
 */
internal class BookDataRepositorySaveTrackReciteEvaluation(
    private val bookId: String,
    private val pageId: Long,
    private val data: EvaluationData,
    private val batchId: Long
) {
    @Suppress("UsePropertyAccessSyntax")
    internal suspend operator fun invoke() {
        val dao = NBMagicBookDB.getReciteDao(PdpSDKManager.application)
        // A missing evaluationId is stored as sub-track 0, so it shares a key with other id-less
        // results for the same track.
        val evaluation =
            RoomTrackReciteEvaluation(
                userId = PdpSDKManager.config.getUserId(bookId),
                bookId = bookId,
                pageId = pageId,
                track_id = data.trackId,
                sub_track_id = data.evaluationId ?: 0,
            )
        // Each score is converted with toInt, and a null evaluationResult leaves every score, path
        // and detail field null.
        evaluation.score = data.evaluationResult?.score?.toInt()
        evaluation.timestamp = System.currentTimeMillis()
        evaluation.batchId = this.batchId
        evaluation.pron = data.evaluationResult?.pron?.toInt()
        evaluation.fluency = data.evaluationResult?.fluency?.toInt()
        evaluation.integrity = data.evaluationResult?.integrity?.toInt()
        evaluation.local_path = data.evaluationResult?.localpath
        evaluation.audio_url = data.evaluationResult?.audiopath
        evaluation.track_text = data.showText
        evaluation.detail =
            data
                .evaluationResult
                ?.detail
                ?.map {
                    // A word with no score is stored as 0 rather than null.
                    EvaluationDetail(
                        it.word,
                        it.chWord,
                        it.score?.toInt() ?: 0,
                    )
                }
        dao.insert(evaluation)
    }
}
