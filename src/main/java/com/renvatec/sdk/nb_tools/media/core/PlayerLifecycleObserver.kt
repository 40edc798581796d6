/*
 * Ties an IMediaPlayer to a lifecycle owner. When autoPause is on, it pauses encrypted media that
 * is playing as the owner pauses and resumes it on the next resume. On destroy it releases both
 * the player and the audio session.
 */
package com.renvatec.sdk.nb_tools.media.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renvatec.sdk.nb_tools.media.audio.IAudioManager

/**
 * 用于进入后台的时候暂停播放  回到前台继续播放
 */
internal class PlayerLifecycleObserver(
    private val player: IMediaPlayer,
    private val audioManager: IAudioManager
) :
    DefaultLifecycleObserver {
    /**
     * 判断是否需要自动暂停播放  在视频播放的时候生效
     */
    var autoPause: Boolean = false

    /**
     * Set only when this observer paused the player itself, so onResume never restarts playback
     * that the user stopped.
     */
    private var isPause: Boolean = false

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        player.release()
        audioManager.releaseAudioSession()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if (autoPause && player.isPlaying) {
            //这里的扩展为单纯的exoplayer 没进行cache和其他请注意修改逻辑
            if (player.isEncrypt) {
                isPause = true
                player.pause()
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (autoPause && isPause) {
            isPause = false
            player.play()
        }
    }
}
