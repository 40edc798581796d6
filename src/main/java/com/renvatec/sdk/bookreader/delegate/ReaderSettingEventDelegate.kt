/*
 * Applies the reader's stored settings to a BookReaderActivity. Playback speed goes to its player,
 * the translation and follow-before-play flags go to the view model's bookDataProvider, and eye
 * protection adds an overlay on the content view. registerReaderSettingEvent must run first, since
 * it sets the lateinit activity that every other method and the lazy viewModel depend on. It
 * applies all four settings once, then collects readerSettingEventFlow, and each event re-runs the
 * matching update with the current stored value.
 */
package com.renvatec.sdk.bookreader.delegate

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.ReaderSettingEvent
import com.renvatec.sdk.bookreader.data.SettingFollowBeforePlay
import com.renvatec.sdk.bookreader.data.SettingPlaySpeed
import com.renvatec.sdk.bookreader.data.SettingProtectEyesight
import com.renvatec.sdk.bookreader.data.SettingTranslate
import com.renvatec.sdk.bookreader.preference.BookPreference
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class ReaderSettingEventDelegate : IReaderSettingEvent {
    private lateinit var activity: BookReaderActivity
    private val viewModel: BookVM by lazy { activity.viewModel }

    override fun registerReaderSettingEvent(activity: BookReaderActivity) {
        this.activity = activity
        // The stored settings apply from the start; the events below apply later changes.
        updatePlayerSpeed()
        updateShowTranslate()
        updateFollowPlayTrack()
        updateProtectEyesightSetting()
        // lifecycleScope cancels this collection when the activity is destroyed. collect suspends
        // for as long as the flow runs, so it is launched rather than called inline.
        activity.lifecycleScope.launch {
            viewModel.readerSettingEventFlow.collect(SettingEventCollector(this@ReaderSettingEventDelegate))
        }
    }

    /**
     * Only the event's type is used, and each update rereads the stored value, so two events of
     * the same type have the same effect.
     */
    @Suppress("UNUSED_EXPRESSION")
    private fun readerSettingEvent(event: ReaderSettingEvent) {
        // Settings not matched here are ignored.
        if (event is SettingPlaySpeed) {
            updatePlayerSpeed()
        } else if (event is SettingTranslate) {
            updateShowTranslate()
        } else if (event is SettingFollowBeforePlay) {
            updateFollowPlayTrack()
        } else if (event is SettingProtectEyesight) {
            updateProtectEyesightSetting()
        }
    }

    private fun updatePlayerSpeed() {
        activity.player.playbackSpeed = BookPreference.getPlaySpeed()
    }

    /**
     * Copies the view model's own isShowTranslation rather than reading BookPreference here.
     */
    private fun updateShowTranslate() {
        viewModel.bookDataProvider.isShowTranslate = viewModel.isShowTranslation
    }

    private fun updateFollowPlayTrack() {
        viewModel.bookDataProvider.isFollowBeforePlay =
            BookPreference.getSettingSwitchStatus(SettingFollowBeforePlay.KEY, SettingFollowBeforePlay.DEFAULT_VALUE)
    }

    private fun updateProtectEyesightSetting() {
        // Removing any existing overlay first keeps repeated events from stacking overlays and
        // lets turning the setting off clear it.
        removeProtectEyesightView()
        // 护眼模式：内容上方盖一层不拦截点击的暖色遮罩
        if (BookPreference.getSettingSwitchStatus(SettingProtectEyesight.KEY, SettingProtectEyesight.DEFAULT_VALUE)) {
            activity.findViewById<ViewGroup>(android.R.id.content).addView(View(activity).apply {
                // removeProtectEyesightView finds this view later by this tag.
                tag = "ProtectEyesight"
                // The top byte, 0x33, is the alpha: 51 of 255, or about 20 percent opaque.
                setBackgroundColor(0x33FFB300)
            })
        }
    }

    /**
     * Searches the content view's direct children by tag and removes only the first match. The
     * break also stops the loop before the removal shifts the indexes.
     */
    private fun removeProtectEyesightView() {
        val decorView = activity.findViewById<ViewGroup>(android.R.id.content)
        val viewCount = decorView.childCount
        for (index in 0 until viewCount) {
            val childView = decorView.getChildAt(index)
            if (childView.tag == "ProtectEyesight") {
                decorView.removeView(childView)
                break
            }
        }
    }

    /**
     * Forwards each emitted event to the delegate on the collecting coroutine.
     */
    private class SettingEventCollector(
        private val delegate: ReaderSettingEventDelegate,
    ) : FlowCollector<ReaderSettingEvent> {
        override suspend fun emit(
            value: ReaderSettingEvent,
        ) {
            delegate.readerSettingEvent(value)
        }
    }
}
