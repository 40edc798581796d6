/*
 * Holds the settings for one evaluation engine. The nested Builder starts from defaults (AUTO
 * server type, English sentence core, VAD off, 2000 ms for both VAD windows) and passes every
 * field to the private constructor. All properties stay mutable after build, so a holder can
 * change them directly or call clearConfig to reset the scoring options.
 */
package com.valletix.sdk.evaluate.data

import com.valletix.sdk.evaluate.EngineInitCallback
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import java.io.File

/**
 * 引擎配置设置
 *
 * @param userId 用户id
 *
 * @see [EvaluationServerType] 设置评测方式 默认自动切换
 * @see [EvaluationCoreType] 设置评测引擎 默认英文句子
 * @see [useVad] 是否开启vad出打分数 默认不开启
 * @see [frontVadTime] 前vad口时间 默认2000毫秒
 * @see [backVadTime] 后vad口时间 默认2000毫秒
 */
class EvaluationEngineConfig private constructor(
    var userId: String?,
    var engineType: String?,
    var serverType: EvaluationServerType,
    var evalType: EvaluationCoreType,
    var useVad: Boolean,
    var frontVadTime: Long,
    var backVadTime: Long,
    var engineInitCallback: EngineInitCallback? = null,
    var bookId: String?,
    var sign: String?,
    var defaultBaseFile:File?
) {
    /**是否离线打分*/
    fun isOffLine(): Boolean {
        // Only NATIVE counts as offline, so AUTO returns false here.
        return EvaluationServerType.NATIVE == serverType
    }
    /**
     * Resets the scoring options to the Builder's defaults and drops the callback. userId,
     * engineType, bookId, sign and defaultBaseFile keep their current values.
     */
    fun clearConfig(){
        serverType = EvaluationServerType.AUTO
        evalType = EvaluationCoreType.ENGLISH_SENTENCE
        useVad = false
        frontVadTime = 2000
        backVadTime = 2000
        engineInitCallback = null
    }

    /**
     * Prints only the scoring options. userId, engineType, bookId, sign and the file are left out.
     */
    override fun toString(): String {
        return "serverType:${serverType.value},evalType:${evalType.coreType},useVad:${useVad},frontVadTime:${frontVadTime},backVadTime:${backVadTime}"
    }

    /**
     * Each setter returns the same Builder so calls can be chained. Any field that is never set
     * keeps the default below, so build() with no calls gives an AUTO, English sentence, no-VAD
     * config with a null userId.
     */
    class Builder {
        private var userId: String? = null
        private var engineType: String? = null
        private var serverType = EvaluationServerType.AUTO
        private var evalType = EvaluationCoreType.ENGLISH_SENTENCE
        private var useVad = false
        /**
         * Front and back VAD windows, in milliseconds per the class doc.
         */
        private var frontVadTime: Long = 2000
        private var backVadTime: Long = 2000
        private var bookId: String? = null
        private var sign: String? = null
        private var defaultBaseFile: File? = null
        private var engineInitCallback: EngineInitCallback? = null

        /**
         * Takes a non-null value, but the field stays null unless this is called.
         */
        fun userId(userId: String): Builder {
            this.userId = userId
            return this
        }

        fun engineType(engineType: String?): Builder {
            this.engineType = engineType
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

        /**
         * Only clearConfig sets the callback back to null.
         */
        fun engineInitCallback(engineInitCallback: EngineInitCallback): Builder {
            this.engineInitCallback = engineInitCallback
            return this
        }

        fun bookId(bookId: String?): Builder {
            this.bookId = bookId
            return this
        }

        fun sign(sign: String?): Builder {
            this.sign = sign
            return this
        }
        fun file(defaultBaseFile: File): Builder {
            this.defaultBaseFile = defaultBaseFile
            return this
        }
        /**
         * Each call creates a new config but passes the same callback and File references. Configs
         * built from one Builder therefore share them.
         */
        fun build(): EvaluationEngineConfig {
            return EvaluationEngineConfig(
                userId, engineType, serverType,
                evalType, useVad, frontVadTime, backVadTime, engineInitCallback, bookId, sign,defaultBaseFile
            )
        }
    }
}
