package com.renvatec.sdk.nb_tools.media.core

import androidx.annotation.IntDef
import androidx.media3.common.Player

/**
 * 循环播放模式
 */
@IntDef(Player.REPEAT_MODE_OFF, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_ALL)
@Retention(AnnotationRetention.SOURCE)
annotation class PlayMode
