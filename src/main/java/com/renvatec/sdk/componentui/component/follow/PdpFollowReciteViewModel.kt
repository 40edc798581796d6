/*
 * Runs speech evaluation for follow-reading and recitation of book tracks and reports each step to
 * the UI. createEvaluationData turns a TrackInfo into one EvaluationData per sentence, or into one
 * for the whole track, each with a time limit and a countdown. startEvaluation passes one of these
 * to the EvaluationManager; the engine callbacks write the result or error back into that same
 * object. calculateEvaluationScore then folds the scores into the matching TrackInfo. Every state
 * change goes through updateEvaluationState, which stores it in currentEvaluationState and emits
 * it on evaluationStateFlow. initEvaluationManager must run before any method that calls the
 * manager.
 */
package com.renvatec.sdk.componentui.component.follow

import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.renvatec.sdk.bookreader.activity.printerType
import com.renvatec.sdk.bookreader.data.BookSubject
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.init.service.IPepBigDataService
import com.renvatec.sdk.nb_tools.base.BaseVM
import com.renvatec.sdk.nb_tools.log.NBLog
import com.valletix.xs_evaluatekit.EvaluationManager
import com.valletix.xs_evaluatekit.EvaluationUtil
import com.valletix.xs_evaluatekit.SimpleEvaluationCallback
import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.EvaluationData
import com.valletix.xs_evaluatekit.data.EvaluationErrorCode
import com.valletix.xs_evaluatekit.data.EvaluationParam
import com.valletix.xs_evaluatekit.extension.removeSpecialSymbol
import org.json.JSONObject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 跟读背诵功能相关的ViewModel
 *
 * 该ViewModel处理跟读背诵功能的评估相关逻辑，包括：
 * 1. 评估状态管理
 * 2. 评估数据创建和管理
 * 3. 评估流程控制
 * 4. 评估结果处理
 * 5. 评估结果分数数据更新
 */
class PdpFollowReciteViewModel : BaseVM() {

    // 大数据服务
    private val pepBigDataService by lazy {
        // The registered implementation, resolved on first use only.
        AutoServiceHelper.loadFirst(IPepBigDataService::class.java)!!
    }

    // region 外部赋值参数值
    // 评测管理类
    private lateinit var evaluationManger: EvaluationManager

    // 评测引擎类型
    var engineType: String? = null

    // 音轨模式
    var trackMode: TrackMode? = null

    // 书信息
    var pdpSDKBookInfo: PdpSDKBookInfo? = null

    // 跟读类型
    var followType: ReciteFollowType = ReciteFollowType.ReadOutFollow
    // endregion 外部赋值参数值

    // region 评估相关相关参数
    // region 评测状态流
    private val _evaluationStateFlow = MutableSharedFlow<EvaluationState>()
    /**
     * This is a MutableSharedFlow with no replay, so a collector only gets states emitted after it
     * starts collecting; currentEvaluationState holds the latest one for synchronous reads.
     */
    val evaluationStateFlow = _evaluationStateFlow.asSharedFlow()

    /**
     * Carries only `true`, emitted by exitEvaluation when the screen should return to the main
     * view.
     */
    private val _showMainStateFlow = MutableSharedFlow<Boolean>()
    val showMainStateFlow = _showMainStateFlow.asSharedFlow()
    // endregion 评测状态流

    // 当前的评测状态
    var currentEvaluationState: EvaluationState? = null
    // endregion 评估相关相关参数

    // region 相关函数
    // region 初始化评测
    /**
     * 初始化评测管理器
     */
    fun initEvaluationManager(evaluationManger: EvaluationManager, engineType:String?) {
        // evaluationManger is lateinit, so startEvaluation, stopEvaluation, cancelEvaluation and
        // exitEvaluation throw if they run before this assignment.
        this.evaluationManger = evaluationManger
        this.engineType = engineType
    }
    // endregion 初始化评测
    // region 评测数据相关
    /**
     * 创建评估数据列表
     * @param trackInfo 音轨信息
     * @param subject 有书学科
     * @param trackMode 评估模式
     * @param isFollowBeforePlay 是否跟读前先播放
     * @return 评估数据列表
     */
    fun createEvaluationData(
        trackInfo: TrackInfo,
        subject: BookSubject,
        trackMode: TrackMode,
        isFollowBeforePlay: Boolean = false
    ): List<EvaluationData>? {
        // The engine core type depends only on the subject: English books use sentence scoring,
        // and every other subject uses Chinese sentence scoring.
        val evaluationCoreType = if (subject.isEnglish()) {
            EvaluationCoreType.ENGLISH_SENTENCE
        } else {
            EvaluationCoreType.CHINESE_SENT
        }
        // Per-sentence data takes priority. The whole-track text is used only when
        // sentence_evaluating is null or empty, and null is returned when neither source exists.
        return if (!trackInfo.sentence_evaluating.isNullOrEmpty()) {
            val sentences = trackInfo.sentence_evaluating!!
            sentences.mapIndexedNotNull { index, evaluating ->
                if (evaluating.text.isNullOrEmpty() || evaluating.evaluation.isNullOrEmpty()) {
                    // A sentence with no display text or no evaluation text is dropped, so the
                    // returned list can be shorter than sentence_evaluating and its indices may
                    // not match.
                    return@mapIndexedNotNull null
                }
                // The next sentence's start bounds this one; the next sentence is looked up even
                // if it is later dropped for missing text.
                val nextEvaluating = if (index + 1 < sentences.size) {
                    sentences[index + 1]
                } else {
                    null
                }
                // 计算时长（转换为毫秒）
                val evaluationDuration = if (nextEvaluating != null) {
                    (nextEvaluating.audio_start - 100)
                } else {
                    // For the last sentence, track_duration * 1000 is used as the end point. For
                    // example, a track_duration of 10 gives 10000.
                    trackInfo.track_duration * 1000
                }
                // 计算时长（转换为毫秒）
                val reEvaluationDuration = if (!trackMode.isRecite && isFollowBeforePlay) {
                    // The countdown is the time from this sentence's start to its end point, plus
                    // 1000. Example: current audio_start 2000 and next audio_start 5000 give an
                    // end point of 4900, a span of 2900 and a countdown of 3900. A span of zero or
                    // less falls back to 1000.
                    val trackEvaluationDuration = (evaluationDuration.toLong() - evaluating.audio_start).toLong()
                    if (trackEvaluationDuration > 0) {
                        1000 + trackEvaluationDuration
                    } else {
                        1000L
                    }
                } else {
                    // In recite mode, or when the original audio is not played first, there is no
                    // countdown.
                    0L
                }
                val realText = evaluating.text ?: ""
                // Special symbols are stripped only from the evaluated text. The display text
                // keeps them, and the two are compared below to classify the text type.
                val evaluationText = evaluating.evaluation?.removeSpecialSymbol() ?: ""
                // 正音文本类型
                val evaluationTextType = EvaluationUtil.getEvaluationTextType(
                    realText,
                    evaluationText,
                    subject.isEnglish()
                )
                // 评测文本类型(需要加上标点符号多选得情况)
                val textType =
                    EvaluationUtil.getEvaluationTypeByShowText(
                        realText,
                        evaluationText,
                        subject.isEnglish()
                    )
                // evaluationDuration comes from EvaluationUtil, using the core type, the raw
                // (unstripped) evaluation text and the countdown. startEvaluation later uses it as
                // the engine timeout.
                EvaluationData(
                    trackId = trackInfo.track_id,
                    evaluationId = evaluating.id,
                    showText = realText,
                    evaluationText = evaluationText,
                    evaluationType = textType.first,
                    evaluationServerType = textType.second,
                    evaluationDuration = EvaluationUtil.calculateEvaluationMillis(
                        evaluationCoreType,
                        evaluating.evaluation!!,
                        reEvaluationDuration
                    ),
                    evaluationCountdown = reEvaluationDuration,
                    textType = evaluationTextType
                )
            }
        } else if (!trackInfo.track_text.isNullOrEmpty() && !trackInfo.track_evaluation.isNullOrEmpty()) {
            // 计算时长（转换为毫秒）
            val reEvaluationDuration = if (!trackMode.isRecite && isFollowBeforePlay) {
                // In the whole-track case the countdown spans the full track: track_duration 8
                // gives 8000 + 1000 = 9000.
                val trackEvaluationDuration = (trackInfo.track_duration * 1000).toLong()
                1000 + trackEvaluationDuration
            } else {
                0L
            }
            val realText = trackInfo.track_text ?: ""
            val evaluationText = trackInfo.track_evaluation?.removeSpecialSymbol() ?: ""
            // 正音文本类型
            val evaluationTextType = EvaluationUtil.getEvaluationTextType(
                realText,
                evaluationText,
                subject.isEnglish()
            )
            // 评测文本类型(需要加上标点符号多选得情况)
            val textType =
                EvaluationUtil.getEvaluationTypeByShowText(
                    realText,
                    evaluationText,
                    subject.isEnglish()
                )
            // evaluationId is null here. calculateEvaluationScore relies on that to treat the
            // result as a whole-track score.
            mutableListOf(
                EvaluationData(
                    trackId = trackInfo.track_id,
                    evaluationId = null,
                    showText = realText,
                    evaluationText = evaluationText,
                    evaluationType = textType.first,
                    evaluationServerType = textType.second,
                    evaluationDuration = EvaluationUtil.calculateEvaluationMillis(
                        evaluationCoreType,
                        trackInfo.track_evaluation!!,
                        (trackInfo.track_duration * 1000).toLong()
                    ),
                    evaluationCountdown = reEvaluationDuration,
                    textType = evaluationTextType
                )
            )
        } else {
            null
        }
    }
    // endregion 评测数据相关
    // region 评测相关
    /**
     * 开始评测
     * @param evaluation 当前评测的数据
     * @param subject 有书学科
     */
    fun startEvaluation(
        evaluation: EvaluationData?,
        subject: BookSubject
    ) {
        // A null evaluation is only logged, and the state is left unchanged.
        if (evaluation == null) {
            NBLog.d(
                engineType?.printerType(),
                TAG,
                "startEvaluation 开始评测时evaluation为空"
            )
            return
        }
        // The Evaluating state is emitted before the engine starts, so observers see it ahead of
        // any callback state.
        updateEvaluationState(EvaluationState.Evaluating(evaluation))
        // The engine type pair is recomputed from the stored texts with the same call used in
        // createEvaluationData, not read from evaluationType and evaluationServerType.
        val evaluationType =
            EvaluationUtil.getEvaluationTypeByShowText(
                evaluation.showText,
                evaluation.evaluationText,
                subject.isEnglish()
            )
        evaluationManger.startEval(
            param = EvaluationParam.Builder()
                .timeOutMillis(evaluation.evaluationDuration)
                .evalType(evaluationType.first)
                .serverType(evaluationType.second)
                .text(evaluation.evaluationText)
                .isEnglish(subject.isEnglish())
                .evaluationCallback(object : SimpleEvaluationCallback() {
                    // The error is stored on the shared EvaluationData object before the state is
                    // emitted, so collectors can read it from the state's data.
                    override fun onError(error: EvaluationErrorCode) {
                        // 设置评测结果错误信息
                        evaluation.evaluationError = error
                        // 评测错误需要停止背诵
                        updateEvaluationState(EvaluationState.EvaluationFail(evaluation, error))
                    }

                    // The result, the spend value and the upload are all handled before
                    // EvaluationSuccess is emitted, so a collector of that state finds
                    // evaluationResult already set.
                    override fun onSuccess(
                        data: EvalResult,
                        originalResult: JSONObject,
                    ) {
                        // 设置评测结果数据
                        evaluation.evaluationResult = data
                        // 设置评测消耗的时长
                        evaluation.evaluationSpend =
                            data.beginTime - (evaluation.evaluationDuration ?: 0)
                        // 大数据上传评测数据
                        uploadEvaluationResult(evaluation, data)
                        updateEvaluationState(EvaluationState.EvaluationSuccess(evaluation))
                    }
                })
                .build()
        )
    }

    /**
     * 计算评测分数
     * @param tracks 需要计算评测分数的所有音轨数据
     * @param evaluation 当前评测的数据
     * @param trackMode 评估模式
     * @return
     */
    fun calculateEvaluationScore(
        tracks: List<TrackInfo>,
        evaluation: EvaluationData,
        trackMode: TrackMode
    ): TrackInfo? {
        // 如果没有匹配到sentence_evaluating则直接判断分数
        var currentTrackInfo = tracks.find { it.track_id == evaluation.trackId }
        // An evaluation whose trackId matches none of the given tracks gives null, and no score
        // changes.
        if (currentTrackInfo == null) {
            return null
        }
        // 判断是逐句还是整段
        if (evaluation.evaluationId == null || currentTrackInfo.sentence_evaluating.isNullOrEmpty()) {
            // In a mode that is neither follow nor recite, no score is written, but the track is
            // still returned.
            if (trackMode.isFollow) {
                // A missing result counts as 0 for the whole track.
                currentTrackInfo.followScore = evaluation.evaluationResult?.score ?: 0f
            } else if (trackMode.isRecite) {
                currentTrackInfo.reciteScore = evaluation.evaluationResult?.score ?: 0f
            }
            return currentTrackInfo
        }
        // 逐句情况
        // 总分
        var currentTotalScore = 0f
        // The matching sentence is updated inside the same loop that sums the scores, so its new
        // score is included in this total.
        currentTrackInfo.sentence_evaluating?.forEach { subTrackInfo ->
            if (subTrackInfo.id == evaluation.evaluationId) {
                if (trackMode.isFollow) {
                    // A missing result sets the sentence score to null, which the sum below treats
                    // as 0.
                    subTrackInfo.followScore = evaluation.evaluationResult?.score
                } else if (trackMode.isRecite) {
                    subTrackInfo.reciteScore = evaluation.evaluationResult?.score
                }
            }
            // 统计每个句子评分的总得分
            currentTotalScore += (if (trackMode.isFollow) {
                // Sentences not scored yet, and sentences dropped by createEvaluationData, add 0
                // but still count in the divisor. Example: scores 80, 90 and one unscored give 170
                // / 3 ≈ 56.67.
                subTrackInfo.followScore
            } else if (trackMode.isRecite) {
                subTrackInfo.reciteScore
            } else {
                0f
            }) ?: 0f
        }
        // Only the score field for the current mode is overwritten. The other mode's track score
        // is left as it was.
        if (trackMode.isFollow) {
            currentTrackInfo.followScore =
                currentTotalScore / (currentTrackInfo.sentence_evaluating?.size ?: 1)
        } else if (trackMode.isRecite) {
            currentTrackInfo.reciteScore =
                currentTotalScore / (currentTrackInfo.sentence_evaluating?.size ?: 1)
        }
        return currentTrackInfo
    }
    /**
     * 开始评测初始化动画
     */
    fun startCountDownAnimation() {
        // Emits CountingDown with no data attached. startEvaluationCountingDown emits
        // StartCountDown, which carries the evaluation.
        updateEvaluationState(EvaluationState.CountingDown)
    }

    /**
     * 开始评测倒计时
     * @param evaluation 当前评测的数据
     */
    fun startEvaluationCountingDown(evaluation: EvaluationData) {
        updateEvaluationState(EvaluationState.StartCountDown(evaluation))
    }

    /**
     * 开始音轨评测
     * @param evaluation 当前评测的数据
     * @param isRestart 是否重新开始
     */
    fun startEvaluationPlayTrack(evaluation: EvaluationData, isRestart: Boolean = false) {
        // isRestart is carried in the state so collectors can tell a replay from a first play.
        updateEvaluationState(EvaluationState.StartPlayTrack(evaluation, isRestart))
    }

    /**
     * 重新的评测
     * @param evaluation 当前评测的数据
     */
    fun restartEvaluation(evaluation: EvaluationData) {
        // Only emits a state. The engine is not touched here.
        updateEvaluationState(EvaluationState.RestartEvaluate(evaluation))
    }

    /**
     * 展示音轨评测结果
     * @param evaluationData 当前评测的数据
     */
    fun showTrackEvaluationResult(evaluationData: EvaluationData) {
        updateEvaluationState(EvaluationState.ShowEvaluationResult(evaluationData))
    }

    /**
     * 评测结束
     */
    fun stopEvaluation() {
        // 结束录音，引擎随后回调评测结果
        evaluationManger.stopEval()
        // StopEvaluation is emitted right after stopEval returns. The success or error callback
        // from startEvaluation can therefore still arrive later and replace this state.
        updateEvaluationState(EvaluationState.StopEvaluation)
    }
    /**
     * 取消评测
     * @param dispatchState 是否分发状态
     */
    fun cancelEvaluation(dispatchState: Boolean = true) {
        // The flag is passed straight to the manager. exitEvaluation passes false and emits
        // CancelEvaluate itself.
        evaluationManger.cancelEval(dispatchState)
    }

    /**
     * 退出评测相关界面
     * @param finalExit 是否最终退出评测
     */
    fun exitEvaluation(finalExit:Boolean = false) {
        // The engine is cancelled without dispatch, so CancelEvaluate on the next line is the exit
        // state that collectors see.
        cancelEvaluation(false)
        updateEvaluationState(EvaluationState.CancelEvaluate)
        // The check runs when the coroutine executes, not at call time. If another state update
        // replaces CancelEvaluate before then, a non-final exit may not emit.
        UiBus.launch {
            // 非最终退出时仅在当前为退出状态时才回到主界面
            if (finalExit || currentEvaluationState?.let { with(EvaluationState.CancelEvaluate) { it.isExitState() } } ?: false) {
                _showMainStateFlow.emit(true)
            }
        }
    }

    /**
     * 更新评测状态
     * @param state 新状态
     */
    private fun updateEvaluationState(state: EvaluationState) {
        // The field is assigned synchronously, while the emit is launched. Synchronous readers
        // therefore see the new state before collectors receive it.
        currentEvaluationState = state
        UiBus.launch {
            // emit on a shared flow with no replay suspends until subscribers take the value,
            // which is why it runs inside a launched coroutine and not on the caller.
            _evaluationStateFlow.emit(state)
        }
    }

    /**
     * 大数据上传评测结果数据
     * @param evaluationData 评测数据
     * @param result 评测结果
     *
     */
    private fun uploadEvaluationResult(evaluationData: EvaluationData, result: EvalResult) {
        val study = "读取结果"
        // The score, integrity and the engine's emtpy flag are copied from the result into the
        // upload bean.
        val evalResultBean = RecordUrlUpLoad.EvalResultBean(result.score.toDouble()).apply {
            integrity = result.integrity.toDouble()
            init = result.emtpy
        }
        // 正音文本必须和显示文本一致
        val readTextIsModelText = evaluationData.textType == EvaluationData.TYPE_RAW
        // 发音正音
        val pronouncingText = if (readTextIsModelText) {
            "修改单词"
        } else {
            "发音正音"
        }
        // 发音正音录音计数
        val pronouncingCount = if (readTextIsModelText) {
            // The two counters are mutually exclusive. When the display text equals the evaluated
            // text (TYPE_RAW), the label is the word-edit one with modifyCount 1; otherwise the
            // label is the pronunciation-correction one with pronouncingCount 1.
            0
        } else {
            1
        }
        // 修改单词录音计数
        val modifyCount = if (readTextIsModelText) {
            1
        } else {
            0
        }
        // The upload sends the display text, the engine type and the local recording path from the
        // result, plus the labels and counters computed above.
        pepBigDataService.doKSCUpload(
            evaluationData.showText,
            result.enginetype,
            result.localpath,
            study,
            evalResultBean,
            evaluationMode = "",
            pronouncingText,
            pronouncingCount,
            modifyCount
        )
    }
    // endregion 评测相关
    // endregion 相关函数
}
