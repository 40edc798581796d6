/*
 * Shows a book page's follow-reading and recitation tracks as child views, driven by the view
 * model's flows. Entering follow or recite mode clears the container and adds one element view per
 * track on a timed coroutine held in addTrackJob. A separate coroutine plays an appearance sound
 * per track and is cancelled when that job ends. flowStatusCollect collects the mode,
 * playing-track, component, click, score and recite-state flows, several of them acting only while
 * this container's page is current. One playing track view is kept in trackView, and tips, score
 * tags, follow clicks and repeat-point flags are forwarded to four delegates that init sets up.
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.nb_tools.AutoServiceHelper
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.constant.ReciteState
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.delegate.track.FollowTrackClickDelegate
import com.renvatec.sdk.bookreader.delegate.track.IFollowTrackClick
import com.renvatec.sdk.bookreader.delegate.track.IReciteTrackTips
import com.renvatec.sdk.bookreader.delegate.track.IRepeatReadingTrackClick
import com.renvatec.sdk.bookreader.delegate.track.ITrackFollowAndReciteTag
import com.renvatec.sdk.bookreader.delegate.track.ReciteTrackTipsDelegate
import com.renvatec.sdk.bookreader.delegate.track.RepeatReadingTrackClickDelegate
import com.renvatec.sdk.bookreader.delegate.track.TrackFollowAndReciteTagDelegate
import com.renvatec.sdk.bookreader.service.ITrackService
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 功能：[TrackInfo]跟读背诵轨道容器
 */
class TrackInfoContainer @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : BaseElementContainer<TrackInfo>(context, attributeSet),
    IFollowTrackClick,
    IRepeatReadingTrackClick,
    IReciteTrackTips,
    ITrackFollowAndReciteTag {

    // 跟读点击代理实现
    private val followTrackClickDelegate = FollowTrackClickDelegate()
    // 复读点开关按钮代理实现
    private val repeatReadingTrackClickDelegate = RepeatReadingTrackClickDelegate()
    // 背诵期间提示信息代理实现
    private val reciteTrackTipsDelegate = ReciteTrackTipsDelegate()
    // 背诵得分代理实现
    private val trackFollowAndReciteTagDelegate = TrackFollowAndReciteTagDelegate()
    // 轨道后台服务
    private val trackService: ITrackService by lazy { TrackService.getTrackService() }
    // 当前背诵状态，仅在背诵模式使用
    var reciteState: ReciteState? = null
    // 持有当前轨道view，只持有一个
    var trackView: TrackElementView? = null
    // 添加轨道协程任务句柄
    var addTrackJob: CompletableJob? = null
    // 待重试显示轨道的协程任务句柄
    private var pendingTrackJob: Job? = null

    /**
     * The delegate properties are declared above this block, so Kotlin has already created them
     * when the three init calls below hand this container to them.
     */
    init {
        // Children such as score tags, shadows and shake animations may draw outside the
        // container's bounds instead of being clipped.
        clipChildren = false
        initRepeatReadingTrackClick(this)
        initTag(this)
        setFollowContainer(this)
        // 注册播放监听
        activity.player.addListener(object :
            PlayerListener {
            override fun onProgressUpdate(progress: Long) {
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
            }

            override fun onPlayerStateChanged(state: Int) {
            }

            override fun onPlayerError(error: Exception) {
                // Of all the player callbacks, only errors are acted on here, and only by logging
                // the message.
                NBLog.d(TAG, "播放器错误：${error.message}")
            }

            override fun onEvents(player: IMediaPlayer, events: Player.Events) {
            }

            override fun onPlayerSpeedChanged(speed: Float) {
            }

            override fun onVolumeChanged(volume: Float) {

            }
        })
    }

    /**
     * 进入跟读模式
     */
    private fun enterFollowMode() {
        // 移除所有轨道视图
        removeAllViews()
        //获取跟读配置数据
        val trackList = getElementInfoList()
        //启动轨道音效播放子协程
        val soundsJob = getPlayAddTrackSoundJob(trackList)
        // 取消添加轨道协程任务
        addTrackJob?.cancel()
        // 更新任务句柄
        addTrackJob = SupervisorJob()
        // 协程任务完成回调：停止轨道音效
        addTrackJob?.invokeOnCompletion {
            // invokeOnCompletion also fires on cancellation, so the sounds stop both when every
            // track has been added and when a mode change or click cancels the adding.
            soundsJob.cancel()
        }
        // 执行添加轨道动画任务
        (activity as LifecycleOwner).lifecycleScope.launch(addTrackJob ?: EmptyCoroutineContext) {
            // The configured play interval is spread over the whole list, so adding all tracks
            // takes about that long in total regardless of the count.
            val intervalTime = getAddViewInterval(trackList.size)
            trackList.forEach { track ->
                TrackFollowElementView(context).addElementToPage(this@TrackInfoContainer, track)
                // delay is where cancellation of addTrackJob takes effect, so a cancel stops
                // further views from being added but leaves those already added in place.
                delay(intervalTime)
            }
            // 任务完成
            addTrackJob?.complete()
        }
    }

    /**
     * 进入背诵模式
     */
    private fun enterReciteMode() {
        // Follows the same steps as enterFollowMode but adds recite views, and it only turns on
        // recite tips after every track has been added. If addTrackJob is cancelled part way, for
        // example by SelectAll or Recitation, initReciteTips is not reached from here.
        removeAllViews()
        //获取背诵配置数据
        val trackList = getElementInfoList()
        //启动轨道音效播放子协程
        val soundsJob = getPlayAddTrackSoundJob(trackList)
        // 取消添加轨道协程任务
        addTrackJob?.cancel()
        // 更新任务句柄
        addTrackJob = SupervisorJob()
        // 协程任务完成回调：停止轨道音效
        addTrackJob?.invokeOnCompletion {
            soundsJob.cancel()
        }
        (activity as LifecycleOwner).lifecycleScope.launch(addTrackJob ?: EmptyCoroutineContext) {
            val intervalTime = getAddViewInterval(trackList.size)
            trackList.forEach { track ->
                TrackReciteElementView(context).addElementToPage(this@TrackInfoContainer, track)
                delay(intervalTime)
            }
            // 任务完成
            addTrackJob?.complete()
            // 启用背诵提示
            initReciteTips(this@TrackInfoContainer)
        }
    }

    /**
     * 根据当前轨道数目，获取添加轨道的间隔时长
     * @param size 轨道数目
     * @return 间隔时长
     */
    private fun getAddViewInterval(size: Int): Long {
        // Worked example: a playInterval of 1000 with 3 tracks gives 1000.0 / 3 = 333.33,
        // truncated to 333 ms. With 0 tracks the division yields Infinity or NaN, but the caller's
        // forEach then never runs, so the value is never used.
        return (PdpSDKManager.config.playInterval.toDouble() / size).toLong()
    }

    /**
     * 获取添加轨道音效任务，每个轨道播放一次出现音效
     * @param list 需要添加的轨道列表
     * @return 处理轨道音效的子协程任务句柄
     */
    private fun getPlayAddTrackSoundJob(list: List<TrackInfo>): Job {
        // Runs on the IO dispatcher in the activity's scope rather than inside addTrackJob; its
        // only link to that job is the completion handler set by the callers.
        return activity.lifecycleScope.launch(Dispatchers.IO) {
            // One sound per track, 100 ms apart. If the adding interval is shorter than that,
            // addTrackJob can finish first and cut off the remaining sounds.
            list.forEach { _ ->
                activity.playBookSound("sounds/跟读框出现.mp3")
                delay(100)
            }
        }
    }

    /**
     * 显示指定轨道，已有轨道视图时先移除，稍后重试
     */
    private fun playTrackInfo(trackInfo: TrackInfo) {
        // Only one track view is held at a time. If one is already showing, it is removed first
        // and the new track is shown 200 ms later, giving the removal time to finish; the retry
        // goes through this check again. A newer track replaces any retry still pending.
        pendingTrackJob?.cancel()
        if (trackView?.elementInfo != null) {
            removeTrackElementView()
            pendingTrackJob = activity.lifecycleScope.launch {
                delay(200)
                playTrackInfo(trackInfo)
            }
            return
        }
        // Reached only when no track view with element info is held, so at most one such view is
        // attached at a time.
        trackView = TrackElementView(context).apply {
            addElementToPage(this@TrackInfoContainer, trackInfo)
            // 同步翻译：显示音轨的译文
            translationElementView(trackInfo)
        }
    }

    /**
     * 移除当前轨道视图
     */
    private fun removeTrackElementView() {
        // A trackView whose elementInfo is null is neither removed nor cleared here.
        if (trackView?.elementInfo != null) {
            removeView(trackView)
            trackView = null
        }
    }

    /**
     * 初始化协程
     */
    override fun flowStatusCollect() {
        // 模式切换动作（控制轨道容器展示模式）
        activity.lifecycleScope.launch {
            // Every mode change resets the recite state and cancels any unfinished adding before
            // new views are added. Views are added only for follow or recite modes, and only when
            // this page is current and viewModel.isNotV3orV4 holds.
            viewModel.currentTrackModeFlow.collect {
                //如果上次模式为背诵或跟读模式，将容器清空
                if (viewModel.lastTrackMode == TrackMode.FOLLOW_READING
                    || viewModel.lastTrackMode == TrackMode.RECITE
                ) removeAllViews()
                reciteState = null
                addTrackJob?.cancel()
                if (isCurrentPage() && viewModel.isNotV3orV4) {
                    when {
                        it.isFollow -> enterFollowMode()
                        it.isRecite -> enterReciteMode()
                    }
                }
            }
        }
        // 当前轨道显示
        activity.lifecycleScope.launch {
            // Null emissions and tracks from other pages are ignored, so they leave the current
            // trackView as it is.
            viewModel.currentPlayTrackFlow.collect {
                // The playing track is shown on the page it belongs to.
                if (it != null && it.bookPage == bookPage) playTrackInfo(it)
            }
        }
        // 复读点开关事件
        activity.lifecycleScope.launch {
            viewModel.repeatReadScopeTrackFlow.collect {
                // Only the fact that this flow emitted matters; the emitted value itself is not
                // used.
                updateTrackFlagState()
            }
        }
        // 投影更新
        activity.lifecycleScope.launch {
            viewModel.componentLifecycleFlow.collect {
                // Each emission pairs a component with whether it is being hidden. Follow tracks
                // and score tags return when the follow evaluation shows or the result component
                // hides, and the score component toggles track shadows.
                val (component, isHide) = it
                if (!isCurrentPage()) {
                    return@collect
                }
                when (component.componentType) {
                    ComponentType.EVALUATION_FOLLOW -> {
                        if (!isHide) {
                            showAllFollowTrack()
                            showScoreTag()
                        }
                    }

                    ComponentType.EVALUATION_RESULT -> {
                        if (isHide) {
                            showAllFollowTrack()
                            showScoreTag()
                        }
                    }
                    ComponentType.EVALUATION_SCORES -> {
                        children.forEach { child ->
                            when (child) {
                                is TrackFollowElementView -> {
                                    // 隐藏或者显示跟读轨道的阴影
                                    child.showTrackShadow(isHide)
                                }

                                is TrackReciteElementView -> {
                                    // 隐藏或者显示背诵轨道的阴影
                                    child.showTrackShadow(isHide)
                                }

                                else -> {

                                }
                            }
                        }
                    }

                    else -> {

                    }
                }
            }
        }
        // 跟读点击动作
        activity.lifecycleScope.launch {
            viewModel.followTrackClickFlow.collect {
                // A non-null follow click stops any adding still in progress and hides the score
                // tags.
                if (it != null) {
                    // 取消添加轨道视图任务
                    addTrackJob?.cancel()
                    // 隐藏得分标签
                    hideScoreTag()
                }
            }
        }
        //监听背评板点击
        activity.lifecycleScope.launch {
            viewModel.scoreTrackClickFlow.collect {
                it?.let {
                    // Score tags are hidden only when the clicked track has a long-sentence split;
                    // other score-panel clicks change nothing here.
                    if (it.hasLongSentenceSplit()) {
                        hideScoreTag()
                    }
                }
            }
        }
        //监听得分标签数据变化
        activity.lifecycleScope.launch {
            viewModel.updateEvaluationTrackFlow.collect {
                updateScoreTag(it)
            }
        }
        // 背诵动画
        activity.lifecycleScope.launch {
            viewModel.reciteStateFlow.collect {
                // Emissions for other pages are skipped before reciteState is stored, so each
                // container keeps only its own page's state.
                if (!isCurrentPage()) {
                    return@collect
                }
                reciteState = it
                when (it) {
                    /**
                     * 全选/取消全选
                     */
                    is ReciteState.SelectAll -> {
                        // 取消添加轨道任务
                        addTrackJob?.cancel()
                        // Only recite views are checked or unchecked; other children are left
                        // alone.
                        children.forEach { child ->
                            if (child is TrackReciteElementView) {
                                val isSelect = it.isSelect
                                // 更改选中状态
                                child.checkTrack(isSelect)
                            }
                        }
                    }

                    /**
                     * 播放指定轨道背诵音频
                     */
                    is ReciteState.Recitation -> {
                        // 取消添加轨道任务
                        addTrackJob?.cancel()
                        // it.data lists the track ids to recite, in order. For example, with data
                        // [7, 3, 9] the view for track 3 stays visible and starts at index 1,
                        // while a view for track 5 becomes GONE. Every recite view that has
                        // element info becomes unclickable, and views without element info are
                        // skipped.
                        NBLog.d(TAG, "开始背诵：${it.data}")
                        //需要显示的元素
                        children.forEach { trackElement ->
                            (trackElement as? TrackReciteElementView)?.let { track ->
                                track.elementInfo?.let { elementInfo ->
                                    val showList = it.data
                                    // 如果存在@showList 包含所需轨道，可以显示，否则隐藏
                                    val isContain = showList.any { it == elementInfo.track_id }
                                    (track as View).visibility = if (isContain) View.VISIBLE
                                    else View.GONE
                                    track.isClickable = false
                                    if (isContain) {
                                        //指定元素开始播放背诵音频
                                        track.startRecite(
                                            showList.indexOf(elementInfo.track_id),
                                            elementInfo
                                        )
                                    }
                                }
                            }
                        }
                        hideScoreTag()
                    }

                    /**
                     * 轨道背诵中，更新背词状态
                     */
                    is ReciteState.Reciting -> {
                        // Marks as currently reciting only the recite views whose track id equals
                        // it.data.
                        children.forEach { trackElement ->
                            (trackElement as? TrackReciteElementView)?.let { track ->
                                track.elementInfo?.let { elementInfo ->
                                    if (elementInfo.track_id == it.data) {
                                        track.recitingTrack()
                                    }
                                }
                            }
                        }
                    }

                    /**
                     * 轨道背诵提示
                     */
                    is ReciteState.ReciteTips -> {
                        // The tip is shown, and the ReciteHint event sent, only when it.data is
                        // non-null and a recite view for that track is on this page; in every
                        // other case the tips are hidden.
                        val active =
                            children.any { child ->
                                (child as? TrackReciteElementView)?.let { track ->
                                    track.elementInfo?.track_id == it.data?.track_id
                                } ?: false
                            }
                        if (it.data != null && active) {
                            viewModel.onEvent(PDPSDKEvent.ReciteHint)
                            showReciteTips(it.data!!)
                        } else {
                            hideReciteTips()
                        }
                    }

                    /**
                     * 录音评测以后，更新轨道状态
                     */
                    is ReciteState.Evaluated -> {
                        // 修改当前背词轨道状态
                        children.forEach { trackElement ->
                            (trackElement as? TrackReciteElementView)?.let { track ->
                                if (track.elementInfo?.track_id == it.track?.track_id) {
                                    // After recording is evaluated, the matching view is marked as
                                    // recited, its score tag is refreshed and any success
                                    // animation still showing is closed.
                                    track.recitedTrack()
                                }
                            }
                        }
                        // 修改当前轨道分数标签
                        updateScoreTag(it.track)

                        // 关闭动画弹窗
                        hideReciteSuccessLottie()
                    }
                    /**
                     * 评测：抖动动画
                     */
                    is ReciteState.EvaluatedAnimation -> {
                        // Only the first recite view with the matching track id shakes. The
                        // success animation starts once the shake finishes, and only when success
                        // is true.
                        val success = it.success
                        //定位到指定元素并执行动画
                        children.find { child ->
                            (child as? TrackReciteElementView)?.run {
                                (elementInfo?.track_id == it.data)
                            } ?: false
                        }?.let { selectView ->
                            if (selectView is TrackReciteElementView && selectView.elementInfo != null) {
                                //元素抖动动画，以及成功动画
                                selectView.shakeSelf {
                                    // The lottie opened here stays until a later Evaluated or
                                    // Finish state hides it.
                                    if (success) {
                                        selectView.elementInfo?.let { info -> showReciteSuccessLottie(info) }
                                    }
                                }
                            }
                        }
                    }

                    // Undoes Recitation for every recite view: it becomes visible again, returns
                    // to its position, becomes clickable and fades in over the configured
                    // animation duration.
                    ReciteState.Finish -> {
                        children.forEach { trackElement ->
                            if (trackElement is TrackReciteElementView) {
                                //全部元素展示
                                trackElement.visibility = View.VISIBLE
                                // 全部元素还原到对应位置
                                trackElement.reciteFinish()
                                // 可点击
                                trackElement.isClickable = true
                                // 渐显动画
                                AnimationHelper.alphaIn(
                                    trackElement,
                                    PdpSDKManager.config.animationDuration
                                )
                            }
                        }
                        // 显示分数
                        showScoreTag()

                        // 隐藏气泡
                        hideReciteSuccessLottie()
                        // 将父容器的背诵模式弹窗放到前面
                        bringSelectLayerToFront()
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * 当前页轨道数据
     */
    /**
     * 音轨框的显示区域裁到页面图片之内
     */
    fun modifiedLocationRect(rectF: RectF): RectF {
        // With no page or image info, the same rect instance is returned rather than a copy.
        val imageInfo = bookPage?.imageInfo ?: return rectF
        // The copy keeps the caller's rect untouched. For example, (-10, 20, 110, 80) on a 100 by
        // 200 image becomes (0, 20, 100, 80). RectF.intersect leaves the copy unchanged when the
        // two do not overlap.
        return RectF(rectF).apply { intersect(0f, 0f, imageInfo.imageShowWidth, imageInfo.imageShowHeight) }
    }

    /**
     * The list depends on the current track mode and is empty when no page is bound.
     */
    override fun getElementInfoList(): List<TrackInfo> = bookPage?.getTrackList(viewModel.currentTrackMode).orEmpty()

    /**
     * 隐藏引导动画
     */
    override fun hideReciteSuccessLottie() = reciteTrackTipsDelegate.hideReciteSuccessLottie()

    /**
     * 隐藏背诵提示
     */
    override fun hideReciteTips() = reciteTrackTipsDelegate.hideReciteTips()

    /**
     * 隐藏得分标签
     */
    override fun hideScoreTag() {
        trackFollowAndReciteTagDelegate.hideScoreTag()
    }

    override fun initContainerData() {

    }

    /**
     * 初始化引导动画
     */
    override fun initReciteTips(container: TrackInfoContainer) {
        // Called by enterReciteMode only once every recite view has been added.
        reciteTrackTipsDelegate.initReciteTips(container)
    }

    /**
     * 初始化复读点按钮点击
     */
    override fun initRepeatReadingTrackClick(container: TrackInfoContainer) {
        repeatReadingTrackClickDelegate.initRepeatReadingTrackClick(container)
    }

    /**
     * 初始化得分标签
     */
    override fun initTag(container: TrackInfoContainer) {
        trackFollowAndReciteTagDelegate.initTag(container)
    }

    /**
     * Repeat mode uses a clicked track as the start or end point of the repeat range. Normal mode
     * sends a click event carrying the track id and makes the track the current play track. Any
     * other mode or element is not consumed.
     */
    override fun onElementClick(elementInfo: BaseElementInfo): Boolean {
        // 复读模式：点中的音轨依次成为复读的起点、终点
        if (elementInfo is TrackInfo && viewModel.currentTrackMode == TrackMode.REPEAT_READING) {
            viewModel.setRepeatStartOrEndTrack(elementInfo)
            return true
        }
        // 点读模式：点中的音轨成为当前播放音轨（由阅读器播放并在本页显示）
        if (elementInfo !is TrackInfo || viewModel.currentTrackMode != TrackMode.NORMAL) return false
        viewModel.onEvent(PDPSDKEvent.ClickTrack(elementInfo.track_id.toString()))
        viewModel.setCurrentPlayTrack(elementInfo)
        return true
    }

    /**
     * Clicks on empty space are not consumed by this container.
     */
    override fun onEmptyClick(): Boolean {
        return false
    }

    override fun removeAllViews() {
        super.removeAllViews()
    }

    override fun setFollowContainer(container: TrackInfoContainer) {
        followTrackClickDelegate.setFollowContainer(container)
    }

    /**
     * 显示所有跟读轨道
     */
    override fun showAllFollowTrack() {
        followTrackClickDelegate.showAllFollowTrack()
    }

    /**
     * 打开引导动画
     */
    override fun showReciteSuccessLottie(trackInfo: TrackInfo) {
        reciteTrackTipsDelegate.showReciteSuccessLottie(trackInfo)
    }

    /**
     * 显示背诵提示
     */
    override fun showReciteTips(trackInfo: TrackInfo) {
        reciteTrackTipsDelegate.showReciteTips(trackInfo)
    }

    /**
     * 显示得分标签
     */
    override fun showScoreTag() {
        // Called after the follow-evaluation component shows, after the result component hides,
        // and when recitation finishes.
        trackFollowAndReciteTagDelegate.showScoreTag()
    }

    /**
     * 更新得分标签
     */
    override fun updateScoreTag(trackInfo: TrackInfo?) {
        trackFollowAndReciteTagDelegate.updateScoreTag(trackInfo)
    }

    /**
     * 更新复读点按钮点击
     */
    override fun updateTrackFlagState() {
        repeatReadingTrackClickDelegate.updateTrackFlagState()
    }

    /**
     * 背诵提示显示在最上层
     */
    override fun bringSelectLayerToFront() {
        // Called last in the Finish branch, after the track views fade in, so the select layer
        // ends up on top.
        reciteTrackTipsDelegate.bringSelectLayerToFront()
    }
}

/**
 * 轨道服务查找（META-INF/services）
 */
object TrackService {
    /**
     * The lookup runs on first access to the lazy trackService property. The !! turns a failed
     * lookup into a NullPointerException at that point.
     */
    fun getTrackService(): ITrackService = AutoServiceHelper.loadFirst(ITrackService::class.java)!!
}
