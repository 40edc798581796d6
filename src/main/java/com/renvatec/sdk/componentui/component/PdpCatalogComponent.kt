/*
 * A slide-in catalog panel for the book reader that lists the book's flattened audio catalog and
 * jumps to the page the user picks. initView hides the panel and subscribes to the view model.
 * catalogVisibleFlow drives show and hide, bookFlow rebuilds the title and adapter, and a
 * page-change listener keeps the highlighted row in step. The shade tap, close button, item click
 * and back press all close the panel by calling setShowCatalogComponent(false) instead of calling
 * hide directly. Subclasses can resize rows through changeItemWidth, which runs on every bind.
 */
package com.renvatec.sdk.componentui.component

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.MagicBook
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.componentui.adapter.PdpCatalogAdapter
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.nb_tools.FlowBus
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.gyf.immersionbar.ImmersionBar
import com.renvatec.sdk.sdk_rj.R

import kotlinx.coroutines.launch

open class PdpCatalogComponent(@LayoutRes private val layoutRes: Int) : BaseComponent(layoutRes) {

    companion object {

        /**
         * The layout passed in must contain the ids looked up below, since most of those lookups
         * are force-unwrapped.
         */
        fun getInstance(): IComponent {
            return PdpCatalogComponent(R.layout.pdp_layout_catalog_component)
        }

    }

    /**
     * Each view is resolved on first access, and the !! throws at that moment if the id is absent
     * from the layout.
     */
    protected val root by lazy { findViewById<ConstraintLayout>(R.id.clRoot)!! }
    protected val viewShade by lazy { findViewById<View>(R.id.viewShade)!! }
    protected val clDir by lazy { findViewById<ConstraintLayout>(R.id.cl_dir)!! }
    protected val tvTitle by lazy { findViewById<TextView>(R.id.tv_title)!! }
    protected val ivClose by lazy { findViewById<ImageView>(R.id.iv_close)!! }
    protected val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView)!! }
    protected val ivFinish by lazy { findViewById<ImageView>(R.id.ivFinish) }
    override val componentType: ComponentType
        get() = ComponentType.CATALOGUE

    override fun initData() {}

    override fun initView() {

        // hide slides clDir by its measured width, which is zero before layout, so the call is
        // posted and the root stays transparent until then.
        root.alpha = 0f
        // Start hidden once the layout has been measured
        root.post {
            hide()
        }
        viewModelStatusListener()
        viewModel.setShowCatalogComponent(false)
        viewShade.limitFastClick {
            viewModel.setShowCatalogComponent(false)
        }
        ivClose.limitFastClick {
            activity.playBookSound("sounds/1_\u6309\u94ae\u70b9\u51fb\u3001\u5f00\u5173\u97f3\u6548.mp3")
            viewModel.setShowCatalogComponent(false)
        }
    }

    private fun viewModelStatusListener() {
        // Redraws every row whenever an init_info event carrying a Pair is posted, with the
        // subscription scoped to the activity.
        FlowBus.subscribe("init_info", Pair::class.java, activity) {
            recyclerView.adapter?.notifyDataSetChanged()
        }
        launch {
            viewModel.catalogVisibleFlow.collect {
                if (it) show() else hide()
            }
        }
        launch {
            // Each book emission builds a fresh adapter, so rows always reflect the latest
            // MagicBook.
            viewModel.bookFlow.collect {
                tvTitle.text = bookDataProvider.bookInfo?.getBookName()
                setAdapter(it.magicBook)
            }
        }
        viewModel.addPageChangeListener(object : BookPageChangeListener {
            override fun onBookPageChange(index: Int, bookPage: BookPage) {
                (recyclerView.adapter as? PdpCatalogAdapter)?.setCurrentPage(bookPage)
            }
        })
    }

    protected fun setAdapter(magicBook: MagicBook?) {
        // Prefer the v3 audio catalog, fall back to v2
        val data = if (magicBook?.bookaudio_v3_flat.isNullOrEmpty()) magicBook?.bookaudio_v2_flat
        else magicBook?.bookaudio_v3_flat
        val adapter = data?.let { d ->
            object : PdpCatalogAdapter(context, d) {
                override fun onBindViewHolder(holder: PdpCatalogViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                    changeItemWidth(holder.itemView)
                }
            }
        }
        adapter?.itemClickCallback = { itemData ->
            viewModel.onEvent(PDPSDKEvent.ClickCatalogItem)
            activity.playBookSound("sounds/1_\u6309\u94ae\u70b9\u51fb\u3001\u5f00\u5173\u97f3\u6548.mp3")
            if (itemData.page_id != viewModel.currentBookPage?.page_id) {
                // The labelled run lets return@loop stop at the first match. An entry matches on
                // its own page_id or on its right-hand page, so with index 3 holding pages A and
                // B, picking B jumps to index 3.
                run loop@{
                    viewModel.bookPageList?.forEachIndexed { index, bookPage ->
                        if (itemData.page_id == bookPage.page_id || bookPage.rightBookPage?.page_id == itemData.page_id) {
                            viewModel.jumpSpecificPageIndex(index)
                            return@loop
                        }
                    }
                }
            }
            viewModel.setShowCatalogComponent(false)
        }
        // The current page is marked before attaching, so the first layout already shows the
        // highlight.
        adapter?.setCurrentPage(viewModel.currentBookPage)
        adapter?.let { recyclerView.adapter = it }
    }

    /**
     * Hook for subclasses that does nothing by default. It is called after every bind, so any
     * width set here is applied to recycled rows too.
     */
    protected open fun changeItemWidth(itemView: View) {

    }

    override fun show() {
        root.alpha = 1f
        root.visibility = View.VISIBLE
        bringToFront()
        ViewCompat.animate(viewShade).alpha(1f).setDuration(animationDuration).start()
        ViewCompat.animate(clDir).translationX(0f).setListener(null)
            .setDuration(animationDuration)
            .setListener(object : SimplePropertyAnimatorListener() {
                // Runs once the slide-in has settled, so the layout manager can position the
                // highlighted row against final measurements.
                override fun onAnimationEnd(view: View) {
                    (recyclerView.adapter as? PdpCatalogAdapter)?.notifyHighlightIndex(recyclerView.layoutManager as? LinearLayoutManager)
                }
            })
            .start()
    }

    override fun hide() {
        ViewCompat.animate(viewShade).alpha(0f).setDuration(animationDuration).start()
        // Slides the list left by its own width while the shade fades. Only at the end is the root
        // set to gone, so the animation stays visible.
        ViewCompat.animate(clDir)
            .translationX(-clDir.measuredWidth.toFloat())
            .setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    root.gone()
                }
            })
            .setDuration(animationDuration)
            .start()
    }

    /**
     * Consumes the back press only while the panel is shown, and otherwise lets the caller handle
     * it.
     */
    override fun onBackPressed(): Boolean {
        if (isShown()) {
            // Clearing showCatalogComponent hides the panel through catalogVisibleFlow.
            viewModel.setShowCatalogComponent(false)
            return true
        }
        return false
    }

    override fun orientationChange(isLandscape: Boolean) {
        tvTitle.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = ImmersionBar.getStatusBarHeight(this@PdpCatalogComponent.context)
            }
        }
       (clDir.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            val percentWidth = if (isLandscape) 0.42f else 0.82f
            // Landscape uses 0.42 of the width and portrait 0.82. The adapter is rebuilt only when
            // the ratio actually changes, so rows rebind and changeItemWidth sees the new width.
            if (percentWidth != matchConstraintPercentWidth) {
                matchConstraintPercentWidth = if (isLandscape) 0.42f else 0.82f
                clDir.layoutParams = this
                setAdapter(bookDataProvider.magicBook)
            }
        }

        (tvTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginStart = context.getPxWithDp(R.dimen.nbsdk_dp_23)
            topMargin = context.getPxWithDp(R.dimen.nbsdk_dp_25)
        }
        // The dimension is already converted to pixels, so the size is set in px units to avoid
        // scaling it a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getPxWithDp(R.dimen.nbsdk_sp_18)
            .toFloat())
       (ivClose.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            val iconSize = context.getPxWithDp(R.dimen.nbsdk_dp_40)
            width = iconSize
            height = iconSize
        }
    }
}
