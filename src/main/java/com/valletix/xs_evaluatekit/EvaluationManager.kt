/*
 * Wraps a SingEngine speech-evaluation engine in a manager tied to a Fragment or FragmentActivity
 * lifecycle. Construction checks the caller, then creates and configures the engine on the IO
 * dispatcher, and the engine's ResultListener drives all later state changes. startEval either
 * starts a recording or PCM-file evaluation with a JSON start config and a timeout job, or caches
 * the request until onReady replays it. Results reach onResult, are parsed into an EvalResult by
 * parseResult according to the current evalType, and are delivered on the main thread, while
 * errors funnel through handleEngineError. engineState, evaluationCallback, wavPath and evalType
 * are shared by the listener callbacks and the public methods, and onDestroy resets them.
 */
package com.valletix.xs_evaluatekit

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.constraint.ResultBody
import com.valletix.xs_evaluatekit.constant.EngineState
import com.valletix.xs_evaluatekit.constant.EvalErrorCode
import com.valletix.xs_evaluatekit.data.Detail
import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.EvaluationEngineConfig
import com.valletix.xs_evaluatekit.data.EvaluationErrorCode
import com.valletix.xs_evaluatekit.data.EvaluationParam
import com.valletix.xs_evaluatekit.data.EvaluationServerType
import com.valletix.xs_evaluatekit.data.ParagraphResult
import com.valletix.xs_evaluatekit.data.XSResult
import com.valletix.xs_evaluatekit.data.XSWordResult
import com.valletix.xs_evaluatekit.util.EncipherUtils
import com.valletix.xs_evaluatekit.util.MoshiUtil
import com.valletix.xs_evaluatekit.util.TypeReference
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
 * The manager observes the owner's lifecycle only when the caller check in init passes, so
 * releaseEngine runs on onDestroy only in that case.
 */
class EvaluationManager(private val lifecycleOwner: LifecycleOwner, var engineConfig: EvaluationEngineConfig) :
    DefaultLifecycleObserver {
    internal val TAG = "VoiceEngineManager"

    //真正初始化引擎需要的参数（加密）
    internal val key = "Mt+CyFTiHNzo+vvQHa2LUw=="
    /**
     * key and secret are only ever passed through EncipherUtils.decrypt into buildInitJson while
     * the engine is being created in init.
     */
    internal val secret =
        "Bt8S5ae/XwkyUqmcA9O+nMqQDi2ph6He+IHF4KfJCvadqeifoKsCQbst+xS3Iemq"


    //后续评测需要用到的参数
    private var serverType: EvaluationServerType? = null //服务类型，同一引擎下可以多次切换
    /**
     * Compared in setServerType so the engine is told about a server type only when it changes;
     * releaseEngine sets it back to null so the next value is applied again.
     */
    private var lastTypeEnum: EvaluationServerType? = null //上一次设置的服务类型，方便引擎切换
    private var wavPath: String? = null //录音存储路径，每次评测开始时候可以设置

    /**
     * Assigned on the IO dispatcher during init and nulled asynchronously in releaseEngine; every
     * use goes through ?., so calls made before creation or after release do nothing.
     */
    private var singEngine: SingEngine? = null //真正的评测平台引擎
    /**
     * Starts from engineConfig.evalType and is overwritten by each started request that carries
     * its own type; parseResult and isChineseEval read it, so a result is parsed with the type of
     * the latest started request.
     */
    internal var evalType: EvaluationCoreType = EvaluationCoreType.ENGLISH_SENTENCE //默认是英文评测
    /**
     * Holds the callback of the current request; it is cleared after a success, an error, a
     * dispatched cancel, an init error and onReady.
     */
    internal var evaluationCallback: EvaluationCallback? = null
    /**
     * The timeout job of the running evaluation; startEval cancels the previous one and stopEval
     * cancels the current one.
     */
    private var evalTimer: Job? = null
    /**
     * Stays 0 until the first onBegin and is not reset by releaseEngine, so a result parsed before
     * any recording carries 0.
     */
    private var beginTime = 0L //本次评测开始录音的时间

    /**
     * Only the latest request made while the engine is not ready is kept; an earlier cached
     * request is overwritten and its callback is never called.
     */
    internal var evaluationParamWhenNotReady: EvaluationParam? = null//记录引擎未加载而缓存的参数
    /**
     * DEFAULT means not ready, and startEval then only caches; any other state lets a start
     * through.
     */
    private var engineState: EngineState = EngineState.DEFAULT //引擎当前状态

    private val evaluationUtil: EvaluationUtil by lazy { EvaluationUtil() }

    /**
     * The owner must be a Fragment or a FragmentActivity; any other LifecycleOwner fails the cast
     * the first time this is read, which happens in init, and a Fragment that is not attached
     * makes requireContext throw.
     */
    private val context: Context by lazy {
        when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.requireContext()
            else -> lifecycleOwner as FragmentActivity
        }
    }

    /**
     * Built on first access, which is inside the IO block in init when it is handed to
     * setListener.
     */
    private val resultListener: ResultListener by lazy {
        object : ResultListener {
            override fun onReady() {
                Log.d(TAG, "ResultListener 初始化评测引擎成功")
                // The callback is cleared before the cached request is replayed, so startEval
                // installs that request's own callback.
                evaluationCallback = null
                setEngineState(EngineState.READY)
                dispatchMainThread {
                    engineConfig.engineInitCallback?.onInitResult(true, 0, "初始化评测引擎成功")
                }
                // engineState is already READY here, so startEval takes the start branch and
                // clears the cache instead of caching the request again.
                evaluationParamWhenNotReady?.let {
                    startEval(it)
                }
            }

            override fun onBegin() {
                Log.d(TAG, "ResultListener onBegin:开始录音评测")
                beginTime = System.currentTimeMillis()
            }

            /**
             * The callback is cleared after delivery, so one startEval yields at most one
             * onSuccess; a null result is not delivered.
             */
            override fun onResult(json: JSONObject?) {
                Log.d(TAG, "ResultListener onResult 评测结果完成：$json,callback:${evaluationCallback.toString()}")
                // The state changes on the listener's thread at once, while the callback is read
                // only when the posted block runs on the main thread.
                setEngineState(EngineState.GET_RESULT)
                dispatchMainThread {
                    if (json != null) {
                        evaluationCallback?.onSuccess(parseResult(json), json)
                    }
                    evaluationCallback = null
                }
            }

            override fun onEnd(resultbody: ResultBody?) {
                setEngineState(EngineState.END)
                val errorCode = resultbody?.code
                val errorMsg = resultbody?.message
                Log.d(TAG, "ResultListener onEnd 本次评测结束：code=$errorCode,msg=$errorMsg")
                // A null resultbody gives a null code, which is not 0, so it is reported as error
                // -1 with an empty message; a code of 0 reports nothing.
                if (errorCode != 0) {
                    handleEngineError(errorCode ?: -1, errorMsg ?: "")
                }
            }

            override fun onUpdateVolume(time: Int) {
                // The value is forwarded as is to onVolume on the main thread.
                dispatchMainThread {
                    evaluationCallback?.onVolume(time)
                }
            }

            override fun onFrontVadTimeOut() {
                Log.d(TAG, "ResultListener onFrontVadTimeOut")
            }

            override fun onBackVadTimeOut() {
                Log.d(TAG, "ResultListener onBackVadTimeOut")
            }

            override fun onRecordLengthOut() {
                Log.e(TAG, "ResultListener onRecordLengthOut，评测超长，自动停止并获取结果")
                // Goes through stopEval, so the STOP/END guard also prevents a second engine stop
                // here.
                stopEval()
            }

            override fun onPlayCompeleted() {
                Log.d(TAG, "ResultListener onPlayCompeleted")
            }

            override fun onRecordStop() {
                Log.d(TAG, "ResultListener onRecordStop：录音结束，等待评测结果")
            }

            override fun onRecordingBuffer(p0: ByteArray?, p1: Int) {
            }
        }
    }

    /**
     * Runs in this order: verify the caller, observe the lifecycle, then build the engine off the
     * main thread; the engine is ready only after onReady.
     */
    init {
        Log.d(TAG, "初始化参数：$engineConfig")
        //验证调用者
        val verifyCaller = EvaluationUtil.verifyCaller(context)
        if (!verifyCaller) {
            Log.e(TAG, "非法调用者")
        }

        // When verification fails there is no observer and no engine, engineState stays DEFAULT,
        // and every startEval only caches its request.
        if (verifyCaller) {
            lifecycleOwner.lifecycle.addObserver(this)
            evalType = engineConfig.evalType
            if (singEngine == null) {
                // The coroutine belongs to the owner's lifecycleScope, so it is cancelled if the
                // owner is destroyed before it finishes.
                lifecycleOwner.lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {//耗时操作放在IO线程
                            singEngine = SingEngine.newInstance(context)
                            singEngine?.apply {
                                setListener(resultListener)
                                setAudioErrorCallback {
                                    handleEngineError(it)
                                }
                                // Calls the manager's own setServerType so serverType and
                                // lastTypeEnum are recorded; singEngine is already assigned, so
                                // the engine call is made as well.
                                this@EvaluationManager.setServerType(engineConfig.serverType)
                                setLogEnable(4)
                                // The timeout is chosen once from the type given at construction,
                                // for example CHINESE_SENT gives 30L and ENGLISH_WORD gives 5L;
                                // later per-request type changes do not update it.
                                val timeOut = when (evalType) {
                                    EvaluationCoreType.CHINESE_PRED,
                                    EvaluationCoreType.ENGLISH_PRED,
                                    EvaluationCoreType.CHINESE_SENT -> 30L
                                    else -> 5L
                                }
                                setServerTimeout(timeOut)
                                setNewCfg(buildInitJson(EncipherUtils.decrypt(key), EncipherUtils.decrypt(secret)))
                                // VAD is set up only under this flag, and openVad checks the same
                                // flag before toggling it per request.
                                if (engineConfig.useVad) {
                                    setOpenVad(true, "vad.0.1.bin")
                                    setFrontVadTime(engineConfig.frontVadTime)
                                    setBackVadTime(engineConfig.backVadTime)
                                }
                                setNativeZip("pdp_3.0.3_resources_en.zip")
                                // Readiness is reported asynchronously through
                                // resultListener.onReady, not by this call returning.
                                createEngine()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in the block ends up here and is reported with code 0;
                        // engineState stays DEFAULT, so later requests are only cached.
                        Log.e(TAG, "初始化评测引擎失败：$e")
                        dispatchMainThread {
                            engineConfig.engineInitCallback?.onInitResult(false, 0, "初始化评测引擎失败")
                        }
                    }
                }
            } else {
                Log.d(TAG, "引擎已经实例化")
            }
        } else {
            Log.d(TAG, "引擎验证失败")
            // Unlike the other init results, this callback runs directly on the constructing
            // thread rather than being posted to the main thread.
            engineConfig.engineInitCallback?.onInitResult(false, 0, "引擎验证失败")
        }
    }

    /**
     * The engine is called only on a change: null then null makes no call, and A, A, B makes two
     * calls, for A and for B.
     */
    internal fun setServerType(serverType: EvaluationServerType?) {
        this.serverType = serverType
        if (lastTypeEnum != serverType) {//切换服务类型
            singEngine?.setServerType(this.serverType?.value)
            lastTypeEnum = this.serverType
        }
    }

    private fun setEngineState(after: EngineState) {
        Log.d(TAG, "engineState:before:$engineState,after:$after")
        engineState = after
    }

    /**
     * Missing record permission and empty text are reported straight to the request's callback on
     * the calling thread and leave the state and the cache untouched.
     */
    fun startEval(param: EvaluationParam) {
        Log.d(TAG, "startEval ,开始评测 engineState:${engineState},参数：$param")
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            //权限校验
            param.evaluationCallback?.onError(EvaluationErrorCode.EvaluationErrorNoPermission)
            return
        }
        if (param.text.isEmpty()) {
            Log.d(TAG, "startEval 评测验证失败，文本：${param.text}")
            param.evaluationCallback?.onError(EvaluationErrorCode.CustomError(desc = "评测文本错误"))
            return
        }
        // The previous timeout is cancelled even when this request ends up only being cached.
        evalTimer?.cancel()

        // For ENGLISH_ALPHA this updates evaluationUtil's source map even for a cached request,
        // and the replay computes it again.
        var refTxt = handleEvalText(param.evalType ?: evalType, param.text)

        // Every state other than DEFAULT counts as ready, including START, so a second startEval
        // during an evaluation replaces the current callback.
        if (engineState != EngineState.DEFAULT) {
            Log.d(TAG, "startEval 评测文本：$refTxt")
            evaluationParamWhenNotReady = null
            evaluationCallback = param.evaluationCallback
            openVad(param.vad ?: false)
            // Without a path in the request, a default path is built from
            // engineConfig.defaultBaseFile each time.
            wavPath = param.wavPath ?: EvaluationUtil.initWavPath(context, engineConfig.defaultBaseFile)
            evalType = param.evalType ?: evalType
            setServerType(param.serverType ?: serverType)
            singEngine?.setHttpsDNSRequest()
            singEngine?.let {
                val startJson = JSONObject().apply {
                    // ENGLISH_WORD is sent with the ENGLISH_SENTENCE core type, yet parseResult
                    // still uses evalType, so its result reports ENGLISH_WORD.coreType as
                    // enginetype.
                    if (evalType == EvaluationCoreType.ENGLISH_WORD || evalType == EvaluationCoreType.ENGLISH_SENTENCE) {
                        this.put(
                            "coreType",
                            EvaluationCoreType.ENGLISH_SENTENCE.coreType
                        )
                    } else {
                        this.put("coreType", evalType.coreType)
                    }
                    this.put("symbol", 1)
                    this.put("refText", refTxt)
                    this.put("rank", 100)
                    this.put("typeThres", 2)
                }
                it.setStartCfg(it.buildStartJson(engineConfig.userId, startJson))
                it.setWavPath(wavPath)
                it.setEnableContonative(1)

                // A non-empty localWavPath evaluates that file through startWithPCM; otherwise the
                // engine starts recording.
                if (!param.localWavPath.isNullOrEmpty()) {
                    it.startWithPCM(param.localWavPath)
                } else {
                    it.start()
                }

                setEngineState(EngineState.START)
                // After timeOutMillis the job calls stopEval; stopEval or the next startEval
                // cancels it first.
                evalTimer = delayJob(param.timeOutMillis) {
                    Log.d(TAG, "评测超时，停止评测")
                    stopEval()
                }
            }
        } else {
            // The request is replayed by onReady; its callback is not stored until then.
            evaluationParamWhenNotReady = param
        }
    }

    /**
     * Only ENGLISH_ALPHA text is changed, and if the replaced text or its conversion is empty, the
     * original text is returned.
     */
    private fun handleEvalText(evalType: EvaluationCoreType?, evalText: String): String {
        //特殊处理有字母
        if (evalType == EvaluationCoreType.ENGLISH_ALPHA) {
            evaluationUtil.updateSourceMap(evalText)
            val replaceText = evaluationUtil.replaceAlpha(evalText)
            val convert = if (replaceText.isNullOrEmpty()) {
                ""
            } else {
                evaluationUtil.convertAlpha(replaceText)
            }
            if (!TextUtils.isEmpty(convert)) {
                return convert
            }
        }
        return evalText
    }

    /**
     * Repeated calls are ignored once the state is STOP or END, so the timer, onRecordLengthOut
     * and the client can all call it.
     */
    fun stopEval() {
        Log.d(TAG, "停止评测，等待结果回调:${engineState}")
        if (engineState == EngineState.STOP || engineState == EngineState.END) {
            Log.d(TAG, "stopEval 评测已经停止,不重复停止")
        } else {
            setEngineState(EngineState.STOP)
            evalTimer?.cancel()
            singEngine?.stop()
        }
    }

    /**
     * With dispatchState the request's callback is told of the cancel and cleared; without it
     * the callback is kept, so a later onEnd error can still reach it.
     */
    fun cancelEval(dispatchState: Boolean = true) {
        Log.d(TAG, "取消评测，丢弃结果")
        // CANCEL is neither STOP nor END, so a later stopEval still reaches the engine.
        setEngineState(EngineState.CANCEL)
        singEngine?.cancel()
        if (dispatchState) {
            dispatchMainThread {
                evaluationCallback?.onError(EvaluationErrorCode.EvaluationErrorCancel)
                evaluationCallback = null
            }
        }
    }

    private fun releaseEngine() {
        // Deletion runs in a new IO scope because the owner's lifecycleScope is being cancelled at
        // destroy; the fields below are reset at once, before the deletion ends.
        CoroutineScope(Dispatchers.IO).launch {
            singEngine?.deleteSafe()
            singEngine = null
        }
        engineConfig.clearConfig()
        lastTypeEnum = null
        evalType = EvaluationCoreType.ENGLISH_SENTENCE
        // Back in DEFAULT, any later startEval is only cached.
        setEngineState(EngineState.DEFAULT)
        evaluationParamWhenNotReady = null
        wavPath = null
        evaluationCallback = null
    }

    /**
     * Does nothing without useVad, since VAD was only set up in init under that flag.
     */
    private fun openVad(open: Boolean) {
        if (engineConfig.useVad) {
            singEngine?.setVadEnable(if (open) 1 else 0)
        }
    }

    /**
     * Called from onEnd and the audio error callback, and every branch posts to the main thread
     * and clears the callback. For example, a Chinese type with code 28700 and no network gives
     * EvaluationErrorNoNetwork, the same code with a network gives CustomError(28700, msg), and
     * SS_ENGINE_INIT_FAIL goes to the init callback instead.
     */
    internal fun handleEngineError(errorCode: Int = -1, errorMsg: String = "") {
        Log.e(TAG, "handleEngineError errorCode = $errorCode,errorMsg = $errorMsg")
        if (isChineseEval() && errorCode == 28700 && !isNetworkConnected()) {//中文评测报错28700，且没有网络，则返回错误码
            dispatchMainThread {
                evaluationCallback?.onError(EvaluationErrorCode.EvaluationErrorNoNetwork)
                evaluationCallback = null
            }
        } else if (errorCode == EvalErrorCode.SS_ENGINE_INIT_FAIL) {//初始化引擎
            dispatchMainThread {
                engineConfig.engineInitCallback?.onInitResult(false, errorCode, errorMsg)
                evaluationCallback = null
            }
        } else {
            dispatchMainThread {
                evaluationCallback?.onError(EvaluationErrorCode.CustomError(errorCode, errorMsg))
                evaluationCallback = null
            }
        }
    }

    fun isNetworkConnected(): Boolean {
        val manager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false when there is no active network.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * CHINESE_RAW is not listed, so its errors never map to the no-network code.
     */
    private fun isChineseEval(): Boolean {
        return when (evalType) {
            EvaluationCoreType.CHINESE_SENT,
            EvaluationCoreType.CHINESE_PRED,
            EvaluationCoreType.CHINESE_WORD,
            EvaluationCoreType.CHINESE_POET -> true
            else -> false
        }
    }

    /**
     * Picks the model from evalType; an empty string, a parse exception or a missing result sets
     * result_type to "exception" and leaves only beginTime filled.
     */
    internal fun parseResult(json: Any): EvalResult {
        val mResult = EvalResult()
        mResult.beginTime = beginTime
        val content = json.toString()
        when (evalType) {
            EvaluationCoreType.ENGLISH_WORD,
            EvaluationCoreType.ENGLISH_SENTENCE,
            EvaluationCoreType.ENGLISH_PRED,
            EvaluationCoreType.ENGLISH_NSP,
            EvaluationCoreType.ENGLISH_ALPHA -> {
                val data = if (content.isNotEmpty()) {
                    try {
                        MoshiUtil.moshi.adapter<XSResult>(object : TypeReference<XSResult>() {}.type)
                            .fromJson(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("MoshiUtil", "fromJson: content:$content, e:$e")
                        null
                    }
                } else {
                    null
                }
                if (data?.result == null) {
                    mResult.result_type = "exception"
                } else {
                    val result = data.result
                    mResult.result_type = "success"
                    mResult.enginetype = evalType.coreType
                    // The top-level refText is used first, falling back to the request's refText
                    // from params.
                    if (!data.refText.isNullOrEmpty()) mResult.content = data.refText else mResult.content =
                        data.params?.request?.refText
                    // For ENGLISH_ALPHA, pron comes from result.pron and integrity is set to -1f;
                    // other English types use accuracy and integrity.
                    val isEnSentenceAlpha = evalType == EvaluationCoreType.ENGLISH_ALPHA

                    if (result != null) {
                        mResult.wavetime = result.wavetime
                        mResult.score = result.overall.toFloat()
                        mResult.pron = (if (isEnSentenceAlpha) result.pron else result.accuracy).toFloat()
                        // A missing fluency object gives 0f.
                        mResult.fluency = if (result.fluency == null) 0f else result.fluency!!.overall.toFloat()
                        mResult.integrity = if (isEnSentenceAlpha) -1f else result.integrity.toFloat()
                        if (result.details != null) {
                            mResult.detail = ArrayList()
                            for (uttDetail in result.details!!) {
                                val mDetail = Detail()
                                mDetail.word = uttDetail.char
                                mDetail.chWord = uttDetail.chn_char
                                mDetail.score = uttDetail.score.toString()
                                mResult.detail!!.add(mDetail)
                            }
                        }
                    }
                    if (!data.audioUrl.isNullOrEmpty()) {
                        val url = data.audioUrl
                        if (!url!!.startsWith("http")) {
                            mResult.url = "http://" + data.audioUrl + ".mp3"
                        } else {
                            mResult.url = data.audioUrl + ".mp3"
                        }
                    }
                    wavPath?.let { mResult.localpath = it }
                }
            }
            EvaluationCoreType.CHINESE_SENT,
            EvaluationCoreType.CHINESE_PRED -> {
                var data = if (content.isNotEmpty()) {
                    try {
                        MoshiUtil.moshi.adapter<ParagraphResult>(
                            object : com.valletix.xs_evaluatekit.util.TypeReference<ParagraphResult>() {}.type
                        )
                            .fromJson(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("MoshiUtil", "fromJson: content:$content, e:$e")
                        null
                    }
                } else {
                    null
                }
                if (data?.result == null) {
                    mResult.result_type = "exception"
                } else {
                    val result = data.result
                    mResult.result_type = "success"
                    mResult.wavetime = result!!.wavetime
                    mResult.score = result.overall.toFloat()
                    // Unlike the other branches, content has no fallback and audioUrl is used
                    // unchanged, without a scheme or suffix.
                    mResult.content = data.refText
                    mResult.pron = result.pron.toFloat()
                    mResult.fluency = result.fluency.toFloat()
                    mResult.integrity = result.integrity.toFloat()
                    data.audioUrl?.let {
                        mResult.url = it
                    }
                    wavPath?.let { mResult.localpath = it }
                    // Each entry maps text to word and score to a string; chWord is not set in
                    // this branch.
                    if (!result.details.isNullOrEmpty()) {
                        mResult.detail = ArrayList()
                        for (sentence in result.details!!) {
                            val mDetail = Detail()
                            mDetail.word = sentence.text
                            mDetail.score = sentence.score.toString()
                            mResult.detail!!.add(mDetail)
                        }
                    }
                }
            }
            EvaluationCoreType.CHINESE_WORD,
            EvaluationCoreType.CHINESE_POET,
            EvaluationCoreType.CHINESE_RAW -> {
                val data = if (content.isNotEmpty()) {
                    try {
                        MoshiUtil.moshi.adapter<XSWordResult>(
                            object :
                                com.valletix.xs_evaluatekit.util.TypeReference<XSWordResult>() {}.type
                        ).fromJson(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("MoshiUtil", "fromJson: content:$content, e:$e")
                        null
                    }
                } else {
                    null
                }
                if (data?.result == null) {
                    mResult.result_type = "exception"
                } else {
                    val result = data.result
                    mResult.result_type = "success"
                    mResult.content = data.refText
                    mResult.wavetime = result!!.wavetime
                    mResult.score = result.overall.toFloat()
                    mResult.pron = result.pron.toFloat()
                    if (!TextUtils.isEmpty(data.audioUrl)) {
                        val url = data.audioUrl
                        if (!url!!.startsWith("http")) {
                            mResult.url = "http://" + data.audioUrl + ".mp3"
                        } else {
                            mResult.url = data.audioUrl + ".mp3"
                        }
                    }
                    // Only CHINESE_RAW fills integrity, fluency and isRaw; CHINESE_WORD and
                    // CHINESE_POET keep EvalResult's defaults for them.
                    val isRaw = evalType == EvaluationCoreType.CHINESE_RAW
                    if (isRaw) {
                        mResult.integrity = result.integrity.toFloat()
                        if (result.fluency != null) {
                            mResult.fluency = result.fluency!!.overall.toFloat()
                        }
                        mResult.isRaw = true
                    }
                    wavPath?.let { mResult.localpath = it }
                    // Without details the result is returned early with detail left unset.
                    if (result.details == null) return mResult
                    mResult.detail = ArrayList()
                    for (detail in result.details!!) {
                        val mDetail = Detail()
                        if (isRaw) {
                            // For raw results the char goes through convertRawWord and is copied
                            // to chWord; a null char leaves both unchanged.
                            detail.char?.let { mDetail.word = EvaluationUtil.convertRawWord(it) }
                            mDetail.chWord = mDetail.word
                        } else {
                            mDetail.word = detail.char
                            mDetail.chWord = detail.chn_char
                        }
                        mDetail.score = detail.score.toString()
                        mResult.detail!!.add(mDetail)
                    }

                }
            }
        }
        return mResult
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Reached only when init registered the observer, that is, when the caller check passed.
        releaseEngine()
    }

    internal fun dispatchMainThread(block: () -> Unit) {
        // Blocks posted after the owner is destroyed are dropped, because lifecycleScope is
        // cancelled by then.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            block.invoke()
        }
    }

    private fun delayJob(delayMillis: Long, block: () -> Unit): Job {
        // No dispatcher is given, so lifecycleScope's main-thread default runs the block, and
        // stopEval from a timeout runs on the main thread.
        return lifecycleOwner.lifecycleScope.launch {
            delay(delayMillis)
            block()
        }
    }

    /**
     * READY, GET_RESULT, STOP, END and CANCEL all return false; only a started evaluation counts.
     */
    fun isEvaluating() = engineState == EngineState.START

}
