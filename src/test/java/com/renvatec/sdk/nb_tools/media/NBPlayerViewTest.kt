/*
 * Builds NBPlayerView in an activity and gives it a player twice, the second time asking for
 * SURFACE_TYPE_TEXTURE_VIEW. tiny_content_frame must end with exactly one child, a SurfaceView. So
 * a later setPlayer neither adds a second surface nor replaces the first with a TextureView.
 */
package com.renvatec.sdk.nb_tools.media

import android.view.SurfaceView
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.nb_tools.media.ui.NBPlayerView
import com.renvatec.sdk.sdk_rj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The video view of a page: it makes one surface for the player it is given and keeps it.
 */
@RunWith(RobolectricTestRunner::class)
class NBPlayerViewTest {

    @Test
    fun makesOneSurfaceForThePlayer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = NBPlayerView(activity)
        // The frame is looked up in the view's own layout, where the surface is expected.
        val frame = view.findViewById<ViewGroup>(R.id.tiny_content_frame)

        view.setPlayer(NBPlayer(activity))
        view.setPlayer(NBPlayer(activity), NBPlayerView.SURFACE_TYPE_TEXTURE_VIEW)

        // One child after two setPlayer calls: the surface made for the first player is kept for
        // the second.
        assertEquals(1, frame.childCount)
        assertTrue(frame.getChildAt(0) is SurfaceView)
    }
}
