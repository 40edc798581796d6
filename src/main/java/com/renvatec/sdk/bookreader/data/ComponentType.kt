/*
 * Names the book reader's components; each Chinese label is a plain constructor parameter, not a
 * property, so it cannot be read back.
 */
package com.renvatec.sdk.bookreader.data

/**
 * 书籍读物组件的枚举
 * @param type String
 */
enum class ComponentType(type: String) {

    FOLLOW("跟读"),

    RECITE("背诵"),

    EVALUATION_FOLLOW("跟读的评测"),

    EVALUATION_RECITE("背诵的评测"),

    EVALUATION_RESULT("评测的结果"),

    REPEAT("复读"),

    CATALOGUE("目录"),

    SETTING("设置"),

    BOTTOM_MENU("底部按钮"),

    LANDSCAPE_LEFT_MENU("横屏左侧按钮"),

    TITLE("顶部标题"),

    EVALUATION_SCORES("跟读、背诵评测的分数")

}
