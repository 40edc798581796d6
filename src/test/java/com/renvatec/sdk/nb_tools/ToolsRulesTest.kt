/*
 * Checks FlowBus delivery rules against a LifecycleOwner whose state the test sets by hand. It
 * also checks NBTimer's tick sequence and cancellation on Robolectric's paused main looper, and
 * the screen helpers under a fixed device qualifier. Delivery and ticks run only as queued
 * main-looper work, so each post, state change or time step is followed by idling the looper.
 * Without that, events would be handled after later state changes and the asserted order would not
 * hold.
 */
package com.renvatec.sdk.nb_tools

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The rules of FlowBus, NBTimer and DisplayUtil that the reader and its components rest on.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsRulesTest {

    /**
     * An owner with no activity behind it: tests move it across CREATED, STARTED, RESUMED and
     * DESTROYED by setting registry.currentState.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    /**
     * Runs all main-looper work that is due now without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun flowBusDeliversWhileTheOwnerIsActiveOnly() {
        val owner = Owner().apply { registry.currentState = Lifecycle.State.CREATED }
        FlowBus.post("page", 0)
        val received = mutableListOf<Int>()
        // Int::class.javaObjectType is java.lang.Integer, the boxed type the posted ints take. The
        // minimum state STARTED means this CREATED owner receives nothing yet. The earlier post of
        // 0 came before subscribing and is not replayed.
        FlowBus.subscribe("page", Int::class.javaObjectType, owner, Lifecycle.State.STARTED) { received += it }
        idle()

        // The owner is still CREATED, so 1 is dropped rather than held: it does not arrive once
        // the owner reaches RESUMED either.
        FlowBus.post("page", 1)
        idle()
        owner.registry.currentState = Lifecycle.State.RESUMED
        FlowBus.post("page", 2)
        idle()
        // Once DESTROYED the subscription no longer receives, so 3 is lost and received ends as
        // [2].
        owner.registry.currentState = Lifecycle.State.DESTROYED
        FlowBus.post("page", 3)
        idle()

        // 订阅前与未达 STARTED 时发送的事件丢失，销毁后不再接收
        assertEquals(listOf(2), received)
    }

    @Test
    fun flowBusStillDeliversToAPausedSubscriberOnceAnotherSubscriberIsDestroyed() {
        val paused = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val gone = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val received = mutableListOf<Int>()
        FlowBus.subscribe("book", Int::class.javaObjectType, paused, Lifecycle.State.STARTED) { received += it }
        FlowBus.subscribe("book", Int::class.javaObjectType, gone, Lifecycle.State.STARTED) { }
        idle()

        // Both owners drop below STARTED before one of them is destroyed. That order, a pause
        // shared by two subscribers and then one teardown, is the case under test.
        paused.registry.currentState = Lifecycle.State.CREATED
        gone.registry.currentState = Lifecycle.State.CREATED
        idle()
        gone.registry.currentState = Lifecycle.State.DESTROYED
        paused.registry.currentState = Lifecycle.State.RESUMED
        idle()
        // Posted only after the paused owner is RESUMED again, so exactly this one value is
        // expected.
        FlowBus.post("book", 1)
        idle()

        // 另一订阅者销毁后，暂停的订阅者恢复时仍收到新事件
        assertEquals(listOf(1), received)
    }

    @Test
    fun nbTimerCountsDownInSecondsAndACancelledTimerNeverFinishes() {
        val ticks = mutableListOf<Long>()
        var finished = 0
        // total 3000 and interval 1000 give four ticks, 3000, 2000, 1000 and 0, and one onFinish.
        // Idling five seconds of clock is more than the three the countdown needs.
        NBTimer.startTimer(total = 3000, interval = 1000) {
            onTick = { ticks += it }
            onFinish = { finished++ }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf(3000L, 2000L, 1000L, 0L), ticks)
        assertEquals(1, finished)

        val job = NBTimer.startTimer(total = 3000, interval = 1000) { onFinish = { finished++ } }
        // After one second the second timer has started but not finished. Cancelling its returned
        // job keeps onFinish from ever running, so finished stays at 1 from the first timer even
        // after five more seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        job.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, finished)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    fun displaySizesFollowTheScreenAndItsOrientation() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // xhdpi is density 2, so 360dp by 640dp is 720 by 1280 pixels; the pair is width first.
        assertEquals(720 to 1280, context.getScreenSize(context.resources.configuration))
        assertEquals(720, activity.getScreenWidth())
        assertTrue(context.screenIsVertical())
        assertFalse(context.screenIsHorizontal())
        assertTrue(context.isAllScreenDevice())
        // 设计稿 400dp 宽于屏幕短边 360dp 时按比例缩小，不放大
        assertEquals(0.9f, context.pdpGetScaleByDesignSize(400), 0.001f)
        // 300dp fits within 360dp, so the scale stays at 1 rather than 360 / 300 = 1.2.
        assertEquals(1f, context.pdpGetScaleByDesignSize(300), 0.001f)

        // Only the orientation changes. The same context then reports horizontal and
        // isAllScreenDevice becomes false, so these helpers follow the configuration as it
        // changes.
        RuntimeEnvironment.setQualifiers("land")
        assertTrue(context.screenIsHorizontal())
        assertFalse(context.isAllScreenDevice())
    }
}
