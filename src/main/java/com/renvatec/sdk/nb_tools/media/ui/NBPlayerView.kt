/*
 * Hosts video output for an IMediaPlayer inside an inflated layout. setPlayer stores the player
 * and, for a non-null player, has setSurface create a SurfaceView or TextureView, add it to the
 * layout's tinyContentFrame, and then hand that view to the player. The view is created only once
 * and then reused, so a different surfaceType has no effect after the first one.
 */
package com.renvatec.sdk.nb_tools.media.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import androidx.media3.common.VideoSize

import com.renvatec.sdk.nb_tools.databinding.PlayerViewBinding
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer

/**
 * 播放view
 */
class NBPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        private const val SURFACE_TYPE_NONE = 0
        const val SURFACE_TYPE_SURFACE_VIEW = 1
        const val SURFACE_TYPE_TEXTURE_VIEW = 2

    }

    /**
     * Holds either a SurfaceView or a TextureView; it stays null until setSurface first creates
     * one and is never cleared.
     */
    private var surfaceView: View? = null
    private var player: IMediaPlayer? = null

    /**
     * Inflated with attachToParent false so that init can add the root itself; the first access,
     * in init, triggers the inflation.
     */
    private val bindingLazy by lazy {
        PlayerViewBinding.inflate(LayoutInflater.from(context), this, false)
    }

    private val binding get() = bindingLazy

    init {
        addView(binding.root)
    }


    fun setPlayer(player: IMediaPlayer?, surfaceType: Int = SURFACE_TYPE_SURFACE_VIEW) {
        // The identity check means setting the same player again does not hand over the surface
        // again. Passing null only drops the reference, and the surface view stays in the frame.
        if (this.player === player) {
            return
        }
        this.player = player
        if (player != null) {
            setSurface(surfaceType)
            // 画面交给播放器
            when (val view = surfaceView) {
                is SurfaceView -> player.setVideoSurfaceView(view)
                is TextureView -> player.setVideoTextureView(view)
            }
        }
    }


    private fun setSurface(surfaceType: Int) {
        if (surfaceView != null || surfaceType == SURFACE_TYPE_NONE) {
            return
        }

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A SurfaceView is used from API 24 unless a TextureView was asked for, and a TextureView
        // is always used below 24. For example, SDK 23 with SURFACE_TYPE_SURFACE_VIEW still gets a
        // TextureView.
        surfaceView = if ((Build.VERSION.SDK_INT >= 24 && surfaceType != SURFACE_TYPE_TEXTURE_VIEW)) {
            SurfaceView(context).apply {
                if (Build.VERSION.SDK_INT >= 34) {
                    Api34.setSurfaceLifecycleToFollowsAttachment(this)
                }
            }
        } else {
            TextureView(context)
        }
        surfaceView?.layoutParams = params
        surfaceView?.isClickable = false

        binding.tinyContentFrame.addView(surfaceView)
    }


    private fun updateAspectRatio() {
        val videoSize = player?.videoSize ?: VideoSize.UNKNOWN

        val videoWidth: Int = videoSize.width
        val videoHeight: Int = videoSize.height;
        val videoPixelWidthHeightRatio: Float = videoSize.pixelWidthHeightRatio
        val videoAspectRatio =
            (if (videoHeight == 0 || videoWidth == 0) 0f else videoWidth * videoPixelWidthHeightRatio / videoHeight)
        binding.tinyContentFrame.setAspectRatio(videoAspectRatio)
        binding.tinyContentFrame.resizeMode = 3
    }


    /**
     * Keeps the API 34 call in its own class so it is only reached on 34 or higher; the surface
     * lifecycle then follows the view's attachment to a window.
     */
    @RequiresApi(34)
    private object Api34 {
        @DoNotInline
        fun setSurfaceLifecycleToFollowsAttachment(surfaceView: SurfaceView) {
            surfaceView.setSurfaceLifecycle(SurfaceView.SURFACE_LIFECYCLE_FOLLOWS_ATTACHMENT)
        }
    }
}
