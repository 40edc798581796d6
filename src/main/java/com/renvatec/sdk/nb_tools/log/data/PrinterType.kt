package com.renvatec.sdk.nb_tools.log.data

/**
 * 定义打印机类型
 */
enum class PrinterType {
    /**
     * Enum constant order defines ordinal values, so reordering changes any stored ordinals.
     */
    PDP_RJ,
    OTHER,       // 其他型号
    BIGDATA,     // 大数据上报
    MOUDLE_TOOL, // 工具模块
    EXTERNAL,    // 外部设置的打印机
    PDP_SDK,     // 点读SDK
}
