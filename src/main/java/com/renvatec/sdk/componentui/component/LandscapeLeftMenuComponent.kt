/*
 * Builds the landscape left side menu from the given layout and hides or shows it by sliding the
 * root horizontally and changing its alpha. initView wires the back, setting, catalog and optional
 * share buttons. initData collects the view model's track-mode flow through InitDataLaunchBlock,
 * which calls show or hide. The size getters read measured dimensions, so they are only meaningful
 * after layout.
 */
package com.renvatec.sdk.componentui.component

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.sdk_rj.R
import com.renvatec.sdk.widgets.TextImageButton
import kotlinx.coroutines.launch

/**
 * 横屏左侧边栏
 *
 */
open class LandscapeLeftMenuComponent(@LayoutRes private val layoutRes: Int) : BaseComponent(layoutRes) {
    /**
     * Views are looked up on first access, and the non-null assertion throws if the layout lacks
     * the id, so every non-optional view must be in the layout passed in.
     */
    protected val root: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.root)!! }
    private val topSpace: Space by lazy { findViewById<Space>(R.id.top_space)!! }
    private val llMore: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_more)!! }
    /**
     * The share button may be absent from the layout, so each use below goes through a safe call.
     */
    private val tvShare: TextImageButton? by lazy { findViewById(R.id.tv_share) }
    private val tvSetting: TextImageButton by lazy { findViewById<TextImageButton>(R.id.tv_setting)!! }
    protected val tvCatalog: TextImageButton by lazy { findViewById<TextImageButton>(R.id.tv_catalog)!! }
    private val ivBack: ImageView by lazy { findViewById<ImageView>(R.id.iv_back)!! }
    private val clExpand: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.clExpand)!! }

    /**
     * 根布局宽度
     */
    val rootWidth: Int
        get() = root.measuredWidth

    /**
     * 功能区距离父类顶部的距离
     * 例如【目录】【分享】等按钮距离顶部的距离
     */
    val sectionTop: Int
        get() = topSpace.measuredHeight

    /**
     * 其他功能的高度
     * 例如【目录】【分享】【更多】等按钮的高度
     */
    val sectionHeight: Int
        get() = llMore.measuredHeight + clExpand.measuredHeight

    /**
     * 底部扩展区高度
     */
    val expandHeight: Int
        get() = clExpand.measuredHeight

    /**
     * 组件类型
     */
    override val componentType: ComponentType = ComponentType.LANDSCAPE_LEFT_MENU

    /**
     * 初始化View
     *
     * 每个组件的view布局通过传入的xml资源id进行渲染
     */
    override fun initView() {
        // 设置分享按钮是否显示
        tvShare?.run {
            visibility = if (PdpSDKManager.config.showShareButton) View.VISIBLE else View.GONE
        }

        // Starts hidden: shifted left by its own measured width and fully transparent. Before
        // measurement the width is 0, so only the alpha hides it.
        root.translationX = -rootWidth.toFloat()
        root.alpha = 0f
        // 给页面所有button添加点击缩放效果
        ivBack.clickScaleEffect()
        tvSetting.clickScaleEffect()
        tvCatalog.clickScaleEffect()
        tvShare?.clickScaleEffect()
        // 退出阅读界面
        ivBack.limitFastClick {
            (activity as BookReaderActivity).finish()
        }
        // 显示设置组件
        tvSetting.limitFastClick {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            // The engine type is null when the view model or its repo is missing, and it is passed
            // to the settings factory as is.
            componentManger.addComponent(
                PdpSettingComponent.getInstance(
                    context.getBookViewModel()?.initRepo?.engineType
                )
            )
        }
        // 目录
        tvCatalog.limitFastClick {
            viewModel.setShowCatalogComponent(true)
        }

        tvShare?.limitFastClick { shareBook() }
    }

    override fun initData() {
        // The launched coroutine passes its own scope to the block and stays suspended while the
        // track-mode flow is collected.
        launch { InitDataLaunchBlock(viewModel.currentTrackModeFlow, this@LandscapeLeftMenuComponent)(this) }
    }

    override fun hide() {
        // Restores the same off-screen, transparent state that initView sets up, and show reverses
        // both.
        root.translationX = -rootWidth.toFloat()
        root.alpha = 0f
    }

    override fun show() {
        root.translationX = 0f
        root.alpha = 1f
    }

    override fun orientationChange(isLandscape: Boolean) {
        // Switching to landscape resets the menu to hidden, and leaving landscape changes nothing
        // here.
        if (isLandscape) {
            hide()
        }
    }

    companion object {
        fun getInstance(): IComponent {
            // Each call creates a new component with the left menu layout.
            return LandscapeLeftMenuComponent(R.layout.pdp_layout_left_menu_component)
        }
    }
}
