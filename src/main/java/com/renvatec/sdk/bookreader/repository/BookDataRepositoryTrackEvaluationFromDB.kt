/*
 * Builds the EvaluationData list the reader shows for a set of tracks by merging stored
 * evaluations with the track metadata. It loads the stored rows for the user, book and all given
 * track ids in one query. Then, for each track, it asks the repository to convert either the whole
 * track or each of its split sentences. While walking the sentences it averages their follow or
 * recite scores, depending on mode, and writes that average back onto the TrackInfo, so the list
 * passed in is changed.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.persistence.db.EvaluationDao
import com.valletix.xs_evaluatekit.data.EvaluationData

/**
 * 从数据库中获取跟读评测
 */
internal class BookDataRepositoryTrackEvaluationFromDB(
    private val trackInfoList: List<TrackInfo>,
    private val dao: EvaluationDao?,
    private val bookId: String,
    private val repository: BookDataRepository,
    private val mode: TrackMode,
    private val isFollowBeforePlay: Boolean
) {
    /**
     * A null dao yields no stored rows, but every track still produces entries, just without a
     * saved evaluation.
     */
    suspend operator fun invoke(): List<EvaluationData> {
        /**
         * 从数据库获取所有跟读评测数据
         */
        val trackEvaluation =
            dao?.getTrackEvaluation(
                PdpSDKManager.config.getUserId(bookId), bookId,
                trackIds =
                    trackInfoList
                        .map { it.track_id }
                        .toIntArray(),
            )
        NBLog.d(repository.TAG, "getTrackEvaluationFromDB：$trackEvaluation")
        val evaluationSet = ArrayList<EvaluationData>()
        trackInfoList.forEach {
            // Takes the first stored row with this track id whatever its sub_track_id.
            val evaluation = trackEvaluation?.firstOrNull { with -> with.track_id == it.track_id }
            val trackEvaluationData =
                repository.convertTrackToEvaluation(
                    it,
                    evaluation,
                    mode,
                    isFollowBeforePlay,
                )
            // A track without split sentences adds one whole-track entry, while a track with
            // sentences adds only per-sentence entries.
            if (it.sentence_evaluating.isNullOrEmpty()) {
                evaluationSet.add(trackEvaluationData)
            }
            it.sentence_evaluating?.let { sentenceList ->
                var sentenceSumScore: Float? = null
                sentenceList.forEachIndexed { index, sentenceData ->
                    var sentenceEvaluation =
                        trackEvaluation?.firstOrNull { with ->
                            with.track_id == it.track_id && with.sub_track_id == sentenceData.id
                        }
                    val sentenceEvaluationData =
                        repository.convertSplitSentenceToEvaluation(
                            it,
                            sentenceData,
                            index,
                            sentenceList,
                            sentenceEvaluation,
                            mode,
                            isFollowBeforePlay,
                        )
                    evaluationSet.add(sentenceEvaluationData)
                    // The sum stays null until some sentence has a score for the active mode, and
                    // sentences without one add nothing.
                    sentenceSumScore =
                        when {
                            mode.isFollow && sentenceData.followScore != null -> {
                                (sentenceSumScore ?: 0f) + sentenceData.followScore!!
                            }
                            mode.isRecite && sentenceData.reciteScore != null -> {
                                (sentenceSumScore ?: 0f) + sentenceData.reciteScore!!
                            }
                            else -> {
                                sentenceSumScore
                            }
                        }
                }
                sentenceSumScore?.let { sumScore ->
                    val averageScore = sumScore / sentenceList.size
                    if (mode.isFollow) {
                        it.followScore = averageScore
                    } else if (mode.isRecite) {
                        it.reciteScore = averageScore
                    }
                }
            }
        }
        return evaluationSet
    }
}
