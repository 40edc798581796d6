/*
 * Plays asset or file sounds tied to a LifecycleOwner, mutes them, and stops them either by name
 * or all at once.
 */
package com.renvatec.sdk.nb_tools.sound_pool

import androidx.lifecycle.LifecycleOwner

interface SoundPoolInterface {

    /**
     * 加载assets下的文件
     */
    fun LifecycleOwner.playSound(
        name: String, loop:Int=0)

    /**
     * 文件路径
     */
    fun LifecycleOwner.playFileSound(
        name: String, loop: Int=0)

    /**
     * 静音所有声音
     */
    fun LifecycleOwner.muteAllSound(isMute: Boolean)


    /**
     * 根据自定义的停止
     */
    fun stopWithName(name: Any)


    fun stopCurrent()
}
