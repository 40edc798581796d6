/*
 * Builds the evaluation list for one page and its right-hand page, if there is one, by pairing
 * each track with its stored evaluation rows. A track without split sentences adds one entry,
 * while a track with sentences adds one entry per sentence instead. The track's follow or recite
 * score is then set to the mean of its sentence scores. The repository supplies the conversions
 * and the log tag.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.persistence.db.EvaluationDao
import com.valletix.xs_evaluatekit.data.EvaluationData
import kotlinx.coroutines.CoroutineScope

/**
 * 页面点读评测数据处理
 */
internal class PageTrackEvaluator(
    private val page: BookPage,
    private val dao: EvaluationDao?,
    private val bookId: String,
    private val repository: BookDataRepository,
    private val trackList: MutableList<TrackInfo>,
    private val trackMode: TrackMode,
    private val isFollowBeforePlay: Boolean
) {
    /**
     * Entries come out in trackList order, and the TrackInfo objects in trackList are changed in
     * place.
     */
    suspend operator fun invoke(scope: CoroutineScope): MutableList<EvaluationData> {
        val pageIds = mutableListOf(page.page_id)
        page.rightBookPage?.let { pageIds.add(it.page_id) }
        // With a null dao, dbInfo is null, so every conversion gets a null stored record.
        val dbInfo = dao?.getPageEvaluation(
            PdpSDKManager.config.getUserId(bookId),
            bookId,
            pageIds.toLongArray()
        )
        NBLog.d(repository.TAG, "getPageTrackEvaluationFromDB：$dbInfo")
        val trackEvaluationList = mutableListOf<EvaluationData>()
        //参与评测的点读项
        trackList.forEach { infoBean ->
            val dbTrack =
                dbInfo?.find { trackEvaluation -> infoBean.track_id == trackEvaluation.track_id }
            // dbTrack is the first stored row with the same track_id. The track-level entry is
            // built even when the track has sentences, but in that case it is discarded.
            val trackEvaluation = repository.convertTrackToEvaluation(
                infoBean,
                dbTrack,
                trackMode,
                isFollowBeforePlay
            )
            // 有分句时只添加分句评测数据
            if (infoBean.sentence_evaluating.isNullOrEmpty()) {
                trackEvaluationList.add(trackEvaluation)
            }

            //分句评测数据
            infoBean.sentence_evaluating?.let { sentenceList ->
                var score: Float? = null
                sentenceList.forEachIndexed sentenceFor@{ index, sentenceBean ->
                    val dbSentence =
                        dbInfo?.find { trackEvaluation -> infoBean.track_id == trackEvaluation.track_id && sentenceBean.id == trackEvaluation.sub_track_id }
                    // A sentence row must match both track_id and sub_track_id against the
                    // sentence id.
                    trackEvaluationList.add(
                        repository.convertSplitSentenceToEvaluation(
                            infoBean,
                            sentenceBean,
                            index,
                            sentenceList,
                            dbSentence,
                            trackMode,
                            isFollowBeforePlay
                        )
                    )

                    // A null sentence bean still adds an entry but adds nothing to the score.
                    sentenceBean?.let { sentence ->
                        val followScore: Float? = sentence.followScore
                        val reciteScore: Float? = sentence.reciteScore

                        // Only the score for the current mode is summed. A sentence without that
                        // score is skipped here but still counted in the divisor below. For
                        // example, follow scores of 80, 90 and a missing one give 170 / 3 ≈ 56.67.
                        when {
                            trackMode.isFollow && followScore != null -> {
                                score = if (score == null) {
                                    followScore
                                } else {
                                    score!! + followScore
                                }
                            }
                            trackMode.isRecite && reciteScore != null -> {
                                score = if (score == null) {
                                    reciteScore
                                } else {
                                    score!! + reciteScore
                                }
                            }
                            else -> {
                                // Acts as continue: it moves on to the next sentence.
                                return@sentenceFor
                            }
                        }
                    }
                }
                //分句评测平均分作为点读项本身分数
                score?.run {
                    // score stays null when no sentence had a score for the mode, and the track's
                    // own score is then left unchanged.
                    score = score!! / sentenceList.size
                    when {
                        trackMode.isFollow -> {
                            infoBean.followScore = score
                        }
                        trackMode.isRecite -> {
                            infoBean.reciteScore = score
                        }
                        else -> {}
                    }
                }
            }
        }
        return trackEvaluationList
    }
}
