/*
 * Shows a book's BookAudio entries as a RecyclerView catalog, indenting rows by level and
 * highlighting the entry being played. PdpCatalogViewHolder.onBindViewData binds each row: it
 * clears the recycled views, then applies the level layout, highlight colours, a lock state and a
 * finish mark. The adapter keeps highlightIndex and lastHighlightIndex. setCurrentPage or a row
 * click moves highlightIndex, then notifyHighlightIndex sends true/false payloads to the rows
 * involved so only their highlight is redrawn. Childless rows that share a non-empty page number
 * are highlighted together.
 */
package com.renvatec.sdk.componentui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.renvatec.sdk.bookreader.data.BookAudio
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinColor
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.componentui.databinding.PdpItemDirectoryBinding
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.textBoldStyle
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.glide.load
import com.renvatec.sdk.nb_tools.recyclerview.CenterSmoothScroller
import com.renvatec.sdk.sdk_rj.R

open class PdpCatalogAdapter(private val context: Context, val dataList: List<BookAudio>) : RecyclerView.Adapter<PdpCatalogAdapter.PdpCatalogViewHolder>() {
    /**
     * Position of the highlighted row. Each full bind reads dataList[highlightIndex], so it must
     * stay within dataList's bounds.
     */
    private var highlightIndex: Int = 0
    private var lastHighlightIndex: Int = 0
    var itemClickCallback: ((BookAudio) -> Unit)? = null
    /**
     * Looked up on first use, which is in onCreateViewHolder. It may be null, and rows then treat
     * the book as not bought.
     */
    private val viewModel: BookVM? by lazy { context.getBookViewModel() }
    /**
     * One scroller instance is reused, and notifyHighlightIndex retargets it on each call.
     */
    private val smoothScroller: LinearSmoothScroller = CenterSmoothScroller(context)
    private var maxLevel = 1

    init {
        // Deepest level in the list, counting a missing level as 1. An empty list also gives 1,
        // which adjustUI reads as a flat list with no unit icons.
        maxLevel = dataList.maxOfOrNull { it.level ?: 1 } ?: 1
    }

    class PdpCatalogViewHolder(
        private val binding: PdpItemDirectoryBinding,
        val adapter: PdpCatalogAdapter,
        private val viewModel: BookVM?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * position is not used here. isSelected comes from the adapter, either computed in a full
         * bind or taken from a highlight payload.
         */
        fun onBindViewData(data: BookAudio?, position: Int, isSelected: Boolean) {
            // A recycled row still carries padding, bold text, lock state and colours from its
            // last entry, so all of these are cleared before the new entry is applied.
            resetItem()
            ResourcesUtil.getSkinDrawable(
                binding.root.context,
                R.drawable.pdp_directory_1st_icon
            )?.let { binding.ivUnitIcon.load(it) }
            binding.tvUnit.text = data?.title
            // The page number is wrapped in the Chinese page label, e.g. "12" becomes 第12页. With
            // no page number the text is empty.
            binding.tvPage.text = data?.getStringPageNo()?.let { "第${it}页" }.orEmpty()
            data?.let { adjustUI(it) }
            if (isSelected) {
                binding.tvUnit.setSkinColor(selectedColor)
                binding.tvPage.setSkinColor(selectedColor)
                if (data?.level == 1) {
                    binding.viewBg.visible()
                    setItemBg(R.drawable.catalog_item_selected_bg)
                } else {
                    binding.viewBg.gone()
                }
            } else {
                binding.tvUnit.setSkinColor(unselectedColorContent)
                binding.tvPage.setSkinColor(unselectedColorPage)
                if (data?.level == 1) {
                    binding.viewBg.visible()
                    setItemBg(R.drawable.catalog_item_first_level_bg)
                } else {
                    binding.viewBg.gone()
                }
            }

            // Runs after the highlight colours, so a locked trial entry shows the lock colour even
            // when it is selected.
            if (viewModel?.isBuy() != true && data?.isExpPage == true) lockUi()
            // v3 引擎下，二级及以下节点或没有子节点的条目显示完成状态
            if (EngineType.isV3(viewModel?.initRepo?.engineType) && (data?.level ?: 0 > 1 || data?.hasChild == false)) {
                binding.ivFinish.visibility = if (data?.isFinish == true) View.VISIBLE else View.GONE
            }else binding.ivFinish.gone()
        }

        private fun adjustUI(data: BookAudio) {
            binding.tvPage.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.tvPage.resources.getDimension(R.dimen.nbsdk_sp_10))
            binding.ivUnitIcon.gone()

            // A null level is laid out like level 1.
            if (data.level == null || data.level == 1) {
                val layoutParams = binding.clItem.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = 0
                binding.clItem.layoutParams = layoutParams
                // When every entry is top-level, no unit icon is shown. Otherwise top-level rows
                // get the icon, and only the rows without children show a page number.
                if (adapter.maxLevel == 1) {
                    binding.ivUnitIcon.gone()
                    binding.tvPage.visible()
                } else {
                    binding.ivUnitIcon.visible()
                    if (data.hasChild == true) binding.tvPage.gone()
                    else binding.tvPage.visible()
                }
                binding.tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.tvUnit.resources.getDimension(R.dimen.nbsdk_sp_14))
                binding.tvUnit.textBoldStyle()
            } else {
                binding.tvPage.visibility = if (data.hasChild == true) View.GONE else View.VISIBLE
                // Worked example for the padding below: level 3 gives nbsdk_dp_2 plus two
                // nbsdk_dp_10. data.level is non-null here because the null case took the first
                // branch.
                binding.tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.tvUnit.resources.getDimension(R.dimen.nbsdk_sp_12))
                // level 越大，左间距就越大
                binding.tvUnit.setPadding(
                    binding.tvUnit.resources.getDimension(R.dimen.nbsdk_dp_2).toInt() +
                            (data.level!! - 1) * binding.tvUnit.resources.getDimension(R.dimen.nbsdk_dp_10).toInt(),
                    0,
                    0,
                    0
                )
            }
        }

        private fun lockUi() {
            // The lock icon replaces the page number only where adjustUI left it visible, so
            // parent rows get no lock icon.
            if (binding.tvPage.visibility == View.VISIBLE) {
                binding.tvPage.gone()
                binding.ivLock.visible()
            }
            binding.tvPage.setSkinColor(lockTextColor)
            binding.tvUnit.setSkinColor(lockTextColor)
        }

        private fun resetItem() {
            binding.tvUnit.setPadding(0, 0, 0, 0)
            binding.tvUnit.textBoldStyle(0f)
            // -1 is the value setItemBg treats as no background.
            setItemBg(-1)
            binding.ivLock.gone()
            // Hidden here and shown again by adjustUI for the rows that need it.
            binding.tvPage.gone()
            binding.tvUnit.setSkinColor(unselectedColorContent)
            binding.tvPage.setSkinColor(unselectedColorPage)
            binding.viewBg.gone()
        }

        private fun setItemBg(id: Int) {
            if (id == -1) {
                binding.viewBg.background = null
            } else {
                binding.viewBg.setSkinBackground(id)
            }
        }

        /**
         * Colour resource ids that are handed to setSkinColor, not resolved colours.
         */
        private val unselectedColorContent = R.color.pdp_catalog_unselect_content_color
        private val unselectedColorPage = R.color.pdp_catalog_unselect_page_color
        private val selectedColor = R.color.pdp_catalog_select_color
        private val lockTextColor = R.color.pdp_catalog_lock_color
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdpCatalogViewHolder {
        return PdpCatalogViewHolder(PdpItemDirectoryBinding.inflate(LayoutInflater.from(context), parent, false), this, viewModel)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: PdpCatalogViewHolder, position: Int, payloads: MutableList<Any>) {
        // A payload is the row's new highlight state (see notifyHighlightIndex); without one the
        // row is bound in full.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // If several payloads are queued, the last one decides. notifyHighlightIndex sends its
            // clears before its sets, so a row notified both ways ends highlighted. The click
            // listener from the last full bind stays in place.
            holder.onBindViewData(dataList[position], position, payloads.last() == true)
        }
    }

    override fun onBindViewHolder(holder: PdpCatalogViewHolder, position: Int) {
        val data = dataList[position]
        var isSelected = position == highlightIndex
        // Example: if the highlighted row has page "12", every other childless row with page "12"
        // is drawn selected too.
        if(data.getStringPageNo() == dataList[highlightIndex].getStringPageNo() && !data.getStringPageNo().isNullOrEmpty() && data.hasChild != true) isSelected = true
        holder.onBindViewData(data, position, isSelected)
        holder.itemView.limitFastClick {
            data.let {
                // indexOf returns the first entry equal to the clicked one, so of two equal
                // entries the earlier row gets highlighted.
                val index = dataList.indexOf(it)
                highlightIndex = index
                // With a null layout manager the rows are refreshed but the list does not scroll.
                notifyHighlightIndex(null)
                itemClickCallback?.invoke(it)
            }
        }

    }


    fun notifyHighlightIndex(layoutManager: LinearLayoutManager?) {
        val currentIndex = highlightIndex
        // 局部刷新 取消上一次高亮
        if(lastHighlightIndex != -1 && lastHighlightIndex != currentIndex){
            // Rows that shared the old row's page were highlighted along with it, so they are
            // cleared as well.
            val lastData = dataList[lastHighlightIndex]
            val prepareToRefreshAudios = dataList.filter { bookAudio ->
                bookAudio != lastData && bookAudio.getStringPageNo() == lastData.getStringPageNo() && !bookAudio.getStringPageNo().isNullOrEmpty() && bookAudio.hasChild != true
            }
            prepareToRefreshAudios.forEach { audio ->
                notifyItemChanged(dataList.indexOf(audio), false)
            }
            notifyItemChanged(lastHighlightIndex, false)
        }

        // 局部刷新 刷新当前高亮
        val currentData = dataList[currentIndex]
        val prepareToRefreshAudios = dataList.filter { bookAudio ->
            bookAudio.getStringPageNo() == currentData.getStringPageNo() && !bookAudio.getStringPageNo().isNullOrEmpty() && bookAudio.hasChild != true
        }
        // needRefresh ends up saying whether the last row notified was the current one. If it was
        // not, the current row gets its own true payload below.
        var needRefresh = false
        prepareToRefreshAudios.forEach { audio ->
            val refreshIndex = dataList.indexOf(audio)
            needRefresh = refreshIndex == currentIndex
            notifyItemChanged(refreshIndex, true)
        }
        if(!needRefresh) notifyItemChanged(currentIndex, true)

        // This is recorded before the scroll, so the next call knows which rows to clear. It starts
        // at 0, the row first drawn highlighted, so the first call clears that row and its page-mates.
        lastHighlightIndex = currentIndex

        // The list scrolls only when a layout manager is passed in.
        smoothScroller.targetPosition = currentIndex
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    // 当前播放的item
    fun setCurrentPage(bookPage: BookPage?) {
        // Only highlightIndex changes here, and rows are redrawn once notifyHighlightIndex runs.
        // If neither pass finds a match, the old index stays.
        dataList.forEachIndexed { index, bookAudio ->
            // 有子节点的元素跟着最后一个子元素移动
            if (bookAudio.hasChild == true) {
                if(!bookAudio.getStringPageNo().isNullOrEmpty() && bookPage?.isContainPage(bookAudio.page_id) == true){
                    // Example: take a parent at 2 whose page is in bookPage, followed by entry 3
                    // (a parent) and entry 4 (a leaf) also in it. highlightIndex becomes 3, then
                    // 4, and the search ends.
                    for (i in index until dataList.size) {
                        val b = dataList[i]
                        if(i != index && bookPage.isContainPage(b.page_id)){
                            highlightIndex = i
                            // 没有子节点停止循环，否者一直最到没办法找到子资源
                            if(b.hasChild != true) return
                        }
                    }
                }
                // Acts as continue, so a parent with no matching leaf after it falls through to
                // the next entry.
                return@forEachIndexed
            } else {
                // 没有子节点的元素设置正常高亮
                if (bookPage?.isContainPage(bookAudio.page_id) == true) {
                    highlightIndex = index
                    return
                }
            }
        }

        // Fallback when the first pass did not return. The first leaf for which
        // isContainPage(bookPage) holds wins and ends the search. Otherwise the last parent whose
        // page_id equals bookPage's is kept.
        dataList.forEachIndexed { index, bookAudio ->
            if(bookAudio.hasChild == true && bookAudio.page_id == bookPage?.page_id){
                highlightIndex = index
            }else if(bookAudio.hasChild != true && bookAudio.isContainPage(bookPage)){
                highlightIndex = index
                return
            }
        }
    }
}
