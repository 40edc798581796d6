/*
 * Tracks one sound's id and load state, plus optional play-on-load with a loop count.
 */
package com.renvatec.sdk.nb_tools.sound_pool

data class SoundPoolData(
    var name: Any,
    var id: Int,
    var complete: Boolean = false,
    var immediatePlay: Boolean = false,//如果为真,就加载完音频直接播放
    var immediatePlayLoop: Int = 0//如果为真,就加载完音频直接播放循环次数,0 不循环,-1 无限循环
)
