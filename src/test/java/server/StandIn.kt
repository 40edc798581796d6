/*
 * Test helpers shared by the Robolectric tests: one local server, started lazily on a free port
 * with the settings pointed at it, and loops that pump the main looper while background threads
 * finish. idleUntil runs only what is already due, while waitFor also moves the looper's clock 50
 * ms per step so that posted delays come due. forgetLastClick resets the click guards' static
 * lastClickTime by reflection, and wav writes a test recording.
 */
package server

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin

/** One stand-in server per test JVM, on a free local port, with the settings pointed at it. */
object StandIn {
    /**
     * Port 0 lets the system pick a free port; lazy starts the server on first use, once per JVM.
     */
    private val started: StandInServer by lazy { StandInServer(0).pointSettingsHere() }

    /** Each test's start (its @Before): the server, with the click guards' last clicks of earlier tests forgotten. */
    val server: StandInServer
        get() = started.also { forgetLastClick() }

    /** Runs the main looper while background work (HTTP calls, downloads) finishes, until [done] or [ms]. */
    fun idleUntil(ms: Long = 5000, done: () -> Boolean = { false }): Boolean {
        // Works to a wall-clock deadline: each pass idles the looper, checks the condition, then
        // sleeps 20 ms so that other threads can progress.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        // One last idle and check after the deadline, so work that finished during the final sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Like [idleUntil], but the main looper's clock moves on with the wall clock, so delays, timers and animations run. */
    fun waitFor(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // Each step moves the looper's clock 50 ms while the wall clock moves about 10 ms plus
            // the work, so delayed posts run sooner than they would in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /**
     * The click guards (limitFastClick, SystemUtil/Util.isFastClick) keep the time of the last click for the whole JVM
     * while Robolectric's clock starts again with each test, so a test's first guarded click could count as too fast:
     * forget it.
     */
    fun forgetLastClick() = listOf(
        "com.renvatec.sdk.nb_tools.NBViewKt", "com.jalririo.yingyudiandu.utils.SystemUtil", "com.jalririo.yingyudiandu.utils.Util"
    ).forEach { Class.forName(it).getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, 0L) } }

    /** Writes [file] as a 16 kHz mono 16-bit WAV, as if said into the microphone: a tone for the loud parts, silence for the rest. */
    fun wav(file: File, vararg loudMillis: Pair<Boolean, Int>): File {
        // At 16 kHz there are 16 samples per millisecond, so true to 800 gives 12800 samples of a
        // 440 Hz sine at amplitude 8000; silent parts are zeros.
        val samples = loudMillis.flatMap { (loud, ms) ->
            List(ms * 16) { i -> if (loud) (8000 * sin(2 * PI * 440 * i / 16000)).toInt() else 0 }
        }
        file.parentFile?.mkdirs()
        RandomAccessFile(file, "rw").use { out ->
            fun int(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
            fun short(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
            // Header fields are little-endian; the RIFF size is 36 plus the data bytes, at two
            // bytes per sample.
            out.writeBytes("RIFF"); int(36 + samples.size * 2); out.writeBytes("WAVEfmt ")
            // The fmt chunk: 16 bytes long, PCM format 1, one channel, 16000 Hz, 32000 bytes per
            // second (16000 × 2), block align 2, 16 bits per sample.
            int(16); short(1); short(1); int(16000); int(32000); short(2); short(16)
            out.writeBytes("data"); int(samples.size * 2)
            samples.forEach { short(it) }
        }
        return file
    }
}
