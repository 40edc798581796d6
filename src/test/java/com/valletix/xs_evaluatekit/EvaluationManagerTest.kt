/*
 * Runs EvaluationManager inside the book reader. It opens a book with openFromLauncher, takes the
 * reader's evaluationManager, and starts evaluations with params built by param. Results and
 * errors reach shared lists through one callback, and StandIn.idleUntil lets pending work run
 * until a condition holds, so each test starts, idles, then asserts. The tests cover scoring a
 * generated WAV, cancelling, an engine error on an empty file, and the other kit's alpha type
 * name. A last test uses a plain FragmentActivity host, whose engine init reports failure and
 * which then gets no callbacks at all.
 */
package com.valletix.xs_evaluatekit

import android.Manifest

import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.openFromLauncher
import com.renvatec.sdk.nb_tools.file.NBFile
import org.robolectric.RuntimeEnvironment
import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.EvaluationEngineConfig
import com.valletix.xs_evaluatekit.data.EvaluationErrorCode
import com.valletix.xs_evaluatekit.data.EvaluationParam
import com.valletix.xs_evaluatekit.data.EvaluationServerType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EvaluationManagerTest {
    private val server = StandIn.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so these lists start empty in every test.
     */
    private val results = mutableListOf<EvalResult>()
    private val errors = mutableListOf<EvaluationErrorCode>()
    private val inits = mutableListOf<Boolean>()
    /**
     * Only success and error are recorded; callbacks SimpleEvaluationCallback leaves alone are
     * not.
     */
    private val callback = object : SimpleEvaluationCallback() {
        override fun onSuccess(data: EvalResult, originalResult: JSONObject) {
            results += data
        }

        override fun onError(error: EvaluationErrorCode) {
            errors += error
        }
    }

    @Before
    fun grantMicrophone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    /** Built as BookReaderActivity builds it for an English book. */
    private fun manager(host: FragmentActivity, evalType: EvaluationCoreType = EvaluationCoreType.ENGLISH_SENTENCE,
                        serverType: EvaluationServerType = EvaluationServerType.AUTO): EvaluationManager {
        val manager = EvaluationManager(
            host,
            EvaluationEngineConfig.Builder()
                .userId("user-1")
                .file(File(host.filesDir, "eval"))
                .serverType(serverType)
                .evalType(evalType)
                .engineInitCallback(object : EngineInitCallback {
                    override fun onInitResult(success: Boolean, code: Int, msg: String) {
                        inits += success
                    }
                })
                .build()
        )
        // Idles until the init callback has fired once. The flag it adds to inits is what the last
        // test checks.
        StandIn.idleUntil { inits.isNotEmpty() }
        return manager
    }

    /** Opens book 1212001 from the launcher and starts the reader it hands the book to, until the book has loaded. */
    private fun reader(): BookReaderActivity {
        val reader = openFromLauncher("1212001", "22")
        // Fails with "book loaded" unless the reader has a controller within 15 s.
        assertTrue("book loaded", StandIn.waitFor(15_000) { reader.controller != null })
        return reader
    }

    /**
     * localWavPath is set only when a file is given; otherwise the param carries no local WAV.
     */
    private fun param(text: String, localWav: File? = null) = EvaluationParam.Builder()
        .text(text)
        .timeOutMillis(20_000)
        .apply { localWav?.let { localWavPath(it.absolutePath) } }
        .evaluationCallback(callback)
        .build()

    @Test
    fun theReaderScoresARecordedSentenceWordByWordFromTheAudio() {
        val reader = reader()
        val manager = reader.evaluationManager
        // "Hello" and "big" are said, "world" is silent; 1.2 s for three words
        manager.startEval(param = param("Hello big world.", StandIn.wav(File.createTempFile("said", ".wav", app.cacheDir), true to 800, false to 400)))
        assertTrue(StandIn.idleUntil { results.isNotEmpty() || errors.isNotEmpty() })

        val result = results.single()
        assertEquals("success", result.result_type)
        assertEquals("Hello big world.", result.content)
        assertEquals(listOf("Hello", "big", "world"), result.detail!!.map { it.word })
        assertEquals(listOf("100", "100", "0"), result.detail!!.map { it.score })
        // Two of three words score 100 and one scores 0, so integrity is 200 / 3 = 66.7, rounded
        // to 67; pron is the same.
        assertEquals(67f, result.integrity)
        assertEquals(67f, result.pron)
        assertEquals(1200L, result.wavetime)
        // 1.2 s said for the 1.2 s three words need
        assertEquals(100f, result.fluency)
        // Weights 0.6, 0.2 and 0.2 give 0.6*67 + 0.2*100 + 0.2*67 = 40.2 + 20 + 13.4 = 73.6, which
        // rounds to 74.
        assertEquals(Math.round(0.6f * 67 + 0.2f * 100 + 0.2f * 67).toFloat(), result.score)
        // The reader's manager saves its audio under the eval folder of NBFile's SDK base dir, not
        // under filesDir as manager() configures it.
        assertTrue(result.localpath!!.startsWith(File(NBFile.getSDKBaseDir(reader), "eval").absolutePath))
        assertTrue(result.beginTime > 0)
        assertTrue(errors.isEmpty())
        assertFalse(manager.isEvaluating())
    }

    @Test
    fun aCancelledRunEndsInTheCancelError() {
        val manager = reader().evaluationManager
        manager.startEval(param = param("Good morning"))
        assertTrue(StandIn.idleUntil { manager.isEvaluating() })

        // Cancelling must produce exactly one EvaluationErrorCancel and no result.
        manager.cancelEval(true)
        // The condition is never true, so this just lets queued work run for 500 ms before
        // asserting.
        StandIn.idleUntil(500) { false }
        assertEquals(listOf<EvaluationErrorCode>(EvaluationErrorCode.EvaluationErrorCancel), errors)
        assertTrue(results.isEmpty())
    }

    @Test
    fun anEngineErrorReachesTheErrorCallback() {
        val manager = reader().evaluationManager
        val emptyFile = File.createTempFile("empty", ".wav", app.cacheDir)
        // An empty file is passed as the local WAV.
        manager.startEval(param = param("Good morning", emptyFile))
        assertTrue(StandIn.idleUntil { errors.isNotEmpty() })

        val error = errors.single()
        assertTrue(error is EvaluationErrorCode.CustomError)
        // The test requires this exact code from the CustomError.
        assertEquals(70011, error.code)
        assertTrue(results.isEmpty())
    }

    @Test
    fun theOtherKitGivesTheAlphaWordTypeTheAlphaScore() {
        // Asks the other kit's EvalConstants which engine type it maps "word_alpha" to.
        assertEquals("en.alpha.score", com.valletix.sdk.evaluate.constant.EvalConstants.getEvalType("word_alpha"))
    }

    @Test
    fun aHostThatIsNeitherTheReaderNorAKitAppGetsNoEngine() {
        val appActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val manager = manager(appActivity)
        // Exactly one init callback came, and it reported failure.
        assertEquals(listOf(false), inits)

        manager.startEval(param = param("Hello", StandIn.wav(File.createTempFile("said", ".wav", app.cacheDir), true to 400)))
        // Idles 500 ms; within that time neither a result nor an error may arrive.
        StandIn.idleUntil(500) { false }
        assertTrue(results.isEmpty() && errors.isEmpty())
        
    }
}
