/*
 * Builds the reader's top title bar. At start it parks the bar above the screen, then wires the
 * back, catalogue, setting and optional share buttons and fills the portrait and landscape
 * book-name labels. The bar's visibility is driven only by 200 ms translationY animations: 0 shows
 * it and minus the root height hides it. A view-model track-mode flow picks between show and hide.
 * shareBook is an extension on BaseComponent, so other components can reuse the same share flow.
 */
package com.renvatec.sdk.componentui.component

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.textBoldStyle
import com.gyf.immersionbar.ImmersionBar
import com.renvatec.sdk.sdk_rj.R
import com.renvatec.sdk.widgets.TextImageButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class PdpTitleComponent(private val layoutRes: Int): BaseComponent(layoutRes) {

    /**
     * These lazy lookups end in !!, so the first access throws if the layout lacks the id.
     */
    protected val root by lazy { findViewById<View>(R.id.fl_title_component_root)!! }

    protected val clPortrait by lazy { findViewById<ConstraintLayout>(R.id.cl_portrait)!! }

    // 返回
    protected val ivBack by lazy { findViewById<ImageView>(R.id.iv_back)!! }

    // 目录
    protected val ivCatalog by lazy { findViewById<TextImageButton>(R.id.iv_catalog)!! }

    // 设置
    protected val ivSetting by lazy { findViewById<TextImageButton>(R.id.iv_setting)!! }

    // 分享

    private val tvShare by lazy { findViewById<TextImageButton>(R.id.tv_share) }

    protected val tvBookName by lazy { findViewById<TextView>(R.id.tv_book_name)!! }
    protected val tvLandscapeBookName by lazy { findViewById<TextView>(R.id.tv_landscape_book_name)!! }

    companion object {

        fun getInstance(): IComponent {
            return PdpTitleComponent(R.layout.pdp_layout_title_component)
        }
    }

    override val componentType: ComponentType = ComponentType.TITLE

    override fun initView() {
        // The share button is looked up without !!, so a layout without it leaves it null and
        // every share call is skipped.
        tvShare?.visibility = if (PdpSDKManager.config.showShareButton) View.VISIBLE else View.GONE
        viewModelStatusListener()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(context)
        //初始移动位置
        val i = statusBarHeight + clPortrait.layoutParams.height
        root.translationY = -i.toFloat()
        //修改高度
        clPortrait.layoutParams.apply {
            height = i
            // The top padding keeps the bar's content below the status bar inside the taller area.
            clPortrait.setPadding(0, statusBarHeight, 0, 0)
        }.let { clPortrait.layoutParams = it }

        ivBack.clickScaleEffect()
        ivCatalog.clickScaleEffect()
        ivSetting.clickScaleEffect()
        tvShare?.clickScaleEffect()

        tvBookName.textBoldStyle()
        tvLandscapeBookName.textBoldStyle()

        ivBack.limitFastClick { activity?.onBackPressed() }

        // The catalogue added at start opens through the reader's catalogue flag
        ivCatalog.limitFastClick { viewModel.setShowCatalogComponent(true) }
        ivSetting.limitFastClick {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            val bookViewModel = context.getBookViewModel()
            // The engine type passes null when no book view model is found from the context.
            componentManger.addComponent(PdpSettingComponent.getInstance(bookViewModel?.initRepo?.engineType))
        }
        tvShare?.limitFastClick { shareBook() }

        val bookInfo = bookDataProvider.bookInfo
        tvBookName.text = bookInfo?.getBookName()
        tvLandscapeBookName.text = bookInfo?.getBookName()
    }

    /**
     * doOnPreDraw waits for the next layout pass, so root.height and translationY reflect the new
     * orientation before the animation starts. Landscape slides the bar out and portrait slides it
     * back to 0.
     */
    override fun orientationChange(isLandscape: Boolean) {
        if (isLandscape) {
            //如果从竖屏变成横屏
            root.doOnPreDraw {
                if (isLandscape) {
                    ObjectAnimator.ofFloat(root, "translationY", root.translationY, -root.height.toFloat())
                        .let {
                            it.duration = 200
                            it.start()
                        }
                }
            }
        } else {
            //如果从横屏变成竖屏
            root.doOnPreDraw {
                ObjectAnimator.ofFloat(root, "translationY", root.translationY, 0f)
                    .let {
                        it.duration = 200
                        it.start()
                    }
            }
        }
    }

    override fun show() {
        // The animation starts from the current offset, so a bar caught mid-slide continues
        // smoothly from where it is.
        ObjectAnimator.ofFloat(root, "translationY", root.translationY, 0f).let {
            it.duration = 200
            it.start()
        }
    }

    override fun hide() {
        ObjectAnimator.ofFloat(root, "translationY", root.translationY, -root.height.toFloat())
            .let {
                it.duration = 200
                it.start()
            }
    }

    override fun initData() {

    }

    protected open fun viewModelStatusListener() {
        //添加ViewModel监听(顶部部分设置部分)
        viewModel?.viewModelScope?.launch {
            // flowWithLifecycle collects only while the activity is at least started, and restarts
            // collection when it is started again.
            viewModel.currentTrackModeFlow.flowWithLifecycle(activity.lifecycle).collect {
                // Any track mode other than NORMAL hides the bar.
                if (it != TrackMode.NORMAL) {
                    hide()
                } else {
                    show()
                }
            }
        }
    }
}

/**
 * 分享本书，标题栏与横屏左侧栏的分享按钮共用
 */
internal fun BaseComponent.shareBook() {
    // A progress dialog exists only when beforeShareListener is set. Otherwise dialog is null and
    // the later dismiss does nothing.
    val dialog = PdpSDKManager.beforeShareListener?.let {
        ProgrssDialog(activity, it, activity.lifecycleScope).showDialog()
    }
    // The share callback runs on the IO dispatcher, and the dialog is then dismissed on Main
    // because it touches views.
    activity.lifecycleScope.launch(Dispatchers.IO){
        PdpSDKManager.shareListener?.onBookShare(activity, bookDataProvider.bookId)
        activity.lifecycleScope.launch(Dispatchers.Main){
            dialog?.dismiss()
        }
    }
}
