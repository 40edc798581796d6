package com.valletix.xs_evaluatekit

import android.Manifest

import androidx.fragment.app.FragmentActivity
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
import java.io.RandomAccessFile
import kotlin.math.PI
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class EvaluationManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<EvalResult>()
    private val errors = mutableListOf<EvaluationErrorCode>()
    private val inits = mutableListOf<Boolean>()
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
        StandIn.idleUntil { inits.isNotEmpty() }
        return manager
    }

    /** 16 kHz mono 16-bit WAV: a tone for the loud parts, silence for the rest. */
    private fun wav(vararg loudMillis: Pair<Boolean, Int>): File {
        val samples = loudMillis.flatMap { (loud, ms) ->
            List(ms * 16) { i -> if (loud) (8000 * sin(2 * PI * 440 * i / 16000)).toInt() else 0 }
        }
        val file = File.createTempFile("said", ".wav", app.cacheDir)
        RandomAccessFile(file, "rw").use { out ->
            fun int(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
            fun short(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
            out.writeBytes("RIFF"); int(36 + samples.size * 2); out.writeBytes("WAVEfmt ")
            int(16); short(1); short(1); int(16000); int(32000); short(2); short(16)
            out.writeBytes("data"); int(samples.size * 2)
            samples.forEach { short(it) }
        }
        return file
    }

    private fun param(text: String, localWav: File? = null) = EvaluationParam.Builder()
        .text(text)
        .timeOutMillis(20_000)
        .apply { localWav?.let { localWavPath(it.absolutePath) } }
        .evaluationCallback(callback)
        .build()

    @Test
    fun aHostThatIsNeitherTheReaderNorAKitAppGetsNoEngine() {
        val appActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val manager = manager(appActivity)
        assertEquals(listOf(false), inits)

        manager.startEval(param = param("Hello", wav(true to 400)))
        StandIn.idleUntil(500) { false }
        assertTrue(results.isEmpty() && errors.isEmpty())
        
    }
}
