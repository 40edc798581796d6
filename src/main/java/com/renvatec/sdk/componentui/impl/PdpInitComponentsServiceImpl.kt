/*
 * Assembles the book reader's components and its bottom function bar. initComponents adds the
 * title, landscape left menu and catalog components. It also starts a coroutine that adds a
 * reading-mode component each time the track mode flow emits. initBottomFunComponent builds the
 * bar's button list in requestMenuConfigList: base buttons chosen by SDK build and engine, then an
 * extra button and a centre button read from the book's extraInfo JSON, then buttons from the
 * remote menu config when a URL is given. It then places the bar right after the landscape left
 * menu. Both paths run on Context.mainScope and read the book view model from the context.
 */
package com.renvatec.sdk.componentui.impl

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.delegate.IComponentManager
import com.renvatec.sdk.bookreader.service.InitComponentsService
import com.renvatec.sdk.bookreader.viewmodel.getBookDataProvider
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.componentui.api.PdpConfigApiService
import com.renvatec.sdk.componentui.component.LandscapeLeftMenuComponent
import com.renvatec.sdk.componentui.component.PdpBottomFunctionComponent
import com.renvatec.sdk.componentui.component.PdpCatalogComponent
import com.renvatec.sdk.componentui.component.PdpContinueReadingComponent
import com.renvatec.sdk.componentui.component.PdpRepeatReadingComponent
import com.renvatec.sdk.componentui.component.PdpTitleComponent
import com.renvatec.sdk.componentui.component.follow.PdpFollowComponent
import com.renvatec.sdk.componentui.component.recite.PdpReciteComponent
import com.renvatec.sdk.componentui.data.PdpBottomFunData
import com.renvatec.sdk.componentui.data.PdpBottomMenuItem
import com.renvatec.sdk.componentui.util.PepAuthUtils
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.data.PdpSdkUtils
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.moshi.TypeReference
import com.renvatec.sdk.nb_tools.network.cache.CacheWithRequestFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class PdpInitComponentsServiceImpl : InitComponentsService {

    /**
     * Built lazily on first access, which happens only in requestMenuConfigList when extraUrl is
     * non-empty.
     */
    private val service by lazy {
        RetrofitServicesFactory.create<PdpConfigApiService>(service = RSH.PdpConfig)
    }

    override fun initComponents(context: Context, manager: IComponentManager) {
        // Only launches the collector and returns at once, so the three fixed components below are
        // added synchronously before any track-mode component can be added.
        onTrackModeChange(context, manager)
        manager.addComponent(PdpTitleComponent.getInstance())
        manager.addComponent(LandscapeLeftMenuComponent.getInstance())
        manager.addComponent(PdpCatalogComponent.getInstance())
    }

    override fun initBottomFunComponent(context: Context, manager: IComponentManager, extraUrl: String?) {
        // The request suspends, so the bar is added later than the components from initComponents,
        // and only if the list comes back non-empty.
        context.mainScope.launch {
            val bottomMenuItems = requestMenuConfigList(context, extraUrl)

            if (bottomMenuItems.isNotEmpty()) {
                // 插入到横屏左侧菜单组件之后
                val index = manager.allComponent.indexOfFirst { it.componentType == ComponentType.LANDSCAPE_LEFT_MENU }
                // If no landscape left menu component is present, indexOfFirst gives -1 and the
                // bar goes in at position 0.
                manager.addComponent(getBottomFunctionComponent(bottomMenuItems), index + 1)
            }
        }
    }

    /**
     * True only for a non-empty engine type listed in BEST_EVALUATION_ENGINE_LIST; null or ""
     * gives false.
     */
    override fun isBestComponentService(engineType: String?) =
        !engineType.isNullOrEmpty() && EngineClientConfig.BEST_EVALUATION_ENGINE_LIST.contains(engineType)

    protected fun onTrackModeChange(context: Context, manager: IComponentManager) {
        val vm = context.getBookViewModel()
        // Read once before the coroutine starts, so every component created below gets the engine
        // type the book was opened with; a missing view model yields "".
        val engineType = vm?.initRepo?.engineType ?: ""
        context.mainScope.launch {
            // Without a view model nothing is collected, and a null flow is likewise skipped by
            // the safe call.
            vm ?: return@launch
            // collect keeps suspending until mainScope is cancelled, so each later mode switch
            // adds another component.
            vm.currentTrackModeFlow?.collect {
                when (it) {
                    TrackMode.FOLLOW_READING -> {
                        // Follow reading is added only when isNotV3orV4 holds; otherwise this mode
                        // change adds nothing.
                        if (vm.isNotV3orV4) {
                            manager.addComponent(PdpFollowComponent.getInstance(engineType))
                        }
                    }

                    TrackMode.RECITE -> {
                        if (vm.isNotV3orV4) { // 背诵模式只有引擎为第二版或者第一版的评测引擎时才可用
                            manager.addComponent(PdpReciteComponent.getInstance(engineType))
                        }
                    }

                    TrackMode.REPEAT_READING -> {
                        manager.addComponent(PdpRepeatReadingComponent.getInstance())
                    }

                    TrackMode.CONTINUE_READING -> {
                        manager.addComponent(PdpContinueReadingComponent.getInstance())
                    }

                    else -> {
                    }
                }
            }
        }
    }

    fun getBottomFunctionComponent(bottomFunList: MutableList<PdpBottomFunData>) =
        PdpBottomFunctionComponent.getInstance(bottomFunList)

    internal suspend fun requestMenuConfigList(context: Context, extraUrl: String?): MutableList<PdpBottomFunData> {
        // 先拿基础颗粒按钮
        val bottomMenuItems = getBottomFunList(context)
        // The centre button is kept apart from the list and is inserted in the middle only at the
        // very end, once all other buttons are known.
        var centerButton: PdpBottomFunData? = null

        try {
            val vm = context.getBookViewModel()
            val extraInfo = vm?.initRepo?.extraInfo
            // A missing extraInfo leaves the base list as it is. Malformed JSON throws here and is
            // swallowed by the outer catch, again with no extra or centre button.
            if (extraInfo != null) {
                val jsonObject = JSONObject(extraInfo)
                // optString returns "" for an absent key, which the isNullOrEmpty checks below
                // treat as no button.
                val content = jsonObject.optString("key_extra_button")
                val centerButtonContent = jsonObject.optString("key_extra_center_button")
                val centerMoshi = NBMoshi.moshi
                // A parse failure is logged and yields null, so a bad centre button never stops
                // the extra button from being read.
                val centerMenuItem: PdpBottomMenuItem? = if (!centerButtonContent.isNullOrEmpty()) {
                    try {
                        centerMoshi.adapter<PdpBottomMenuItem>(object : TypeReference<PdpBottomMenuItem>() {}.type)
                            .fromJson(centerButtonContent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        NBLog.d("moshi报错", "content:" + centerButtonContent + " \n errMes : " + e.message)
                        NBLog.d(PrinterType.PDP_RJ, "moshi报错", "content:" + centerButtonContent + " \n errMes : " + e.message)
                        null
                    }
                } else {
                    null
                }
                centerButton = centerMenuItem?.let {
                    // Tagged EXTENSION_BUTTON_CENTER, unlike the extra button below.
                    PdpBottomFunData.getBottomFunData(
                        it,
                        PdpSDKButton.EXTENSION_BUTTON_CENTER
                    )
                }
                val moshi = NBMoshi.moshi
                val pdpBottomMenuItem: PdpBottomMenuItem? = if (!content.isNullOrEmpty()) {
                    try {
                        moshi.adapter<PdpBottomMenuItem>(object : TypeReference<PdpBottomMenuItem>() {}.type)
                            .fromJson(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        NBLog.d("moshi报错", "content:" + content + " \n errMes : " + e.message)
                        NBLog.d(PrinterType.PDP_RJ, "moshi报错", "content:" + content + " \n errMes : " + e.message)
                        null
                    }
                } else {
                    null
                }
                pdpBottomMenuItem?.let {
                    val bottomFunData = PdpBottomFunData.getBottomFunData(it)
                    if (!content.isNullOrEmpty()) {
                        // The raw JSON of the extra button is attached as its extra, alongside the
                        // parsed fields.
                        bottomFunData.extra = JSONObject(content)
                    } else {
                        bottomFunData.extra = JSONObject()
                    }
                    // Appended after the base buttons, so it comes before any remote buttons.
                    bottomMenuItems.add(bottomFunData)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without a config URL no request is made. Example: four base buttons plus the extra one
        // make five, so the centre button goes in at 5 / 2 = 2 and becomes the third of six.
        if (extraUrl.isNullOrEmpty()) {
            if (centerButton != null) {
                bottomMenuItems.add(bottomMenuItems.size / 2, centerButton)
            }
            return bottomMenuItems
        }

        // 再拿中台配置按钮
        try {
            val bookId = context.getBookDataProvider().bookId
            // Sends extraUrl with an encrypted body built by PepAuthUtils.bodyEncrypt from the
            // data provider's book id and the user id that the SDK config returns for the view
            // model's book id.
            val result = service.getMenuConfig(
                extraUrl,
                PepAuthUtils.bodyEncrypt(
                    bookId,
                    PdpSDKManager.config.getUserId(context.getBookViewModel()?.initRepo?.bookId ?: ""),
                    false
                ),
                CacheWithRequestFailure()
            )
            // Remote buttons are appended in the order received; a null data or button list adds
            // nothing.
            result.data?.buttons?.forEach { bottomMenuItems.add(PdpBottomFunData.getBottomFunData(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (centerButton != null) {
            // The middle is taken over the full list, remote buttons included: with seven buttons
            // the centre one goes in at index 3.
            bottomMenuItems.add(bottomMenuItems.size / 2, centerButton)
        }
        return bottomMenuItems
    }

    private fun getBottomFunList(context: Context): MutableList<PdpBottomFunData> {
        // PEP builds always get the four common buttons. Otherwise a v2 engine gets the v2 list,
        // and any other engine falls back to the v1 pair through orLet.
        return sdkV3Code { getCommonBottomFunData() } ?: context.run {
            sdkV2Code {
                getSDKV2BottomFunData(this)
            }.orLet {
                getSDKV1BottomFunData(mainScope)
            }
        }
    }


}

/**
 * The main-thread scope of the reader: its lifecycle scope, so work launched here ends with it.
 */
val Context.mainScope: CoroutineScope
    get() = (this as? LifecycleOwner)?.lifecycleScope ?: MainScope()

/**
 * Runs [block] only in the v3 SDK builds (the PEP builds, which also use the v3 book_init).
 */
fun <T> sdkV3Code(block: () -> T): T? = if (PdpSdkUtils.isPep()) block() else null

/**
 * Runs [block] only when the open book is read with a v2 engine.
 */
fun <T> Context.sdkV2Code(block: () -> T): T? =
    if (EngineType.isV2(getBookViewModel()?.initRepo?.engineType)) block() else null

/**
 * Returns the receiver when it is non-null, otherwise the block's result; it chains the nullable
 * sdk*Code helpers.
 */
fun <T> T?.orLet(block: () -> T): T = this ?: block()

/**
 * The v3 bottom bar: repeat, continue, follow and recite, in the PEP colours.
 */
fun getCommonBottomFunData(): MutableList<PdpBottomFunData> = mutableListOf(
    PdpBottomFunData.getRepeatReadData(PdpSdkUtils.isPep()),
    PdpBottomFunData.getContinueReadData(PdpSdkUtils.isPep()),
    PdpBottomFunData.getFollowReadData(PdpSdkUtils.isPep()),
    PdpBottomFunData.getReciteReadData(PdpSdkUtils.isPep())
)

/**
 * The v2 bottom bar: repeat, continue, follow and recite.
 */
fun getSDKV2BottomFunData(context: Context): MutableList<PdpBottomFunData> = mutableListOf(
    PdpBottomFunData.getRepeatReadData(false),
    PdpBottomFunData.getContinueReadData(false),
    PdpBottomFunData.getFollowReadData(false),
    PdpBottomFunData.getReciteReadData(false)
)

/**
 * The v1 (click-read) bottom bar: repeat and continue only, as those engines have no evaluation.
 */
fun getSDKV1BottomFunData(scope: CoroutineScope): MutableList<PdpBottomFunData> = mutableListOf(
    PdpBottomFunData.getRepeatReadData(false),
    PdpBottomFunData.getContinueReadData(false)
)
