/*
 * Robolectric tests that run follow reading and recite end to end in the reader. A bottom-bar
 * button opens the mode and tapTrack starts an evaluation. The tests check the evaluation state in
 * the component's host view model, the result and scores components shown inside the mode, and the
 * score kept for a reopened book. sayAndStop supplies the speech: it reads EvaluationManager's
 * private wavPath by reflection and has StandIn write a WAV there with the given loud and quiet
 * stretches, then taps the microphone to end the recording. Setup grants RECORD_AUDIO and pauses
 * Choreographer frames before every test.
 */
package com.renvatec.sdk.componentui.component.follow

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.layOut
import com.renvatec.sdk.bookreader.openFromLauncher
import com.renvatec.sdk.bookreader.shownPage
import com.renvatec.sdk.bookreader.tapTrack
import com.renvatec.sdk.bookreader.widget.reader.TrackFollowElementView
import com.renvatec.sdk.bookreader.widget.reader.TrackReciteElementView
import com.renvatec.sdk.componentui.component.recite.PdpReciteComponent
import com.renvatec.sdk.componentui.component.PdpBottomFunctionComponent
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.componentui.component.PdpScoresComponent
import com.renvatec.sdk.bookreader.handInHostCallback
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.nb_tools.isCustomEnable
import com.valletix.xs_evaluatekit.EvaluationManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import server.StandIn
import com.renvatec.sdk.sdk_rj.R as SdkR

/** Follow reading and recite in the stand-in book, opened from the bottom bar; the engine scores what the test "says" as a WAV. */
@RunWith(RobolectricTestRunner::class)
class FollowReciteTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun grantMicrophone() {
        // Reading StandIn.server initialises StandIn before the reader opens.
        StandIn.server
        // frames come at their time; unpaused, a running animation's frames push the clock past the engine's timeout at once
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    /** Opens page 22 of book 1212001 from the launcher, until the page is shown. */
    private fun openPageOne(): BookReaderActivity {
        val reader = openFromLauncher("1212001", "22")
        assertTrue("page 22 shown", StandIn.waitFor(15000) { reader.controller != null && shownPage(reader) != null })
        return reader
    }

    /**
     * Depth-first, each parent before its children, starting with root itself; a view that is not
     * a ViewGroup contributes only itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the bottom bar's button named [name]. */
    private fun tapBottomButton(reader: BookReaderActivity, name: String) {
        // single() throws if there is no bottom bar or more than one.
        val bar = reader.componentContainer().allComponent.filterIsInstance<PdpBottomFunctionComponent>().single()
        // Lays the window out again and waits 500 ms so the bar's rows exist before their labels
        // are searched.
        layOut(reader); StandIn.waitFor(500) { false }
        val label = views(bar.getView()).filterIsInstance<TextView>().first { it.text.toString() == name }
        StandIn.forgetLastClick()
        // Walks up from the label through its parents to the view whose parent is the
        // RecyclerView, which is the row itself, and clicks that row.
        generateSequence(label as View) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
    }

    private fun components(reader: BookReaderActivity) = reader.componentContainer().allComponent

    /** Opens follow reading from the bottom bar. */
    private fun startFollow(reader: BookReaderActivity) {
        tapBottomButton(reader, "评测")
        assertTrue("follow component", StandIn.waitFor(3000) { components(reader).any { it is PdpFollowComponent } })
    }

    private fun follow(reader: BookReaderActivity) = components(reader).filterIsInstance<PdpFollowComponent>().single()

    /** The components the follow component shows inside itself. */
    private fun inFollow(reader: BookReaderActivity) = follow(reader).binding.root.allComponent

    private fun state(reader: BookReaderActivity) = follow(reader).hostViewModel.currentEvaluationState

    @Test
    fun aFollowTrackTapRecordsThroughTheEngineAndSilenceEndsInTheErrorCardThatClosesForTheNextTrack() {
        val reader = openPageOne()
        startFollow(reader)
        // the tracks marked for follow reading are offered, the unmarked title (1000) is not
        assertTrue(StandIn.waitFor(3000) {
            // Compared as an ordered list, so exactly 1001 and then 1002 must be offered.
            views(shownPage(reader)!!).filterIsInstance<TrackFollowElementView>().map { it.elementInfo?.track_id } == listOf(1001, 1002)
        })
        assertTrue("evaluation shown", tapTrack(reader, 1001) { inFollow(reader).any { it is PdpEvaluationComponent } })
        // the original plays, the countdown runs over it, the engine records; nothing was said
        assertTrue("engine answered", StandIn.waitFor(20000) { state(reader) is EvaluationState.EvaluationFail })
        val fail = state(reader) as EvaluationState.EvaluationFail
        assertEquals(1001, fail.data.trackId)
        assertEquals("Hello! I'm Sarah.", fail.data.evaluationText)
        assertEquals(70011, fail.error.code)
        assertTrue("error card", StandIn.waitFor(2000) { inFollow(reader).any { it is PdpSingleEvaluationResultComponent } })
        val card = inFollow(reader).filterIsInstance<PdpSingleEvaluationResultComponent>().single()
        // The card shows the engine's error description unchanged, and that description must not
        // be blank.
        assertEquals(fail.error.desc, card.binding.tvErrorDesc.text.toString())
        assertTrue(fail.error.desc.isNotBlank())

        // closed, the follow tracks come back and the next one can be tapped
        StandIn.forgetLastClick()
        card.binding.ivClose.performClick()
        assertTrue("card closed", StandIn.waitFor(3000) { inFollow(reader).none { it is PdpSingleEvaluationResultComponent } })
        // Here success only needs the evaluation state to move on to 1002; the outcome of that
        // evaluation is not checked.
        assertTrue("next track evaluated", tapTrack(reader, 1002) { state(reader)?.evaluationData?.trackId == 1002 })
    }


    @Test
    fun theHostIsToldOfTheEvaluationOnceTheOriginalHasPlayed() {
        val reader = openPageOne()
        startFollow(reader)
        // The host hands in its callback
        val events = mutableListOf<PDPSDKEvent>()
        // The callback is handed in after follow mode starts, so the event must reach the callback
        // that is current when it fires.
        handInHostCallback(onEvent = { events.add(it) })
        assertTrue("evaluation shown", tapTrack(reader, 1001) { inFollow(reader).any { it is PdpEvaluationComponent } })
        assertTrue("told", StandIn.waitFor(20000) { events.any { it is PDPSDKEvent.ShowEvaluationResult } })
        // single() also requires that the event was sent only once for this evaluation.
        assertEquals(1001, events.filterIsInstance<PDPSDKEvent.ShowEvaluationResult>().single().evaluationData.trackId)
    }

    @Test
    fun aSaidSentenceIsScoredStoredAndListedAgainWhenTheBookIsReopened() {
        val reader = openPageOne()
        startFollow(reader)
        assertTrue("evaluation shown", tapTrack(reader, 1002) { inFollow(reader).any { it is PdpEvaluationComponent } })
        // "Hi, I'm" is said, "Mike" is not
        sayAndStop(reader, inFollow(reader).filterIsInstance<PdpEvaluationComponent>().single(), true to 800, false to 400)
        assertTrue("scored", StandIn.waitFor(5000) { state(reader) is EvaluationState.EvaluationSuccess })
        val result = (state(reader) as EvaluationState.EvaluationSuccess).data.evaluationResult!!
        assertEquals(listOf("100", "100", "0"), result.detail!!.map { it.score })
        // The overall score is taken from the engine rather than fixed, and later compared as an
        // integer string.
        val score = result.score!!.toInt()
        assertTrue("result card", StandIn.waitFor(2000) { inFollow(reader).any { it is PdpSingleEvaluationResultComponent } })
        val card = inFollow(reader).filterIsInstance<PdpSingleEvaluationResultComponent>().single()
        assertEquals("$score", card.binding.tvScore.text.toString())
        // The scores button is enabled once a track has a score.
        assertTrue(follow(reader).binding.includeInteract.ivScore.isCustomEnable())

        // reopened, a tap on the scored track shows its stored score, the scores button is on and its list shows it
        reader.finish()
        val again = openPageOne()
        startFollow(again)
        // For a track that already has a score, a tap opens the result card rather than a new
        // evaluation.
        assertTrue("stored result", tapTrack(again, 1002) { inFollow(again).any { it is PdpSingleEvaluationResultComponent } })
        assertEquals("$score", inFollow(again).filterIsInstance<PdpSingleEvaluationResultComponent>().single().binding.tvScore.text.toString())
        val scoresButton = follow(again).binding.includeInteract.ivScore
        assertTrue("score read back", StandIn.waitFor(3000) { scoresButton.isCustomEnable() })
        StandIn.forgetLastClick()
        scoresButton.performClick()
        assertTrue("scores list", StandIn.waitFor(3000) { inFollow(again).any { it is PdpScoresComponent } })
        val scores = inFollow(again).filterIsInstance<PdpScoresComponent>().single()
        // both follow tracks of the page are listed; the unscored one counts as 0 in the mean
        assertTrue(StandIn.waitFor(3000) { scores.binding.recyclerView.adapter?.itemCount == 2 })
        // Two follow tracks with one scored give a page mean of score / 2 in integer division, so
        // 87 would show 43分.
        assertEquals("${score / 2}分", scores.binding.tvScore.text.toString())
    }

    /** "Says" [loudMillis] into the running recording, then taps the evaluation's microphone to end it. */
    private fun sayAndStop(reader: BookReaderActivity, evaluation: PdpEvaluationComponent, vararg loudMillis: Pair<Boolean, Int>) {
        // Waits up to 10 s for the engine to report that it is evaluating before the WAV is
        // written.
        assertTrue("recording", StandIn.waitFor(10000) { reader.evaluationManager.isEvaluating() })
        // wavPath is private to EvaluationManager, so it is read by reflection to get the path the
        // engine's recording uses.
        val wavPath = EvaluationManager::class.java.getDeclaredField("wavPath").apply { isAccessible = true }.get(reader.evaluationManager)
        StandIn.wav(File(wavPath as String), *loudMillis)
        StandIn.forgetLastClick()
        evaluation.binding.ivMic.performClick()
    }

    @Test
    fun reciteTakesTheMarkedTracksOnlyAndListsTheirScores() {
        val reader = openPageOne()
        tapBottomButton(reader, "背诵")
        assertTrue("recite component", StandIn.waitFor(3000) { components(reader).any { it is PdpReciteComponent } })
        val recite = components(reader).filterIsInstance<PdpReciteComponent>().single()
        fun trackView(id: Int) = views(shownPage(reader)!!).filterIsInstance<TrackReciteElementView>().first { it.elementInfo?.track_id == id }
        // 2/2 means both recite-marked tracks on the page start checked.
        assertTrue("tracks marked", StandIn.waitFor(3000) { recite.binding.tvCheckCount.text.toString() == "2/2" })
        // the tracks marked for recite have checkboxes, the unmarked title (1000) has none
        assertTrue(StandIn.waitFor(3000) {
            shownPage(reader)?.let { views(it).filterIsInstance<TrackReciteElementView>().map { v -> v.elementInfo?.track_id } } == listOf(1001, 1002)
        })

        // 1001 unmarked: one of two left, and only 1002 is recited
        trackView(1001).findViewById<CheckBox>(SdkR.id.checkbox).performClick()
        // Unchecking one lowers the count to 1/2 and leaves tvSelection unchecked.
        assertTrue(StandIn.waitFor(2000) { recite.binding.tvCheckCount.text.toString() == "1/2" })
        assertFalse(recite.binding.tvSelection.isChecked)
        StandIn.forgetLastClick()
        recite.binding.btnStartRecite.performClick()
        assertTrue("evaluation shown", StandIn.waitFor(3000) { recite.binding.containerRecite.allComponent.any { it is PdpEvaluationComponent } })
        // The unchecked track's view is hidden while the run goes on.
        assertEquals(View.GONE, trackView(1001).visibility)
        val evaluation = recite.binding.containerRecite.allComponent.filterIsInstance<PdpEvaluationComponent>().single()
        // 1200 ms of sound is all that is written.
        sayAndStop(reader, evaluation, true to 1200)
        assertTrue("scored", StandIn.waitFor(5000) { recite.hostViewModel.currentEvaluationState is EvaluationState.EvaluationSuccess })
        val scored = (recite.hostViewModel.currentEvaluationState as EvaluationState.EvaluationSuccess).data
        // Only 1002 was left checked, so it is the track scored.
        assertEquals(1002, scored.trackId)
        val score = scored.evaluationResult!!.score!!.toInt()

        // the queue is done: this run's scores are listed, the unmarked track is not among them
        assertTrue("run's scores", StandIn.waitFor(5000) { recite.binding.containerRecite.allComponent.any { it is PdpScoresComponent } })
        val scores = recite.binding.containerRecite.allComponent.filterIsInstance<PdpScoresComponent>().single()
        assertEquals("本次背诵成绩", scores.binding.tvTitle.text.toString())
        assertTrue(StandIn.waitFor(3000) { scores.binding.recyclerView.adapter?.itemCount == 1 })
        // With one track in the run, the shown total equals that track's score.
        assertEquals("${score}分", scores.binding.tvScore.text.toString())
        assertTrue(recite.binding.includeInteract.ivScore.isCustomEnable())
    }
}
