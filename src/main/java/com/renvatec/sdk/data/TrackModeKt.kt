/*
 * Extension flags, each testing a TrackMode against one specific constant; from Java they are
 * static methods of TrackModeKt.
 */
@file:JvmName("TrackModeKt")

package com.renvatec.sdk.data

val TrackMode.isNormal: Boolean
    get() = (this == TrackMode.NORMAL)

val TrackMode.isRepeat: Boolean
    get() = (this == TrackMode.REPEAT_READING)

val TrackMode.isFollow: Boolean
    get() = (this == TrackMode.FOLLOW_READING)

val TrackMode.isContinue: Boolean
    get() = (this == TrackMode.CONTINUE_READING)

val TrackMode.isRecite: Boolean
    get() = (this == TrackMode.RECITE)
