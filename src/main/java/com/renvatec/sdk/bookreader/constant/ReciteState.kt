package com.renvatec.sdk.bookreader.constant

import com.renvatec.sdk.bookreader.data.TrackInfo

/**
 * 说明:跟读状态
 */
sealed class ReciteState {
    /**
     * 已进入同读
     * @property track TrackInfo 音轨信息
     */
     data class Evaluated(val track: TrackInfo?) : ReciteState()

    /**
     * 句子评测分数
     * @property data Int 分数
     * @property success Boolean 是否成功
     */
     data class EvaluatedAnimation(val data: Int, val success: Boolean) : ReciteState()

    /**
     * 跟读中
     * @property data Int
     */
     data class Reciting(val data: Int) : ReciteState()


    /**
     * 跟读提示
     * @property data TrackInfo 音轨信息
     */
     data class ReciteTips(val data: TrackInfo?) : ReciteState()

    /**
     * 进入跟读
     * @property data List<Int> 句子角标
     */
     data class Recitation(val data: List<Int>) : ReciteState()

    /**
     * 跟读完成
     */
    object Finish : ReciteState()

    /**
     * 手动全选/全清
     * @property isSelect Boolean 是否选中
     */
     data class SelectAll(val isSelect: Boolean) : ReciteState()
}
