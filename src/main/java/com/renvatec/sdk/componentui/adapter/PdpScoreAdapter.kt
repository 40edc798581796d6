/*
 * Shows one row per scored sentence, each with its evaluation result or the original sentence, and
 * a button that plays that row's recorded audio through a player shared by all rows. Binding reads
 * each ScoreModel to pick the visible views and the button state, and attaches the click handler
 * that starts or stops playback. Playing state lives in two places: the isPlaying flag on the
 * models and the currentBinding/currentData pair. A single listener, registered on the first
 * successful play, uses that pair to reset the row when audio ends or fails.
 */
package com.renvatec.sdk.componentui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView

import com.renvatec.sdk.bookreader.helper.getFollowConst
import com.renvatec.sdk.bookreader.helper.setItemBg
import com.renvatec.sdk.bookreader.helper.setSentenceScore
import com.renvatec.sdk.bookreader.helper.setTitleIndex
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.componentui.data.ScoreModel
import com.renvatec.sdk.componentui.databinding.PdpItemScoreBinding
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.showToast
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.addTypefaceWithEvaluationType
import com.renvatec.sdk.nb_tools.media.NBPlayer
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.extension.getHandledShowText

/**
 * dataList is a read-only List, but the isPlaying flag of its items is changed here, and binding
 * reads that flag back to restore the button.
 */
class PdpScoreAdapter(
    private val viewModel: BookVM,
    private val trackMode: TrackMode,
    private val player: NBPlayer,
    private val isEnglish: Boolean = true,
    private val dataList: List<ScoreModel>
) : RecyclerView.Adapter<PdpScoreAdapter.PdpScoreViewHolder>() {

    class PdpScoreViewHolder(val binding: PdpItemScoreBinding) :
        RecyclerView.ViewHolder(binding.root)

    // The row that last started playing; the single player listener resets it.
    private var currentBinding: PdpItemScoreBinding? = null
    /**
     * Paired with currentBinding and always assigned together with it, so resetPlayingItem sees
     * the row and model that last started playing.
     */
    private var currentData: ScoreModel? = null
    /**
     * Keeps the player listener from being registered more than once, because every successful
     * click would otherwise add another one.
     */
    private var isListenerAdded = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdpScoreViewHolder {
        val binding = PdpItemScoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The sentence background is applied only when animation is enabled in the SDK config.
        if (PdpSDKManager.config.isEnableAnimation) {
            binding.root.setBackgroundResource(R.drawable.shape_sentence_bg)
        }
        binding.imgRecord.setSkinImage(R.drawable.pdp_selector_play_pause)
        return PdpScoreViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PdpScoreViewHolder, position: Int) {

        val item = dataList[position]
        val evaluation = item.evaluation

        holder.binding.apply {
            // Clears any background left on the row before it is rebound.
            root.setItemBg(false, 0f)
            // The click handler is attached again on every bind, so it always holds this row's
            // current binding and item.
            playAudio(this, item)
            tvTitle.setTitleIndex(
                position,
                dataList.size,
                currentColor = "#1F2B42",
                totalColor = "#B5B7BC"
            )

            // groupDetail is shown only when a result exists and the evaluation type is neither
            // ENGLISH_NSP nor ENGLISH_ALPHA.
            val result = evaluation.evaluationResult

            // data 评测结果，情况管理
            groupDetail.visibility = if (result?.run { evaluation.evaluationType != EvaluationCoreType.ENGLISH_NSP && evaluation.evaluationType != EvaluationCoreType.ENGLISH_ALPHA } == true) View.VISIBLE else View.GONE
            tvStatus.visibility = if (result == null) View.VISIBLE else View.GONE
            imgRecord.visibility = if (result != null) View.VISIBLE else View.GONE
            tvScore.visibility = if (result != null) View.VISIBLE else View.GONE
            // In RECITE mode the status label is fixed; in other modes its wording comes from
            // getFollowConst for the engine type.
            tvStatus.text =
                if (trackMode == TrackMode.RECITE) "未背诵" else "未${
                    getFollowConst(
                        viewModel.initRepo.engineType
                    )
                }"

            if (result != null) {
                tvSentenceScore.visible()
                tvSentence.gone()
                // 句子评分
                tvSentenceScore.setWorld(result.detail ?: emptyList(), isEnglish, evaluation.textType)
                tvScore.setSentenceScore(result.score)
                // toInt drops any fraction, so a fluency of 87.9 is shown as "87%".
                tvFluency.text = "${result.fluency.toInt()}%"
                tvIntegrity.text = "${result.integrity.toInt()}%"
                tvAccuracy.text = "${result.pron.toInt()}%"
            } else {
                tvSentenceScore.gone()
                //展示原句
                tvSentence.visible()
                tvSentence.addTypefaceWithEvaluationType(evaluation.textType)
                tvSentence.text = evaluation.showText.getHandledShowText()
            }

            //播放状态
            if (item.isPlaying) {
                // The button's selected state follows the model flag, so a rebound row keeps the
                // playing state it had.
                imgRecord.isSelected = true
            } else {
                imgRecord.isSelected = false
            }
        }

    }

    private fun playAudio(binding: PdpItemScoreBinding, data: ScoreModel) {

        binding.imgRecord.limitFastClick {
            // If the player is busy, a tap on the row that is already playing only stops it. A tap
            // on any other row stops the player, clears the row still flagged as playing and
            // rebinds it, then continues on to play this row.
            if (player.isPlaying) {
                player.stop()
                if (data.isPlaying) {
                    setItemPlayStatus(binding, data, false)
                    return@limitFastClick
                } else {
                    val index = dataList.indexOfFirst { it.isPlaying }
                    // indexOfFirst returns -1 when no row is flagged, so nothing is rebound in
                    // that case.
                    if (index >= 0 && index < dataList.size) {
                        dataList[index].isPlaying = false
                        notifyItemChanged(index)
                    }
                }
            }
            val result = data.evaluation.evaluationResult
            // Prefers localpath, falls back to audiopath, and uses an empty string if neither is
            // set. In that case a toast is shown and nothing plays, even if playback was stopped
            // above.
            val localPath = result?.localpath ?: result?.audiopath ?: ""
            if (localPath.isEmpty()) {
                showToast("音频文件不存在,请重新${getFollowConst(viewModel.initRepo.engineType)}")
                return@limitFastClick
            }
            player.playAudio(localPath)
            setItemPlayStatus(binding, data, true)
            currentBinding = binding
            currentData = data
            // Playing ends or fails through these callbacks, and both reset the flag and button of
            // the row that last started playing so it no longer shows as playing.
            if (isListenerAdded) return@limitFastClick
            isListenerAdded = true
            // Because the listener reads the currentBinding and currentData fields rather than
            // values captured at registration, it still resets the latest row after later taps.
            player.addListener(object : PlayerListener {
                override fun onProgressUpdate(progress: Long) {

                }

                override fun onPlayerStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            resetPlayingItem()
                        }
                    }
                }

                override fun onEvents(player: IMediaPlayer, events: Player.Events) {

                }

                override fun onVolumeChanged(volume: Float) {}

                override fun onPlayerSpeedChanged(speed: Float) {}

                override fun onPlayerError(e: Exception) {
                    resetPlayingItem()
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {}
            })
        }

    }

    private fun resetPlayingItem() {
        // Does nothing until some row has started playing.
        val binding = currentBinding ?: return
        val data = currentData ?: return
        setItemPlayStatus(binding, data, false)
    }

    private fun setItemPlayStatus(binding: PdpItemScoreBinding, data: ScoreModel, isPlaying: Boolean) {
        // Updates both the model and the button, so the state stays correct after a rebind.
        data.isPlaying = isPlaying
        binding.imgRecord.isSelected = isPlaying
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
