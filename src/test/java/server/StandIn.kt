package server

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** One stand-in server per test JVM, on a free local port, with the settings pointed at it. */
object StandIn {
    val server: StandInServer by lazy { StandInServer(0).pointSettingsHere() }

    /** Runs the main looper while background work (HTTP calls, downloads) finishes, until [done] or [ms]. */
    fun idleUntil(ms: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }
}
