/*
 * Hosts the reading screen's bottom row of function buttons and routes each tap either to the view
 * model's reading modes or to extension-button callbacks. Page-change events re-evaluate which
 * buttons are enabled for the current page. The track-mode flow hides the bar whenever the mode
 * leaves NORMAL, shows it again on return, and first refreshes recite or follow-read progress on
 * the adapter. Orientation changes swap between a vertical list and a single-row grid, then
 * re-measure the layout after posting to the root view.
 */
package com.renvatec.sdk.componentui.component

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.componentui.adapter.PdpBottomFunAdapter
import com.renvatec.sdk.componentui.data.PdpBottomFunData
import com.renvatec.sdk.componentui.databinding.PdpLayoutBottomFunctionComponentBinding
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.permission.PermissionHelper
import com.renvatec.sdk.nb_tools.showToast
import com.renvatec.sdk.nb_tools.tabletDp2px
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * 底部功能按钮
 */
open class PdpBottomFunctionComponent(private val menuList: List<PdpBottomFunData>) :
    BaseBindingComponent<PdpLayoutBottomFunctionComponentBinding>() {

    override val componentType: ComponentType = ComponentType.BOTTOM_MENU

    /**
     * Built on first access and bound to this component, so any use before context is available
     * would fail.
     */
    protected val adapter by lazy { PdpBottomFunAdapter(context, this) }

    override fun initView() {
        // The bar starts transparent and only appears once the track-mode collector calls show().
        rootView.alpha = 0f
        binding.viewBg.setSkinBackground(com.renvatec.sdk.sdk_rj.R.drawable.pdp_bottom_function_bg)
    }

    override fun initData() {
        // Listeners are registered before the adapter receives its data, so the first page or mode
        // event already finds the component wired.
        viewModelStatusListener()
        initRecyclerView()

    }

    fun clearProgress() {
        adapter.updateReciteProgress()
        adapter.updateFollowReadProgress()
    }

    private fun initRecyclerView() {
        // Using one span per menu item puts every button in one row, so menuList must not be
        // empty, because GridLayoutManager rejects a span count below 1.
        binding.recyclerView.layoutManager = GridLayoutManager(context, menuList.size)
        adapter.setOnItemClickListener { itemClickListener(it) }
        binding.recyclerView.adapter = adapter
        adapter.setData(menuList)
    }

    private fun viewModelStatusListener() {
        viewModel.addPageChangeListener(object : BookPageChangeListener {
            override fun onBookPageChange(index: Int, bookPage: BookPage) {
                // Each page turn re-runs the enable rules, because the available tracks and
                // extension info differ per page.
                updateTrackFunctionEnable()
            }
        })

        launch {
            viewModel.currentTrackModeFlow.collect { trackMode ->
                if (viewModel.lastTrackMode?.isRecite == true) {
                    adapter.updateReciteProgress()
                } else if (viewModel.lastTrackMode?.isFollow == true) {
                    adapter.updateFollowReadProgress()
                }

                // Any mode other than NORMAL, such as repeat or recite, hides the bar.
                if (trackMode != TrackMode.NORMAL) {
                    hide()
                } else {
                    show()
                }
            }
        }
    }

    private fun itemClickListener(data: PdpBottomFunData) {
        // Disabled buttons only give feedback, a toast plus the disabled click sound, and stop
        // there.
        if (!data.isEnable) {
            showToast("当前页暂不支持${data.name}")
            activity.playBookSound("sounds/1_按钮点击、开关音效_禁用.mp3")
            return
        }
        activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
        // 如果是功能按钮就刷新左右扩展字段, 如果是中间按钮就刷新中间扩展字段
        if (data.isExtraButton()) { // 扩展按钮
            // Left and right pages each get their own extension info, looked up by page number; a
            // missing right page leaves rightPage's info untouched through the safe call.
            val pdpsdkBookInfo = viewModel.getPDPSDKBookInfo()
            pdpsdkBookInfo.controller = activity.controller
            pdpsdkBookInfo.leftPage?.extensionInfo = data.getExtraInfo(viewModel.currentBookPage?.pageNo)
            pdpsdkBookInfo.rightPage?.extensionInfo = data.getExtraInfo(viewModel.currentBookPage?.rightBookPage?.pageNo)
            viewModel.onButtonPress(PdpSDKButton.EXTENSION_BUTTON, pdpsdkBookInfo)
            return
        }
        // 扩展按钮-中间
        if (data.isExtraCenterButton()) {
            // The center extension button sends its action as a string instead of per-page
            // extension info.
            val pdpsdkBookInfo = viewModel.getPDPSDKBookInfo()
            pdpsdkBookInfo.buttonAction = data.action?.toString()
            viewModel.onButtonPress(PdpSDKButton.EXTENSION_BUTTON_CENTER, pdpsdkBookInfo)
            return
        }

        // 以下是内置按钮
        
        // 资源没有加载完成不允许操作
        if ((viewModel.currentBookPage?.resourceLoadComplete() != true)) {
            showToast("资源加载中")
            return
        }

        if (data.isRepeatRead()) {
            viewModel.enterRepeatReadingMode()
        } else if (data.isContinueRead()) {
            viewModel.enterContinueReadingMode()
        } else if (data.isFollowRead()) {
            // Follow-read and recite need microphone access; the mode is entered only when the
            // callback reports the permission as granted.
            PermissionHelper.requestPermission(activity as FragmentActivity, android.Manifest.permission.RECORD_AUDIO, animationDuration) {
                if (!it) {
                    showToast("请开启麦克风权限")
                } else {
                    viewModel.enterFollowReadingMode()
                }
            }
        } else if (data.isRecite()) {
            PermissionHelper.requestPermission(activity as FragmentActivity, android.Manifest.permission.RECORD_AUDIO, animationDuration) {
                if (!it) {
                    showToast("请开启麦克风权限")
                } else {
                    viewModel.enterReciteMode()
                }
            }
        }
    }

    override fun show() {
        // Landscape animates from the left and portrait from the bottom, so the unused axis is
        // reset first in case an offset from the other orientation remains.
        if (viewModel.isLandscape()) {
            rootView.translationY = 0f
            AnimationHelper.showAlphaTranslateFromLeftAnimate(rootView, animationDuration)
        } else {
            rootView.translationX = 0f
            AnimationHelper.showAlphaTranslateFromBottomAnimate(rootView, animationDuration)
        }
    }

    override fun hide() {
        if (viewModel.isLandscape()) {
            AnimationHelper.hideAlphaTranslateToLeftAnimate(rootView, animationDuration)
        } else {
            AnimationHelper.hideAlphaTranslateToBottomAnimate(rootView, animationDuration)
        }
    }

    /**
     * 根据当前页码, 更新功能按钮使能状态
     */
    private fun updateTrackFunctionEnable() {
        // With no current page every track-based button is disabled, and only center extension
        // buttons stay enabled.
        val bookPage = viewModel.currentBookPage
        adapter.getData().forEach { data ->
            when {
                // 中间按钮永远可用
                data.isExtraCenterButton() -> data.isEnable = true
                // For example, a page where one track out of five supports recite still enables
                // the recite button.
                data.isRecite() -> data.isEnable = bookPage?.getAllTrackInfoList()?.any { it.isSupportRecite() } == true
                data.isFollowRead() -> data.isEnable = bookPage?.getAllTrackInfoList()?.any { it.isSupportFollowRead() } == true
                data.isExtraButton() -> {
                    val lExtraInfo = data.getExtraInfo(bookPage?.pageNo)
                    val rExtraInfo = data.getExtraInfo(bookPage?.rightBookPage?.pageNo)
                    // An extension button is enabled if either the left or the right page has
                    // extra info.
                    data.isEnable = lExtraInfo != null || rExtraInfo != null
                }

                else -> data.isEnable = !bookPage?.getAllTrackInfoList().isNullOrEmpty()
            }
        }
        // A full refresh is needed because the isEnable flags were changed in place on the
        // adapter's own items.
        adapter.notifyDataSetChanged()
    }

    override fun orientationChange(isLandscape: Boolean) {
        adapter.setLandscape(isLandscape)
        adapter.updateItemScale(isLandscape)
        updateTrackFunctionEnable()
        // Landscape stacks the buttons vertically, while portrait returns to one grid row sized by
        // the current item count.
        binding.recyclerView.layoutManager = if (isLandscape) {
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            GridLayoutManager(context, adapter.itemCount)
        }
        updateLayout(isLandscape)
    }

    // 更新布局位置
    private fun updateLayout(isLandscape: Boolean) {
        // 获取左侧菜单组件
        val lastMenu =
            componentManger.allComponent.filterIsInstance<LandscapeLeftMenuComponent>().firstOrNull()
        // Posting defers the sizing until after the pending layout pass, so the left menu's
        // rootWidth and sectionTop have been measured.
        rootView.post {
            binding.recyclerView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // In landscape the list takes the left menu's width, or 0 if that menu is absent,
                // and is offset to its sectionTop.
                width =
                    if (isLandscape) lastMenu?.rootWidth ?: 0 else ViewGroup.LayoutParams.MATCH_PARENT
                topMargin = if (isLandscape && lastMenu != null) {
                    lastMenu.sectionTop
                } else {
                    0
                }
            }
            // 等 recyclerView 完成布局后再更新背景
            binding.recyclerView.post {
                binding.viewBg.updateLayoutParams<ViewGroup.LayoutParams> {
                    // The background is shorter than the list by 19 tablet dp, so a 120 px list
                    // gets a background of 120 minus that offset; in landscape it collapses to
                    // 0×0.
                    val offset = context.tabletDp2px(19f).toInt()
                    width = if (isLandscape) 0 else ViewGroup.LayoutParams.MATCH_PARENT
                    height =
                        if (isLandscape) 0 else binding.recyclerView.measuredHeight - offset
                }
                // 更新bookItem的padding
                viewModel.setBookItemPaddingBottom(if (viewModel.isLandscape()) 0 else binding.recyclerView.measuredHeight)
            }
        }
    }

    /**
     * 获取跟读进度
     */
    open suspend fun getFollowReadProgress(): Int {
        // The percentage of follow-read evaluations that have a result, rounded to the nearest
        // whole number: 1 of 3 gives 33.33, which rounds to 33. A null or empty list gives 0.
        val bookPage = viewModel.currentBookPage
        val list = viewModel.getPageTrackFollowEvaluationFromDB(bookPage)
        var progress = 0
        if (!list.isNullOrEmpty()) {
            val total = list.size
            progress = (list.count { data -> data.evaluationResult != null }.toFloat() / total * 100).roundToInt()
        }
        return progress
    }

    /**
     * 获取背诵进度
     */
    open suspend fun getReciteProgress(): Int {
        // Computed the same way from recite evaluations; for example, 3 evaluated out of 4 gives
        // 75.
        val bookPage = viewModel.currentBookPage
        val list = viewModel.getPageTrackReciteEvaluationFromDB(bookPage)
        var progress = 0
        if (!list.isNullOrEmpty()) {
            val total = list.size
            progress = (list.count { data -> data.evaluationResult != null }.toFloat() / total * 100).roundToInt()
        }
        return progress
    }

    companion object {
        /**
         * Every call creates a new component for the given menu list.
         */
        fun getInstance(menuList: List<PdpBottomFunData>) =
            PdpBottomFunctionComponent(menuList)
    }
}
