/*
 * Drives one speech-evaluation session on top of SingEngine for a lifecycle owner. Construction
 * checks the caller and the config signature, then builds and configures the engine on the IO
 * dispatcher. startEval either queues its request until the engine reports ready or sends a start
 * config and arms a timeout that calls stopEval. Engine events arrive through resultListener,
 * which updates the shared engineState, parses results by the current evalType into EvalResult and
 * posts every user callback to the main thread. onDestroy releases the engine and resets all
 * state; printerType picks the log printer from engineType.
 */
package com.valletix.sdk.evaluate

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.constraint.ResultBody
import com.renvatec.sdk.nb_tools.EncipherUtils
import com.renvatec.sdk.nb_tools.getContext
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.UploadLogControl
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.moshi.TypeReference
import com.renvatec.sdk.nb_tools.network.NetworkUtil
import com.renvatec.sdk.nb_tools.permission.PermissionHelper
import com.valletix.sdk.evaluate.constant.EngineState
import com.valletix.sdk.evaluate.constant.EvalErrorCode
import com.valletix.xs_evaluatekit.EvaluationUtil
import com.valletix.sdk.evaluate.data.EvaluationEngineConfig
import com.valletix.sdk.evaluate.data.EvaluationErrorCode
import com.valletix.sdk.evaluate.data.EvaluationParam
import com.valletix.sdk.evaluate.data.EvaluationServerType
import com.valletix.xs_evaluatekit.data.Detail
import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.ParagraphResult
import com.valletix.xs_evaluatekit.data.XSResult
import com.valletix.xs_evaluatekit.data.XSWordResult
import com.xs.SingEngine
import com.xs.impl.ResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Registers itself as a lifecycle observer, and creates the engine, only when both verifyCaller
 * and verifySign pass. Otherwise engineState stays DEFAULT, so startEval only stores its request
 * and no evaluation runs.
 */
internal class EvaluationManager(private val lifecycleOwner: LifecycleOwner, var engineConfig: EvaluationEngineConfig) :
    DefaultLifecycleObserver {
    private val TAG: String
    /**
     * Passed through EncipherUtils.decrypt, together with secret, to build the engine's init
     * config; the stored text is not used directly.
     */
    private val key = "Mt+CyFTiHNzo+vvQHa2LUw=="
    private val secret = "Bt8Z7rl/FaubVuhmY0A+aFeRNp1qj4Or+RRV5ZvCFrjwcyvlbMwSFnfo+qC8Pgiu"
    /**
     * Null until the IO coroutine in init creates it, and set back to null by releaseEngine's
     * background job, so every engine call goes through ?.
     */
    private var singEngine: SingEngine? = null
    /**
     * Set from the config in init and overwritten by any per-call evalType in startEval;
     * parseResult and isChineseEval read the current value, so a result is parsed by the type of
     * the most recent start.
     */
    private var evalType: EvaluationCoreType = EvaluationCoreType.ENGLISH_SENTENCE
    private var lastTypeEnum: EvaluationServerType? = null
    /**
     * The setter forwards a value to the engine only when it differs from lastTypeEnum, so
     * repeated startEval calls with the same server type do not reconfigure the engine.
     * releaseEngine resets lastTypeEnum to null so the next assignment is pushed again.
     */
    private var serverType: EvaluationServerType? = null
        set(value) {
            field = value
            if (lastTypeEnum != value) {
                // Passes the enum's value field, or null when serverType is null.
                singEngine?.setServerType(value?.value)
                lastTypeEnum = field
            }
        }
    /**
     * Holds the request a startEval made while engineState was DEFAULT; onReady replays it, and a
     * real start or releaseEngine clears it. A later queued call replaces an earlier one.
     */
    private var evaluationParamWhenNotReady: EvaluationParam? = null
    /**
     * Only DEFAULT makes startEval queue, only START makes isEvaluating true, and STOP or END
     * makes stopEval return early.
     */
    private var engineState: EngineState = EngineState.DEFAULT
    private val evaluationUtil: EvaluationUtil by lazy { EvaluationUtil() }
    /**
     * Set from the request at each real start and cleared after onSuccess, after an error report,
     * in onReady and in releaseEngine, so one request normally gets a single result or error.
     */
    private var evaluationCallback: EvaluationCallback? = null
    /**
     * The recording path used for the current run; parseResult copies it into result.localpath.
     */
    private var wavPath: String? = null
    /**
     * Timeout job from the last start; the next startEval cancels it before anything else.
     */
    private var evalTimer: Job? = null

    private val context: Context by lazy { getContext(lifecycleOwner) }

    /**
     * Lazy so the object is built only when init hands it to the engine. State changes happen on
     * the thread the engine calls from, while user callbacks are posted through
     * dispatchMainThread.
     */
    private val resultListener by lazy {
        object : ResultListener {
            override fun onReady() {
                NBLog.d(engineConfig.printerType(), TAG, "ResultListener 初始化评测引擎成功")
                // Any callback still held when the engine becomes ready is dropped before the
                // queued request, if any, installs its own.
                evaluationCallback = null
                setEngineState(EngineState.READY)
                dispatchMainThread {
                    engineConfig.engineInitCallback?.onInitResult(true, 0, "初始化评测引擎成功")
                }
                // engineState is READY by now, so the replayed startEval takes the start branch
                // instead of queueing again.
                evaluationParamWhenNotReady?.let {
                    startEval(it)
                }
            }

            override fun onBegin() {
                NBLog.d(engineConfig.printerType(), TAG, "ResultListener onBegin:开始录音评测")
            }

            override fun onRecordingBuffer(p0: ByteArray?, p1: Int) {

            }

            override fun onResult(result: JSONObject?) {
                NBLog.d(engineConfig.printerType(), TAG, "ResultListener onResult 评测结果完成：$result,callback:$evaluationCallback")
                // A null result still reaches the caller, as onSuccess(null, null); otherwise the
                // JSON is parsed by evalType and passed together with the raw object.
                setEngineState(EngineState.GET_RESULT)
                dispatchMainThread {
                    if (result == null) {
                        evaluationCallback?.onSuccess(null, null)
                    } else {
                        val parseResult = parseResult(result)
                        evaluationCallback?.onSuccess(parseResult, result)
                    }
                    evaluationCallback = null
                }
            }

            /**
             * Any code other than 0 counts as a failure. A null ResultBody gives code null, which
             * is reported as handleEngineError(-1, "").
             */
            override fun onEnd(result: ResultBody?) {
                setEngineState(EngineState.END)
                val code = result?.code
                val msg = result?.message
                NBLog.d(engineConfig.printerType(), TAG, "ResultListener onEnd 本次评测结束：code=$code,msg=$msg")
                if (code == null || code != 0) {
                    handleEngineError(code ?: -1, msg ?: "")
                }
            }

            override fun onUpdateVolume(volume: Int) {
                dispatchMainThread {
                    evaluationCallback?.onVolume(volume)
                }
            }

            override fun onFrontVadTimeOut() {
                NBLog.d(engineConfig.printerType(), TAG, "ResultListener onFrontVadTimeOut")
            }

            override fun onBackVadTimeOut() {
                NBLog.d(engineConfig.printerType(), TAG, "ResultListener onBackVadTimeOut")
            }

            override fun onRecordLengthOut() {
                // Stops the run so the engine produces a result for the audio recorded so far
                // instead of discarding it.
                NBLog.e(engineConfig.printerType(), TAG, "ResultListener onRecordLengthOut，评测超长，自动停止并获取结果")
                stopEval()
            }

            override fun onPlayCompeleted() {
                NBLog.d(engineConfig.printerType(), TAG, "ResultListener onPlayCompeleted")
            }

            override fun onRecordStop() {
                NBLog.d(engineConfig.printerType(), TAG, "ResultListener onRecordStop：录音结束，等待评测结果")
            }
        }
    }

    init {
        TAG = "VoiceEngineManager"
        NBLog.d(engineConfig.printerType(), "VoiceEngineManager", "初始化参数：$engineConfig")
        // The signature covers userId, bookId and the names of the configured evalType and
        // serverType, so changing any of them without a matching sign makes passSign false.
        val pass = EvaluationUtil.verifyCaller(context)
        val passSign =
            EvaluationUtil.verifySign(
                engineConfig.userId,
                engineConfig.bookId,
                engineConfig.evalType.name,
                engineConfig.serverType.name,
                engineConfig.sign
            )
        // A failed caller check is only logged; a passing caller with a failed sign check neither
        // logs nor calls engineInitCallback.
        if (!pass) {
            // 宿主工程不是从相关应用内调起
            NBLog.e(engineConfig.printerType(), "VoiceEngineManager", "非法调用者")
        } else if (passSign) {
            // Needed so onDestroy runs and releaseEngine frees the engine with the owner.
            lifecycleOwner.lifecycle.addObserver(this)

            evalType = engineConfig.evalType
            if (singEngine == null) {
                // Runs in lifecycleScope, so construction stops if the owner is destroyed first;
                // any exception thrown while building or configuring is reported as
                // onInitResult(false, 0, ...).
                lifecycleOwner.lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            singEngine = SingEngine.newInstance(context)
                            singEngine?.apply {
                                setListener(resultListener)
                                // Audio errors carry only a code, so the message falls back to the
                                // default "".
                                setAudioErrorCallback {
                                    handleEngineError(it)
                                }
                                // Goes through the property setter; lastTypeEnum is still null
                                // here, so the configured server type is pushed to the freshly
                                // created engine.
                                this@EvaluationManager.serverType = engineConfig.serverType
                                setLogEnable(4)
                                // 设置超时时间
                                setServerTimeout(
                                    when (evalType) {
                                        // ENGLISH_PRED, CHINESE_SENT and CHINESE_PRED get 30, and
                                        // every other type gets 5, in whatever unit
                                        // setServerTimeout takes.
                                        EvaluationCoreType.ENGLISH_PRED, EvaluationCoreType.CHINESE_SENT, EvaluationCoreType.CHINESE_PRED -> 30
                                        else -> 5
                                    }
                                )
                                // 加密数据
                                setNewCfg(
                                    this.buildInitJson(
                                        EncipherUtils.decrypt(key),
                                        EncipherUtils.decrypt(secret)
                                    )
                                )
                                // VAD is configured only when the config enables it; openVad
                                // applies the same check before toggling it for each call.
                                if (engineConfig.useVad) {
                                    setOpenVad(true, "vad.0.1.bin")
                                    setFrontVadTime(engineConfig.frontVadTime)
                                    setBackVadTime(engineConfig.backVadTime)
                                }
                                // 设置解压包
                                setNativeZip("pdp_3.0.3_resources_en.zip")
                                // 初始化引擎
                                createEngine()
                            }
                        }
                    } catch (e: Exception) {
                        NBLog.e(engineConfig.printerType(), TAG, "初始化评测引擎失败：$e")
                        dispatchMainThread { engineConfig.engineInitCallback?.onInitResult(false, 0, "初始化评测引擎失败") }
                    }
                }
            } else {
                NBLog.d(engineConfig.printerType(), "VoiceEngineManager", "引擎已经实例化")
            }
        }

    }

    /**
     * Every transition goes through here so the log shows both the old and the new state.
     */
    private fun setEngineState(value: EngineState) {
        NBLog.d(engineConfig.printerType(), TAG, "engineState:before:${engineState},after:${value}")
        engineState = value
    }

    /**
     * 开始评测。
     * evalParam: 开始评测需要的参数，评测结果通过callback回调。
     */
    fun startEval(evalParam: EvaluationParam) {
        NBLog.d(engineConfig.printerType(), TAG, "startEval ,开始评测 engineState:$engineState,参数：$evalParam")
        // The permission check comes first; on failure the error goes to the request's own
        // callback, and no state, timer or queue changes.
        if (!PermissionHelper.checkPermission(context, "android.permission.RECORD_AUDIO")) {
            evalParam.evaluationCallback?.onError(EvaluationErrorCode.EvaluationErrorNoPermission)
            return
        }

        when {
            // Null or empty text is rejected before anything else changes, so a queued request is
            // left as it was.
            evalParam.text.isNullOrEmpty() -> {
                NBLog.d(engineConfig.printerType(), TAG, "startEval 评测验证失败，文本：${evalParam.text}")
                evalParam.evaluationCallback?.onError(EvaluationErrorCode.CustomError(desc = "评测文本错误"))
                return
            }

            else -> {
                // Cancelled even when the request ends up queued, so an older timeout cannot stop
                // the next run.
                evalTimer?.cancel()
                // For ENGLISH_ALPHA this updates evaluationUtil's source map, which happens again
                // if the request is queued and later replayed.
                val text = handleEvalText(evalParam.evalType ?: evalType, evalParam.text)
                // Any state other than DEFAULT, including START, starts a new run at once.
                when (engineState) {
                    EngineState.DEFAULT -> {
                        // 引擎还没准备好，等初始化后开始评测
                        evaluationParamWhenNotReady = evalParam
                    }
                    else -> {
                        NBLog.d(engineConfig.printerType(), TAG, "startEval 评测文本：$text")
                        evaluationParamWhenNotReady = null
                        this.evaluationCallback = evalParam.evaluationCallback
                        // VAD is off for this run unless the request asks for it.
                        openVad(evalParam.vad ?: false)
                        // With no wavPath in the request, the path comes from
                        // EvaluationUtil.initWavPath and the config's defaultBaseFile.
                        this.wavPath = evalParam.wavPath ?: EvaluationUtil.initWavPath(context, engineConfig.defaultBaseFile)
                        // Per-call evalType and serverType overrides persist into later calls that
                        // leave them null.
                        evalType = evalParam.evalType ?: evalType
                        serverType = evalParam.serverType ?: serverType
                        singEngine?.apply {
                            val extend = JSONObject()
                            when (evalType) {
                                // ENGLISH_WORD and ENGLISH_SENTENCE both send ENGLISH_SENTENCE's
                                // coreType; parseResult handles both in the same branch.
                                EvaluationCoreType.ENGLISH_WORD, EvaluationCoreType.ENGLISH_SENTENCE -> extend.put(
                                    "coreType",
                                    EvaluationCoreType.ENGLISH_SENTENCE.coreType
                                )
                                else -> extend.put("coreType", evalType.coreType)
                            }
                            extend.put("symbol", 1)
                            extend.put("refText", text)
                            extend.put("rank", 100)
                            extend.put("typeThres", 2)
                            // Combines the configured userId with the extend object built above
                            // into the engine's start config.
                            setStartCfg(this.buildStartJson(engineConfig.userId, extend))
                            setWavPath(this@EvaluationManager.wavPath)
                            setEnableContonative(1)
                            start()
                            // Set after start() returns, so a listener event fired during start()
                            // can be overwritten by START.
                            setEngineState(EngineState.START)
                            // After timeOutMillis the job calls stopEval, which does nothing if
                            // the run is already STOP or END. For example, 60000 stops a run still
                            // recording after 60 seconds.
                            evalTimer = delayJob(evalParam.timeOutMillis) {
                                NBLog.d(engineConfig.printerType(), TAG, "评测超时，停止评测")
                                stopEval()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only ENGLISH_ALPHA text is changed: the source map is updated, letters are replaced and then
     * converted. If either step gives an empty string the original text is returned, and every
     * other type, including a null type or text, passes through unchanged.
     */
    private fun handleEvalText(evalType: EvaluationCoreType?, originText: String?): String? {
        if (evalType == EvaluationCoreType.ENGLISH_ALPHA) {// 英文字母
            evaluationUtil.updateSourceMap(originText)
            val replaceAlpha = evaluationUtil.replaceAlpha(originText)
            val covertAlpha = if (!replaceAlpha.isNullOrEmpty()) {
                evaluationUtil.convertAlpha(replaceAlpha)
            } else {
                ""
            }
            if (!TextUtils.isEmpty(covertAlpha)) {
                return covertAlpha
            }
        }
        return originText
    }

    /**
     * 停止评测，等待回调
     */
    fun stopEval() {
        NBLog.d(engineConfig.printerType(), TAG, "停止评测，等待结果回调:$engineState")
        // Guards against a second stop, for example from the timeout firing after
        // onRecordLengthOut has already stopped the run.
        when (engineState) {
            EngineState.STOP, EngineState.END -> {
                NBLog.d(engineConfig.printerType(), TAG, "stopEval 评测已经停止,不重复停止")
                return
            }
            else -> {}
        }
        // The state is set before engine.stop(), so a reentrant stop from a listener sees STOP and
        // returns.
        setEngineState(EngineState.STOP)
        singEngine?.apply {
            stop()
        }
    }

    /**
     * False while waiting for the result after a stop, because the state is then STOP.
     */
    fun isEvaluating() = (engineState == EngineState.START)

    /**
     * 取消评测，丢弃结果
     */
    fun cancelEval() {
        NBLog.d(engineConfig.printerType(), TAG, "取消评测，丢弃结果")
        // Not guarded by the current state and leaves evaluationCallback set; the engine's
        // cancel() decides which events still follow.
        setEngineState(EngineState.CANCEL)
        singEngine?.apply {
            cancel()
        }
    }

    private fun releaseEngine() {
        // Deletion runs in a standalone IO scope, not lifecycleScope, which is cancelled once the
        // owner is destroyed; the field resets below run at once.
        CoroutineScope(Dispatchers.IO).launch {
            singEngine?.deleteSafe()
            singEngine = null
        }
        engineConfig.clearConfig()
        lastTypeEnum = null
        evalType = EvaluationCoreType.ENGLISH_SENTENCE
        // Back to DEFAULT, so a later startEval on this instance only queues its request.
        setEngineState(EngineState.DEFAULT)
        evaluationParamWhenNotReady = null
        evaluationCallback = null
        wavPath = null
    }

    /**
     * Does nothing unless useVad was set in the config; otherwise sends 1 to enable and 0 to
     * disable.
     */
    private fun openVad(isOpen: Boolean) {
        if (engineConfig.useVad) {
            singEngine?.setVadEnable(if (isOpen) 1 else 0)
        }
    }

    /**
     * Uploads the speech-evaluation log first, passing true when engineType is
     * "engine_sdk_renjiao". Then one of three routes is posted to the main thread, each clearing
     * evaluationCallback. For example, a CHINESE_WORD run failing with 28700 offline gets
     * EvaluationErrorNoNetwork, while the same code online gets CustomError(28700, msg).
     */
    private fun handleEngineError(errorCode: Int = -1, errorMsg: String = "") {
        NBLog.e(engineConfig.printerType(), TAG, "handleEngineError errorCode = $errorCode,errorMsg = $errorMsg")
        UploadLogControl.instance.uploadSpeechEvaluationLog(engineConfig.engineType == "engine_sdk_renjiao")
        // 语音评测在无网络状态下抛28700错误，这里进行映射为无网络
        if (isChineseEval() && errorCode == 28700 && !NetworkUtil.isNetworkConnected()) {
            dispatchMainThread {
                this@EvaluationManager.evaluationCallback?.onError(EvaluationErrorCode.EvaluationErrorNoNetwork)
                this@EvaluationManager.evaluationCallback = null
            }
        } else if (errorCode == EvalErrorCode.SS_ENGINE_INIT_FAIL) {
            dispatchMainThread {
                this@EvaluationManager.engineConfig.engineInitCallback?.onInitResult(false, errorCode, errorMsg)
                this@EvaluationManager.evaluationCallback = null
            }
        } else {
            dispatchMainThread {
                this@EvaluationManager.evaluationCallback?.onError(EvaluationErrorCode.CustomError(errorCode, errorMsg))
                this@EvaluationManager.evaluationCallback = null
            }
        }
    }

    /**
     * Returns true only for CHINESE_SENT, CHINESE_PRED, CHINESE_WORD and CHINESE_POET.
     */
    private fun isChineseEval(): Boolean {
        return when (evalType) {
            EvaluationCoreType.CHINESE_SENT, EvaluationCoreType.CHINESE_PRED, EvaluationCoreType.CHINESE_WORD, EvaluationCoreType.CHINESE_POET -> true
            else -> false
        }
    }

    /**
     * Chooses one of three Moshi models by the current evalType and copies scores into a fresh
     * EvalResult. A parse failure or a missing result object gives result_type "exception", and an
     * evalType outside the listed branches, such as CHINESE_POET, returns an EvalResult with
     * nothing set.
     */
    private fun parseResult(obj: Any): EvalResult {

        val result = EvalResult()
        when (evalType) {
            EvaluationCoreType.ENGLISH_PRED ->
                {
                    // JSONObject.toString gives the JSON text that the Moshi adapter reads back.
                    val content = obj.toString()
                    val paragraphResult =
                        if (content.isNotEmpty()) {
                            try {
                                NBMoshi.moshi.adapter<ParagraphResult>(object :
                                    TypeReference<ParagraphResult>() {}.type).fromJson(content)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                NBLog.d("moshi报错", "content:$content \n errMes : ${e.message}")
                                null
                            }
                        } else {
                            null
                        }


                    val resultBeanParagraph = paragraphResult?.result
                    if (resultBeanParagraph != null) {
                        result.result_type = "success"
                        result.wavetime = resultBeanParagraph.wavetime
                        result.score = resultBeanParagraph.overall.toFloat()
                        result.content = paragraphResult.refText
                        result.pron = resultBeanParagraph.pron.toFloat()
                        result.fluency = resultBeanParagraph.fluency.toFloat()
                        result.integrity = resultBeanParagraph.integrity.toFloat()
                        paragraphResult.audioUrl?.let {
                            result.url = it
                        }

                        wavPath?.let {
                            result.localpath = it
                        }

                        // The detail list is created only when the engine returned details, so
                        // otherwise result.detail keeps EvalResult's default.
                        val detailList = resultBeanParagraph.details
                        if (!detailList.isNullOrEmpty()) {
                            result.detail = ArrayList()
                            detailList.forEach { resultBeanParagaraphDetail ->
                                val detail = Detail()
                                detail.word = resultBeanParagaraphDetail.text
                                detail.score = "${resultBeanParagaraphDetail.score}"
                                result.detail?.add(detail)
                            }
                        }
                    } else {
                        result.result_type = "exception"
                    }
                }

            EvaluationCoreType.CHINESE_WORD, EvaluationCoreType.CHINESE_RAW ->
                {
                    val content = obj.toString()
                    val wordResult =
                        if (content.isNotEmpty()) {
                            try {
                                NBMoshi.moshi.adapter<XSWordResult>(object :
                                    TypeReference<XSWordResult>() {}.type).fromJson(content)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                NBLog.d("moshi报错", "content:$content \n errMes : ${e.message}")
                                null
                            }
                        } else {
                            null
                        }
                    val resultWord = wordResult?.result
                    if (resultWord != null) {
                        result.result_type = "success"
                        result.content = wordResult.refText
                        result.wavetime = resultWord.wavetime
                        result.score = resultWord.overall.toFloat()
                        result.pron = resultWord.pron.toFloat()

                        if (!TextUtils.isEmpty(wordResult.audioUrl)) {
                            if (wordResult.audioUrl?.startsWith("http") == true) {
                                result.url = wordResult.audioUrl + ".mp3"
                            } else {
                                result.url = "http://" + wordResult.audioUrl + ".mp3"
                            }
                        }

                        // Only CHINESE_RAW also fills integrity, fluency from the nested overall,
                        // and isRaw.
                        val isChineseRaw = EvaluationCoreType.CHINESE_RAW == evalType
                        if (isChineseRaw) {
                            result.integrity = resultWord.integrity.toFloat()
                            resultWord.fluency?.let {
                                result.fluency = it.overall.toFloat()
                            }
                            result.isRaw = true
                        }

                        wavPath?.let {
                            result.localpath = it
                        }

                        // Null details end the parse here, and all fields other than detail are
                        // already set.
                        val detailList = resultWord.details ?: return result
                        result.detail = ArrayList()

                        detailList.forEach { resultBeanWordDetail ->
                            val detail = Detail()
                            // For raw results each character is passed through
                            // EvaluationUtil.convertRawWord and chWord repeats it; for words, char
                            // and chn_char are copied as they are.
                            if (isChineseRaw) {
                                detail.word = resultBeanWordDetail.char?.let { converWord ->
                                    EvaluationUtil.convertRawWord(converWord)
                                }

                                detail.chWord = detail.word
                            } else {
                                detail.word = resultBeanWordDetail.char
                                detail.chWord = resultBeanWordDetail.chn_char
                            }
                            detail.score = "${resultBeanWordDetail.score}"
                            result.detail?.add(detail)
                        }
                    } else {
                        result.result_type = "exception"
                    }
                }

            EvaluationCoreType.ENGLISH_WORD, EvaluationCoreType.ENGLISH_SENTENCE, EvaluationCoreType.ENGLISH_ALPHA, EvaluationCoreType.CHINESE_SENT, EvaluationCoreType.CHINESE_PRED ->
                {
                    val content = obj.toString()
                    val xsresult =
                        if (content.isNotEmpty()) {
                            try {
                                NBMoshi.moshi.adapter<XSResult>(object :
                                    TypeReference<XSResult>() {}.type).fromJson(content)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                NBLog.d("moshi报错", "content:$content \n errMes : ${e.message}")
                                null
                            }
                        } else {
                            null
                        }
                    val bean = xsresult?.result
                    if (bean != null) {
                        result.result_type = "success"
                        result.enginetype = evalType.coreType
                        // The response's own refText is preferred; when it is empty, the text
                        // echoed under params.request is used.
                        if (!xsresult.refText.isNullOrEmpty()) {
                            result.content = xsresult.refText
                        } else {
                            result.content = xsresult.params?.request?.refText
                        }

                        val isAlpha = EvaluationCoreType.ENGLISH_ALPHA == evalType
                        if (bean != null) {
                            result.wavetime = bean.wavetime
                            result.score = bean.overall.toFloat()
                            // ENGLISH_ALPHA reports pron and an integrity of -1.0, other types
                            // report accuracy and their integrity; a missing fluency becomes 0.0.
                            result.pron = (if (isAlpha) bean.pron else bean.accuracy).toFloat()
                            result.fluency = bean.fluency?.overall?.toFloat() ?: 0.0f
                            result.integrity = if (isAlpha) {
                                -1.0f
                            } else {
                                bean.integrity.toFloat()
                            }

                            if (bean.details != null) {
                                result.detail = ArrayList()
                                bean.details?.forEach { xsDetailBean ->
                                    val detail = Detail()
                                    detail.word = xsDetailBean.char
                                    detail.chWord = xsDetailBean.chn_char
                                    detail.score = "${xsDetailBean.score}"
                                    result.detail?.add(detail)
                                }
                            }
                        }

                        val audioUrl = xsresult.audioUrl
                        if (!audioUrl.isNullOrEmpty()) {
                            if (audioUrl.startsWith("http")) {
                                result.url = audioUrl + ".mp3"
                            } else {
                                result.url = "http://" + audioUrl + ".mp3"
                            }
                        }

                        wavPath?.let {
                            result.localpath = it
                        }
                    } else {
                        result.result_type = "exception"
                    }
                }
            else -> {

            }
        }

        return result
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Ties engine release to the owner's destruction through the observer added in init.
        releaseEngine()
    }

    /**
     * Runs the block on the main thread through lifecycleScope, so blocks posted after the owner
     * is destroyed do not run.
     */
    private fun dispatchMainThread(block: () -> Unit) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            block()
        }
    }

    /**
     * Returns the Job so startEval can keep it in evalTimer and the next start can cancel it.
     */
    private fun delayJob(timeOutMillis: Long, block: () -> Unit): Job {
        return lifecycleOwner.lifecycleScope.launch {
            delay(timeOutMillis)
            block()
        }

    }

}

/**
 * @Description   : 评测管理类
 */
fun EvaluationEngineConfig.printerType() =
    when (engineType) {
        "engine_sdk_renjiao" -> PrinterType.PDP_RJ
        else -> PrinterType.OTHER
    }
