/*
 * Describes one evaluation request: the text to score, optional overrides for core type, server
 * type and VAD, audio paths, a timeout, a language flag and the result callback. The three
 * overrides are nullable and stay null unless set, so a null shows the value was never chosen for
 * this request. The Builder fills the constructor in declaration order, and unlike the constructor
 * it does not require text.
 */
package com.valletix.xs_evaluatekit.data

import com.valletix.xs_evaluatekit.EvaluationCallback

/**
 * As a data class, equals, hashCode and copy also compare or carry over the callback reference.
 */
data class EvaluationParam(
    var evalType: EvaluationCoreType? = null,
    var serverType: EvaluationServerType? = null,
    var vad: Boolean? = null,
    var text: String,
    var wavPath: String? = null,
    var localWavPath: String? = null,
    var timeOutMillis: Long = 0L,
    var isEnglish: Boolean = true,
    var evaluationCallback: EvaluationCallback? = null
) {
    class Builder {
        private var evalType: EvaluationCoreType? = null
        private var serverType: EvaluationServerType? = null
        private var vad: Boolean? = null
        /**
         * Stays 0 unless timeOutMillis is called.
         */
        private var timeOutMillis: Long = 0L
        private var evaluationCallback: EvaluationCallback? = null
        /**
         * Defaults to an empty string, so build succeeds even when text() was never called.
         */
        private var text: String = ""
        private var wavPath: String? = null
        private var localWavPath: String? = null
        private var isEnglish = true

        fun evalType(evalType: EvaluationCoreType) = apply { this.evalType = evalType }

        fun serverType(serverType: EvaluationServerType) = apply { this.serverType = serverType }
        fun vad(vad: Boolean) = apply { this.vad = vad }
        fun text(text: String) = apply { this.text = text }
        fun wavPath(wavPath: String) = apply { this.wavPath = wavPath }
        fun localWavPath(localWavPath: String) = apply { this.localWavPath = localWavPath }
        fun isEnglish(isEnglish: Boolean) = apply { this.isEnglish = isEnglish }
        fun timeOutMillis(timeOutMillis: Long) = apply { this.timeOutMillis = timeOutMillis }

        /**
         * Unlike the other setters it accepts null, so a callback set earlier can be cleared.
         */
        fun evaluationCallback(evaluationCallback: EvaluationCallback?) =
            apply { this.evaluationCallback = evaluationCallback }

        fun build(): EvaluationParam {
            return EvaluationParam(
                evalType,
                serverType,
                vad,
                text,
                wavPath,
                localWavPath,
                timeOutMillis,
                isEnglish,
                evaluationCallback
            )
        }
    }
}
