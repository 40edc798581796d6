/*
 * Shows long sentences for recitation scoring. Each row is either a shaded prompt split into start
 * and end text, or, once it has an evaluation result, the sentence with per-word scores and an
 * overall score. startEvaluate moves the selection forward one item per call, clears the previous
 * item, and passes the next item to clickListener, or null once the list is used up. A long press
 * on the selected row hides its shade and calls restartEvaluation(true). Lifting the finger, or a
 * 3-second timeout, puts the shade back and calls restartEvaluation(false). Every bound row shares
 * lastSelected, isLongPress and the single main-thread handler.
 */
package com.renvatec.sdk.componentui.adapter

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.renvatec.sdk.bookreader.BookReaderUtil
import com.renvatec.sdk.bookreader.helper.setSentenceScore
import com.renvatec.sdk.bookreader.helper.setTitleIndex
import com.renvatec.sdk.bookreader.helper.setWordWithScore
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.componentui.component.recite.PdpReciteComponent
import com.renvatec.sdk.componentui.data.LongSentenceModel
import com.renvatec.sdk.componentui.databinding.PdpItemReciteSentenceBinding
import com.renvatec.sdk.nb_tools.addTypefaceWithEvaluationType
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.EvaluationUtil
import com.valletix.xs_evaluatekit.extension.getHandledShowText
import com.valletix.xs_evaluatekit.extension.removeSpecialSymbol
import com.valletix.xs_evaluatekit.extension.replaceSquareBrackets

class ReciteLongSentenceAdapter(
    private val hostComponent: PdpReciteComponent,
    private val isEnglish: Boolean,
    private val dataList: List<LongSentenceModel>,
    private val clickListener: (LongSentenceModel?) -> Unit,
) : RecyclerView.Adapter<ReciteLongSentenceAdapter.ReciteSentenceViewHolder>() {
    /**
     * Set while a long press on the selected row is active, so the touch listener knows the
     * release must cancel it.
     */
    private var isLongPress = false
    /**
     * Index of the currently selected item, or -1 before the first startEvaluate, so that the
     * first call selects index 0.
     */
    private var lastSelected = -1
    /**
     * Runs the delayed long-press cancel on the main thread; its queue is cleared on detach and on
     * finger release.
     */
    private var handler = Handler(Looper.getMainLooper())

    inner class ReciteSentenceViewHolder(val binding: PdpItemReciteSentenceBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReciteSentenceViewHolder {
        val binding = PdpItemReciteSentenceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ReciteSentenceViewHolder(binding)
    }

    /**
     * The view type comes from the model, but onCreateViewHolder ignores it, so every type
     * inflates the same layout.
     */
    override fun getItemViewType(position: Int): Int = dataList[position].type

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops any pending cancelLongPress so it cannot touch rows or the host after the list is
        // detached.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBindViewHolder(holder: ReciteSentenceViewHolder, position: Int) {
        val item = dataList[position]
        //long press
        holder.itemView.setOnLongClickListener {
            // Only the selected row reacts; returning false leaves long presses on other rows
            // unhandled.
            if (lastSelected != position) return@setOnLongClickListener false
            // If the finger is never lifted, the long press ends by itself after 3000 ms.
            handler.postDelayed({ cancelLongPress(holder) }, 3000)
            isLongPress = true
            showShade(holder, false)
            hostComponent.restartEvaluation(true)
            true
        }
        holder.itemView.setOnTouchListener { _, event ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && isLongPress) {
                // Removes the pending timeout so cancelLongPress runs only once for this press,
                // then consumes the event.
                handler.removeCallbacksAndMessages(null)
                cancelLongPress(holder)
                return@setOnTouchListener true
            }
            false
        }

        val binding = holder.binding
        binding.tvSentence.addTypefaceWithEvaluationType(item.evaluation?.textType)
        binding.tvStart.addTypefaceWithEvaluationType(item.evaluation?.textType)
        binding.tvEnd.addTypefaceWithEvaluationType(item.evaluation?.textType)
        binding.tvSentence.text = item.evaluation?.showText?.getHandledShowText()
        val evaluationResult = item.evaluation?.evaluationResult
        binding.tvHint.isVisible = item.isSelected && evaluationResult == null
        // The group is hidden only for an unselected row that already has a result; a selected
        // evaluated row still shows it.
        binding.group.isVisible = !(!item.isSelected && evaluationResult != null)
        binding.tvScore.isVisible = evaluationResult != null
        if (evaluationResult != null) {
            binding.viewShade.visibility = View.GONE
            setCurrentTitleIndex(holder, false, position)
            binding.tvSentence.setWordWithScore(evaluationResult, isEnglish)
            binding.tvScore.setSentenceScore(evaluationResult.score)
        } else {
            binding.viewShade.visibility = View.VISIBLE
            // A null showText becomes an empty string, so the split below always gets text.
            val newText = (item.evaluation?.showText?.removeSpecialSymbol() ?: "")
                .replaceSquareBrackets()
            val isRaw = EvaluationUtil.isRaw(newText)
            // Splits the cleaned sentence into the start and end shown on the shade, depending on
            // language and EvaluationUtil.isRaw.
            val (start, end) = BookReaderUtil.splitEvalSentence(isEnglish, isRaw, newText)
            binding.tvStart.text = start
            binding.tvEnd.text = end
            if (item.isSelected) {
                setCurrentTitleIndex(holder, true, position)
                binding.viewShade.setBackgroundResource(R.drawable.pdp_shape_bg_recite_track)
                binding.tvStart.setTextColor(Color.parseColor("#A05225"))
                binding.tvEnd.setTextColor(Color.parseColor("#A05225"))
            } else {
                // Unselected, unevaluated rows use setTitleIndex's default colors rather than
                // either pair in setCurrentTitleIndex.
                binding.tvTitle.setTitleIndex(position, dataList.size)
                binding.viewShade.setSkinBackground(R.drawable.pdp_bg_recite_normal)
                binding.tvStart.setTextColor(Color.parseColor("#FFFFFF"))
                binding.tvEnd.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
    }

    private fun cancelLongPress(holder: ReciteSentenceViewHolder) {
        isLongPress = false
        showShade(holder, true)
        hostComponent.restartEvaluation(false)
    }

    /**
     * The position defaults to lastSelected, which showShade relies on because it only affects the
     * selected row.
     */
    private fun setCurrentTitleIndex(
        holder: ReciteSentenceViewHolder,
        isShowShade: Boolean,
        position: Int = lastSelected
    ) {
        if (isShowShade) {
            holder.binding.tvTitle.setTitleIndex(position, dataList.size, "#A05225", "#99A05225")
        } else {
            holder.binding.tvTitle.setTitleIndex(position, dataList.size, "#1F2B42", "#B5B7BC")
        }
    }

    private fun showShade(holder: ReciteSentenceViewHolder, showShade: Boolean) {
        setCurrentTitleIndex(holder, showShade)
        holder.binding.viewShade.isVisible = showShade
        holder.binding.tvHint.isVisible = showShade
        holder.binding.group.isVisible = showShade
    }

    fun startEvaluate() {
        val size = dataList.size
        // The range check skips the initial -1, so nothing is cleared on the first call.
        if (lastSelected in 0..<size) {
            dataList[lastSelected].isSelected = false
            notifyItemChanged(lastSelected)
        }
        // Example: with 3 items and lastSelected 2, current is 3, which is out of range. The
        // listener gets null and lastSelected stays 2. The newly selected item is not notified
        // here; showShader rebinds it.
        val current = lastSelected + 1
        if (current in 0..<dataList.size) {
            val longSentence = dataList[current]
            longSentence.isSelected = true
            lastSelected = current
            clickListener.invoke(longSentence)
        } else {
            clickListener.invoke(null)
        }
    }

    fun showShader() {
        notifyItemChanged(lastSelected)
    }

    override fun getItemCount(): Int = dataList.size
}
