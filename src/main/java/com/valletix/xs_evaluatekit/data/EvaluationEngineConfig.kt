/*
 * Holds the settings for an evaluation engine: user id, server type, core type, voice-activity
 * detection with its front and back times, an init callback and a base file. The constructor is
 * private, so callers must go through the nested Builder. The Builder starts from defaults (AUTO
 * server, ENGLISH_SENTENCE, VAD off, 2000 ms for each VAD time), and build copies its current
 * values into a new config. Fields stay mutable after building, and clearConfig can put most of
 * them back to the same defaults.
 */
package com.valletix.xs_evaluatekit.data

import com.valletix.xs_evaluatekit.EngineInitCallback

import java.io.File

class EvaluationEngineConfig private constructor(
    var userId: String?,
    var serverType: EvaluationServerType,
    var evalType: EvaluationCoreType,
    var useVad: Boolean,
    var frontVadTime: Long,
    var backVadTime: Long,
    var engineInitCallback: EngineInitCallback? = null,
    var defaultBaseFile: File?
) {
    /**
     * True only for NATIVE, so both AUTO and CLOUD count as not offline.
     */
    val isOffLine get() = serverType == EvaluationServerType.NATIVE
    /**
     * Restores the same values the Builder starts with, but leaves userId and defaultBaseFile as
     * they were.
     */
    fun clearConfig() {
        serverType = EvaluationServerType.AUTO
        evalType = EvaluationCoreType.ENGLISH_SENTENCE
        useVad = false
        frontVadTime = 2000L
        backVadTime = 2000L
        engineInitCallback = null
    }

    /**
     * Leaves out userId, the callback and the base file, and shows the server type through its
     * CoreProvideTypeEnum value rather than the enum name.
     */
    override fun toString(): String {
        return "serverType:${serverType.value},evalType:${evalType.coreType},useVad:$useVad,frontVadTime:$frontVadTime,backVadTime:$backVadTime"
    }

    class Builder {
        private var userId: String? = null
        private var serverType: EvaluationServerType = EvaluationServerType.AUTO
        private var evalType = EvaluationCoreType.ENGLISH_SENTENCE
        private var useVad = false
        private var frontVadTime = 2000L
        private var backVadTime = 2000L
        private var engineInitCallback: EngineInitCallback? = null
        private var defaultBaseFile:   File? = null

        fun userId(userId: String): Builder {
            this.userId = userId
            return this
        }

        fun serverType(serverType: EvaluationServerType): Builder {
            this.serverType = serverType
            return this
        }

        fun evalType(evalType: EvaluationCoreType): Builder {
            this.evalType = evalType
            return this
        }

        fun useVad(useVad: Boolean): Builder {
            this.useVad = useVad
            return this
        }

        fun frontVadTime(frontVadTime: Long): Builder {
            this.frontVadTime = frontVadTime
            return this
        }

        fun backVadTime(backVadTime: Long): Builder {
            this.backVadTime = backVadTime
            return this
        }

        fun engineInitCallback(engineInitCallback: EngineInitCallback): Builder {
            this.engineInitCallback = engineInitCallback
            return this
        }

        fun file(defaultBaseFile: File): Builder {
            this.defaultBaseFile = defaultBaseFile
            return this
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        fun build(): EvaluationEngineConfig {
            return EvaluationEngineConfig(
                userId,
                serverType,
                evalType,
                useVad,
                frontVadTime,
                backVadTime,
                engineInitCallback,
                defaultBaseFile
            )
        }
    }
}
