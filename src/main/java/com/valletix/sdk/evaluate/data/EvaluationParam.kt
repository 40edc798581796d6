/*
 * Holds per-request evaluation options, created through the Builder or the data-class constructor.
 * evalType, serverType and vad are nullable, and from the Builder they stay null unless their
 * setters are called.
 */
package com.valletix.sdk.evaluate.data

import com.valletix.sdk.evaluate.EvaluationCallback
import com.valletix.xs_evaluatekit.data.EvaluationCoreType

/**
 * As a data class, equals, hashCode and copy include the callback. Two params with the same
 * options but different callbacks are therefore not equal.
 */
data class EvaluationParam(
        var evalType: EvaluationCoreType? = null,
        var serverType: EvaluationServerType? = null,
        //是否开启vad打分过滤
        var vad: Boolean? = null,
        var text: String,
        var wavPath: String? = null,
        var timeOutMillis: Long = 0L,
        var isEnglish: Boolean = true,
        var evaluationCallback: EvaluationCallback? = null
) {

    class Builder {
        private var evalType: EvaluationCoreType? = null
        private var vad: Boolean? = null
        /**
         * The constructor requires text, so the Builder supplies an empty default. build() without
         * text() passes that default.
         */
        private var text: String = ""
        private var serverType: EvaluationServerType? = null
        private var evaluationCallback: EvaluationCallback? = null
        private var wavPath: String? = null
        private var timeOutMillis: Long = 0
        private var isEnglish: Boolean = true

        fun evalType(evalType: EvaluationCoreType): Builder {
            this.evalType = evalType
            return this
        }

        fun serverType(serverType: EvaluationServerType): Builder {
            this.serverType = serverType
            return this
        }

        fun vad(vad: Boolean): Builder {
            this.vad = vad
            return this
        }

        fun text(text: String): Builder {
            this.text = text
            return this
        }

        fun wavPath(wavPath: String): Builder {
            this.wavPath = wavPath
            return this
        }

        fun isEnglish(isEnglish: Boolean): Builder {
            this.isEnglish = isEnglish
            return this
        }

        fun timeOutMillis(timeOutMillis: Long): Builder {
            this.timeOutMillis = timeOutMillis
            return this
        }

        /**
         * Unlike the other setters this accepts null, so a callback set earlier can be cleared.
         */
        fun evaluationCallback(evaluationCallback: EvaluationCallback?): Builder {
            this.evaluationCallback = evaluationCallback
            return this
        }

        /**
         * Arguments are passed by position in constructor order. Reordering the constructor's
         * parameters of the same type, such as text and wavPath, would silently swap them.
         */
        fun build(): EvaluationParam {
            return EvaluationParam(
                    evalType,
                    serverType,
                    vad,
                    text,
                    wavPath,
                    timeOutMillis,
                    isEnglish,
                    evaluationCallback
            )
        }
    }
}
