package com.valletix.sdk.evaluate.data

import com.squareup.moshi.JsonClass

/**
 * Defaults of zero and null mean an unset format; sampleBytes is bytes per sample.
 */
@JsonClass(generateAdapter = true)
data class AudioBean(
    var sampleRate: Int = 0,// 采样率
    var channel: Int = 0, // 通道数 1：单通道  2：双通道
    var sampleBytes: Int = 0,// 采样字节数
    var audioType: String? = null// wav
)
