/*
 * Turns a list of bottom-bar function entries into RecyclerView rows, each showing an icon, a name
 * and, for recite or follow-read entries, a progress bar. Row sizes depend on orientation, on
 * whether the book view model reports an RJ engine, and on a scale factor set by updateItemScale.
 * A page change in the component's view model rebinds every row. updateReciteProgress and
 * updateFollowReadProgress send a payload so that only the progress view is refreshed. Progress
 * values are read inside the activity's lifecycle coroutine scope, so the context must be a
 * BookReaderActivity.
 */
package com.renvatec.sdk.componentui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinColor
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.componentui.component.PdpBottomFunctionComponent
import com.renvatec.sdk.componentui.data.PdpBottomFunData
import com.renvatec.sdk.componentui.databinding.PdpItemBottomFunctionBinding
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.setImageColorMatrix
import com.renvatec.sdk.nb_tools.pdpGetScaleByDesignSize
import com.renvatec.sdk.nb_tools.sp2px
import com.renvatec.sdk.nb_tools.tabletSp2px
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.nb_tools.glide.load
import com.renvatec.sdk.sdk_rj.R
import com.renvatec.sdk.widgets.NBTextProgress

import kotlinx.coroutines.launch

class PdpBottomFunAdapter(
    private val context: Context,
    private val component: PdpBottomFunctionComponent
) : RecyclerView.Adapter<BaseViewHolder<PdpItemBottomFunctionBinding>>() {

    /**
     * Owned by the adapter; setData replaces its contents and getData hands out this same list.
     */
    private val dataList: MutableList<PdpBottomFunData> = mutableListOf()
    private var isLandscape: Boolean = false

    private var itemClickListener: ((data: PdpBottomFunData) -> Unit)? = null

    /**
     * Lazy, so the cast runs only when a progress value is first loaded; a context that is not a
     * BookReaderActivity throws ClassCastException at that point.
     */
    private val activityLazy = lazy { context as BookReaderActivity }
    private val viewModelLazy = lazy { component.viewModel }
    /**
     * Multiplies text, icon, spacing and margin sizes. It stays 1.0 unless updateItemScale finds
     * landscape with a non-RJ engine.
     */
    private var scale: Float = 1.0f

    init {
        // Calling getViewModel here reads component.viewModel at once, so the component's view
        // model must be available when the adapter is built.
        getViewModel().addPageChangeListener(object : BookPageChangeListener {
            override fun onBookPageChange(index: Int, bookPage: BookPage) {
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Returns the live backing list rather than a copy; changes made through it do not notify the
     * RecyclerView.
     */
    fun getData() = dataList

    fun setData(list: List<PdpBottomFunData>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((data: PdpBottomFunData) -> Unit)?) {
        this.itemClickListener = listener
    }

    /**
     * Only stores the flag; rows already bound keep their old layout until the next bind.
     */
    fun setLandscape(landscape: Boolean) {
        isLandscape = landscape
    }

    fun isLandscape(): Boolean {
        return isLandscape
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(
        holder: BaseViewHolder<PdpItemBottomFunctionBinding>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is examined. An empty list or a null first payload falls back to
        // a full bind.
        val payload = payloads.firstOrNull()
        if (payloads.isEmpty() || payload == null) {
            onBindViewHolder(holder, position)
        } else {
            // Payload values other than the two TrackMode values change nothing.
            if (payload == TrackMode.RECITE.value) {
                // 背诵
                setReciteProgress(holder.binding.textProgress)
            } else if (payload == TrackMode.FOLLOW_READING.value) {
                // 跟读
                setFollowReadProgress(holder.binding.textProgress)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<PdpItemBottomFunctionBinding> {

        val binding =
            PdpItemBottomFunctionBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return BaseViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<PdpItemBottomFunctionBinding>,
        position: Int
    ) {
        val data = dataList[position]
        val initRepo = context.getBookViewModel()?.initRepo
        val isRJ = EngineType.isRJ(initRepo?.engineType)
        holder.binding.apply {
            val ivIcon = ivIcon
            loadMenuIcon(ivIcon, data)

            // Portrait removes line breaks so the name stays on one line; landscape keeps the text
            // as given.
            if (isLandscape){
                tvName.text =  data.name
            }else{
                tvName.text =  data.name.replace("\n", "")
            }

            val textColor = data.getTextColor()
            if (textColor == null) tvName.setSkinColor(R.color.pdp_black_text_light_color)
            else tvName.setTextColor(textColor)


            // The RJ branch ignores scale. Example: non-RJ in landscape with scale 1.2 gives
            // sp2px(12) × 1.2, set as raw pixels below.
            val textSize = if (isRJ) {
                if (isLandscape) context.sp2px(14f) else context.tabletSp2px(14f)
            } else {
                (if (isLandscape) context.sp2px(12f) else context.tabletSp2px(10f)) * scale
            }

            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // The name is hidden only for the raised center button in portrait
            tvName.visibility = if (!isLandscape && data.isExtraCenterButton()) View.GONE else View.VISIBLE
            // The space is shown only in landscape, but its height of 10dp × scale is set in every
            // case.
            space.visibility = if (isLandscape) View.VISIBLE else View.GONE

            val spaceLayoutParams = space.layoutParams
            spaceLayoutParams.height = (dp2px(context, 10f) * scale).toInt()
            space.layoutParams = spaceLayoutParams

            innerSetProgressAndUI(holder.binding, data)

            // Example: in landscape with scale 1.2 this is 44dp in pixels × 1.2, truncated to an
            // Int. In portrait the centre button uses 70 and other items use 48 (RJ) or 46 tablet
            // dp.
            val iconSize = if (isLandscape) dp2px(context, 44f)
            else if (data.isExtraCenterButton()){
                context.tabletDp2px(70f)
            } else {
                context.tabletDp2px(if (isRJ) 48f else 46f)
            }
            val scaleSize = (iconSize * scale).toInt()
            ivIcon.apply {
                layoutParams = layoutParams.apply {
                    this.width = scaleSize
                    this.height = scaleSize
                }
            }

            // Reset to 0 in the other cases because recycled views may still carry the raised
            // offset from an earlier centre-button bind.
            if (data.isExtraCenterButton() && !isLandscape) {
                root.translationY = context.tabletDp2px(-10f) * scale
            } else {
                root.translationY = 0f
            }

            root.clickScaleEffect()

            // The lambda captures this position's data, so a click reports the entry bound here
            // and goes through the fast-click limiter.
            root.limitFastClick {
                itemClickListener?.invoke(data)
            }
        }
    }


    fun updateReciteProgress() {
        // Only the first recite entry is refreshed, with a payload that routes it to
        // setReciteProgress.
        dataList.firstOrNull { it.isRecite() }?.let {
            val index = dataList.indexOf(it)
            notifyItemChanged(index, TrackMode.RECITE.value)
        }
    }

    fun updateFollowReadProgress() {
        dataList.firstOrNull { it.isFollowRead() }?.let {
            val index = dataList.indexOf(it)
            notifyItemChanged(index, TrackMode.FOLLOW_READING.value)
        }
    }

    /**
     * The parameter shadows the isLandscape field and does not change it. It only picks the scale
     * before all rows are rebound.
     */
    fun updateItemScale(isLandscape: Boolean) {
        val initRepo = context.getBookViewModel()?.initRepo
        val isRJ = EngineType.isRJ(initRepo?.engineType)
        scale = if (isLandscape && !isRJ) {
            context.pdpGetScaleByDesignSize(768)
        } else {
            1.0f
        }
        notifyDataSetChanged()
    }

    private fun loadMenuIcon(
        ivIcon: ImageView,
        data: PdpBottomFunData
    ) {
        // Enabled entries and the centre button use the normal icon, with the resource taking
        // precedence over the URL.
        if (data.isEnable || data.isExtraCenterButton()) {
            if (data.iconSrc != null) ivIcon.setSkinImage(data.iconSrc!!)
            else if (!data.iconUrl.isNullOrEmpty()) {
                ivIcon.load(data.iconUrl) { }
            }
            ivIcon.setImageColorMatrix(true)
        } else {
            // Disabled fallback order: disabled resource, disabled URL, normal resource, normal
            // URL.
            if (data.iconDisableSrc != null) ivIcon.setSkinImage(data.iconDisableSrc!!)
            else if (!data.iconDisableUrl.isNullOrEmpty()) {
                ivIcon.load(data.iconDisableUrl) { }
            } else if (data.iconSrc != null) ivIcon.setSkinImage(data.iconSrc!!)
            else if (!data.iconUrl.isNullOrEmpty()) {
                ivIcon.load(data.iconUrl) { }
            }
            // Passes true only when disabled artwork exists; false when a disabled entry falls
            // back to its normal icon.
            ivIcon.setImageColorMatrix(data.iconDisableSrc != null || !data.iconDisableUrl.isNullOrEmpty())
        }
    }

    private fun innerSetProgressAndUI(
        binding: PdpItemBottomFunctionBinding,
        data: PdpBottomFunData
    ) {
        // Entries that are neither follow-read nor recite hide the bar and skip the margin setup.
        if (data.isFollowRead().not() && data.isRecite().not()) {
            binding.textProgress.gone()
            return
        }
        // The cast requires the layout to give textProgress margin layout params; otherwise it
        // throws ClassCastException.
        val progressLayoutParams = binding.textProgress.layoutParams as MarginLayoutParams
        progressLayoutParams.apply {
            // Example: in portrait with scale 1.0 each side gets 8 tablet dp, truncated to an Int.
            val margin = (if (isLandscape()) dp2px(context, 4f) else context.tabletDp2px(8f)) * scale
            rightMargin = margin.toInt()
            leftMargin = margin.toInt()
        }
        binding.textProgress.layoutParams = progressLayoutParams
        if (data.isFollowRead()) {
            setFollowReadProgress(binding.textProgress)
        } else if (data.isRecite()) {
            setReciteProgress(binding.textProgress)
        } else {
            binding.textProgress.gone()
        }
    }

    private fun setReciteProgress(progress: NBTextProgress) {
        // The value is read inside a coroutine on the activity's lifecycle scope. The bar becomes
        // visible only when the progress is above zero.
        getActivity().lifecycleScope.launch {
            val current = component.getReciteProgress()
            progress.visibility = if (current > 0) View.VISIBLE else View.GONE
            progress.setProgress(current)
        }
    }

    private fun setFollowReadProgress(progress: NBTextProgress) {
        // Mirrors setReciteProgress, but reads the follow-read progress from the component.
        getActivity().lifecycleScope.launch {
            val current = component.getFollowReadProgress()
            progress.visibility = if (current > 0) View.VISIBLE else View.GONE
            progress.setProgress(current)
        }
    }

    private fun getActivity(): BookReaderActivity {
        return activityLazy.value
    }

    private fun getViewModel(): BookVM {
        return viewModelLazy.value
    }
}
