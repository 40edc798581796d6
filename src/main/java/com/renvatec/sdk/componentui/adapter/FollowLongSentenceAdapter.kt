/*
 * Backs a RecyclerView of follow-reading sentence rows. Every row uses one of two layouts, a plain
 * row or a scored evaluation row, picked from the host view model's followType. A tap goes through
 * limitFastClick to clickListener, then the tapped row and the previously tapped row are both
 * redrawn, tracked through lastSelected. On evaluation rows, tapping the record icon starts an
 * animation and passes the EvaluationData to clickPlayRecord. A single PlayerListener is added to
 * the shared NBPlayer on the first such tap, and it resets the icon when playback ends. Callers
 * trigger row refreshes through itemEvaluating, itemEvaluationSuccess, itemEvaluationStartPay and
 * againFollow.
 */
package com.renvatec.sdk.componentui.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView

import com.renvatec.sdk.bookreader.helper.setItemBg
import com.renvatec.sdk.bookreader.helper.setTitleIndex
import com.renvatec.sdk.bookreader.helper.setTotalScore
import com.renvatec.sdk.componentui.component.follow.PdpFollowReciteViewModel
import com.renvatec.sdk.componentui.component.follow.PdpFollowSentenceComponent
import com.renvatec.sdk.componentui.component.follow.ReciteFollowType
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.componentui.data.LongSentenceModel
import com.renvatec.sdk.componentui.databinding.PdpItemFollowEvaluationSentenceBinding
import com.renvatec.sdk.componentui.databinding.PdpItemFollowSentenceBinding
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.media.NBPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.EvaluationData

class FollowLongSentenceAdapter(
    component: PdpFollowSentenceComponent, // 末端组件
    private val dataList: List<LongSentenceModel>,
    private val player: NBPlayer,
    private val isEnglish: Boolean = true,
    private val clickListener: (LongSentenceModel) -> Unit,
    private val clickPlayRecord: (EvaluationData) -> Unit
    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ---------------- 数据由外部注入（通过末端组件持有父 ViewModel 引用）----------------
    private var viewModel: PdpFollowReciteViewModel? = component.hostViewModel

    /**
     * Adapter position of the most recently refreshed row. It is -1 before any tap and after a
     * full refresh. itemUpdate uses it to rebind the previous row as well as the new one.
     */
    private var lastSelected = -1

    companion object {
        /**
         * View type for plain rows, and also the default change payload in itemUpdate.
         */
        const val TYPE_NORMAL = 0
        /**
         * View type for evaluation rows, and also the payload for evaluation refreshes. The
         * payload-free onBindViewHolder is the only one overridden, so a change with a payload
         * still rebinds the whole row.
         */
        const val TYPE_EVALUATION = 1
    }



    // ---------------- ViewHolder ----------------
    // 读句跟读
    inner class FollowSentenceViewHolder(val binding: PdpItemFollowSentenceBinding) :
        RecyclerView.ViewHolder(binding.root)

    // 复述跟读
    inner class FollowSentenceEvaluationViewHolder(val binding: PdpItemFollowEvaluationSentenceBinding) :
        RecyclerView.ViewHolder(binding.root)


    /**
     * The whole row is rebound on every call. The click handler reads bindingAdapterPosition when
     * the click happens, not the captured position, so it still targets the right row after items
     * move.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]

        holder.itemView.setItemBg(data.isSelected)

        holder.itemView.limitFastClick {
            //副作用单独处理
            clickListener(data)
            //无论是什么都算一次点击
            itemUpdate(holder.bindingAdapterPosition)
        }

        /**
         * The holder's class decides which binding runs. Both layouts get the same numbered title
         * with the same two colors.
         */
        when (holder) {
            is FollowSentenceViewHolder -> {
                //读句实体
                val viewBinding = holder.binding
                viewBinding.tvTitle.setTitleIndex(position, dataList.size, "#1F2B42", "#B5B7BC")
                setSentenceInfo(viewBinding, data)
            }

            is FollowSentenceEvaluationViewHolder -> {
                // 复述跟读布局
                val viewBinding = holder.binding
                viewBinding.tvTitle.setTitleIndex(position, dataList.size, "#1F2B42", "#B5B7BC")
                setEvaluationInfo(viewBinding, data.evaluation)
            }
        }
    }

    /**
     * 设置读句信息
     */
    private fun setSentenceInfo(binding: PdpItemFollowSentenceBinding, data: LongSentenceModel) {
        binding.root.isSelected = data.isSelected
    }

    /**
     * 设置评测结果数据
     */
    @SuppressLint("SetTextI18n")
    private fun setEvaluationInfo(binding: PdpItemFollowEvaluationSentenceBinding, evaluationData: EvaluationData?){

        // All three values are null while a row has no evaluation. toInt drops any fraction, so a
        // fluency of 87.9 shows as "87%".
        val evalResult = evaluationData?.evaluationResult
        val textType = evaluationData?.textType
        val type = evaluationData?.evaluationType
        // 复述也需要组件度
        binding.groupScore.isVisible = evalResult != null && type != EvaluationCoreType.ENGLISH_NSP && type != EvaluationCoreType.ENGLISH_ALPHA
        //流畅
        binding.tvFluency.text = "${evalResult?.fluency?.toInt()}%"
        //完整
        binding.tvIntegrity.text = "${evalResult?.integrity?.toInt()}%"
        //发音准确
        binding.tvAccuracy.text = "${evalResult?.pron?.toInt()}%"

        // Word detail falls back to an empty list when there is no result. isEnglish and textType
        // are passed straight through to setWorld.
        binding.tvWordScore.setWorld(evalResult?.detail ?: emptyList(), isEnglish, textType)

        // 总分
        binding.tvScore.setTotalScore(evalResult?.score)

        // 录音回放
        binding.imgRecord.limitFastClick {
            // Taps on the record icon do nothing until the row has an evaluation result.
            if (evaluationData == null || evalResult == null) return@limitFastClick
            // A single listener is registered on the shared player and follows the row last tapped.
            recordBinding?.let { stopPlay(it, recordAnim) }
            // as? yields null when the drawable is not an AnimationDrawable, and the animation is
            // then simply skipped.
            val animationDrawable = binding.imgRecord.drawable as? AnimationDrawable
            animationDrawable?.start()
            // Remembered so that the listener, or the next tap on any row, can stop this row's
            // animation and restore its icon.
            recordBinding = binding
            recordAnim = animationDrawable
            // The flag stops the same listener from being added to the player again on later taps.
            if (!recordListenerAdded) {
                player.addListener(recordListener)
                recordListenerAdded = true
            }
            // Playing the recording is up to the caller; the adapter only tracks the icon's state.
            clickPlayRecord(evaluationData)
        }
    }

    // ---------------- 播放器 ----------------
    private var recordBinding: PdpItemFollowEvaluationSentenceBinding? = null
    private var recordAnim: AnimationDrawable? = null
    private var recordListenerAdded = false

    /**
     * Acts only on STATE_ENDED. Because recordBinding is cleared afterwards, further end events do
     * nothing until the record icon is tapped again.
     */
    private val recordListener = object : PlayerListener {
        override fun onPlayerStateChanged(playbackState: Int) {
            // 播放结束后恢复录音图标
            if (playbackState == Player.STATE_ENDED) {
                recordBinding?.let { stopPlay(it, recordAnim) }
                recordBinding = null
                recordAnim = null
            }
        }
    }

    /**
     * Stops the animation and sets the icon back to the pdp_voice_anim drawable.
     */
    private fun stopPlay(binding: PdpItemFollowEvaluationSentenceBinding, animationDrawable: AnimationDrawable?) {
        animationDrawable?.stop()
        binding.imgRecord.setImageResource(R.drawable.pdp_voice_anim)
    }


    // ---------------- RecyclerView 更新 ----------------
    private fun itemUpdate(currentIndex: Int, type: Int = 0) {
        // -1 means refresh everything. For example, itemUpdate(-1) rebinds all rows and leaves
        // lastSelected at -1, so the next tap redraws only the tapped row.
        if (currentIndex == -1) {
            //如果是-1,整个列表刷新
            notifyDataSetChanged()
        } else {

            // Example: tapping row 2 after row 5 notifies row 5 and then row 2 with the same
            // payload, and lastSelected becomes 2.
            if (lastSelected != -1) {
                notifyItemChanged(lastSelected, type)
            }
            notifyItemChanged(currentIndex, type)
        }
        lastSelected = currentIndex
    }

    /**
     * The evaluation argument is not used. The row is rebound from dataList with TYPE_EVALUATION
     * as the payload.
     */
    fun itemEvaluationSuccess(index: Int, evaluation: EvaluationState.EvaluationSuccess) {
        // 评测成功的那一行显示分数
        itemUpdate(index, TYPE_EVALUATION)
    }

    /**
     * A full refresh, which also resets lastSelected to -1.
     */
    fun itemEvaluationStartPay() {
        // 全部完成后整表刷新
        itemUpdate(-1)
    }

    /**
     * Performs the same full refresh as itemEvaluationStartPay.
     */
    fun againFollow() {
        itemUpdate(-1)

    }

    // ---------------- 核心 Adapter 方法 ----------------
    override fun getItemCount(): Int = dataList.size

    /**
     * position is ignored, so every row shares one type. A null view model or any other follow
     * type falls back to TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        //获取跟读的类型
        val followType = viewModel?.followType
        return when (followType) {
            ReciteFollowType.ReadOutFollow -> TYPE_NORMAL
            ReciteFollowType.OutLineFollow -> TYPE_EVALUATION

            else -> TYPE_NORMAL
        }
    }

    // ---------------- 评测状态设置 ----------------
    fun itemEvaluating() {
        // Re-notifies the last refreshed row. When lastSelected is -1, this becomes a full refresh
        // instead.
        itemUpdate(lastSelected, TYPE_EVALUATION)
    }


    /**
     * viewType 0 matches TYPE_NORMAL; any other value inflates the evaluation layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> FollowSentenceViewHolder(
                PdpItemFollowSentenceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> return FollowSentenceEvaluationViewHolder(
                PdpItemFollowEvaluationSentenceBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                )
            )
        }
    }
}
