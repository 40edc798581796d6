/*
 * Builds a vertical list of sentence rows in the container, one inflated row per
 * SentenceSplittingModel, and keeps the highlighted row in step with audio playback. The
 * constructor clears the container and inflates every row, storing each binding in its row view's
 * tag so later passes can reach the row's views without inflating again. Playback calls
 * startAnimator with a position. It finds the sentence whose audio range holds that position with
 * getCurrentItemIndex and passes it to updateSelected, which rewrites the isCompletion and
 * isSelected flags of the models and redraws every row from them. currentSelected and postponeJob
 * are the shared state, and each startAnimator call cancels the previous job before it launches a
 * new one.
 */
package com.renvatec.sdk.bookreader.widget.reader.translation

import com.renvatec.sdk.nb_tools.limitFastClick
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import com.renvatec.sdk.bookreader.data.Evaluation
import com.renvatec.sdk.bookreader.data.SentenceSplittingModel
import com.renvatec.sdk.bookreader.helper.setItemBg
import com.renvatec.sdk.bookreader.helper.setTitleIndex
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.nb_tools.HtmlLabel2Text
import com.renvatec.sdk.nb_tools.addTypefaceWithEvaluationType
import com.renvatec.sdk.reader.databinding.PdpItemSentenceSplittingBinding
import com.renvatec.sdk.sdk_rj.R
import com.renvatec.sdk.widgets.GradientTextView
import com.valletix.xs_evaluatekit.EvaluationUtil
import com.valletix.xs_evaluatekit.extension.removeLineSeparator
import com.valletix.xs_evaluatekit.extension.replaceSquareBrackets
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplittingListHelper(
    internal val sentenceView: SplittingSentenceView,
    internal val container: ViewGroup,
    internal val dataList: List<SentenceSplittingModel>,
    private val isEnglish: Boolean,
    private val itemClickListener: (SentenceSplittingModel) -> Unit,
) {
    /**
     * Job launched by startAnimator; the next startAnimator call and stopAnimator cancel it, so a
     * stale delay does not move the selection later.
     */
    private var postponeJob: Job? = null
    /**
     * Index of the highlighted row, used for both dataList and the container's children. It starts
     * at 0, so the first row shows the play icon before any update.
     */
    private var currentSelected: Int = 0

    init {
        // Cleared first so that child i lines up with dataList[i]; updateSelected and
        // startAnimator use the same index for both.
        container.removeAllViews()
        dataList.forEachIndexed { index, track ->
            val binding = PdpItemSentenceSplittingBinding.inflate(
                LayoutInflater.from(sentenceView.context),
            )
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            setItemInfo(binding, index, track)
            // The binding is kept on the view so that updateSelected and itemAnimator can cast the
            // tag back and update the row in place.
            binding.root.tag = binding
            container.addView(binding.root, lp)
        }
    }

    private fun setItemInfo(
        binding: PdpItemSentenceSplittingBinding,
        index: Int,
        data: SentenceSplittingModel,
    ) {
        binding.apply {
            imgPlay.setImageDrawable(ResourcesUtil.getSkinDrawable(imgPlay.context, R.drawable.pdp_repeat_play_icon_frame_anim))
            with(ResourcesUtil) {
                imgPlay.setSkinBackground(R.drawable.pdp_track_play_icon_bg)
            }
            run {
                // A click only hands the model to the caller; the selection is not changed here.
                root.limitFastClick {
                    itemClickListener.invoke(data)
                }
            }
            val item = data.evaluation
            bgView.setItemBg(data.isSelected, 1.0f)
            tvTitle.setTitleIndex(
                index,
                dataList.size,
                "#1F2B42",
                "#B5B7BC",
            )
            tvOriginal.changeStatus(data.isCompletion)
            // Null text is treated as empty, and line separators and square brackets are handled
            // before the HTML styles are applied.
            val ori = HtmlLabel2Text.applyStyles((item.text ?: "").removeLineSeparator().replaceSquareBrackets())
            tvOriginal.addTypefaceWithEvaluationType(
                EvaluationUtil.getEvaluationTextTypeBySubject(isEnglish),
            )
            tvOriginal.text = ori
            tvTranslation.isVisible = isShowTranslation(item)
            // Completion colour and text go to whichever view getTranslationText picks, while
            // visibility above is set only on tvTranslation.
            getTranslationText(item)?.changeStatus(data.isCompletion)
            getTranslationText(item)?.text = item.trans?.removeLineSeparator()
            imgPlay.isVisible = index == currentSelected

            // Only the current row animates, and only while sentenceView reports playing; every
            // other row gets a fresh drawable through stopAnimation.
            if (index == currentSelected && sentenceView.isPlaying) {
                (binding.imgPlay.drawable as? AnimationDrawable)?.start()
            } else {
                binding.imgPlay.stopAnimation()
            }
        }
    }

    /**
     * Index must be valid for dataList and the container, or the lookups below throw. For example,
     * index 2 of 5 marks rows 0 and 1 completed, selects row 2, and leaves rows 3 and 4 neither.
     */
    internal fun updateSelected(index: Int) {
        currentSelected = index
        dataList.forEachIndexed { i, model ->
            model.isCompletion = i < index
            model.isSelected = false
        }
        dataList[index].isSelected = true
        // The offset is the row's top inside the container, so the list scrolls to bring that row
        // up.
        sentenceView.scrollToPosition(container.getChildAt(index).top)
        container.children.forEachIndexed { position, view ->
            val data = dataList[position]
            // The cast relies on every child having been added by init with its binding as the
            // tag.
            val binding = view.tag as PdpItemSentenceSplittingBinding
            binding.updateItemInfo(data, position, index)
        }
    }

    /**
     * Stopping leaves the drawable on its current frame; setting a fresh skin drawable resets it
     * to the start.
     */
    private fun ImageView.stopAnimation() {
        (drawable as? AnimationDrawable)?.stop()
        this.setImageDrawable(ResourcesUtil.getSkinDrawable(context, R.drawable.pdp_repeat_play_icon_frame_anim))
    }

    /**
     * Redraws only the state that changes with the selection; the texts set in setItemInfo stay as
     * they are.
     */
    private fun PdpItemSentenceSplittingBinding.updateItemInfo(
        data: SentenceSplittingModel,
        position: Int,
        index: Int,
    ) {
        setCurrentProgress(data)
        tvTitle.setTitleIndex(
            position,
            dataList.size,
            "#1F2B42",
            "#B5B7BC",
        )
        tvOriginal.changeStatus(dataList[position].isCompletion)
        getTranslationText(data.evaluation)?.changeStatus(dataList[position].isCompletion)
        imgPlay.isVisible = position == index
        if (data.isSelected) {
            itemAnimator()
        }
    }

    /**
     * 列表滚动到给定的纵向位置
     */
    fun scrollToPosition(offset: Int) {
        (container.parent as? ScrollView)?.smoothScrollTo(0, offset)
    }

    /**
     * Returns the first sentence whose range audio_start..audio_end, ends included, holds the
     * position, and stores how far into it playback is. For example, start 1000, end 2500 and
     * position 1800 store 800. It returns null for a gap or a position past the end, and
     * overlapping ranges resolve to the earlier sentence.
     */
    internal fun getCurrentItemIndex(currentDuration: Long): Int? {
        dataList.forEachIndexed { i, splittingModel ->
            val start = splittingModel.evaluation.audio_start.toLong()
            if (currentDuration <= splittingModel.evaluation.audio_end && start <= currentDuration) {
                splittingModel.startDuration = (currentDuration - start)
                return i
            }
        }
        return null
    }

    // 轨道当前播放数据
    val currentTrack: SentenceSplittingModel
        get() = dataList[currentSelected]

    fun startAnimator(position: Long) {
        // Inverted so later multiplications stretch or shrink time against playback speed; speed 2 gives
        // 0.5.
        val speed = 1 / sentenceView.speed
        // Stored on the selected sentence before any job runs, so currentTrack carries the
        // position even if no new index is found.
        dataList[currentSelected].startDuration = position
        postponeJob?.cancel()
        postponeJob = null
        // Start of the sentence that is selected now, read before launching; the job compares the
        // position against it.
        val startPosition = currentTrack.evaluation.audio_start.toLong()
        postponeJob = sentenceView.launch {
            var p = position
            if (sentenceView.isPlaying) {
                // While playing and ahead of the selected sentence, that row's animation starts
                // during the wait instead of the selection moving to a gap.
                if (position < startPosition) {
                    val i: Int = dataList.indexOfFirst { it.isSelected }
                    if (i in 0 until container.childCount) {
                        ((container.getChildAt(i).tag as PdpItemSentenceSplittingBinding).imgPlay.drawable as? AnimationDrawable)?.start()
                    }
                    // Waits out the gap before the selected sentence's audio_start, scaled by
                    // playback speed; e.g. 600 ms early at speed 2 makes speed 0.5 and a 300 ms
                    // wait.
                    delay(((startPosition - position) * speed).toLong())
                    // After the wait, the lookup uses the sentence start so that the selected
                    // sentence matches instead of the gap.
                    p = startPosition
                }
            }
            getCurrentItemIndex(p)?.let {
                updateSelected(it)
                // Overrides the offset that getCurrentItemIndex stored, so the new selection
                // counts from its start. When there is no match, the selection stays unchanged.
                dataList[it].startDuration = 0
            }
        }
    }

    fun stopAnimator() {
        // Cancels only the pending job; row animations and the selection keep their current state.
        postponeJob?.cancel()
    }

    /**
     * The row's animation is stopped, then restarted through sentenceView.scrollAnimationAction at
     * the inverted speed. The action looks up the row by currentSelected when it runs, so it
     * animates whichever row is current at that time.
     */
    private fun PdpItemSentenceSplittingBinding.itemAnimator() {
        (imgPlay.drawable as? AnimationDrawable)?.stop()
        // Restarts the play animation of the selected item once the scroll has run
        val action: () -> Unit = {
            val binding = container.getChildAt(currentSelected)?.tag as? PdpItemSentenceSplittingBinding
            (binding?.imgPlay?.drawable as? AnimationDrawable)?.start()
        }
        sentenceView.scrollAnimationAction(
            speed = 1 / sentenceView.speed,
            action = action,
        )
    }

    private fun PdpItemSentenceSplittingBinding.setCurrentProgress(data: SentenceSplittingModel) {
        bgView.setItemBg(data.isSelected, 1.0f)
    }

    /**
     * Long translations go to the row's view with id area_translation, found at call time and
     * possibly null; others go to tvTranslation.
     */
    private fun PdpItemSentenceSplittingBinding.getTranslationText(data: Evaluation): GradientTextView? =
        if (data.isTranslationLongText()) {
            root.findViewById(R.id.area_translation)
        } else {
            tvTranslation
        }

    /**
     * In one-explanation mode, only rows whose evaluation is in sentenceView.currentTrack show a
     * translation; otherwise isShowAllExplanation decides for all rows.
     */
    private fun isShowTranslation(data: Evaluation): Boolean {
        if (sentenceView.isShowOneExplanation) {
            return sentenceView.currentTrack.contains(data)
        }
        return sentenceView.isShowAllExplanation
    }
}
