/*
 * Loads a book description from a JSON address, reshapes the parsed book for display, and moves
 * spoken-evaluation scores between track models and the local book database. getBookData stores
 * the init repository in bookInitRepo. Nearly every later step reads that field for the engine
 * type, subject and init bean, so it must be set first. prepareBook runs a fixed chain of in-place
 * passes over one MagicBook: audio catalogue flattening, experience pages, page range filtering,
 * extension page removal, filler pages, audio-to-page mapping, two-page spreads, check-in pages
 * and track continuation chains. The getPage/getTrack readers and the two save methods work on
 * pages and tracks from that prepared book.
 */
package com.renvatec.sdk.bookreader.repository

import com.renvatec.sdk.bookreader.constant.FillPageType
import com.renvatec.sdk.bookreader.data.BookAudio
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.Evaluation
import com.renvatec.sdk.bookreader.data.MagicBook
import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.data.CheckInBean
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.helper.BookInfoHelper
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.isEven
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.isOdd
import com.renvatec.sdk.nb_tools.persistence.db.EvaluationDetail
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import com.renvatec.sdk.nb_tools.persistence.db.RoomTrackFollowEvaluation
import com.renvatec.sdk.nb_tools.persistence.db.RoomTrackReciteEvaluation
import com.renvatec.sdk.nb_tools.persistence.db.TrackEvaluation
import com.valletix.xs_evaluatekit.EvaluationUtil
import com.valletix.xs_evaluatekit.data.Detail
import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.EvaluationData
import com.valletix.xs_evaluatekit.extension.removeSpecialSymbol

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow

import kotlin.math.min

class BookDataRepository {

    /**
     * Tag passed to NBLog by log(); it is a var, so a caller can change it.
     */
    internal var TAG = "BookDataRepository"
    /**
     * Init data shared by all passes; while it is null, the subject counts as English and
     * engine-specific branches are skipped.
     */
    internal var bookInitRepo: BookInitRepository? = null

    /**
     * Keeps initRepo for the later passes before returning the flow, so a flow collected later
     * still sees this repository's init data.
     */
    suspend fun getBookData(initRepo: BookInitRepository): Flow<RequestMagicBookResult> {
        this.bookInitRepo = initRepo
        // A null address or id becomes an empty string, which getBookDataByJsonUrl treats as
        // blank.
        val jsonUrl = initRepo.jsonUrl ?: ""
        val bookId = initRepo.bookId ?: ""
        log("prepareBookData start:$jsonUrl")
        return getBookDataByJsonUrl(bookId, jsonUrl)
    }

    // 获取页面上所有 track 的历史评测数据。
    suspend fun getPageTrackEvaluationFromDB(
        mode: TrackMode,
        page: BookPage,
        bookId: String,
        isFollowBeforePlay: Boolean
    ): List<EvaluationData> = withContext(Dispatchers.IO) {
        // The mode picks which of the page's tracks are read.
        val trackInfoList = page.getTrackList(mode)
        return@withContext getTrackEvaluationFromDB(mode, trackInfoList, bookId, isFollowBeforePlay)
    }

    // 获取语音评测数据。
    suspend fun getTrackEvaluationFromDB(
        mode: TrackMode,
        trackInfoList: List<TrackInfo>,
        bookId: String,
        isFollowBeforePlay: Boolean
    ): List<EvaluationData> = withContext(Dispatchers.IO) {
        // 从数据库里获取历史成绩数据
        val user = PdpSDKManager.config.getUserId(bookId)
        // A track's rows: one for the whole track, or one per split sentence by its sub track id.
        val historyEvaluationMap: Map<Int, List<TrackEvaluation>> = when (mode) {
            // One query covers all listed track ids; grouping by track_id lets the loop below look
            // up a track's rows in one step.
            TrackMode.FOLLOW_READING -> {
                NBMagicBookDB.getFollowDao(PdpSDKManager.application).getTrackEvaluation(
                    user, bookId, trackInfoList.map { it.track_id }.toIntArray()
                ).groupBy { it.track_id }
            }

            // Same as the follow branch but against the recite table; any other mode gets an empty
            // map, so its entries carry no result.
            TrackMode.RECITE -> {
                NBMagicBookDB.getReciteDao(PdpSDKManager.application)
                    .getTrackEvaluation(
                        user,
                        bookId,
                        trackInfoList.map { it.track_id }.toIntArray())
                    .groupBy { it.track_id }
            }

            else -> mapOf()
        }

        // 把数据库数据绑定到内存中
        val evaluationList = mutableListOf<EvaluationData>()
        // Output order follows trackInfoList, with a split track expanding in place into its
        // sentences in sentence order.
        for (index in trackInfoList.indices) {
            val trackInfo = trackInfoList[index]
            val trackEvaluations = historyEvaluationMap[trackInfo.track_id]
            // Used only for an unsplit track; extra rows for the same track are ignored.
            val evaluation: TrackEvaluation? = trackEvaluations?.firstOrNull()

            // 已拆分的句子评测。
            val sentenceList = trackInfo.sentence_evaluating
            // When splitting is enabled, each split sentence gets its own entry and the track
            // itself gets none. Each sentence takes the stored row of its own sub track id.
            if (sentenceList != null && trackInfo.hasLongSentenceSplit()) {
                // The sentence index and full list are passed on so the sentence's audio span can
                // end where the next sentence starts.
                sentenceList.forEachIndexed { i, splitSentence ->
                    val data = convertSplitSentenceToEvaluation(
                        trackInfo, splitSentence, i, sentenceList,
                        trackEvaluations?.find { it.sub_track_id == splitSentence.id },
                        mode, isFollowBeforePlay
                    )
                    evaluationList.add(data)
                }
                // Skips the whole-track entry, so a split track never appears twice.
                continue
            }

            // track 评测数据。
            val data = convertTrackToEvaluation(
                trackInfo,
                evaluation,
                mode,
                isFollowBeforePlay
            )
            evaluationList.add(data)
        }
        return@withContext evaluationList
    }

    /**
     * Stores the book's engine info, name and cover under bookId; engine info is null when no init
     * bean was kept.
     */
    internal suspend fun saveBookInfo(magicBook: MagicBook, bookId: String) {
        BookInfoHelper.insertBook(
            PdpSDKManager.application,
            bookId,
            this.bookInitRepo?.bookInitializeBean?.engine_info,
            magicBook.bookinfo?.getBookName(),
            magicBook.bookinfo?.getBookCover()
        )
    }

    /**
     * Builds one EvaluationData for a whole track. Stored scores are attached when a row exists,
     * and the track's follow or recite score fields are written as a side effect.
     */
    internal fun convertTrackToEvaluation(
        trackInfo: TrackInfo,
        evaluation: TrackEvaluation?,
        trackMode: TrackMode,
        isFollowBeforePlay: Boolean
    ): EvaluationData {
        val evaluationText = trackInfo.track_evaluation?.removeSpecialSymbol() ?: ""
        // No stored row means no result; when a row exists, null numeric columns become 0f and the
        // stored word details are copied across.
        val evalResult = evaluation?.let {
            EvalResult(
                content = evaluationText,
                score = it.score?.toFloat() ?: 0f,
                pron = it.pron?.toFloat() ?: 0f,
                fluency = it.fluency?.toFloat() ?: 0f,
                integrity = it.integrity?.toFloat() ?: 0f,
                detail = it.detail?.map { detail -> Detail(detail.word, detail.char, detail.score.toString()) }
                    ?.toMutableList(),
                localpath = it.local_path,
                audiopath = it.audio_url,
                batchId = it.batchId
            ).apply {
                // Writes the loaded score and result back onto the track, so the UI and
                // saveTrackFollowEvaluationToDB can read them later.
                if (trackMode.isFollow) {
                    trackInfo.followScore = it.score?.toFloat()
                    trackInfo.followEvaluation = this

                } else if (trackMode.isRecite) {
                    trackInfo.reciteScore = it.score?.toFloat()
                    trackInfo.reciteEvaluation = this
                }
            }
        }

        val showText: String = trackInfo.track_text ?: ""
        val questionType: Int? =
            EvaluationUtil.getEvaluationTextType(
                showText, evaluationText,
                bookInitRepo?.subject?.isEnglish() ?: true
            )
        // The countdown is set only for follow-before-play outside recite mode: track_duration 2.5
        // gives 2500 + 1000 = 3500 ms; otherwise it is 0.
        val evaluationTime = if (!trackMode.isRecite && isFollowBeforePlay) {
            (trackInfo.track_duration * 1000).toLong() + 1000
        } else 0L
        // A missing repo or subject counts as English, as for questionType above.
        val coreType = if (bookInitRepo?.subject?.isEnglish() != false
        ) EvaluationCoreType.ENGLISH_SENTENCE else EvaluationCoreType.CHINESE_SENT
        val (evaluationType, baseEvaluationType) = EvaluationUtil.getEvaluationTypeByShowText(
            showText,
            evaluationText,
            bookInitRepo?.subject?.isEnglish() != false
        )
        // evaluationDuration is derived by EvaluationUtil from the core type, raw evaluation text
        // and track length in ms, while evaluationText is the symbol-stripped form.
        return EvaluationData(
            trackId = trackInfo.track_id,
            evaluationId = null,
            showText = showText,
            evaluationType = evaluationType,
            evaluationServerType = baseEvaluationType,
            textType = questionType,
            evaluationDuration = EvaluationUtil.calculateEvaluationMillis(
                coreType,
                trackInfo.track_evaluation ?: "",
                (1000 * trackInfo.track_duration).toLong()
            ),
            evaluationText = evaluationText,
            evaluationCountdown = evaluationTime,
            evaluationResult = evalResult
        )
    }

    /**
     * Builds EvaluationData for one split sentence; its audio span runs from its own audio_start
     * to just before the next sentence, or to the track's end for the last one.
     */
    internal fun convertSplitSentenceToEvaluation(
        track: TrackInfo, splitSentence: Evaluation,
        index: Int, sentenceList: List<Evaluation>, evaluation: TrackEvaluation?,
        trackMode: TrackMode,
        isFollowBeforePlay: Boolean
    ): EvaluationData {
        // As for whole tracks, a missing repository or subject falls back to English scoring.
        val coreType =
            if (bookInitRepo?.subject?.isEnglish() != false)
                EvaluationCoreType.ENGLISH_SENTENCE else EvaluationCoreType.CHINESE_SENT
        val evaluationText = splitSentence.evaluation?.removeSpecialSymbol() ?: ""
        val evalResult = evaluation?.let {
            EvalResult(
                content = evaluationText,
                score = it.score?.toFloat() ?: 0f,
                pron = it.pron?.toFloat() ?: 0f,
                fluency = it.fluency?.toFloat() ?: 0f,
                integrity = it.integrity?.toFloat() ?: 0f,
                detail = it.detail?.map { detail -> Detail(detail.word, detail.char, detail.score.toString()) }
                    ?.toMutableList(),
                localpath = it.local_path,
                audiopath = it.audio_url,
                batchId = it.batchId
            ).apply {
                // Scores go onto the sentence object, not the parent track.
                if (trackMode.isFollow) {
                    splitSentence.followScore = it.score?.toFloat()
                    splitSentence.followEvaluation = this

                } else if (trackMode.isRecite) {
                    splitSentence.reciteScore = it.score?.toFloat()
                    splitSentence.reciteEvaluation = this
                }
            }
        }

        val showText: String = splitSentence.text ?: ""
        val questionType: Int? =
            EvaluationUtil.getEvaluationTextType(
                showText, evaluationText,
                bookInitRepo?.subject?.isEnglish() ?: true
            )
        val (evaluationType, baseEvaluationType) = EvaluationUtil.getEvaluationTypeByShowText(
            showText,
            evaluationText,
            bookInitRepo?.subject?.isEnglish() != false
        )
        // Span end in ms: with starts 0, 1800 and 4000 and track_duration 6, the ends are 1700,
        // 3900 and 6000, so the lengths are 1700, 2100 and 2000 ms.
        val sentenceEndTime: Number = if (index + 1 < sentenceList.size) {
            sentenceList[index + 1].audio_start - 100
        } else {
            track.track_duration * 1000
        }
        // Overlapping or out-of-order starts would make a negative span, which is clamped to 0.
        val sentenceMillis = (sentenceEndTime.toLong() - splitSentence.audio_start).toLong().coerceAtLeast(0L)
        // A 2100 ms sentence gets a 3100 ms countdown for follow-before-play outside recite mode,
        // and 0 otherwise.
        val evaluationTime = if (!trackMode.isRecite && isFollowBeforePlay) {
            sentenceMillis + 1000
        } else 0L
        // The sentence id becomes evaluationId, which the save methods store as sub_track_id to
        // tell sentences of one track apart.
        return EvaluationData(
            trackId = track.track_id,
            evaluationId = splitSentence.id,
            showText = showText,
            evaluationType = evaluationType,
            evaluationServerType = baseEvaluationType,
            textType = questionType,
            evaluationDuration = EvaluationUtil.calculateEvaluationMillis(
                coreType,
                splitSentence.evaluation ?: "",
                sentenceMillis
            ),
            evaluationText = evaluationText,
            evaluationCountdown = evaluationTime,
            evaluationResult = evalResult
        )
    }

    /**
     * A blank id or address yields a flow built from MissingBookParamBlock and makes no request.
     * Otherwise JsonUrlProducer feeds a channel flow that BookDataMapFlow wraps with this
     * repository and the init data.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getBookDataByJsonUrl(
        bookId: String,
        jsonUrl: String
    ): Flow<RequestMagicBookResult> =
        if (bookId.isBlank() || jsonUrl.isBlank()) flow(MissingBookParamBlock())
        else BookDataMapFlow(channelFlow(JsonUrlProducer(jsonUrl, bookId, this)), this, bookId, bookInitRepo)

    /**
     * The order of the passes matters. Experience pages must exist before extension pages move the
     * experience id. Fillers must be inserted before audio mapping skips them and before
     * even-index spreads are taken. Check-in runs after the spreads because it reads
     * horizontalBookPage. Continuation chains run last, over the final page list. The book is
     * changed in place and returned.
     */
    internal fun prepareBook(book: MagicBook, initRepo: BookInitRepository): MagicBook {
        book.bookinfo?.run {
            // The title is rewritten from getBookName, and the subject is copied from the init
            // repository.
            this.title = this.getBookName()
            this.subject = initRepo.subject
        }
        // 2. 打平音频目录
        flatBookAudio(book)
        // 3. 处理体验页
        handleExperiencePageIds(book)
        // 4. 过滤课程时的开始和结束页
        handleBookPageStartEndPageId(book, initRepo)
        // 5. 处理扩展页，如果有词表则保留
        handleBookExtendPage(book)
        // 6. 填充空白页
        handleFillEmptyPage(book)
        // 7. 处理音频的PageId
        handleAudioContainsPageId(book)
        // 8. 处理奇偶展示页的数据
        handleHorizontalPageList(book)
        // 1. 处理打卡页信息
        handleCheckInPageInfo(book, initRepo)
        // 9. 处理所有 track 的连续播放关系
        handleAllTrackContinueId(book)

        return book
    }

    /**
     * Keeps only the task pages that appear in the book's spreads and single pages, in page order,
     * and stores both lists back on the init bean's task_info.
     */
    private fun handleCheckInPageInfo(book: MagicBook, initRepo: BookInitRepository) {
        val mapPage =
            initRepo.bookInitializeBean?.task_info?.page_list?.associateBy { it.page_id }
                ?: emptyMap()
        // 处理横版数据
        val horizontalPageList = mutableListOf<CheckInBean>()
        book.horizontalBookPage.forEach { bookPage ->
            val leftPageId = bookPage.page_id
            val rightPageId = bookPage.getRightPageForHorizontal()?.page_id
            val leftPageBean = mapPage[leftPageId] ?: return@forEach
            val rightPageBean = rightPageId?.run { mapPage[rightPageId] }
            // A spread is dropped when its right page is absent or has a non-negative id missing
            // from the task map. With left 10 in the map and right 11 not in it, the spread is
            // skipped; a negative right id keeps the spread with a null right bean.
            if (rightPageBean == null && (rightPageId == null || rightPageId >= 0)) return@forEach

            // Changes the shared CheckInBean from the task list itself, not a copy.
            leftPageBean.right_page_bean = rightPageBean
            horizontalPageList += leftPageBean
        }
        initRepo.bookInitializeBean?.task_info?.horizontalPageList = horizontalPageList

        // 处理竖版数据
        val verticalPageList = mutableListOf<CheckInBean>()
        // A single page counts only when its id is in the task page map.
        book.verticalBookPage.forEach { bookPage ->
            val pageId = bookPage.page_id
            val verticalPageBean = mapPage[pageId] ?: return@forEach

            verticalPageList += verticalPageBean
        }
        initRepo.bookInitializeBean?.task_info?.verticalPageList = verticalPageList
    }

    /**
     * Turns the nested catalogue into one ordered list with level and hasChild set. The v3
     * catalogue is used when non-empty; otherwise the v2 list is used and unit headings are
     * inserted. The v3 engine then also sets finished flags.
     */
    private fun flatBookAudio(book: MagicBook?) {
        val flatAudioListV2 = mutableListOf<BookAudio>()

        val audioListV3 = book?.bookaudio_v3
        if (book != null && !audioListV3.isNullOrEmpty()) {
            // Depth-first: each node is followed by its whole subtree, starting at level 1.
            audioListV3.forEach { convertBookAudioV3(it, 1, flatAudioListV2, book) }
            book.bookaudio_v3_flat = flatAudioListV2
        } else {
            var unitTitle: BookAudio? = null
            book?.bookaudio_v2?.forEach { item ->
                val audio = item.apply {
                    level = 2
                    hasChild = false
                    // isExpPage is set to true when none of the audio's page ids is in
                    // experiencePageIds, including when containsPageIds is null.
                    if (item.containsPageIds?.any { it in book.experiencePageIds.map { i -> i.page_id } } != true) {
                        isExpPage = true
                    }
                }
                // A heading copy goes in whenever the unit changes from the previous item: units
                // A, A, B give A-heading, a1, a2, B-heading, b1.
                if (unitTitle == null || unitTitle!!.unit != audio.unit) {
                    unitTitle = audio.copy().apply {
                        level = 1
                        hasChild = true
                        title = audio.unit
                    }
                    flatAudioListV2.add(unitTitle!!)
                }
                flatAudioListV2.add(audio)
            }
            book?.bookaudio_v2_flat = flatAudioListV2
        }

        // Only for the v3 engine: an audio is finished when a finish list exists and every one of
        // its page ids is in it.
        if (EngineType.isV3(bookInitRepo?.engineType)) {
            val finishList = getInitFinishedPageList()
            flatAudioListV2.forEach { audio ->
                audio.isFinish = (finishList != null)
                audio.containsPageIds?.forEach {
                    if (finishList == null || (it.toLong() !in finishList)) {
                        audio.isFinish = false
                        return@forEach
                    }
                }
            }
        }
    }

    /**
     * The sync-study list is used under the v3 engine with sync_study_info present; otherwise the
     * ids come from current_init_info.
     */
    private fun getInitFinishedPageList(): List<Long>? {
        return if (isSyncStudy()) {
            bookInitRepo?.bookInitializeBean?.sync_study_info?.finish_page_id_list
        } else {
            try {
                bookInitRepo?.bookInitializeBean?.current_init_info?.shumei_info?.finish_page_list?.map { it.toLong() }
                    ?.toMutableList()
            } catch (e: Exception) {
                // Any failure while converting the ids yields null, which flatBookAudio treats as
                // nothing finished.
                null
            }
        }
    }

    /**
     * Appends a childless copy of catalog at the given level, then recurses into its children at
     * level + 1 into the same list.
     */
    private fun convertBookAudioV3(
        catalog: BookAudio,
        level: Int,
        catalogs: MutableList<BookAudio>,
        book: MagicBook
    ) {
        val tempCatalogs = catalogs
        val tempCatalog = catalog
        // The copy has children cleared so the flat list holds no nested trees, while hasChild
        // still records whether the source node had any.
        tempCatalogs.add(tempCatalog.copy().apply {
            children = null
            this.level = level
            hasChild = catalog.children?.isNotEmpty() == true
            if (this.containsPageIds?.any { it in book.experiencePageIds.map { i -> i.page_id } } != true) {
                isExpPage = true
            }
        })

        if (catalog.children?.isNotEmpty() == true) {
            catalog.children?.forEach {
                convertBookAudioV3(it, level + 1, tempCatalogs, book)
            }
        }
    }

    /**
     * Fills experiencePageIds with pages from the start up to and including the configured
     * experience page, falls back to the first six pages, then adds sync-study free pages.
     */
    private fun handleExperiencePageIds(book: MagicBook) {
        val pageList = book.bookpage ?: return
        var experiencePageId = book.bookinfo?.experience_page_id ?: 0
        val freePageIdList = bookInitRepo?.bookInitializeBean?.sync_study_info?.exp_page_id_list
        pageList.forEach { page ->
            if (experiencePageId != 0L) {
                book.experiencePageIds.add(page)
                if (page.page_id == experiencePageId) experiencePageId = 0
            }
        }
        // 如果没有体验页或未找到体验页，则使用前6页
        if (book.experiencePageIds.isEmpty() || experiencePageId != 0L) {
            // Used when the id is 0 or absent, or was never matched: a book of 4 pages takes all
            // 4, and a book of 10 takes the first 6.
            book.experiencePageIds.clear()
            book.experiencePageIds.addAll(pageList.subList(0, min(6, pageList.size)))
        }

        // Free pages already present are not added twice, so each page appears at most once.
        pageList.forEach {
            if (freePageIdList?.contains(it.page_id) == true) {
                if (!book.experiencePageIds.any { item -> item.page_id == it.page_id }) {
                    book.experiencePageIds.add(it)
                }
            }
        }
    }

    /**
     * Removes pages outside the study range. Sync-study unit ids take priority; the pages they
     * cover come from the audio entries with those ids. Otherwise task_info's page ids are used,
     * and with neither, no page is removed.
     */
    private fun handleBookPageStartEndPageId(book: MagicBook?, init: BookInitRepository) {
        val bean = init.bookInitializeBean ?: return
        val syncStudyUnitList = bean.sync_study_info?.unit_id_list ?: emptyList()
        val startAndEndPageList = bean.task_info?.page_list ?: emptyList()
        val syncStudyStartEndPageId = when {
            // 通过 syncStudyUnit 过滤
            syncStudyUnitList.isNotEmpty() -> book?.getBookAudio()?.filter {
                syncStudyUnitList.contains(it.audio_id)
            }?.flatMap { it.containsPageIds ?: emptyList() }?.toSet() ?: emptySet()

            // 通过 syncStudyPage 过滤
            startAndEndPageList.isNotEmpty() -> startAndEndPageList.map { it.page_id }.toSet()

            // 没有配置时直接退出
            else -> return
        }

        // A unit filter that matches no audio gives an empty set, which removes every page.
        book?.bookpage?.removeAll { it.page_id !in syncStudyStartEndPageId }
    }

    /**
     * Removes non-book pages and their audio when the v2 engine is set to hide extension pages; a
     * page with a word list stays when show_word_list is on.
     */
    private fun handleBookExtendPage(book: MagicBook?) {
        val bookInfo = bookInitRepo?.bookInitializeBean?.engine_info
        val hideExtension =
            bookInfo?.run { hideExtensionPage && EngineType.isV2(this.engineType) } ?: false
        val showWordListFlag =
            bookInitRepo?.bookInitializeBean?.public_init_info?.show_word_list ?: false
        // Nothing is removed unless hiding is active.
        if (book == null || hideExtension == false) {
            return
        }

        val experiencePage = book.bookinfo?.experience_page_id ?: -22
        val pages = book.bookpage ?: mutableListOf()
        // Pages are walked from the end, so removeAt never shifts a page still to be visited, and
        // lastBookPage holds the nearest book page after the current one.
        var lastBookPage = 0L
        (pages.size - 1 downTo 0).forEach { index ->
            val page = pages[index]
            if (page.isBookPage()) {
                lastBookPage = page.page_id
            } else {
                val showWordList = (showWordListFlag && page.hasWordList())
                if (showWordList) return@forEach
                // 如果删除的页面是体验页，则把其后最近的书本页换成体验页
                if (page.page_id == experiencePage) {
                    // The experience id moves to the nearest later book page, or to 0 when no book
                    // page follows.
                    book.bookinfo?.experience_page_id = lastBookPage
                }
                pages.removeAt(index)
            }
        }

        // 移除扩展页对应的音频
        val audios = book.bookaudio_v3.takeIf { !it.isNullOrEmpty() }
            ?: book.bookaudio_v2.takeIf { !it.isNullOrEmpty() } ?: mutableListOf()
        (audios.size - 1 downTo 0).forEach { index ->
            val audio = audios[index]
            // Non-book audio is removed from the v3 list when non-empty, else from v2, unless its
            // page was kept for its word list.
            if (!audio.isBookPage()) {
                val showWordList =
                    (showWordListFlag && pages.any { it.page_id == audio.page_id && it.hasWordList() })
                if (!showWordList) audios.removeAt(index)
            }
        }
    }

    /**
     * Inserts filler pages so that pages line up in two-page spreads; this applies only to engines
     * that are neither v3 nor v4.
     */
    private fun handleFillEmptyPage(book: MagicBook?) {
        val isV3 = EngineType.isV3(bookInitRepo?.engineType)
        val isV4 = EngineType.isV4(bookInitRepo?.engineType)
        if (book == null || isV3 || isV4) return

        val newPageList = book.bookpage ?: mutableListOf()
        // Counts non-book pages seen since the start or since the last inserted filler.
        var nonBookPageIndex = 0
        var firstBookPage = false
        var index = 0
        while (index < newPageList.size) {
            val bookPage = newPageList[index]
            if (bookPage.isBookPage()) {
                if (!firstBookPage) {
                    // 处理第一个书本页面
                    firstBookPage = true
                    // After any insert, an odd page number sits at an odd index and an even one at
                    // an even index: p1 at index 0 gets a START filler, and p1 at index 1 is left
                    // alone.
                    val pageNo = bookPage.pageNo?.toIntOrNull()
                    val needInsert =
                        (pageNo != null && pageNo.isOdd() && index.isEven())
                                || (pageNo != null && pageNo.isEven() && index.isOdd())
                    if (needInsert) {
                        val pageId = bookPage.page_id
                        // The filler goes at the very front of the list, not just before the page.
                        // The extra index step skips the page that moved right.
                        newPageList.add(
                            0,
                            createEmptyPage(pageId, FillPageType.START, book.bookinfo?.title)
                        )
                        nonBookPageIndex = 0
                        index += 1
                    }
                } else if (nonBookPageIndex > 0 && nonBookPageIndex.isOdd()) {
                    val pageId = bookPage.page_id
                    newPageList.add(
                        index,
                        createEmptyPage(pageId, FillPageType.MIDDLE, book.bookinfo?.title)
                    )
                    nonBookPageIndex = 0
                    index += 1
                }
            } else {
                nonBookPageIndex += 1
            }
            index += 1
        }

        // An odd total leaves the last spread half empty; 5 pages become 6 with an END filler.
        if (newPageList.size.isOdd()) {
            val lastPageId = newPageList.last().page_id
            newPageList.add(
                createEmptyPage(
                    lastPageId,
                    FillPageType.END,
                    title = book.bookinfo?.title
                )
            )
        }
    }

    private fun createEmptyPage(
        pageId: Long,
        type: FillPageType,
        title: String? = ""
    ): BookPage {
        // A filler reuses the id of a neighbouring page, offset by the enum ordinal, so fillers of
        // different types next to the same page get different ids. A null title becomes the text
        // "null" through the string template.
        return BookPage(page_id = pageId + type.ordinal, page_name = "$title", track_info = mutableListOf()).apply {
            fillPageType = type
        }
    }

    private fun handleAudioContainsPageId(book: MagicBook) {
        // A copy: the walk below empties the list it is given, and the book keeps its pages.
        val pageList = (book.bookpage?.toMutableList() ?: mutableListOf())
        // The flat v3 list is used when non-empty; otherwise the flat v2 list.
        val audioList = (book.bookaudio_v3_flat.takeIf { !it.isNullOrEmpty() }
            ?: book.bookaudio_v2_flat ?: mutableListOf())
        innerHandleAudioContainsPageId(audioList, pageList)
    }

    /**
     * Assigns pages to audios, gives any leftover front pages to the first audio, puts page ids
     * back in book order, then builds unit-wide page lists.
     */
    private fun innerHandleAudioContainsPageId(
        bookAudioList: MutableList<BookAudio>,
        bookPageList: MutableList<BookPage>
    ) {
        handleAudioContainsPage(bookAudioList, bookPageList)
        // Pages before the first audio's own page remain; they are added to the first audio,
        // except fillers and pages with no page_no, and the list is emptied.
        if (bookAudioList.isNotEmpty() && bookPageList.isNotEmpty()) {
            val firstAudio = bookAudioList[0]
            bookPageList.apply {
                reversed().forEach { page ->
                    if (page.fillPageType == null && page.page_no != null) {
                        firstAudio.addPageId(page.page_id)
                    }
                    removeAt(lastIndex)
                }
            }
        }
        bookAudioList.forEach {
            // 页面是从后往前加入的，这里恢复为正序。
            it.containsPageIds?.reverse()
        }
        // Must run after the reversal, so unit lists are in page order.
        handleFirstLevelAudioContainsPageId(bookAudioList)
    }

    /**
     * Goes from the last audio back, giving each audio the pages from the end of the list down to
     * its own page. With pages 1 to 5, A at page 1 and B at page 3, B takes 5, 4, 3 and A takes 2,
     * 1; the caller reverses these to 3, 4, 5 and 1, 2.
     */
    private fun handleAudioContainsPage(
        bookAudioList: MutableList<BookAudio>,
        bookPageList: MutableList<BookPage>
    ) {
        bookAudioList.reversed().forEach { audio ->
            // 1、子级音频先用页面列表的副本处理。
            // 2、从后往前把页面归入当前音频，直到遇到该音频对应的页面；不被其他音频引用的页面从列表中删除。
            val children = audio.children
            // Children get a copy, so their walk does not consume the pages their parent still
            // needs.
            if (!children.isNullOrEmpty()) handleAudioContainsPage(
                children,
                bookPageList.toMutableList()
            )
            for (pageIndex in bookPageList.indices.reversed()) {
                val page = bookPageList[pageIndex]
                if (page.fillPageType == null) {
                    audio.addPageId(page.page_id)
                }
                // A page stays in the list while another audio in this list starts on it and has
                // not yet taken it, so two audios starting on page 3 both receive it.
                val pageExists = bookAudioList.any {
                    it.page_id != null && it.page_id == page.page_id && it.containsPageIds?.contains(page.page_id) != true
                }
                if (!pageExists) {
                    bookPageList.removeAt(pageIndex)
                }
                // An audio with no page id stops at the first page it visits and takes it as its
                // bookPage.
                if (audio.page_id == null || page.page_id == audio.page_id) {
                    audio.bookPage = page
                    break
                }
            }
        }
    }

    /**
     * Gives each audio the pages of every audio in the same unit, itself included, in list order;
     * a page shared by two of them appears twice.
     */
    private fun handleFirstLevelAudioContainsPageId(bookAudioList: List<BookAudio>) {
        bookAudioList.forEach { itemAudio ->
            val containsPageList = mutableListOf<Long>()
            bookAudioList.forEach { audio ->
                if (itemAudio.unit == audio.unit) {
                    audio.containsPageIds?.forEach { containsPageList += it }
                }
            }
            itemAudio.setUnitContainsPageIds(containsPageList)
        }
    }

    /**
     * In one pass, fills the vertical list without filler pages and the horizontal list with every
     * even-index page, and lets each page set its engine options and right-hand page.
     */
    private fun handleHorizontalPageList(book: MagicBook) {
        val pageList = book.bookpage ?: return

        (0 until pageList.size).forEach { pageIndex ->
            val page = pageList[pageIndex]
            // 1. 同步书本信息
            page.syncBookInfo(book)

            // 2. 获取竖版数据，排除空白页
            if (!page.isEmptyPage()) {
                // verticalPageIndex is the page's position in the vertical list, which skips empty
                // pages.
                book.verticalBookPage += page
                page.verticalPageIndex = book.verticalBookPage.size - 1
            }

            // 3. 获取横版需要的数据（偶数下标的页面）
            if (pageIndex.isEven()) {
                // Index 0, 2, 4… start the spreads, which is why filler pages were added to make
                // pairs.
                book.horizontalBookPage += page
            }

            // 4. 相关页面赋值引擎参数
            page.handlerTrackVideoControl(bookInitRepo?.engineInfo?.engineType)

            // 5. handler right book page
            page.handlerRightBookPage(book, pageIndex, pageList)
        }
    }

    /**
     * Debug log line, prefixed with the calling thread's name.
     */
    internal fun log(msg: String) {
        NBLog.d(TAG, "Thread = ${Thread.currentThread().name}  --  $msg")
    }

    /**
     * Builds allTrackInfoList in book order: tracks with the same continue id that sit next to
     * each other are linked both ways and listed once by their first track, and child tracks
     * follow their parent.
     */
    private fun handleAllTrackContinueId(book: MagicBook) {
        val allTrackMap = mutableMapOf<Int, TrackInfo>() // trackId 做 key。
        var pageTrackList = mutableListOf<TrackInfo>()

        val bookpage = book.bookpage ?: emptyList()
        (bookpage.size - 1 downTo 0).forEach { index ->
            val trackInfos = bookpage[index].track_info
            trackInfos?.let { trackInfo ->
                (trackInfo.size - 1 downTo 0).forEach { index1 ->
                    val item = trackInfo[index1]
                    // When the channel flag is on, AI-dubbed tracks are removed from the page
                    // itself; the reverse index keeps removeAt from skipping entries.
                    if(bookInitRepo?.pdpConfig?.isAiAudioByChannel==true&&item.is_ai_dub){
                        trackInfo.removeAt(index1)
                    }else{
                        allTrackMap[item.track_id] = item
                        // Inserting at the front while walking backwards leaves the list in book
                        // order.
                        pageTrackList.add(0, item)
                    }
                }
            }
        }
        pageTrackList.forEachIndexed { index, trackInfo ->
            if (trackInfo.track_continue_play_id != null && index + 1 < pageTrackList.size) {
                val nextTrackInfo = pageTrackList[index + 1]
                // The later track of a pair leaves the map, so only the earlier one is added to
                // allTrackInfoList.
                if (nextTrackInfo.track_continue_play_id == trackInfo.track_continue_play_id) {
                    trackInfo.sameContinueIdTrackInfo = nextTrackInfo
                    nextTrackInfo.sameContinueIdTrackInfo = trackInfo
                    allTrackMap.remove(nextTrackInfo.track_id)
                }
            }

            // Taking a track out of the map as it is added ensures no track is listed twice, even
            // if a later step reaches it again.
            allTrackMap[trackInfo.track_id]?.run {
                book.allTrackInfoList += this
                allTrackMap.remove(this.track_id)
                traverseTrackContinueId(book, this, allTrackMap)
            }
        }
    }

    /**
     * Appends a track's children to allTrackInfoList, links adjacent children with the same
     * continue id, and recurses into children still in the map.
     */
    private fun traverseTrackContinueId(
        book: MagicBook,
        trackInfo: TrackInfo,
        trackMap: MutableMap<Int, TrackInfo>
    ) {
        val childIds = trackInfo.child_track_ids
        // Child tracks are resolved from ids only when use_independent_track is on. Ids missing
        // from the map are skipped.
        if (book.bookinfo?.pdpGlobalVariablesBoolean?.get("use_independent_track") == true &&
            childIds?.isNotEmpty() == true
        ) {
            // The parent and each resolved child leave the map, so the recursion below skips
            // children already listed here.
            trackMap.remove(trackInfo.track_id)
            trackInfo.child_track_info_list =
                childIds.mapNotNull { trackMap[it] }.toMutableList()
            trackInfo.child_track_info_list?.forEach {
                book.allTrackInfoList += it
                trackMap.remove(it.track_id)
            }
        }

        // 没有子 track 时直接返回。
        if ((trackInfo.child_track_info_list.isNullOrEmpty())) {
            return
        }

        val trackContinueId = trackInfo.track_continue_play_id
        // A negative continue id on the parent skips pairing and recursion, although children
        // resolved above are already listed.
        if (trackContinueId != null && trackContinueId < 0) {
            // track_continue_play_id 为负数时不处理。
            return
        }

        trackInfo.child_track_info_list?.forEachIndexed { index, item ->
            if (index + 1 < trackInfo.child_track_info_list!!.size) {
                val nextInfo = trackInfo.child_track_info_list!![index + 1]
                // Only a non-null id shared with the next sibling links the two; the later sibling
                // leaves the map and is not recursed.
                if (item.track_continue_play_id != null && item.track_continue_play_id == nextInfo.track_continue_play_id) {
                    item.sameContinueIdTrackInfo = nextInfo
                    nextInfo.sameContinueIdTrackInfo = item
                    trackMap.remove(nextInfo.track_id)
                }
            }

            // Ids missing from the map were listed before or never existed, and are skipped.
            val itemInfo = trackMap[item.track_id]
            if (itemInfo != null) {
                book.allTrackInfoList += itemInfo
                trackMap.remove(itemInfo.track_id)
                traverseTrackContinueId(book, itemInfo, trackMap)
            }
        }
    }

    /**
     * Stores one follow-reading result. A sentence gets sub_track_id equal to its evaluationId; a
     * whole track gets 0.
     */
    suspend fun saveTrackFollowEvaluationToDB(
        bookId: String,
        pageId: Long,
        batchId: Long,
        trackInfo: TrackInfo,
        evaluationData: EvaluationData
    ) {
        NBMagicBookDB.getFollowDao(PdpSDKManager.application)
            .insert(
                RoomTrackFollowEvaluation(
                    userId = PdpSDKManager.config.getUserId(bookId),
                    bookId = bookId,
                    pageId = pageId,
                    track_id = evaluationData.trackId,
                    sub_track_id = evaluationData.evaluationId ?: 0
                ).apply {
                    // A sentence's score comes from its result, or 0 if there is none; a whole
                    // track uses trackInfo.followScore, which convertTrackToEvaluation or other
                    // callers set.
                    score = evaluationData.evaluationId?.let {
                        evaluationData.evaluationResult?.score?.toInt() ?: 0
                    } ?: trackInfo.followScore?.toInt()
                    timestamp = System.currentTimeMillis()
                    this.batchId = batchId
                    // Float scores are cut to whole numbers: 87.6 is stored as 87.
                    pron = evaluationData.evaluationResult?.pron?.toInt()
                    fluency = evaluationData.evaluationResult?.fluency?.toInt()
                    integrity = evaluationData.evaluationResult?.integrity?.toInt()
                    local_path = evaluationData.evaluationResult?.localpath
                    audio_url = evaluationData.evaluationResult?.audiopath
                    track_text = evaluationData.showText
                    detail = evaluationData.evaluationResult?.detail?.map { detail ->
                        EvaluationDetail(detail.chWord, detail.word, detail.score?.toInt() ?: 0)
                    }
                }
            )
    }

    /**
     * Stores one recite result. Unlike the follow save, the score always comes from the result and
     * may be null.
     */
    suspend fun saveTrackReciteEvaluationToDB(
        bookId: String,
        pageId: Long,
        batchId: Long,
        evaluationData: EvaluationData
    ) {
        // The insert runs on the IO dispatcher whatever the caller's context.
        withContext(Dispatchers.IO) {
            NBMagicBookDB.getReciteDao(PdpSDKManager.application)
                .insert(
                    RoomTrackReciteEvaluation(
                        userId = PdpSDKManager.config.getUserId(bookId),
                        bookId = bookId,
                        pageId = pageId,
                        track_id = evaluationData.trackId,
                        sub_track_id = evaluationData.evaluationId ?: 0
                    ).apply {
                        score = evaluationData.evaluationResult?.score?.toInt()
                        timestamp = System.currentTimeMillis()
                        this.batchId = batchId
                        pron = evaluationData.evaluationResult?.pron?.toInt()
                        fluency = evaluationData.evaluationResult?.fluency?.toInt()
                        integrity = evaluationData.evaluationResult?.integrity?.toInt()
                        local_path = evaluationData.evaluationResult?.localpath
                        audio_url = evaluationData.evaluationResult?.audiopath
                        track_text = evaluationData.showText
                        detail = evaluationData.evaluationResult?.detail?.map { detail ->
                            EvaluationDetail(detail.chWord, detail.word, detail.score?.toInt() ?: 0)
                        }
                    }
                )
        }
    }

    /**
     * True only under the v3 engine with sync_study_info present; it picks the finish-list source.
     */
    private fun isSyncStudy(): Boolean {
        return EngineType.isV3(bookInitRepo?.engineType) &&
                bookInitRepo?.bookInitializeBean?.sync_study_info != null
    }
}
