/*
 * Tests, run under Robolectric, of the rules behind follow reading and recite, with no reader or
 * activity opened. They cover how a track is split into evaluation units with countdowns, how
 * stored sentence scores are read back, and how sentence scores fold into a per-mode track score.
 * The view model and the repository are called directly. splitTrack builds the shared example
 * track, whose six-second timing gives the worked numbers.
 */
package com.renvatec.sdk.componentui.component.follow

import com.renvatec.sdk.bookreader.data.BookSubject
import com.renvatec.sdk.bookreader.data.Evaluation
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.repository.BookDataRepository
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import com.renvatec.sdk.nb_tools.persistence.db.RoomTrackFollowEvaluation
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import com.renvatec.sdk.data.TrackMode
import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules follow reading and recite rest on: what gets evaluated for how long, and how scores add up. */
@RunWith(RobolectricTestRunner::class)
class FollowReciteRulesTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh view model.
     */
    private val vm = PdpFollowReciteViewModel()

    /**
     * The same string serves as both the evaluation text and the display text. audio_start is in
     * milliseconds, so 1000f is 1 s into the 6 s track.
     */
    private fun sentence(id: Int, text: String?, start: Float) =
        Evaluation(id = id, evaluation = text, text = text).apply { audio_start = start }

    /** 6 s track: "Hello" from 1000 ms, an empty sentence from 2000 ms, "Good morning" from 3500 ms. */
    private fun splitTrack() = TrackInfo(
        track_id = 7, track_duration = 6.0, sameContinueIdTrackInfo = null,
        sentence_evaluating = listOf(sentence(1, "Hello", 1000f), sentence(2, "", 2000f), sentence(3, "Good morning", 3500f))
    )

    /**
     * Changes and returns the given data, so the object from createEvaluationData itself carries
     * the score.
     */
    private fun scored(data: EvaluationData, score: Float) = data.apply { evaluationResult = EvalResult(score = score) }

    @Test
    fun eachSentenceIsEvaluatedForItsOwnStretchOfTheOriginalAndReciteWaitsForNone() {
        val follow = vm.createEvaluationData(splitTrack(), BookSubject.ENGLISH, TrackMode.FOLLOW_READING, isFollowBeforePlay = true)!!
        // the empty sentence is dropped, but it still ends the one before it (2000 - 100)
        assertEquals(listOf(1, 3), follow.map { it.evaluationId })
        // Each countdown is the sentence's stretch of the original plus 1000 ms. Sentence 1 gets
        // 900 + 1000 = 1900. Sentence 3 runs to the end of the 6 s track and gets 2500 + 1000 =
        // 3500.
        assertEquals(listOf(1900L - 1000 + 1000, 6000L - 3500 + 1000), follow.map { it.evaluationCountdown })
        assertEquals(listOf("Hello", "Good morning"), follow.map { it.evaluationText })

        // Recite, and follow without isFollowBeforePlay, keep the same two units but give each a
        // countdown of 0.
        val recite = vm.createEvaluationData(splitTrack(), BookSubject.ENGLISH, TrackMode.RECITE, isFollowBeforePlay = true)!!
        assertEquals(listOf(0L, 0L), recite.map { it.evaluationCountdown })
        val noOriginal = vm.createEvaluationData(splitTrack(), BookSubject.ENGLISH, TrackMode.FOLLOW_READING)!!
        assertEquals(listOf(0L, 0L), noOriginal.map { it.evaluationCountdown })
    }

    @Test
    fun eachSentenceOfASplitTrackGetsItsOwnStoredScoreBack() = runBlocking {
        // Scores are stored for sentences 1 and 3 of track 7 in book bk; sentence 2 gets none.
        val dao = NBMagicBookDB.getFollowDao(RuntimeEnvironment.getApplication())
        listOf(1 to 90, 3 to 60).forEach { (sentence, score) ->
            dao.insert(RoomTrackFollowEvaluation(PdpSDKManager.config.getUserId("bk"), "bk", 10L, 7, sentence).apply { this.score = score })
        }
        // Reading back gives one entry for every sentence of the track, including the empty one
        // with a null score, whereas createEvaluationData drops that sentence.
        val read = BookDataRepository().getTrackEvaluationFromDB(TrackMode.FOLLOW_READING, listOf(splitTrack()), "bk", false)
        assertEquals(listOf(1 to 90f, 2 to null, 3 to 60f), read.map { it.evaluationId to it.evaluationResult?.score })
    }

    @Test
    fun aTrackWithoutSentencesIsOneWholeEvaluationAndATrackWithoutTextIsNone() {
        val whole = TrackInfo(track_id = 8, track_duration = 2.5, track_text = "Hi, I'm Mike.", track_evaluation = "Hi, I'm Mike.",
            sameContinueIdTrackInfo = null)
        val data = vm.createEvaluationData(whole, BookSubject.ENGLISH, TrackMode.FOLLOW_READING, isFollowBeforePlay = true)!!.single()
        assertNull(data.evaluationId)
        assertEquals(8, data.trackId)
        // 2.5 s of track plus 1000 ms gives 3500 ms.
        assertEquals(2500L + 1000, data.evaluationCountdown)

        // Text alone is not enough. Without track_evaluation there is nothing to evaluate, and
        // null is returned rather than an empty list.
        val silent = TrackInfo(track_id = 9, track_duration = 2.5, track_text = "Hi", sameContinueIdTrackInfo = null)
        assertNull(vm.createEvaluationData(silent, BookSubject.ENGLISH, TrackMode.FOLLOW_READING))
    }

    @Test
    fun aTracksScoreIsTheMeanOverAllItsSentencesAndEachModeKeepsItsOwn() {
        val track = splitTrack()
        // The two units are sentences 1 and 3, since the empty sentence is dropped.
        val (first, third) = vm.createEvaluationData(track, BookSubject.ENGLISH, TrackMode.FOLLOW_READING)!!

        vm.calculateEvaluationScore(listOf(track), scored(first, 90f), TrackMode.FOLLOW_READING)
        // one of three sentences read: the unread ones count as 0
        assertEquals(30f, track.followScore!!, 0.01f)
        vm.calculateEvaluationScore(listOf(track), scored(third, 60f), TrackMode.FOLLOW_READING)
        // After 60 on sentence 3: (90 + 0 + 60) / 3 = 50.
        assertEquals(50f, track.followScore!!, 0.01f)
        assertEquals(listOf(90f, null, 60f), track.sentence_evaluating!!.map { it.followScore })

        // A recite score of 30 on sentence 3 gives 30 / 3 = 10 for recite alone, and the follow
        // score stays at 50, so the two modes are kept apart.
        vm.calculateEvaluationScore(listOf(track), scored(third, 30f), TrackMode.RECITE)
        assertEquals(10f, track.reciteScore!!, 0.01f)
        assertEquals(50f, track.followScore!!, 0.01f)

        val other = TrackInfo(track_id = 99, sameContinueIdTrackInfo = null)
        // Data for track 7 matches no track in a list holding only track 99, so the result is
        // null.
        assertNull(vm.calculateEvaluationScore(listOf(other), first, TrackMode.FOLLOW_READING))
    }
}
