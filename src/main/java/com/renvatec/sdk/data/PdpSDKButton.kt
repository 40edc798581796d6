/*
 * Names SDK button actions, each carrying a Chinese text value; most modes come as enter/exit
 * pairs, and repeat also has a preparation-stage exit entry.
 */
package com.renvatec.sdk.data

enum class PdpSDKButton(val value: String) {
    REPEAT("复读"),
    EXIT_REPEAT("退出复读"),
    EXIT_REPEAT_PREPARE("退出复读准备阶段"),
    CONTINUE("连读"),
    EXIT_CONTINUE("退出连读"),
    FOLLOW("跟读"),
    EXIT_FOLLOW("退出跟读"),
    RECITE("背诵"),
    EXIT_RECITE("退出背诵"),
    CATALOG("目录"),
    EXIT_CATALOG("关闭目录"),
    SETTING("设置"),
    EXIT_SETTING("关闭设置"),
    FEEDBACK("反馈内容问题"),
    BOOK_SHARE("书本分享"),
    EVAL_SHARE("评测分享"),
    EXTENSION_BUTTON("扩展按钮"),
    EXTENSION_BUTTON_CENTER("扩展按钮_中间")
}
