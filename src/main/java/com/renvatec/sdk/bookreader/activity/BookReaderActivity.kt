/*
 * Hosts the book reader screen, a ViewPager2 of book pages driven by BookVM state flows. onCreate
 * sets up, in order, the orientation, the pager, data loading and flow collectors, the skin and
 * lifecycle service, and phone-call monitoring. The book flow builds a new BookControllerImpl and
 * reports load success or failure through the SDK callback. The page-list, page-turn, track and
 * video flows fill the adapter, move the pager and start or stop the shared player. Touch,
 * page-change, orientation and incoming-call events go back to the view model or controller.
 * Turning onto a paid page outside the experience list sends the reader back and opens the buy
 * dialog.
 */
package com.renvatec.sdk.bookreader.activity

import com.renvatec.sdk.nb_tools.gone
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvatec.sdk.bookreader.adapter.BookReaderAdapter
import com.renvatec.sdk.bookreader.adapter.BookReaderViewHolder
import com.renvatec.sdk.bookreader.controller.BookControllerImpl
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.RequestMagicBookResult
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.delegate.IComponentManager
import com.renvatec.sdk.bookreader.delegate.IReaderSettingEvent
import com.renvatec.sdk.bookreader.delegate.IReadingHelper
import com.renvatec.sdk.bookreader.delegate.ReaderSettingEventDelegate
import com.renvatec.sdk.bookreader.delegate.ReadingHelperDelegate
import com.renvatec.sdk.bookreader.dialog.BookReaderFailDialog
import com.renvatec.sdk.bookreader.dialog.BuyBookDialog
import com.renvatec.sdk.bookreader.preference.BookPreference
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.service.IBookLifecycleService
import com.renvatec.sdk.bookreader.utils.BookSignatureUtils
import com.renvatec.sdk.bookreader.utils.PhoneStateMonitor
import com.renvatec.sdk.bookreader.utils.SkinHelper
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.widget.NoAnimationPageTransformer
import com.renvatec.sdk.bookreader.widget.PageCurlTransformer
import com.renvatec.sdk.bookreader.widget.reader.ControlInfoContainer
import com.renvatec.sdk.bookreader.widget.reader.translation.TranslationView
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isContinue
import com.renvatec.sdk.data.isRepeat
import com.renvatec.sdk.init.manager.IBookController
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.renvatec.sdk.nb_tools.file.NBFile
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.renvatec.sdk.nb_tools.isTablet
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.media.NBPlayer
import com.renvatec.sdk.nb_tools.screenIsHorizontal
import com.renvatec.sdk.nb_tools.sound_pool.SoundPoolDelegate
import com.renvatec.sdk.nb_tools.sound_pool.SoundPoolInterface
import com.renvatec.sdk.reader.databinding.ActivityBookReaderBinding
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.EngineInitCallback
import com.valletix.xs_evaluatekit.EvaluationManager
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.EvaluationEngineConfig
import com.valletix.xs_evaluatekit.data.EvaluationServerType
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Reading-helper, setting-event and sound-pool behaviour come from per-activity delegate
 * instances; initData binds the first two to this activity before loading starts.
 */
class BookReaderActivity : AppCompatActivity(), IReadingHelper by ReadingHelperDelegate(), IReaderSettingEvent by ReaderSettingEventDelegate(),
    SoundPoolInterface by SoundPoolDelegate() {

    companion object {
        private const val TAG = "BookReaderActivity"
    }
    /**
     * First touched by setContentView in onCreate, so the layout is inflated there.
     */
    val binding by lazy { ActivityBookReaderBinding.inflate(layoutInflater) }

    /**
     * 书本控制器
     */
    var controller: IBookController? = null

    /**
     * 自定义翻页适配器
     */
    val adapter by lazy { BookReaderAdapter(this) }

    /**
     * 初始的方向
     */
    private var initOrientation: Int? = null

    val viewModel: BookVM by this.viewModels()

    /**
     * 书本引擎类型
     */
    val engineType: String?
        get() = viewModel.initRepo.engineType

    /**
     * 为true时忽略屏幕方向变化
     */
    var ignoreOrientationChange = false

    /**
     * 来电状态监听
     */
    private var phoneMonitor: PhoneStateMonitor? = null
    /**
     * 皮肤
     */
    var skinResources: Resources? = null

    /**
     * 提供书本数据
     */
    val bookDataProvider: BookDataProvider by lazy { viewModel.bookDataProvider }

    val player by lazy { NBPlayer(this) }

    /**
     * Only gets the book id here; all flow-driven audio and video goes through player.
     */
    val normalPlayer by lazy { NBPlayer(this) }

    /**
     * 评测引擎管理器
     */
    val evaluationManager by lazy {
        // 英语学科使用英文句子评测，其他学科使用中文句子评测
        val evalType = if (viewModel.initRepo.subject.isEnglish()) EvaluationCoreType.ENGLISH_SENTENCE else EvaluationCoreType.CHINESE_SENT
        // 英语学科自动切换测评，其他学科使用云测评
        val serverType = if (viewModel.initRepo.subject.isEnglish()) EvaluationServerType.AUTO else EvaluationServerType.CLOUD
        // Built on first access, so initRepo must already hold the subject and book id that
        // initBookData loads. The engine's init result is only logged; a failed init is not passed
        // on.
        EvaluationManager(
            this,
            EvaluationEngineConfig.Builder()
                // 测评用户的标识
                .userId(PdpSDKManager.config.getUserId(viewModel.initRepo.bookId))
                // 测评引擎资源文件目录
                .file(File(NBFile.getSDKBaseDir(this), "eval"))
                // 设置策略类型
                .serverType(serverType)
                // 设置测评类型
                .evalType(evalType)
                .engineInitCallback(object : EngineInitCallback {
                    override fun onInitResult(isSuccess: Boolean, code: Int, msg: String) {
                        NBLog.d(this@BookReaderActivity.printerType(), TAG, "onInitResult:$isSuccess,$msg")
                    }
                })
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView inflates the lazy binding, so the layout picks it
        // up.
        setTheme(R.style.NBBookReaderTheme)
        setContentView(binding.root)
        initOrientation()
        // The pager gets its adapter and callbacks before initData starts the flow collectors that
        // feed it.
        initViewPage()
        initData()
        initSkinOrService()
        initPhoneStateMonitor()
    }

    private fun initPhoneStateMonitor() {
        // A ringing call pauses continuous or repeat reading only; other modes such as follow
        // reading or reciting are left as they are.
        phoneMonitor = PhoneStateMonitor.instance
            .setPhoneStateListener(object : PhoneStateMonitor.PhoneStateListener() {
                override fun onPhoneRinging(incomingNumber: String?) {
                    if (viewModel.currentTrackMode.isContinue) {
                        controller?.pauseContinueReading()
                    } else if (viewModel.currentTrackMode.isRepeat) {
                        controller?.pauseRepeatReading()
                    }
                }

                override fun onPhoneIdle() {
                    // The resume runs 1.5 s later on the main thread and checks the track mode at
                    // that moment, so a mode change during the wait decides what resumes.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // 通话结束后，继续播放（注意：如果是跟读或背诵，保持它的暂停状态）
                        if (viewModel.currentTrackMode.isContinue) {
                            controller?.resumeContinueReading()
                        } else if (viewModel.currentTrackMode.isRepeat) {
                            controller?.resumeRepeatReading()
                        }
                    }, 1_500)
                }
            })
            .setPermissionRequestHandler(object : PhoneStateMonitor.PermissionRequestHandler {
                override fun onPermissionRequest(permissions: Array<String>, requestCode: Int) {
                    // Runtime permission requests exist only from API 23; below that nothing is
                    // requested.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this@BookReaderActivity.requestPermissions(permissions, requestCode)
                    }
                }
            })
            .startMonitoring(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded so the monitor can finish the permission request it started.
        phoneMonitor?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun initOrientation() {
        // Phones are locked to sensor portrait while tablets keep their default; the value is
        // saved so enableOrientation can restore it.
        if (!isTablet()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        initOrientation = requestedOrientation
    }

    private fun initData() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()

        // The delegates are bound before the view model loads data, since later flow handling may
        // use them.
        initReadingHelper(this)
        registerReaderSettingEvent(this)
        viewModel.initBookData(intent)
        viewModel.getBookData()
        initFlowObserver()

        // A signature mismatch shows a dialog with the current signature MD5 and package name, but
        // opening still goes on to onBookOpened.
        if (BookSignatureUtils.contrastSignature(viewModel.initRepo.bookInitializeBean?.config?.appSignatures).not()) BookReaderFailDialog(this, "签名验证失败,请重试\n当前签名:${BookSignatureUtils.appSignatureMD5}\n当前包名:$packageName").show()
        viewModel.onBookOpened()
    }

    private fun initSkinOrService() {
        lifecycleScope.launch {
            // The skin loads asynchronously, so skinResources stays null until the coroutine
            // finishes.
            skinResources = SkinHelper.loadResources(this@BookReaderActivity)
        }
        // Only the first IBookLifecycleService found, if any, gets its observer attached to this
        // lifecycle.
        AutoServiceHelper.loadFirst(IBookLifecycleService::class.java)?.let { lifecycle.addObserver(it.getLifecycleObserver()) }
    }

    private fun initFlowObserver() {
        // The current orientation is recorded before the collectors start building page lists.
        viewModel.updateOrientation(screenIsHorizontal())
        /**
         * 监听书本数据加载事件
         */
        lifecycleScope.launch {
            // Emissions run one at a time: both players get the book id, the page list is rebuilt,
            // the controller callback waits 500 ms, and only then is onBookLoadFinish called.
            viewModel.bookFlow.collect {
                player.bookId = it.magicBook?.bookinfo?.getBookId()
                normalPlayer.bookId = it.magicBook?.bookinfo?.getBookId()
                viewModel.updateBookPageList()
                bookReaderLoadSuccessCallback(it)
                viewModel.onBookLoadFinish()
            }
        }
        /**
         * 监听书本页面列表变化
         */
        lifecycleScope.launch {
            viewModel.bookPageListFlow.collect {
                adapter.setDataList(it)
                // The progress bar hides on the first list and stays hidden for later ones.
                binding.llProgress.gone()
            }
        }
        /**
         * 监听viewpage2   setCurrentItem
         */
        lifecycleScope.launch {
            viewModel.requirePageTurningFlow.collect {
                val itemCount = adapter.itemCount
                // A requested index outside the adapter's range is ignored; the second value is
                // the smooth-scroll flag.
                if (it.first >= 0 && it.first < itemCount) {
                    binding.viewpage2.setCurrentItem(it.first, it.second)
                }
            }
        }
        /**
         * 监听是否允许翻页
         */
        lifecycleScope.launch {
            viewModel.allowPageTurningFlow.collect {
                // The emitted value is unused; swipe permission is recomputed from the track mode
                // and repeat-reading state.
                enableViewPagerScroll()
            }
        }
        /**
         * 监听当前音频播放
         */
        lifecycleScope.launch {
            viewModel.currentPlayTrackFlow.collect {
                // Null stops playback, and a track without a URL is passed as an empty string.
                if (it == null) player.stop() else player.playAudio(it.track_url ?: "", autoPlay = true)
            }
        }
        /**
         * 监听当前视频播放
         */
        lifecycleScope.launch {
            viewModel.currentPlayVideoFlow.collect {
                // Video uses the same player as audio, so starting one replaces whatever the other
                // was playing.
                if (it == null) player.stop() else player.playVideo(it.video_url ?: "", autoPlay = true)
            }
        }
    }

    private fun initViewPage() {

        val animationLevel = if (bookDataProvider.isEnableAnimation) PageCurlTransformer() else NoAnimationPageTransformer()
        binding.viewpage2.setPageTransformer(animationLevel)
        binding.viewpage2.adapter = adapter
        // Keeps one page built on each side of the current one.
        binding.viewpage2.offscreenPageLimit = 1
        binding.viewpage2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A page change while the translation view is showing sets isHideTrack before the
                // view model handles the new page.
                if (binding.root.findViewById<TranslationView?>(R.id.translation_view)?.isVisible == true) viewModel.isHideTrack = true
                viewModel.onBookPageChange(position)
                // The manual flag is cleared after the view model sees the change, then the new
                // page is checked for purchase.
                bookDataProvider.isManualTurningPage = false
                handlerBookNotBuyEvent()
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Dragging marks the turn as manual and idle clears it; settling keeps the
                    // value set during the drag.
                    ViewPager2.SCROLL_STATE_IDLE -> bookDataProvider.isManualTurningPage = false
                    ViewPager2.SCROLL_STATE_DRAGGING -> bookDataProvider.isManualTurningPage = true
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                    }
                }
            }
        })

        // 监听事件触摸
        (binding.viewpage2.getChildAt(0) as? RecyclerView)?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Per-gesture state: reset on every ACTION_DOWN and kept until the next one.
            var isIntercepted = false
            var startX = 0f
            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                // Every intercepted event reaches the view model before the scroll decision.
                viewModel.bookTouchEvent(event.action)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                        isIntercepted = false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val diffX = event.x - startX
                        // canScroll gets the horizontal distance from the down point, e.g. down at
                        // x=100 and now at 60 gives -40. Once it returns false, the rest of the
                        // gesture is taken. A null canScroll never blocks.
                        if (canScroll?.invoke(diffX) == false) {
                            isIntercepted = true
                        }
                    }
                }
                // Returning true routes the gesture to the empty onTouchEvent, so the pager does
                // not move.
                return isIntercepted
            }

            override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // While ignoreOrientationChange is set, the view model, SDK callback and page list all
        // skip this change.
        if (ignoreOrientationChange) return
        val datum = screenIsHorizontal()
        viewModel.updateOrientation(datum)
        viewModel.getSDKCallback()?.onOrientationChanged(datum, viewModel.getPDPSDKBookInfo())
        // The flag is set before the page list is rebuilt so the provider can handle the index as
        // an orientation change.
        bookDataProvider.isOrientationChangePageIndex = true
        viewModel.updateBookPageList()
    }

    /**
     * 背诵、跟读或复读进行中时，视图不可以左右滑动；其他情况可以左右滑动
     */
    internal fun enableViewPagerScroll() {
        // Reciting or follow reading disables swiping, and so does repeat reading in progress in
        // any mode; continuous reading alone leaves it on.
        val enable = when (viewModel.currentTrackMode) {
            TrackMode.RECITE,
            TrackMode.FOLLOW_READING -> true

            else -> false
        } || repeatReadingHelper.inProcess()

        binding.viewpage2.isUserInputEnabled = enable.not()
    }
    /**
     *  回调获取bookController书本控制器对象
     */
    internal suspend fun bookReaderLoadSuccessCallback(it: RequestMagicBookResult) {
        // Each book emission waits 500 ms, then replaces the controller and hands it to the SDK
        // even when loading failed, before the failure is reported.
        delay(500)
        /**
         * 回调Book数据
         */
        val pdpsdkBookInfo = viewModel.getPDPSDKBookInfo()
        controller = BookControllerImpl(this)
        viewModel.getSDKCallback()?.bookControllerCallback(pdpsdkBookInfo, controller!!)
        // An error shows the fail dialog and calls onReaderLoadFail; otherwise onReaderLoadSuccess
        // gets the book info.
        it.error?.let { throwable ->
            NBLog.d(printerType(), TAG, "书本数据加载异常,${throwable.message}")
            BookReaderFailDialog(this, "打开失败，请退出检查网络后重试").show()
            viewModel.getSDKCallback()?.onReaderLoadFail(throwable)
        } ?: run {
            viewModel.getSDKCallback()?.onReaderLoadSuccess(pdpsdkBookInfo)
        }
    }

    fun enableOrientation() {
        // Restores the orientation saved in initOrientation, or keeps the current one if none was
        // saved.
        requestedOrientation = initOrientation ?: requestedOrientation
    }

    fun disableOrientation() {
        // Locks to the sensor-based variant of the orientation the view model reports.
        requestedOrientation = if (viewModel.isLandscape()) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    /**
     * 处理绘本未购买事件
     */
    fun handlerBookNotBuyEvent(bookPage: BookPage? = null) {
        /**
         * 绘本是否已购买
         */
        if (viewModel.isBuy()) return
        // Runs only for unbought books; the page checked is the argument, or the current page when
        // none is given.
        val experiencePageIdList = bookDataProvider.experiencePageIdList
        val bookPage = bookPage ?: viewModel.currentBookPage
        /**
         * 当前数据页面不属于体验页面，表示该页面属于收费内容
         */
        if (experiencePageIdList.indexOf(bookPage) == -1 && bookPage?.page_id?.let { it >= 0L } != false) {
            // Continuous reading is exited before the jump so it cannot carry on into paid pages.
            if (viewModel.currentTrackMode.isContinue) viewModel.exitContinueReadingMode()
            /**
             * 回到体验页最后一页
             */
            // Without animation: a turn animated back from a page not yet drawn (a paid page asked
            // at opening) stops at once and leaves the paid page on screen.
            viewModel.jumpSpecificPageIndex(experiencePageIdList.lastOrNull()?.verticalPageIndex ?: 0, false)
            /**
             * 弹出购买提示弹框
             */
            BuyBookDialog.showDialog(this, viewModel.getPDPSDKBookInfo())
        }
    }

    fun playBookSound(name: String, loop: Int = 0) {
        // With the focus setting on, book sound effects are silenced.
        if (BookPreference.getSettingSwitchStatus("setting_focus", false)) return
        playSound(name, loop)
    }

    override fun onStop() {
        // The bookmark is saved on every stop, before the superclass call.
        viewModel.saveBookmark()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the adapter releases the page views before the book is closed and call
        // monitoring stops.
        binding.viewpage2.adapter = null
        viewModel.onBookClosed()
        phoneMonitor?.stopMonitoring()
    }

    /**
     * 返回false时拦截横向滑动
     */
    var canScroll: ((Float) -> Boolean)? = null

    fun componentContainer(): IComponentManager = binding.componentContainer

    // 返回键先交给组件（从最上层开始），没有组件消耗时才退出阅读
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!binding.componentContainer.dispatchBackPressed()) super.onBackPressed()
    }

    fun getCustomContainer(): FrameLayout = binding.customContainer

    fun getBindingRoot(): ViewGroup = binding.root

    /**
     *获取当前ControlInfoContainer对象
     */
    fun getCurrentControlInfoContainer(bookPage: BookPage?): ControlInfoContainer? {
        // Looks at the view holder at the pager's current item and returns the container showing
        // bookPage. Null when the page is null, the holder is not laid out, or the page is not on
        // the current item.
        return if (bookPage == null) null else (binding.viewpage2.getChildAt(0) as? RecyclerView)
            ?.findViewHolderForAdapterPosition(binding.viewpage2.currentItem)
            ?.let {
                (it as? BookReaderViewHolder)?.pageItemViewList?.find { item -> item.controlInfoContainer.getBookPageData() == bookPage }?.controlInfoContainer
            }
    }
}

/**
 * 是否为人教引擎
 */
internal fun Context.isRj(): Boolean {
    // Other context types are never treated as the RJ engine, so they log with PDP_SDK.
    return this is BookReaderActivity && EngineType.isRJ(engineType)
}

/**
 * 日志打印类型
 */
internal fun Context.printerType(): PrinterType {
    return if (isRj()) return PrinterType.PDP_RJ else PrinterType.PDP_SDK
}

/**
 * Chooses the printer type from an engine type string with the same RJ check.
 */
internal fun String.printerType(): PrinterType {
    return if (EngineType.isRJ(this)) return PrinterType.PDP_RJ else PrinterType.PDP_SDK
}
