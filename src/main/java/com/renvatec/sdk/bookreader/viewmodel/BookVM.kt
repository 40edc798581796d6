/*
 * Acts as the reader's shared state hub: pages, orientation, padding, playing track and video,
 * track mode, repeat range and catalog visibility live in flows that views collect. UI calls come
 * in through small methods that emit into those flows, most of them inside launch, and heavier
 * steps are handed to helper objects that receive this view model. initBookData must run first,
 * because the initRepo data and bookDataProvider's link to it feed the page lookups, the SDK book
 * info and the database keys used everywhere else. Page changes, mode switches and book open or
 * close are reported outward through the SDK callback and the big-data service. A single countdown
 * job can end repeat or continue reading after scheduleTime minutes.
 */
package com.renvatec.sdk.bookreader.viewmodel

import android.content.Intent

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.constant.ReciteState
import com.renvatec.sdk.bookreader.data.BookAudio
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.ReaderSettingEvent
import com.renvatec.sdk.bookreader.data.SettingHandCloseTrackView
import com.renvatec.sdk.bookreader.data.SettingTranslate
import com.renvatec.sdk.bookreader.preference.BookPreference
import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.repository.BookDataRepository
import com.renvatec.sdk.bookreader.repository.BookInitRepository
import com.renvatec.sdk.callback.PdpSDKCallback
import com.renvatec.sdk.data.EngineType
import androidx.recyclerview.widget.RecyclerView
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.PdpPageInfo
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.data.SimpleEvaluationResult
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.toSimpleEvaluationResult
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.init.service.IPepBigDataService
import com.renvatec.sdk.nb_tools.NBTimer
import com.renvatec.sdk.nb_tools.throttleFirst
import com.renvatec.sdk.nb_tools.base.BaseVM
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import com.valletix.xs_evaluatekit.data.EvaluationData

import androidx.lifecycle.viewModelScope
import com.renvatec.sdk.bookreader.viewmodel.saveTrackFollowEvaluationToDB as saveFollowToDB
import com.renvatec.sdk.bookreader.viewmodel.saveTrackReciteEvaluationToDB as saveReciteToDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONObject

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

class BookVM : BaseVM() {
    /**
     * Created on first use. initBookData fills it from the launch intent and then hands it to
     * bookDataProvider, so the book id, engine type and page range read elsewhere are only set
     * after that call.
     */
    val initRepo by lazy { BookInitRepository() }
    val bookDataProvider by lazy { BookDataProvider() }
    internal val bookRepo by lazy { BookDataRepository() }

    /**
     * Listeners are held until removed. Adding the same one twice makes it notified twice, and
     * remove drops only one entry.
     */
    private val pageChangeListenerList = CopyOnWriteArrayList<BookPageChangeListener>()
    fun addPageChangeListener(listener: BookPageChangeListener) {
        pageChangeListenerList.add(listener)
    }
    fun removePageChangeListener(listener: BookPageChangeListener) {
        pageChangeListenerList.remove(listener)
    }

    /**
     * Read at each call, so a service set on the manager later is picked up; when it is null, the
     * analytics calls are skipped.
     */
    private fun getPepBigDataService(): IPepBigDataService? =
        PdpSDKManager.pepBigDataService

    /**
     * replay = 1 lets a collector that starts after loading still receive the last book result.
     */
    internal val _bookFlow = MutableSharedFlow<RequestMagicBookResult>(replay = 1)
    val bookFlow = _bookFlow.asSharedFlow()

    internal val _isLandscapeFlow = MutableStateFlow(false)
    val isLandscapeFlow = _isLandscapeFlow.asStateFlow()
    /**
     * Only updates the flag. bookPageList and getPDPSDKBookInfo read it, so the page list and the
     * reported right page follow the new orientation from their next read on.
     */
    fun updateOrientation(isLandscape: Boolean) {
        _isLandscapeFlow.value = isLandscape
    }

    internal val _bookPageListFlow = MutableSharedFlow<List<BookPage>>(replay = 1)
    val bookPageListFlow = _bookPageListFlow.asSharedFlow()

    internal val _bookItemPaddingLeft = MutableSharedFlow<Int>(replay = 1)
    val bookItemPaddingLeftFlow = _bookItemPaddingLeft.asSharedFlow()
    /**
     * Reads the last emitted value without suspending, and gives 0 before setBookItemPaddingLeft
     * has emitted once. The top and bottom paddings below follow the same pattern.
     */
    val bookItemPaddingLeft: Int
        get() = _bookItemPaddingLeft.replayCache.lastOrNull() ?: 0
    fun setBookItemPaddingLeft(left: Int) {
        launch { _bookItemPaddingLeft.emit(left) }
    }

    internal val _bookItemPaddingTop = MutableSharedFlow<Int>(replay = 1)
    val bookItemPaddingTopFlow = _bookItemPaddingTop.asSharedFlow()
    val bookItemPaddingTop: Int
        get() = _bookItemPaddingTop.replayCache.lastOrNull() ?: 0
    fun setBookItemPaddingTop(top: Int) {
        launch { _bookItemPaddingTop.emit(top) }
    }

    internal val _bookItemPaddingBottom = MutableSharedFlow<Int>(replay = 1)
    val bookItemPaddingBottomFlow = _bookItemPaddingBottom.asSharedFlow()
    val bookItemPaddingBottom: Int
        get() = _bookItemPaddingBottom.replayCache.lastOrNull() ?: 0
    fun setBookItemPaddingBottom(bottom: Int) {
        launch { _bookItemPaddingBottom.emit(bottom) }
    }

    /**
     * There is no replay: a setting event sent while nothing collects is dropped, and when there
     * are collectors, emit waits until each one has taken it.
     */
    internal val _readerSettingEventFlow = MutableSharedFlow<ReaderSettingEvent>()
    val readerSettingEventFlow = _readerSettingEventFlow.asSharedFlow()
    fun sendReaderSettingEvent(event: ReaderSettingEvent) {
        launch {
            _readerSettingEventFlow.emit(event)
        }
    }

    internal val _currentPlayTrackFlow = MutableSharedFlow<TrackInfo?>(replay = 1)
    val currentPlayTrackFlow = _currentPlayTrackFlow.asSharedFlow()

    /**
     * Emits first, so collectors see the new track before the analytics report is built. A null
     * track clears the current track and sends no report.
     */
    internal suspend fun innerSetCurrentPlayTrack(trackInfo: TrackInfo?) {
        _currentPlayTrackFlow.emit(trackInfo)

        if (trackInfo != null) {
            // Builds the usage event from fixed action and group keys and a nested object with the
            // track's name, duration and text; the text is stored under track_evaluation.
            val obj = JSONObject()
            obj.put("action_type", "dd_digitalTextbooks_functionUsage")
            obj.put("group_type", "人教点读_数字教材_功能使用")

            val passively = JSONObject().put("function", "播放")
            passively.put("track_name", trackInfo.track_name)
            passively.put("track_duration", trackInfo.track_duration)
            passively.put("track_evaluation", trackInfo.track_text)

            obj.put("passive_type", passively)

            // The report carries the book info as of this moment, so the page current at the time
            // of the call is what gets attached.
            getPepBigDataService()?.onUmsAgentParamEventSyn(obj, getPDPSDKBookInfo())
        }
    }

    fun setCurrentPlayTrack(trackInfo: TrackInfo?) {
        launch {
            innerSetCurrentPlayTrack(trackInfo)
        }
    }

    internal val _currentPlayVideoFlow = MutableSharedFlow<VideoInfo?>(replay = 1)
    val currentPlayVideoFlow = _currentPlayVideoFlow.asSharedFlow()

    internal suspend fun innerSetCurrentPlayVideo(videoInfo: VideoInfo?) {
        // A null is not emitted again when no video is current (nothing emitted yet, or the last
        // value was null), so collectors are not woken for a stop that changes nothing.
        if (videoInfo == null && currentPlayVideo == null) {
            return
        }
        _currentPlayVideoFlow.emit(videoInfo)
    }

    fun setCurrentPlayVideo(videoInfo: VideoInfo?) {
        launch {
            innerSetCurrentPlayVideo(videoInfo)
        }
    }

    /**
     * The index comes from bookDataProvider and the list from the orientation-dependent
     * bookPageList. getOrNull gives null when the index is out of range or no book is loaded.
     */
    val currentBookPage: BookPage?
        get() = bookPageList?.getOrNull(bookDataProvider.currentPageIndex)

    /**
     * Last value from the replay cache: null both before any track was set and after it was
     * cleared.
     */
    val currentPlayTrack: TrackInfo?
        get() = _currentPlayTrackFlow.replayCache.lastOrNull()

    val currentPlayVideo: VideoInfo?
        get() = _currentPlayVideoFlow.replayCache.lastOrNull()

    internal val _reciteCheckedTrackInfoFlow = MutableSharedFlow<Pair<Boolean, TrackInfo?>>()
    val reciteCheckedTrackInfoFlow = _reciteCheckedTrackInfoFlow.asSharedFlow()


    internal val _reciteStateFlow = MutableSharedFlow<ReciteState>()
    val reciteStateFlow = _reciteStateFlow.asSharedFlow()

    fun reciteState(reciteState: ReciteState) {
        launch {
            _reciteStateFlow.emit(reciteState)
        }
    }

    // 重头听
    internal val _restartEvaluationFlow = MutableSharedFlow<Boolean>()
    val restartEvaluationFlow = _restartEvaluationFlow.asSharedFlow()

    fun restartEvaluation(isRestart: Boolean) {
        launch {
            _restartEvaluationFlow.emit(isRestart)
        }
    }

    /**
     * Clicks are written to the raw internal flow, while collectors read them through
     * throttleFirst from nb_tools.
     */
    internal val _followTrackClickFlow = MutableSharedFlow<TrackInfo>()
    val followTrackClickFlow: Flow<TrackInfo> = _followTrackClickFlow.asSharedFlow().throttleFirst()

    internal val _scoreTrackClickFlow = MutableSharedFlow<TrackInfo>()
    val scoreTrackClickFlow: Flow<TrackInfo> = _scoreTrackClickFlow.asSharedFlow().throttleFirst()

    internal val _updateEvaluationTrackFlow = MutableSharedFlow<TrackInfo>()
    val updateEvaluationTrackFlow = _updateEvaluationTrackFlow.asSharedFlow()

    /**
     * Null tracks are ignored, so no empty update reaches collectors.
     */
    fun updateEvaluationTrack(trackInfo: TrackInfo?) {
        launch {
            trackInfo?.let {
                _updateEvaluationTrackFlow.emit(it)
            }
        }
    }

    internal val _trackContainerEmptyClickFlow = MutableSharedFlow<Boolean>()
    val trackContainerEmptyClickFlow = _trackContainerEmptyClickFlow.asSharedFlow()

    fun trackContainerEmptyClick() {
        launch {
            _trackContainerEmptyClickFlow.emit(true)
        }
    }

    internal val _bookTouchEventFlow = MutableSharedFlow<Int>()
    val bookTouchEventFlow = _bookTouchEventFlow.asSharedFlow()

    fun bookTouchEvent(event: Int) {
        launch {
            _bookTouchEventFlow.emit(event)
        }
    }

    internal val _trackPlayStateFlow = MutableSharedFlow<Pair<Int, TrackInfo?>>()
    val trackPlayStateFlow = _trackPlayStateFlow.asSharedFlow()

    fun trackPlayStateChanged(playbackState: Int, elementInfo: TrackInfo?) {
        launch {
            _trackPlayStateFlow.emit(Pair(playbackState, elementInfo))
        }
    }

    internal val _videoElementViewStateFlow = MutableSharedFlow<Int>()
    val videoElementViewStateFlow = _videoElementViewStateFlow.asSharedFlow()

    fun videoElementState(playbackState: Int) {
        launch {
            _videoElementViewStateFlow.emit(playbackState)
        }
    }

    /**
     * String tags for the first element of the progress pair, telling collectors whether a
     * position belongs to a track or a video.
     */
    val trackType = "track"
    val videoType = "video"

    internal val _elementViewProgressFlow = MutableSharedFlow<Pair<String, Long>>()
    val elementViewProgressFlow = _elementViewProgressFlow.asSharedFlow()

    fun elementPlayProgress(type: String, position: Long) {
        launch {
            _elementViewProgressFlow.emit(Pair(type, position))
        }
    }

    /**
     * replay = 1 keeps the latest enabled state for late collectors. There is no value until one
     * of the two methods below emits, and onBookLoadFinish emits true.
     */
    internal val _followReciteEnableFlow = MutableSharedFlow<Boolean>(replay = 1)
    val followReciteEnableFlow = _followReciteEnableFlow.asSharedFlow()

    fun disableFollowReciteTrack() {
        launch {
            _followReciteEnableFlow.emit(false)
        }
    }
    fun enableFollowReciteTrack() {
        launch {
            _followReciteEnableFlow.emit(true)
        }
    }

    /**
     * StateFlow keeps the mode readable synchronously through currentTrackMode.
     */
    internal val _currentTrackModeFlow = MutableStateFlow(TrackMode.NORMAL)
    val currentTrackModeFlow: StateFlow<TrackMode> = _currentTrackModeFlow.asStateFlow()

    /**
     * Read synchronously from the StateFlow; the mode starts at NORMAL.
     */
    val currentTrackMode: TrackMode
        get() = _currentTrackModeFlow.value

    /**
     * Mode changes go through applyTrackMode inside a coroutine rather than writing the flow here.
     * Each enter and exit method below uses this path.
     */
    private fun setCurrentTrackMode(mode: TrackMode) {
        launch { applyTrackMode(mode) }
    }

    var lastTrackMode: TrackMode? = null

    /**
     * Passed unchanged into each SimpleEvaluationResult built by getPageEvalResultList; it stays 0
     * until a caller sets it.
     */
    var beginEvaluateTime = 0L

    var isHideTrack = false

    /**
     * 设置：显示同步翻译、手动关闭点读框
     */
    val isShowTranslation: Boolean
        get() = BookPreference.getSettingSwitchStatus(SettingTranslate.KEY, SettingTranslate.DEFAULT_VALUE)

    /**
     * The preference is read again on each access, so a switch changed in settings is seen at the
     * next read.
     */
    val isHandCloseTrackView: Boolean
        get() = BookPreference.getSettingSwitchStatus(SettingHandCloseTrackView.KEY, SettingHandCloseTrackView.DEFAULT_VALUE)

    internal val _catalogVisibleFlow = MutableStateFlow(false)
    val catalogVisibleFlow: StateFlow<Boolean> = _catalogVisibleFlow.asStateFlow()

    /**
     * Holds the start and end of the repeat range as a pair. A null pair or null members mean that
     * bound is not set; repeatStartTrack and repeatEndTrack read from here.
     */
    internal val _repeatReadScopeTrackFlow = MutableStateFlow<Pair<TrackInfo?, TrackInfo?>?>(null)
    val repeatReadScopeTrackFlow: StateFlow<Pair<TrackInfo?, TrackInfo?>?> = _repeatReadScopeTrackFlow.asStateFlow()

    internal val _requirePageTurningFlow = MutableSharedFlow<Pair<Int, Boolean>>()
    val requirePageTurningFlow: SharedFlow<Pair<Int, Boolean>> = _requirePageTurningFlow.asSharedFlow()

    internal val _componentLifecycleFlow = MutableSharedFlow<Pair<IComponent, Boolean>>()
    val componentLifecycleFlow: SharedFlow<Pair<IComponent, Boolean>> = _componentLifecycleFlow.asSharedFlow()

    internal val _allowPageTurningFlow = MutableSharedFlow<Boolean>()
    val allowPageTurningFlow: SharedFlow<Boolean> = _allowPageTurningFlow.asSharedFlow()

    /**
     * Writes the flag directly, while the toggle below goes through ShowCatalogEmit.
     */
    fun setShowCatalogComponent(show: Boolean) {
        _catalogVisibleFlow.value = show
    }

    fun showOrHideCatalogComponent() {
        // The toggled value is computed from the flow when the coroutine runs, then handed to
        // ShowCatalogEmit.
        launch { ShowCatalogEmit(this@BookVM, !_catalogVisibleFlow.value)() }
    }

    fun getBookData() {
        launch { BookVMGetBookData(this@BookVM).run() }
    }

    fun initBookData(intent: Intent) {
        // Order matters: the intent is parsed into initRepo before bookDataProvider gets the
        // repository, and before BookVMInitBookData runs against both.
        initRepo.initData(intent)
        bookDataProvider.initRepo = initRepo
        launch { BookVMInitBookData(this@BookVM).run() }
    }

    fun addComponent(component: IComponent) {
        launch { emitAddComponent(component) }
    }

    fun removeComponent(component: IComponent) {
        launch { BookVMRemoveComponent(this@BookVM, component).run() }
    }

    /**
     * Runs on the IO dispatcher in viewModelScope, so the write is cancelled if the view model is
     * cleared.
     */
    fun saveTrackReciteEvaluationToDB(page: BookPage?, trackInfo: TrackInfo?, data: EvaluationData) {
        viewModelScope.launch(Dispatchers.IO) { saveReciteToDB(page, trackInfo, data) }
    }

    /**
     * A missing book id is passed as an empty string, and the follow-before-play flag from
     * bookDataProvider is part of the lookup; the follow variant below differs only in mode.
     */
    suspend fun getTrackReciteEvaluationFromDB(trackInfoList: List<TrackInfo>): List<EvaluationData>? =
        bookRepo.getTrackEvaluationFromDB(TrackMode.RECITE, trackInfoList, initRepo.bookId ?: "", bookDataProvider.isFollowBeforePlay)

    suspend fun getTrackFollowEvaluationFromDB(trackInfoList: List<TrackInfo>): List<EvaluationData>? =
        bookRepo.getTrackEvaluationFromDB(TrackMode.FOLLOW_READING, trackInfoList, initRepo.bookId ?: "", bookDataProvider.isFollowBeforePlay)

    /**
     * Falls back to the current page when none is given, and returns null when neither exists.
     */
    suspend fun getPageTrackEvaluationFromDB(page: BookPage?, trackMode: TrackMode): List<EvaluationData>? =
        (page ?: currentBookPage)?.let { bookRepo.getPageTrackEvaluationFromDB(trackMode, it, initRepo.bookId ?: "", bookDataProvider.isFollowBeforePlay) }

    internal fun updatePageTurningState() {
        launch { emitPageTurningAllowed() }
    }

    /**
     * Minutes before the scheduled stop of repeat and continue reading. It is read each time a
     * countdown starts, so a change applies from the next start.
     */
    var scheduleTime: Int = 0

    private fun startCountdown(type: String, callback: () -> Unit) {
        // Any running countdown is cancelled first, so at most one job is live.
        stopCountdown()
        // scheduleTime is in minutes; 0 means no scheduled stop.
        if (scheduleTime <= 0) return
        NBLog.d(TAG, "startCountdown:$type,$scheduleTime")
        // Example: scheduleTime 15 gives 15 × 60,000 = 900,000 ms. The callback reaches NBTimer
        // wrapped in StartCountdownCallback.
        countdownJob = NBTimer.startTimer(viewModelScope, total = scheduleTime * 60_000L, timerUnits = StartCountdownCallback(callback))
    }

    private fun stopCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    /**
     * Set by startCountdown and cleared by stopCountdown. onBookClosed, the repeat and continue
     * exits, and each new start all cancel it.
     */
    private var countdownJob: Job? = null

    suspend fun getPageTrackReciteEvaluationFromDB(page: BookPage?): List<EvaluationData>? =
        getPageTrackEvaluationFromDB(page, TrackMode.RECITE)

    suspend fun getPageTrackFollowEvaluationFromDB(page: BookPage?): List<EvaluationData>? =
        getPageTrackEvaluationFromDB(page, TrackMode.FOLLOW_READING)

    fun onBookPageChange(index: Int) {
        // The index is stored before anything else, because currentBookPage and getPDPSDKBookInfo
        // below read it.
        bookDataProvider.currentPageIndex = index

        // A page change caused by rotation keeps the playing track; any other change clears it.
        if (!bookDataProvider.isOrientationChangePageIndex) {
            // 清理之前存储的元素
            setCurrentPlayTrack(null)
        }

        // Listeners are notified after the index is set, so currentBookPage already reflects
        // the new page; the copy-on-write list lets a listener remove itself while being notified.
        for (listener in pageChangeListenerList) {
            currentBookPage?.let { listener.onBookPageChange(index, it) }
        }

        getSDKCallback()?.onBookPageChanged(getPDPSDKBookInfo())
        // The rotation flag is cleared only after 500 ms, so page changes within that window after
        // a rotation also keep the current track.
        launch {
            delay(500)
            bookDataProvider.isOrientationChangePageIndex = false
        }
    }

    fun swiperToPreviousPage() {
        launch { SwiperToPreviousPageEmit(this@BookVM)() }
    }

    fun swiperToNextPage() {
        launch { SwiperToNextPageEmit(this@BookVM)() }
    }

    /**
     * Uses the mode current at call time for both the DB lookup and the results. An empty list
     * passed in is treated like no list.
     */
    suspend fun getPageEvalResultList(evaluationList: List<EvaluationData>? = null): List<SimpleEvaluationResult> {
        val trackMode = currentTrackMode
        // Without a given list, the current page's stored evaluations are used
        val list = if (!evaluationList.isNullOrEmpty()) {
            evaluationList
        } else {
            getPageTrackEvaluationFromDB(currentBookPage, trackMode)
        }
        val resultList = ArrayList<SimpleEvaluationResult>()
        list?.forEach { data ->
            val trackInfo = currentBookPage?.getAllTrackInfoList()?.firstOrNull { it.track_id == data.trackId }
            val pageInfo = PdpPageInfo(
                trackInfo?.bookPage?.pageNo,
                trackInfo?.bookPage?.page_id,
                getAudioIdWithBookPage(trackInfo?.bookPage),
                getUnitIdWithBookPage(trackInfo?.bookPage),
                getChapterIdWithBookPage(trackInfo?.bookPage)
            )
            // Entries without an evaluation result are skipped, and a null from
            // toSimpleEvaluationResult is dropped too, so the result can be shorter than the
            // input.
            val evaluationResult = data.evaluationResult ?: return@forEach
            evaluationResult.toSimpleEvaluationResult(
                trackMode, pageInfo, data, null, beginEvaluateTime, data.originalEvalResult
            )?.let { resultList.add(it) }
        }
        return resultList
    }


    /**
     * The three lookups share getIdWithBookPage over the book's audio list, which is empty when no
     * book is loaded, and differ only in the field they return.
     */
    fun getAudioIdWithBookPage(bookPage: BookPage? = null): String? {
        return getIdWithBookPage(bookPage, bookDataProvider.magicBook?.getBookAudio() ?: emptyList())?.getAudioId()
    }

    fun getUnitIdWithBookPage(bookPage: BookPage? = null): String? {
        return getIdWithBookPage(bookPage, bookDataProvider.magicBook?.getBookAudio() ?: emptyList())?.unit
    }


    fun getChapterIdWithBookPage(bookPage: BookPage? = null): String? {
        return getIdWithBookPage(bookPage, bookDataProvider.magicBook?.getBookAudio() ?: emptyList())?.chapter_id_3rd
    }


    private fun getIdWithBookPage(
        bookPage: BookPage?,
        idList: List<BookAudio>
    ): BookAudio? {
        val curBookPage = bookPage ?: currentBookPage

        // Searches from the end, so when several audio entries list the same page the last one
        // wins. With entry A for pages 1 and 2 and entry B for pages 2 and 3, page 2 maps to B.
        idList.reversed().forEach { bookAudio ->
            if (bookAudio.containsPageIds?.contains(curBookPage?.page_id) == true) {
                return bookAudio
            }
        }

        return null
    }

    fun getSDKCallback(): PdpSDKCallback? {
        return PdpSDKManager.config.sdkCallback
    }

    /**
     * Both engine checks use initRepo.engineType, so this is only meaningful after initBookData.
     */
    val isNotV3orV4: Boolean
        get() = !EngineType.isV3(initRepo.engineType) && !EngineType.isV4(initRepo.engineType)

    fun getPDPSDKBookInfo(): PdpSDKBookInfo {
        // Assembles the snapshot sent to the SDK callback and the analytics service: ids from
        // initRepo and the engine info, name and cover from the loaded book, and page info for the
        // current page.
        val bookInfo = bookDataProvider.magicBook?.bookinfo
        val engineInfo = initRepo.engineInfo
        // In landscape the spread's right page is reported too.
        val page = currentBookPage
        val right = if (isLandscape()) page?.rightBookPage else null
        return PdpSDKBookInfo(
            initRepo.bookId, engineInfo?.bookId, bookInfo?.getBookName(), bookInfo?.getBookCover(),
            engineInfo?.categoryLesson, isBuy(), initRepo.engineType,
            page?.let { pageInfo(it) }, right?.let { pageInfo(it) },
            expPageCount = bookDataProvider.magicBook?.experiencePageIds?.size
        )
    }

    /**
     * Builds the same fields that getPageEvalResultList builds by hand: page number and id, plus
     * audio, unit and chapter ids from the audio list.
     */
    private fun pageInfo(page: BookPage) = PdpPageInfo(
        page.pageNo, page.page_id, getAudioIdWithBookPage(page), getUnitIdWithBookPage(page), getChapterIdWithBookPage(page)
    )

    /**
     * Enables follow and recite, then asks for the page-turning state to be emitted again; both
     * steps run in coroutines.
     */
    fun onBookLoadFinish() {
        enableFollowReciteTrack()
        updatePageTurningState()
    }

    /**
     * The default argument is built at call time, so the reported book info reflects the current
     * page. Nothing is sent when no SDK callback is configured.
     */
    fun onButtonPress(button: PdpSDKButton, data: PdpSDKBookInfo = getPDPSDKBookInfo()) {
        getSDKCallback()?.onButtonPress(button, data)
    }

    fun onEvent(event: PDPSDKEvent, data: PdpSDKBookInfo = getPDPSDKBookInfo()) {
        getSDKCallback()?.onEvent(event, data)
    }

    /**
     * Recomputed on each read from the loaded book for the current orientation, so the same index
     * can point to different pages in portrait and in landscape.
     */
    val bookPageList: List<BookPage>?
        get() {
            return bookDataProvider.magicBook?.getBookPageList(isLandscape())
        }

    fun reciteSelectedTrackInfo(isChecked: Boolean, trackInfo: TrackInfo?) {
        // A null track is ignored before any coroutine starts.
        trackInfo ?: return
        launch { BookVMReciteSelectedTrackInfo(this@BookVM, isChecked, trackInfo).run() }
    }

    fun onBookOpened() {
        // The same snapshot goes to the analytics service and then to the SDK callback.
        val info = getPDPSDKBookInfo()
        getPepBigDataService()?.onBookOpened(info)
        getSDKCallback()?.bookOpened(info)
    }

    fun onBookClosed() {
        val info = getPDPSDKBookInfo()
        getPepBigDataService()?.onBookClosed(info)
        getSDKCallback()?.bookClosed(info)
        // Closing also cancels a running scheduled-stop countdown.
        stopCountdown()
    }

    fun saveBookmark() {
        // Nothing is saved without a book id or a current page; the write runs on IO in
        // viewModelScope.
        val bookId = initRepo.bookId ?: return
        val page = currentBookPage ?: return
        viewModelScope.launch(Dispatchers.IO) { BookVMSaveBookmark(bookId, page.page_id).run() }
    }

    fun updateBookPageList() {
        // Returns early when no book is loaded.
        val showList = bookPageList ?: return
        // At the first load no page list is shown yet, so the bookmark and the asked page decide;
        // later (a rotation) the current page is kept.
        val page = if (_bookPageListFlow.replayCache.isEmpty()) null else currentBookPage
        launch { UpdateBookPageListEmit(this@BookVM, showList, page, bookDataProvider.currentPageIndex)() }
    }

    fun setRepeatStartOrEndTrack(track: TrackInfo?) {
        // A null track is ignored. Example: with the start at track_index 5 and no end, marking
        // index 3 gives start 3 and end 5, while marking 8 gives start 5 and end 8. Once both
        // bounds exist, a further mark replaces the end, or, if it lies before the start, becomes
        // the start with the old start as the end.
        track ?: return
        // The first mark is the start, the second the end; they are kept in track order.
        val startTrack = Ref.ObjectRef<TrackInfo?>().apply { element = repeatStartTrack }
        val endTrack = Ref.ObjectRef<TrackInfo?>().apply { element = repeatEndTrack }
        if (startTrack.element == null) {
            startTrack.element = track
            onEvent(PDPSDKEvent.RepeatStart(track.track_id.toString()))
        } else {
            val start = startTrack.element!!
            if (track.track_index < start.track_index) {
                startTrack.element = track
                endTrack.element = start
            } else {
                endTrack.element = track
            }
            onEvent(PDPSDKEvent.RepeatEnd(track.track_id.toString()))
        }
        launch { RepeatStartOrEndTrackEmit(this@BookVM, startTrack, endTrack)() }
        // The countdown starts only once an end track exists. RepeatStartOrEndTrackExit, built
        // with this view model, is the action run when it ends.
        if (endTrack.element != null) startCountdown("repeat", RepeatStartOrEndTrackExit(this))
    }

    val repeatStartTrack: TrackInfo?
        get() {
            return _repeatReadScopeTrackFlow.value?.first
        }

    val repeatEndTrack: TrackInfo?
        get() {
            return _repeatReadScopeTrackFlow.value?.second
        }

    fun enterRepeatReadingMode() {
        setCurrentTrackMode(TrackMode.REPEAT_READING)
        onButtonPress(PdpSDKButton.REPEAT)
    }

    fun exitRepeatReadingMode(isProcessing: Boolean) {
        // The exit emit is launched, the countdown is stopped and the mode returns to NORMAL. The
        // button reported is EXIT_REPEAT when isProcessing is true, and EXIT_REPEAT_PREPARE
        // otherwise.
        launch { emitExitRepeatReadingMode() }
        stopCountdown()
        setCurrentTrackMode(TrackMode.NORMAL)
        onButtonPress(if (isProcessing) PdpSDKButton.EXIT_REPEAT else PdpSDKButton.EXIT_REPEAT_PREPARE)
    }

    fun isLandscape(): Boolean {
        return _isLandscapeFlow.value
    }

    fun isBuy(): Boolean {
        return initRepo.isBuy
    }

    fun showTrackEvaluationResult(trackInfo: TrackInfo?) {
        trackInfo ?: return
        launch { ShowTrackEvaluationEmit(this@BookVM, trackInfo)() }
    }

    fun enterFollowReadingMode() {
        setCurrentTrackMode(TrackMode.FOLLOW_READING)
        onButtonPress(PdpSDKButton.FOLLOW)
    }

    fun exitFollowReadingMode() {
        setCurrentTrackMode(TrackMode.NORMAL)
        onButtonPress(PdpSDKButton.EXIT_FOLLOW)
    }

    fun enterReciteMode() {
        setCurrentTrackMode(TrackMode.RECITE)
        onButtonPress(PdpSDKButton.RECITE)
    }

    fun exitReciteMode() {
        setCurrentTrackMode(TrackMode.NORMAL)
        onButtonPress(PdpSDKButton.EXIT_RECITE)
    }

    fun jumpSpecificPageIndex(index: Int, _smoothScroll: Boolean? = null) {
        // Without an explicit smoothScroll value, the SDK-wide animation setting decides.
        launch { BookVMJumpSpecificPageIndex(this@BookVM, index, _smoothScroll ?: PdpSDKManager.config.isEnableAnimation).run() }
    }

    /**
     * Picks the page to open and returns its index for the current orientation. A page that is
     * passed in skips the search; otherwise the opened page range comes first, then a page number,
     * then a page id, and last the bookmark and the default page.
     */
    internal suspend fun getBookmarkIndex(tempBookPage: BookPage?, showList: List<BookPage>): Int {
        var bookPage = tempBookPage
        if (bookPage == null) {
            // The bookmark comes from the local book table keyed by book id; a missing row gives a
            // null bookmark id.
            val roomBookInfo = NBMagicBookDB.getBookInfoDao(PdpSDKManager.application)
                .getBookInfo(initRepo.bookId ?: "")
            val bookmarkPageId = roomBookInfo?.bookmarkPageId
            val bookmarkPage = showList.firstOrNull {
                it.page_id == bookmarkPageId || it.rightBookPage?.page_id == bookmarkPageId
            }
            // The default page id from the book info is converted to Long, and is null when
            // absent.
            val defaultPageId = bookDataProvider.bookInfo?.default?.default_page_id?.toLong()
            NBLog.d(
                TAG,
                "getBookmarkIndex：bookMarkPageId:$bookmarkPageId;startPageId:${initRepo.startPageId}" +
                        ";endPageId:${initRepo.endPageId};openPageNo:${initRepo.page_no}" +
                        ";openPageId:${initRepo.page_id}"
            )
            val defaultIndex = showList.indexOfFirst {
                it.page_id == defaultPageId || it.rightBookPage?.page_id == defaultPageId
            }

            var startPageId = initRepo.startPageId
            var endPageId = initRepo.endPageId
            // Only an end page was given: start from the bookmark, else the default page, else the first page
            if (startPageId <= 0L && endPageId > 0L) {
                startPageId = if (bookmarkPageId != null && bookmarkPageId != 0L) {
                    bookmarkPageId
                } else if (defaultIndex >= 0 && defaultIndex < showList.size) {
                    showList[defaultIndex].page_id
                } else {
                    showList[0].page_id
                }
            }
            // Without an end page, the last shown page closes the range.
            if (endPageId <= 0L) {
                endPageId = showList[showList.size - 1].page_id
            }

            if (startPageId > 0L) {
                bookPage = showList.firstOrNull {
                    it.page_id == startPageId || it.rightBookPage?.page_id == startPageId
                }
                val endPage = showList.firstOrNull {
                    it.page_id == endPageId || it.rightBookPage?.page_id == endPageId
                }
                val startIndex = bookPage?.verticalPageIndex ?: -1
                val endIndex = endPage?.verticalPageIndex ?: -1
                // Example: with the range start at index 2 and the end at index 10, a bookmark at
                // index 5 is opened. A bookmark at 2 or 10 leaves the range start, because both
                // bounds are excluded.
                val bookmarkIndex = bookmarkPage?.verticalPageIndex ?: -1
                // A bookmark inside the opened range wins over the range start
                if (bookmarkIndex in (startIndex + 1) until endIndex) {
                    bookPage = bookmarkPage
                }
            } else if (!initRepo.page_no.isNullOrEmpty()) {
                // A page number of "0" means the first shown page.
                bookPage = if (initRepo.page_no != "0") {
                    showList.firstOrNull {
                        it.pageNo == initRepo.page_no || it.rightBookPage?.pageNo == initRepo.page_no
                    }
                } else {
                    showList.firstOrNull()
                }
            } else if (!initRepo.page_id.isNullOrEmpty()) {
                bookPage = showList.firstOrNull {
                    it.page_id.toString() == initRepo.page_id ||
                            it.rightBookPage?.page_id?.toString() == initRepo.page_id
                }
            }

            // If nothing matched, the bookmark and then the default page are tried. If all of
            // these fail, bookPage stays null and index 0 is returned below.
            if (bookPage == null) {
                bookPage = bookmarkPage
            }
            if (bookPage == null) {
                bookPage = showList.firstOrNull {
                    it.page_id == defaultPageId || it.rightBookPage?.page_id == defaultPageId
                }
            }
        }

        // Landscape returns the spread index at once, without the track and video checks below.
        if (isLandscape()) {
            return bookPage?.horizontalPageIndex ?: 0
        }

        // In portrait, if the playing track is among the chosen page's tracks, the index of the
        // page that track belongs to is returned; the same check follows for a playing video.
        val currentPlayTrack = currentPlayTrack
        if (currentPlayTrack != null) {
            val trackList = bookPage?.getAllTrackInfoList() ?: arrayListOf()
            val index = trackList.indexOf(currentPlayTrack)
            if (index != -1) {
                return trackList[index].bookPage?.verticalPageIndex ?: 0
            }
        }

        val currentPlayVideo = currentPlayVideo
        if (currentPlayVideo != null) {
            val videoList = bookPage?.getAllVideoInfoList() ?: arrayListOf()
            val index = videoList.indexOf(currentPlayVideo)
            if (index != -1) {
                return videoList[index].bookPage?.verticalPageIndex ?: 0
            }
        }

        return bookPage?.verticalPageIndex ?: 0
    }

    fun enterContinueReadingMode() {
        setCurrentTrackMode(TrackMode.CONTINUE_READING)
        onButtonPress(PdpSDKButton.CONTINUE)
        // Starts the scheduled-stop countdown with the action from enterContinueReadingModeAction.
        // When scheduleTime is 0 or less, no countdown runs.
        startCountdown("continue", enterContinueReadingModeAction())
    }

    fun exitContinueReadingMode() {
        stopCountdown()
        setCurrentTrackMode(TrackMode.NORMAL)
        onButtonPress(PdpSDKButton.EXIT_CONTINUE)
    }

    fun enterFollowEvaluation(trackInfo: TrackInfo?, isRetry: Boolean = false) {
        // A null track is ignored. isRetry only decides which event goes to the host:
        // FollowTrackAgain or FollowTrack.
        trackInfo ?: return
        launch { emitEnterFollowEvaluation(trackInfo) }
        val id = trackInfo.track_id.toString()
        onEvent(if (isRetry) PDPSDKEvent.FollowTrackAgain(id) else PDPSDKEvent.FollowTrack(id))
    }

    // 上次跟读的位置，未记录时为 NO_POSITION
    var lastFollowPosition: Int = RecyclerView.NO_POSITION

    /**
     * 把事件交给宿主，由宿主结束阅读
     */
    fun finishWithEvent(event: PDPSDKEvent) {
        onEvent(event)
    }

    /**
     * 更新音轨的跟读分数记录
     */
    fun updateHistory(trackInfo: TrackInfo?, score: Float?) {
        trackInfo ?: return
        // The score is written onto the given TrackInfo itself before it is emitted, so any holder
        // of that instance sees the new score.
        trackInfo.followScore = score
        updateEvaluationTrack(trackInfo)
    }

    fun saveTrackFollowEvaluationToDB(page: BookPage?, trackInfo: TrackInfo?, data: EvaluationData) {
        // Like the recite save, this runs on IO in viewModelScope and is cancelled if the view
        // model is cleared.
        viewModelScope.launch(Dispatchers.IO) { saveFollowToDB(page, trackInfo, data) }
    }

}
