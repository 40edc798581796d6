/*
 * A FrameLayout cell for one book page: it inflates a layout with a zoomable page image, an
 * overlay layer (flPaster) drawn over it, loading and error panels and a bottom progress strip.
 * setBookPageData stores the page and starts the image load. The load callback switches the
 * panels, sizes the overlay to the fitted bitmap and fills the progress strip. Matrix changes on
 * the image keep the overlay scaled and moved with it. Two view model flows only trigger redraws.
 * The context must be a BookReaderActivity, because init reads these lazy properties at
 * construction.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.constant.isMiddleOrEnd
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.BookPageImageInfo
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.TrackTagFlickerType
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.widget.reader.ControlInfoContainer
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.isValid
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.reader.databinding.PdpBookItemViewBinding
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class BookPageItemView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    /**
     * The cast runs during construction, since init uses activity, so any other context makes the
     * constructor throw ClassCastException.
     */
    private val activity by lazy {
        context as BookReaderActivity
    }

    private val viewModel by lazy {
        activity.viewModel
    }

    private val bookDataProvider by lazy {
        activity.bookDataProvider
    }

    private var bookPage: BookPage? = null

    /**
     * Must stay declared above the init block, because initializers and init blocks run in source
     * order and init uses binding.
     */
    private val binding: PdpBookItemViewBinding =
        PdpBookItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    val photoView: ClickReadPhotoView
        get() = binding.photoView

    val controlInfoContainer: ControlInfoContainer
        get() = binding.controlInfoContainer

    init {
        binding.photoView.setOnMatrixChangeListener { rectF ->
            val scale = minOf(binding.photoView.scale, binding.photoView.maximumScale)
            if (scale.isNaN() || scale.isInfinite() || scale <= 0f) return@setOnMatrixChangeListener
            // Pivot is in pixels, so scaling happens about the overlay's top-left corner and the
            // translation below aligns that corner with the image's drawn edge, e.g. scale 2 and
            // rect left -100 give a doubled overlay shifted 100 px left.
            binding.flPaster.pivotX = 0.5f
            binding.flPaster.pivotY = 0.5f
            binding.flPaster.scaleX = scale
            binding.flPaster.scaleY = scale
            binding.flPaster.translationX = rectF.left + photoView.paddingLeft
            binding.flPaster.translationY = rectF.top + photoView.paddingTop
        }
        // Retry reloads the page stored by the last setBookPageData call.
        binding.btRetry.limitFastClick {
            setBookPageData(bookPage)
        }
        // Both collectors live on the activity's lifecycleScope, not this view's lifetime, so each
        // constructed cell adds two collectors.
        activity.lifecycleScope.launch {
            viewModel.currentTrackModeFlow.collect {
                binding.photoView.invalidate()
            }
        }
        activity.lifecycleScope.launch {
            viewModel.repeatReadScopeTrackFlow.collect {
                // A redraw happens only when both halves of the pair are non-null.
                if (it?.first == null || it.second == null) return@collect
                binding.photoView.invalidate()
            }
        }
    }


    fun setBookPageData(data: BookPage?) {
        this.bookPage = data
        // Image info is cleared here and set again only in initPasterViewParams once a valid
        // bitmap arrives.
        data?.resetImageInfo()
        binding.llError.gone()
        // A missing page and middle or end fill pages show no loading progress.
        binding.llProgress.visibility = if (bookPage == null || bookPage?.fillPageType?.isMiddleOrEnd == true) GONE else VISIBLE
        binding.emptyPageLayout.setEmptyPageData(this.bookPage)
        // The control layer shows only for ordinary pages, those with no fill type.
        binding.controlInfoContainer.visibility = if(bookPage?.fillPageType == null) VISIBLE else GONE
        val page = data  // 本地的引用
        val tagPhotoView = R.id.pdp_tag_photo_view
        // The requested page url is tagged on the view so the load callback can tell whether the
        // cell was rebound meanwhile.
        binding.photoView.setTag(tagPhotoView, data?.page_url)
        binding.photoView.setBookPageInfo(this.bookPage) { success, bitmap ->
            binding.llError.visibility = if (success) {
                GONE
            } else {
                VISIBLE
            }
            binding.llProgress.gone()
            // Posting defers sizing until after layout, so measuredWidth and measuredHeight
            // reflect the current size.
            binding.photoView.post {
                if (binding.photoView.getTag(tagPhotoView) == page?.page_url) {
                    // 此时可能切页了，tag为page_url
                    initPasterViewParams(bitmap)
                }
            }
            // Runs after both successful and failed loads.
            initBottomProgressView()
        }
    }

    /**
     * Both numbers stay hidden unless the engine is V3 and there is no sync study info.
     */
    private fun initBottomProgressView(){
        binding.tvLeftNumber.visibility = GONE
        binding.tvRightNumber.visibility = GONE
        val synStudyInfo = viewModel.initRepo.bookInitializeBean?.sync_study_info
        if(EngineType.isV3(viewModel.initRepo.engineType)
            && synStudyInfo == null) {
            // The first audio unit that contains this page supplies the page order; ids [a, b, c]
            // with page b give index 1 and the text 本章进度2/3页.
            val totalPageIds = bookDataProvider.magicBook?.getBookAudio()?.find { it.isContainPage(this.bookPage) }?.unitContainsPageIds
            val currentPageIndex = totalPageIds?.indexOf(this.bookPage?.page_id) ?: -1
            val page = bookPage
            // The right page of a landscape spread hides the chapter progress.
            val landscapeRightPage = page!=null && (page.isLandscapeMode && !page.isLeftPage)
            binding.tvLeftNumber.visibility = if(currentPageIndex == -1 || landscapeRightPage) GONE else VISIBLE
            if(currentPageIndex > -1){
                binding.tvLeftNumber.text = "本章进度${currentPageIndex + 1}/${totalPageIds?.size}页"
            }
            // A null or zero page number hides the right-hand number.
            val pageNo = bookPage?.page_no ?: 0
            binding.tvRightNumber.visibility = if(pageNo == 0) GONE else VISIBLE
            if(pageNo > 0){
                binding.tvRightNumber.text = pageNo.toString()
            }
            // Posted so displayRect is read after the image is laid out.
            binding.photoView.post {
                updateMargin()
            }
        }

    }

    /**
     * Sets the strip margins: bottom is 10dp, plus bookItemPaddingBottom when a bottom menu exists
     * and the page is portrait. In landscape the sides follow the drawn image plus 10dp, e.g.
     * width 1000, rect left 100, rect width 600 give left 100 and right 300, each plus 10dp.
     */
    private fun updateMargin(){
        val layoutParams : MarginLayoutParams = binding.clBottomProgress.layoutParams as ViewGroup.MarginLayoutParams
        val currentRect = binding.photoView.displayRect
        val defaultBottom = dp2px(context, 10f).toInt()
        val defaultHorizontal = dp2px(context, 15f).toInt()
        if(currentRect != null){
            val bottomMenu = (context as BookReaderActivity).componentContainer().allComponent.find { it.componentType == ComponentType.BOTTOM_MENU}
            if(bottomMenu != null && bookPage?.isLandscapeMode == false) {
                layoutParams.bottomMargin = defaultBottom + viewModel.bookItemPaddingBottom
            }else{
                layoutParams.bottomMargin = defaultBottom
            }
            if(bookPage?.isLandscapeMode != true) {
                layoutParams.leftMargin = defaultHorizontal
                layoutParams.rightMargin = defaultHorizontal
            }else {
                layoutParams.leftMargin = currentRect.left.toInt() + defaultBottom
                layoutParams.rightMargin = (this.width - currentRect.left - currentRect.width()).toInt() + defaultBottom
            }
        }else{
            layoutParams.leftMargin = defaultHorizontal
            layoutParams.rightMargin = defaultHorizontal
            layoutParams.bottomMargin = defaultBottom
        }
        binding.clBottomProgress.layoutParams = layoutParams
    }

    /**
     * Fit-centre scale: content 1000x800 with a 2000x1000 bitmap gives min(0.5, 0.8) = 0.5, so the
     * overlay becomes 1000x500. The page records displayed and source sizes before the overlay
     * gets the page and the flip hint starts. A null or invalid bitmap changes nothing.
     */
    private fun initPasterViewParams(bitmap: Bitmap?) {
        if (bitmap != null && bitmap.isValid()) {
            val contentWidth =
                (binding.photoView.measuredWidth - (binding.photoView.paddingLeft + binding.photoView.paddingRight)).toFloat()
            val contentHeight =
                (binding.photoView.measuredHeight - (binding.photoView.paddingTop + binding.photoView.paddingBottom)).toFloat()
            val scale = minOf(contentWidth / bitmap.width, contentHeight / bitmap.height)
            val displayWidth = bitmap.width * scale
            val displayHeight = bitmap.height * scale
            val targetView = binding.flPaster
            val layoutParams = targetView.layoutParams
            layoutParams.width = displayWidth.toInt()
            layoutParams.height = displayHeight.toInt()

            targetView.layoutParams = layoutParams
            bookPage?.imageInfo = (
                BookPageImageInfo(
                    displayWidth,
                    displayHeight,
                    bitmap.width.toFloat(),
                    bitmap.height.toFloat()
                )
            )
            binding.flPaster.setBookPageInfo(bookPage)
            binding.photoView.startTrackHintFlicker(TrackTagFlickerType.FLIP)
        }
    }
}
