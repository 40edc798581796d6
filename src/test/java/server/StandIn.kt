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

    /**
     * limitFastClick keeps the time of the last click for the whole JVM while Robolectric's clock starts again
     * with each test, so a test's first guarded click could count as too fast: forget it.
     */
    fun forgetLastClick() = Class.forName("com.renvatec.sdk.nb_tools.NBViewKt").getDeclaredField("lastClickTime")
        .run { isAccessible = true; setLong(null, 0L) }
}
