/*
 * Stages of one evaluation run, stored by EvaluationManager in engineState.
 */
package com.valletix.sdk.evaluate.constant

/**
 * @Description   :引擎工作状态
 */
enum class EngineState {
    DEFAULT,
    READY,
    START,
    STOP,
    CANCEL,
    GET_RESULT,
    END
}
