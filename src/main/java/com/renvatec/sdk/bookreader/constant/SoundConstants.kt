package com.renvatec.sdk.bookreader.constant

/**
 * 音效资源常量
 */
object SoundConstants {
    //跟读框出现
    const val SOUND_FOLLOW_ENTER = "sounds/跟读框出现.mp3"

    //背诵成功（爆炸）
    const val SOUND_RECITE_ONE_SUCC_BOOM = "sounds/背诵成功音效_爆炸.mp3"

    //单句背诵失败
    const val SOUND_RECITE_ONE_FAIL = "sounds/单句背诵失败音效.mp3"

    //背诵成功
    const val SOUND_RECITE_ONE_SUCC = "sounds/背诵成功音效.mp3"

    //按钮点击、开关音效
    const val SOUND_1 = "sounds/1_按钮点击、开关音效.mp3"

    // 按钮点击音效(禁用音效)
    const val SOUND_1_DISABLE = "sounds/1_按钮点击、开关音效_禁用.mp3"

    //播放速度调整滑动音效
    const val SOUND_9 = "sounds/9_播放速度调整滑动音效.mp3"
}
