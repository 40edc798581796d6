package com.renvatec.sdk.bookreader.viewmodel

import android.content.Intent

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.constant.ReciteState
import com.renvatec.sdk.bookreader.data.BookAudio
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.ReaderSettingEvent
import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.repository.BookDataRepository
import com.renvatec.sdk.bookreader.repository.BookInitRepository
import com.renvatec.sdk.callback.PdpSDKCallback
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.PdpPageInfo
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.data.SimpleEvaluationResult
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.toSimpleEvaluationResult
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.init.service.IPepBigDataService
import com.renvatec.sdk.nb_tools.throttleFirst
import com.renvatec.sdk.nb_tools.base.BaseVM
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import com.valletix.xs_evaluatekit.data.EvaluationData

import kotlinx.coroutines.Job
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
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class BookVM : BaseVM() {
    val initRepo by lazy { BookInitRepository() }
    val bookDataProvider by lazy { BookDataProvider() }
    private val bookRepo by lazy { BookDataRepository() }

    private val pageChangeListenerList = CopyOnWriteArrayList<BookPageChangeListener>()
    fun addPageChangeListener(listener: BookPageChangeListener) {
        pageChangeListenerList.add(listener)
    }
    fun removePageChangeListener(listener: BookPageChangeListener) {
        pageChangeListenerList.remove(listener)
    }

    private fun getPepBigDataService(): IPepBigDataService? =
        JniLib1770012953.cL(this, 701) as IPepBigDataService?

    private val _bookFlow = MutableSharedFlow<RequestMagicBookResult>(replay = 1)
    val bookFlow = _bookFlow.asSharedFlow()

    private val _isLandscapeFlow = MutableStateFlow(false)
    val isLandscapeFlow = _isLandscapeFlow.asStateFlow()
    fun updateOrientation(isLandscape: Boolean) {
        _isLandscapeFlow.value = isLandscape
    }

    private val _bookPageListFlow = MutableSharedFlow<List<BookPage>>(replay = 1)
    val bookPageListFlow = _bookPageListFlow.asSharedFlow()

    private val _bookItemPaddingLeft = MutableSharedFlow<Int>(replay = 1)
    val bookItemPaddingLeftFlow = _bookItemPaddingLeft.asSharedFlow()
    fun getBookItemPaddingLeft(): Int = JniLib1770012953.cI(this, 645)
    fun setBookItemPaddingLeft(left: Int) {
        JniLib1770012953.cV(this, left, 684)
    }

    private val _bookItemPaddingTop = MutableSharedFlow<Int>(replay = 1)
    val bookItemPaddingTopFlow = _bookItemPaddingTop.asSharedFlow()
    fun getBookItemPaddingTop(): Int = JniLib1770012953.cI(this, 646)
    fun setBookItemPaddingTop(top: Int) {
        JniLib1770012953.cV(this, top, 685)
    }

    private val _bookItemPaddingBottom = MutableSharedFlow<Int>(replay = 1)
    val bookItemPaddingBottomFlow = _bookItemPaddingBottom.asSharedFlow()
    fun getBookItemPaddingBottom(): Int = JniLib1770012953.cI(this, 644)
    fun setBookItemPaddingBottom(bottom: Int) {
        JniLib1770012953.cV(this, bottom, 683)
    }

    /**
     * No replay: setting events reach only collectors active at emit time, and each emit runs in
     * its own launch, so ordering between rapid calls is not guaranteed.
     */
    private val _readerSettingEventFlow = MutableSharedFlow<ReaderSettingEvent>()
    val readerSettingEventFlow = _readerSettingEventFlow.asSharedFlow()
    fun sendReaderSettingEvent(event: ReaderSettingEvent) {
        launch {
            _readerSettingEventFlow.emit(event)
        }
    }

    private val _currentPlayTrackFlow = MutableSharedFlow<TrackInfo?>(replay = 1)
    val currentPlayTrackFlow = _currentPlayTrackFlow.asSharedFlow()

    /**
     * The track is emitted first so collectors update before the usage event is reported; clearing
     * with null emits but reports nothing.
     */
    private suspend fun innerSetCurrentPlayTrack(trackInfo: TrackInfo?) {
        _currentPlayTrackFlow.emit(trackInfo)

        if (trackInfo != null) {
            val obj = JSONObject()
            obj.put("action_type", "dd_digitalTextbooks_functionUsage")
            obj.put("group_type", "人教点读_数字教材_功能使用")

            val passively = JSONObject().put("function", "播放")
            passively.put("track_name", trackInfo.track_name)
            passively.put("track_duration", trackInfo.track_duration)
            passively.put("track_evaluation", trackInfo.track_text)

            obj.put("passive_type", passively)

            // The report is skipped when no analytics service is available.
            getPepBigDataService()?.onUmsAgentParamEventSyn(obj, getPDPSDKBookInfo())
        }
    }

    fun setCurrentPlayTrack(trackInfo: TrackInfo?) {
        launch {
            innerSetCurrentPlayTrack(trackInfo)
        }
    }

    private val _currentPlayVideoFlow = MutableSharedFlow<VideoInfo?>(replay = 1)
    val currentPlayVideoFlow = _currentPlayVideoFlow.asSharedFlow()

    private suspend fun innerSetCurrentPlayVideo(videoInfo: VideoInfo?) {
        // A null is only emitted when a video is currently set, so repeated clears do not
        // re-notify collectors of the replayed flow.
        if (videoInfo == null && getCurrentPlayVideo() == null) {
            return
        }
        _currentPlayVideoFlow.emit(videoInfo)
    }

    fun setCurrentPlayVideo(videoInfo: VideoInfo?) {
        launch {
            innerSetCurrentPlayVideo(videoInfo)
        }
    }

    fun getCurrentBookPage() = bookDataProvider.getCurrentBookPage()

    fun getCurrentPlayTrack() = bookDataProvider.getCurrentPlayTrack()

    fun getCurrentPlayVideo() = bookDataProvider.getCurrentPlayVideo()

    /**
     * No replay, so only collectors active at emit time see the checked state.
     */
    private val _reciteCheckedTrackInfoFlow = MutableSharedFlow<Pair<Boolean, TrackInfo?>>()
    val reciteCheckedTrackInfoFlow = _reciteCheckedTrackInfoFlow.asSharedFlow()


    private val _reciteStateFlow = MutableSharedFlow<ReciteState>()
    val reciteStateFlow = _reciteStateFlow.asSharedFlow()

    fun reciteState(reciteState: ReciteState) {
        launch {
            _reciteStateFlow.emit(reciteState)
        }
    }

    // 重头听
    private val _restartEvaluationFlow = MutableSharedFlow<Boolean>()
    val restartEvaluationFlow = _restartEvaluationFlow.asSharedFlow()

    fun restartEvaluation(isRestart: Boolean) {
        launch {
            _restartEvaluationFlow.emit(isRestart)
        }
    }

    private val _followTrackClickFlow = MutableSharedFlow<TrackInfo>()
    /**
     * Repeated clicks are throttled so a double tap starts only one follow evaluation; the score
     * click flow below is throttled the same way.
     */
    val followTrackClickFlow: Flow<TrackInfo> = _followTrackClickFlow.asSharedFlow().throttleFirst()

    private val _scoreTrackClickFlow = MutableSharedFlow<TrackInfo>()
    val scoreTrackClickFlow: Flow<TrackInfo> = _scoreTrackClickFlow.asSharedFlow().throttleFirst()

    private val _updateEvaluationTrackFlow = MutableSharedFlow<TrackInfo>()
    val updateEvaluationTrackFlow = _updateEvaluationTrackFlow.asSharedFlow()

    /**
     * A null track is dropped without emitting.
     */
    fun updateEvaluationTrack(trackInfo: TrackInfo?) {
        launch {
            trackInfo?.let {
                _updateEvaluationTrackFlow.emit(it)
            }
        }
    }

    private val _trackContainerEmptyClickFlow = MutableSharedFlow<Boolean>()
    val trackContainerEmptyClickFlow = _trackContainerEmptyClickFlow.asSharedFlow()

    fun trackContainerEmptyClick() {
        launch {
            _trackContainerEmptyClickFlow.emit(true)
        }
    }

    private val _bookTouchEventFlow = MutableSharedFlow<Int>()
    val bookTouchEventFlow = _bookTouchEventFlow.asSharedFlow()

    fun bookTouchEvent(event: Int) {
        launch {
            _bookTouchEventFlow.emit(event)
        }
    }

    private val _trackPlayStateFlow = MutableSharedFlow<Pair<Int, TrackInfo?>>()
    val trackPlayStateFlow = _trackPlayStateFlow.asSharedFlow()

    fun trackPlayStateChanged(playbackState: Int, elementInfo: TrackInfo?) {
        launch {
            _trackPlayStateFlow.emit(Pair(playbackState, elementInfo))
        }
    }

    private val _videoElementViewStateFlow = MutableSharedFlow<Int>()
    val videoElementViewStateFlow = _videoElementViewStateFlow.asSharedFlow()

    fun videoElementState(playbackState: Int) {
        launch {
            _videoElementViewStateFlow.emit(playbackState)
        }
    }

    /**
     * These two strings are the type tags paired with positions in elementViewProgressFlow.
     */
    val trackType = "track"
    val videoType = "video"

    private val _elementViewProgressFlow = MutableSharedFlow<Pair<String, Long>>()
    val elementViewProgressFlow = _elementViewProgressFlow.asSharedFlow()

    fun elementPlayProgress(type: String, position: Long) {
        launch {
            _elementViewProgressFlow.emit(Pair(type, position))
        }
    }

    /**
     * Replays the last enable state so components created later start with the current value.
     */
    private val _followReciteEnableFlow = MutableSharedFlow<Boolean>(replay = 1)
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
     * StateFlow keeps the mode readable synchronously through getCurrentTrackMode().
     */
    private val _currentTrackModeFlow = MutableStateFlow(TrackMode.NORMAL)
    val currentTrackModeFlow: StateFlow<TrackMode> = _currentTrackModeFlow.asStateFlow()

    fun getCurrentTrackMode(): TrackMode = _currentTrackModeFlow.value

    private fun setCurrentTrackMode(mode: TrackMode) {
        JniLib1770012953.cV(this, mode, 702)
    }

    /**
     * Holds a mode separate from the current one; it starts unset.
     */
    var lastTrackMode: TrackMode? = null

    /**
     * Passed as the start time into every simplified evaluation result built in
     * getPageEvalResultList.
     */
    var beginEvaluateTime = 0L

    var isHideTrack = false

    private val _catalogVisibleFlow = MutableStateFlow(false)
    val catalogVisibleFlow: StateFlow<Boolean> = _catalogVisibleFlow.asStateFlow()

    /**
     * Null while no repeat range is set; otherwise the pair of tracks bounding the range.
     */
    private val _repeatReadScopeTrackFlow = MutableStateFlow<Pair<TrackInfo, TrackInfo>?>(null)
    val repeatReadScopeTrackFlow: StateFlow<Pair<TrackInfo, TrackInfo>?> = _repeatReadScopeTrackFlow.asStateFlow()

    /**
     * No replay: page-turn requests are one-shot and are lost if nobody is collecting.
     */
    private val _requirePageTurningFlow = MutableSharedFlow<Pair<Int, Boolean>>()
    val requirePageTurningFlow: SharedFlow<Pair<Int, Boolean>> = _requirePageTurningFlow.asSharedFlow()

    private val _componentLifecycleFlow = MutableSharedFlow<Pair<IComponent, Boolean>>()
    val componentLifecycleFlow: SharedFlow<Pair<IComponent, Boolean>> = _componentLifecycleFlow.asSharedFlow()

    private val _allowPageTurningFlow = MutableSharedFlow<Boolean>()
    val allowPageTurningFlow: SharedFlow<Boolean> = _allowPageTurningFlow.asSharedFlow()

    fun setShowCatalogComponent(show: Boolean) {
        _catalogVisibleFlow.value = show
    }

    fun showOrHideCatalogComponent() {
        JniLib1770012953.cV(this, 690)
    }

    fun getBookData() {
        JniLib1770012953.cV(this, 642)
    }

    fun initBookData(intent: Intent) {
        JniLib1770012953.cV(this, intent, 664)
    }

    fun addComponent(component: IComponent) {
        JniLib1770012953.cV(this, component, 626)
    }

    fun removeComponent(component: IComponent) {
        JniLib1770012953.cV(this, component, 676)
    }

    fun saveTrackReciteEvaluationToDB(page: BookPage?, trackInfo: TrackInfo?, data: EvaluationData) {
        JniLib1770012953.cV(this, page, trackInfo, data, 681)
    }

    suspend fun getTrackReciteEvaluationFromDB(trackInfoList: List<TrackInfo>): List<EvaluationData>? =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            JniLib1770012953.cL(this, trackInfoList, continuation, 662)
        }

    suspend fun getTrackFollowEvaluationFromDB(trackInfoList: List<TrackInfo>): List<EvaluationData>? =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            JniLib1770012953.cL(this, trackInfoList, continuation, 661)
        }

    suspend fun getPageTrackEvaluationFromDB(page: BookPage?, trackMode: TrackMode): List<EvaluationData>? =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            JniLib1770012953.cL(this, page, trackMode, continuation, 655)
        }

    private fun updatePageTurningState() {
        JniLib1770012953.cV(this, 705)
    }

    var scheduleTime: Int = 0

    private fun startCountdown(type: String, callback: () -> Unit) {
        JniLib1770012953.cV(this, type, callback, 703)
    }

    private fun stopCountdown() {
        JniLib1770012953.cV(this, 704)
    }

    /**
     * Held so a running countdown can be cancelled before another one starts.
     */
    private var countdownJob: Job? = null

    suspend fun getPageTrackReciteEvaluationFromDB(page: BookPage?): List<EvaluationData>? =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            JniLib1770012953.cL(this, page, continuation, 657)
        }

    suspend fun getPageTrackFollowEvaluationFromDB(page: BookPage?): List<EvaluationData>? =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            JniLib1770012953.cL(this, page, continuation, 656)
        }

    fun onBookPageChange(index: Int) {
        bookDataProvider.setCurrentPageIndex(index)

        // After an orientation change the page index is reset, so the playing track is kept rather
        // than cleared.
        if (!bookDataProvider.isOrientationChangePageIndex) {
            // 清理之前存储的元素
            setCurrentPlayTrack(null)
        }

        // Listeners are notified after the index is set, so getCurrentBookPage() already reflects
        // the new page; the copy-on-write list lets a listener remove itself while being notified.
        for (listener in pageChangeListenerList) {
            listener.onBookPageChange(index, getCurrentBookPage())
        }

        getSDKCallback()?.onBookPageChanged(getPDPSDKBookInfo())
        // The orientation flag is cleared 500 ms later, so page changes arriving within that
        // window also keep the playing track.
        launch {
            delay(500)
            bookDataProvider.isOrientationChangePageIndex = false
        }
    }

    fun swiperToPreviousPage() {
        JniLib1770012953.cV(this, 693)
    }

    fun swiperToNextPage() {
        JniLib1770012953.cV(this, 692)
    }

    /**
     * Results follow the current track mode; a null or empty list falls back to the current page's
     * stored evaluations for that mode.
     */
    suspend fun getPageEvalResultList(evaluationList: List<EvaluationData>? = null): List<SimpleEvaluationResult> {
        val trackMode = getCurrentTrackMode()
        // Without a given list, the current page's stored evaluations are used
        val list = if (!evaluationList.isNullOrEmpty()) {
            evaluationList
        } else {
            getPageTrackEvaluationFromDB(getCurrentBookPage(), trackMode)
        }
        val resultList = ArrayList<SimpleEvaluationResult>()
        list?.forEach { data ->
            val trackInfo = getCurrentBookPage()?.allTrackInfoList?.firstOrNull { it.track_id == data.trackId }
            val pageInfo = PdpPageInfo(
                trackInfo?.bookPage?.pageNo,
                trackInfo?.bookPage?.page_id,
                getAudioIdWithBookPage(trackInfo?.bookPage),
                getUnitIdWithBookPage(trackInfo?.bookPage),
                getChapterIdWithBookPage(trackInfo?.bookPage)
            )
            // Entries without an evaluation result are skipped rather than failing the whole list.
            val evaluationResult = data.evaluationResult ?: return@forEach
            evaluationResult.toSimpleEvaluationResult(
                trackMode, pageInfo, data, null, beginEvaluateTime, data.originalEvalResult
            )?.let { resultList.add(it) }
        }
        return resultList
    }


    fun getAudioIdWithBookPage(bookPage: BookPage? = null): String? {
        return JniLib1770012953.cL(this, bookPage, 641) as String?
    }

    fun getUnitIdWithBookPage(bookPage: BookPage? = null): String? {
        return JniLib1770012953.cL(this, bookPage, 663) as String?
    }


    fun getChapterIdWithBookPage(bookPage: BookPage? = null): String? {
        return JniLib1770012953.cL(this, bookPage, 648) as String?
    }


    /**
     * Later entries in idList take precedence: the list is scanned in reverse and the first one
     * containing the page wins, and a null bookPage means the current page.
     */
    private fun getIdWithBookPage(
        bookPage: BookPage?,
        idList: List<BookAudio>
    ): BookAudio? {
        val curBookPage = bookPage ?: getCurrentBookPage()

        idList.reversed().forEach { bookAudio ->
            if (bookAudio.containsPageIds.contains(curBookPage?.page_id)) {
                return bookAudio
            }
        }

        return null
    }

    fun getSDKCallback(): PdpSDKCallback? {
        return JniLib1770012953.cL(this, 660) as PdpSDKCallback?
    }

    val isNotV3orV4: Boolean
        get() = JniLib1770012953.cZ(this, 667)

    fun getPDPSDKBookInfo(): PdpSDKBookInfo? {
        return JniLib1770012953.cL(this, 654) as PdpSDKBookInfo?
    }

    fun onBookLoadFinish() {
        JniLib1770012953.cV(this, 670)
    }

    fun onButtonPress(button: PdpSDKButton, data: PdpSDKBookInfo? = getPDPSDKBookInfo()) {
        JniLib1770012953.cV(this, button, data, 672)
    }

    fun onEvent(event: PDPSDKEvent, data: PdpSDKBookInfo? = getPDPSDKBookInfo()) {
        JniLib1770012953.cV(this, event, data, 673)
    }

    val bookPageList: List<BookPage>?
        get() {
            @Suppress("UNCHECKED_CAST")
            return JniLib1770012953.cL(this, 647) as List<BookPage>?
        }

    fun reciteSelectedTrackInfo(isChecked: Boolean, trackInfo: TrackInfo?) {
        JniLib1770012953.cV(this, isChecked, trackInfo, 674)
    }

    fun onBookOpened() {
        JniLib1770012953.cV(this, 671)
    }

    fun onBookClosed() {
        JniLib1770012953.cV(this, 669)
    }

    fun saveBookmark() {
        JniLib1770012953.cV(this, 679)
    }

    fun updateBookPageList() {
        JniLib1770012953.cV(this, 696)
    }

    fun setRepeatStartOrEndTrack(track: TrackInfo?) {
        JniLib1770012953.cV(this, track, 688)
    }

    val repeatStartTrack: TrackInfo?
        get() {
            return JniLib1770012953.cL(this, 659) as TrackInfo?
        }

    val repeatEndTrack: TrackInfo?
        get() {
            return JniLib1770012953.cL(this, 658) as TrackInfo?
        }

    fun enterRepeatReadingMode() {
        JniLib1770012953.cV(this, 636)
    }

    fun exitRepeatReadingMode(isProcessing: Boolean) {
        JniLib1770012953.cV(this, isProcessing, 640)
    }

    fun isLandscape(): Boolean {
        return JniLib1770012953.cZ(this, 666)
    }

    fun isBuy(): Boolean {
        return JniLib1770012953.cZ(this, 665)
    }

    fun showTrackEvaluationResult(trackInfo: TrackInfo?) {
        JniLib1770012953.cV(this, trackInfo, 691)
    }

    fun enterFollowReadingMode() {
        JniLib1770012953.cV(this, 634)
    }

    fun exitFollowReadingMode() {
        JniLib1770012953.cV(this, 638)
    }

    fun enterReciteMode() {
        JniLib1770012953.cV(this, 635)
    }

    fun exitReciteMode() {
        JniLib1770012953.cV(this, 639)
    }

    fun jumpSpecificPageIndex(index: Int, _smoothScroll: Boolean? = null) {
        JniLib1770012953.cV(this, index, _smoothScroll, 668)
    }

    /**
     * Returns the index to open at, matching a page either by itself or by its rightBookPage so
     * paired pages resolve to the same entry; a non-null tempBookPage skips all range, bookmark
     * and default lookups.
     */
    private suspend fun getBookmarkIndex(tempBookPage: BookPage?, showList: List<BookPage>): Int {
        var bookPage = tempBookPage
        if (bookPage == null) {
            val roomBookInfo = NBMagicBookDB.getBookInfoDao(PdpSDKManager.application)
                .getBookInfo(initRepo.bookId ?: "")
            val bookmarkPageId = roomBookInfo?.bookmarkPageId
            val bookmarkPage = showList.firstOrNull {
                it.page_id == bookmarkPageId || it.rightBookPage?.page_id == bookmarkPageId
            }
            val defaultPageId = bookDataProvider.bookInfo?.default?.default_page_id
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
            if (endPageId <= 0L) {
                endPageId = showList[showList.size - 1].page_id
            }

            // An explicit or derived start page takes priority over page_no and page_id; page_no
            // is only consulted when no start page is set, and page_id only when page_no is also
            // empty.
            if (startPageId > 0L) {
                bookPage = showList.firstOrNull {
                    it.page_id == startPageId || it.rightBookPage?.page_id == startPageId
                }
                val endPage = showList.firstOrNull {
                    it.page_id == endPageId || it.rightBookPage?.page_id == endPageId
                }
                val startIndex = bookPage?.verticalPageIndex ?: -1
                val endIndex = endPage?.verticalPageIndex ?: -1
                val bookmarkIndex = bookmarkPage?.verticalPageIndex ?: -1
                // A bookmark inside the opened range wins over the range start
                if (bookmarkIndex in (startIndex + 1) until endIndex) {
                    bookPage = bookmarkPage
                }
            } else if (!initRepo.page_no.isNullOrEmpty()) {
                // A page_no of "0" means the first shown page rather than a page whose number is
                // "0".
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

            // If nothing matched, the bookmark is tried before the book's default page; if both
            // miss, the result falls through to index 0.
            if (bookPage == null) {
                bookPage = bookmarkPage
            }
            if (bookPage == null) {
                bookPage = showList.firstOrNull {
                    it.page_id == defaultPageId || it.rightBookPage?.page_id == defaultPageId
                }
            }
        }

        // In landscape the horizontal index is returned and the playing track or video is not
        // consulted.
        if (isLandscape()) {
            return bookPage?.horizontalPageIndex ?: 0
        }

        // A playing track or video on the chosen page pins the index to that element's own page,
        // which can differ from the chosen page's vertical index.
        val currentPlayTrack = getCurrentPlayTrack()
        if (currentPlayTrack != null) {
            val trackList = bookPage?.allTrackInfoList ?: arrayListOf()
            val index = trackList.indexOf(currentPlayTrack)
            if (index != -1) {
                return trackList[index].bookPage?.verticalPageIndex ?: 0
            }
        }

        val currentPlayVideo = getCurrentPlayVideo()
        if (currentPlayVideo != null) {
            val videoList = bookPage?.allVideoInfoList ?: arrayListOf()
            val index = videoList.indexOf(currentPlayVideo)
            if (index != -1) {
                return videoList[index].bookPage?.verticalPageIndex ?: 0
            }
        }

        return bookPage?.verticalPageIndex ?: 0
    }

    fun enterContinueReadingMode() {
        JniLib1770012953.cV(this, 632)
    }

    fun exitContinueReadingMode() {
        JniLib1770012953.cV(this, 637)
    }

    fun enterFollowEvaluation(trackInfo: TrackInfo, isRetry: Boolean = false) {
        JniLib1770012953.cV(this, trackInfo, isRetry, 633)
    }

    fun saveTrackFollowEvaluationToDB(page: BookPage?, trackInfo: TrackInfo?, data: EvaluationData) {
        JniLib1770012953.cV(this, page, trackInfo, data, 680)
    }

}
