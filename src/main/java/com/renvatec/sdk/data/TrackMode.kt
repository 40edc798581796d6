/*
 * Five reading modes, each carrying its Chinese display label as value.
 */
package com.renvatec.sdk.data

enum class TrackMode(val value: String) {
    NORMAL("点读"),
    REPEAT_READING("复读"),
    FOLLOW_READING("跟读"),
    CONTINUE_READING("连读"),
    RECITE("背诵");
}
