package com.valletix.xs_evaluatekit.constant

/**
 * Engine lifecycle stages, listed in the order the comments describe them.
 */
enum class EngineState {
    /** 初始化前 */
    DEFAULT,
    /** 初始化后，入口engine start前 */
    READY,
    /** 在engine start后 */
    START,
    /** 在engine stop后 */
    STOP,
    /** 在engine cancel后 */
    CANCEL,
    /** 在 getResult 前 */
    GET_RESULT,
    /** 在engine end后 */
    END
}
