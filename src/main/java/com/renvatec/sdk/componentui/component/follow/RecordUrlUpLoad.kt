package com.renvatec.sdk.componentui.component.follow

/**
 * 录音评测结果的大数据上报内容
 */
class RecordUrlUpLoad {

    /**
     * @param score 总分
     */
    class EvalResultBean(val score: Double) {
        // 完整度
        var integrity: Double = 0.0

        // 是否为空结果
        var init: Boolean = false
    }
}
