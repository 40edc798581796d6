/*
 * Shows one audio track on a page: a track image inside a bordered frame, plus a frame-animated
 * play icon. A click is routed by the view model's track mode, and in normal mode the track scales
 * up and starts playing. While its track plays, the view registers itself as a player listener and
 * drives the icon from player callbacks. Callbacks only act when this view's element is the view
 * model's current track. Scaling is delegated to TrackClickAnimationDelegate and translation to
 * TrackTranslationProcessor. addElementToPage must run before modifiedLocationRect can use the
 * container.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.media3.common.Player
import androidx.core.view.isVisible
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.bookreader.delegate.track.ITrackClickScale
import com.renvatec.sdk.bookreader.delegate.track.TrackClickAnimationDelegate
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.widget.reader.translation.TrackTranslationProcessor
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.reader.databinding.PdpTrackViewBinding
import com.renvatec.sdk.sdk_rj.R

// 音轨视图类
class TrackElementView(context: Context) : BaseElementView<TrackInfo>(context),
    ITrackClickScale, PlayerListener {

    /**
     * Set in addElementToPage; while it is null, modifiedLocationRect returns the rect unchanged.
     */
    var trackInfoContainer: TrackInfoContainer? = null
    /**
     * Inflated with attachToParent true, so the child views already belong to this layout when the
     * init block runs.
     */
    val binding: PdpTrackViewBinding = PdpTrackViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val trackTranslationTask = TrackTranslationProcessor(viewModel, this)
    private val trackClickAnimationDelegate = TrackClickAnimationDelegate()

    // View边框宽度
    private val borderWidth: Int by lazy {
        context.getPxWithDp(R.dimen.nbsdk_dp_2)
    }

    init {
        // Lets child views draw outside this view's bounds instead of being clipped.
        clipChildren = false
        // 初始化音轨点击缩放代理
        initTrackClickScaleDelegate(this)
    }

    override fun initElementInfo(info: TrackInfo, isAdd: Boolean) {
        // The height is truncated to an Int, so a show rect 48.7 px high gives an image 48 px
        // high; the width comes later from autoLayoutCheckState.
        binding.ivTrack.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = info.getShowRect().height().toInt()
        }
        binding.viewTrack.setBorderColor(ResourcesUtil.getSkinColor(context, R.color.pdp_color_track_board))
        // anim() expects this drawable to be an AnimationDrawable; any other drawable makes start
        // and stop do nothing.
        binding.ivTrackPlayAnim.setImageDrawable(ResourcesUtil.getSkinDrawable(binding.ivTrackPlayAnim.context, R.drawable.pdp_repeat_play_icon_frame_anim))
        with(ResourcesUtil) {
            binding.ivTrackPlayAnim.setSkinBackground(R.drawable.pdp_track_play_icon_bg)
        }
    }

    /**
     * 播放音轨
     */
    fun playTrackInfo() {
        val info = elementInfo ?: return
        // The view follows the player while its track plays.
        activity.player.addListener(this)
        // After this, isCurrentTrack() is true, so the listener callbacks below react for this
        // view.
        viewModel.setCurrentPlayTrack(info)
        anim(true)
    }

    override fun showTrackAndScaleAnimation() {
        // 触发Track出现及缩放动画
        trackClickAnimationDelegate.showTrackAndScaleAnimation()
    }

    override fun hideTrack() {
        trackClickAnimationDelegate.hideTrack()
    }

    /**
     * 停止播放音轨
     */
    fun stopPlayTrackInfo() {
        // The current track is cleared only if it is this element, so stopping one view does not
        // clear a track another view set.
        activity.player.removeListener(this)
        if (isCurrentTrack()) viewModel.setCurrentPlayTrack(null)
        anim(false)
    }

    /**
     * 播放/停止播放图标动画
     */
    private fun anim(isPlay: Boolean) {
        // Read on every call because stopping replaces the drawable, so a cached reference would
        // go stale.
        val drawable = binding.ivTrackPlayAnim.drawable
        val animationDrawable = drawable as? AnimationDrawable
        if (isPlay) {
            // Skips start when the animation is already running, so repeated play callbacks don't
            // restart it.
            if (animationDrawable != null && !animationDrawable.isRunning) {
                animationDrawable.start()
            }
        } else {
            animationDrawable?.stop()
            // Setting a fresh drawable after stop puts the icon back on its first frame rather
            // than leaving it on whatever frame it stopped.
            binding.ivTrackPlayAnim.setImageDrawable(
                ResourcesUtil.getSkinDrawable(
                    context,
                    R.drawable.pdp_repeat_play_icon_frame_anim
                )
            )
        }
    }

    /**
     * 缩放动画结束后按当前缩放值还原译文操作栏的大小
     */
    fun setSvgAnimatorScaleValue(scale: Float) {
        binding.translationView.restoreScale(scale)
    }

    /**
     * 按轨道宽度和顶部留白重新摆放轨道图片
     */
    fun autoLayoutCheckState(originWidth: Int, top: Int) {
        binding.ivTrack.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = originWidth
            topMargin = top
        }
    }

    /**
     * 显示/隐藏Track视图
     * @param isVisible 目标可见性状态
     */
    fun trackVisibility(isVisible: Boolean) {
        binding.viewTrack.isVisible = isVisible
        binding.ivTrack.isVisible = isVisible
    }

    override val afterScaleRect: RectF
        get() = trackClickAnimationDelegate.afterScaleRect

    override var currentScaleValue: Float
        get() = trackClickAnimationDelegate.currentScaleValue
        set(value) {
            trackClickAnimationDelegate.currentScaleValue = value
        }

    /**
     * 是否为当前播放的音轨
     */
    private fun isCurrentTrack(): Boolean = elementInfo != null && viewModel.currentPlayTrack == elementInfo

    /**
     * Called from init with this view, so the delegate is bound before any click or scale call.
     */
    override fun initTrackClickScaleDelegate(view: TrackElementView) {
        trackClickAnimationDelegate.initTrackClickScaleDelegate(view)
    }

    override fun addElementToPage(
        container: BaseElementContainer<*>,
        elementInfo: TrackInfo
    ): BaseElementView<TrackInfo> {
        // The container must be a TrackInfoContainer; any other type makes this cast throw.
        trackInfoContainer = container as TrackInfoContainer
        return super.addElementToPage(container, elementInfo)
    }

    override fun modifiedLocationRect(rectF: RectF): RectF {
        return trackInfoContainer?.modifiedLocationRect(rectF) ?: rectF
    }

    companion object {
        const val MAX_SCALE = 1.4f
    }

    override fun translationElementView(elementInfo: TrackInfo, desiredRectF: RectF?) {
        trackTranslationTask.applyTranslationToTrack(elementInfo, desiredRectF)
    }

    override fun onElementClick() {
        // With no element bound, a click does nothing.
        val info = elementInfo ?: return
        // 复读模式：点中的音轨依次成为复读的起点、终点
        if (viewModel.currentTrackMode == TrackMode.REPEAT_READING) viewModel.setRepeatStartOrEndTrack(info)
        // 点读模式：放大显示并播放；其他模式下的点击由各自的轨道视图处理
        if (viewModel.currentTrackMode != TrackMode.NORMAL) return
        // In normal mode the click is reported first, then the track scales and plays.
        viewModel.onEvent(PDPSDKEvent.ClickTrack(info.track_id.toString()))
        showTrackAndScaleAnimation()
        playTrackInfo()
    }

    override fun onEvents(player: IMediaPlayer, events: Player.Events) {
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Keeps the icon in step with pause and resume for this track only.
        if (isCurrentTrack()) anim(isPlaying)
    }

    override fun onPlayerError(e: Exception) {
        if (!isCurrentTrack()) return
        // On a playback error the icon stops and the track hides, the same as at the end of
        // playback.
        anim(false)
        hideTrack()
    }

    override fun onPlayerSpeedChanged(speed: Float) {
    }

    override fun onPlayerStateChanged(playbackState: Int) {
        if (!isCurrentTrack()) return
        // Every state change is forwarded, not only the end state.
        viewModel.trackPlayStateChanged(playbackState, elementInfo)
        // 播放结束后收起音轨
        if (playbackState == Player.STATE_ENDED) {
            anim(false)
            hideTrack()
        }
    }

    override fun onProgressUpdate(position: Long) {
        // Progress is reported under the view model's trackType together with the player position.
        if (isCurrentTrack()) viewModel.elementPlayProgress(viewModel.trackType, position)
    }

    override fun onVolumeChanged(volume: Float) {
    }
}
