/*
 * Defines the closed set of reader events, each with a fixed descriptive label in event plus its
 * own payload; events without data are singleton objects, so a when over PDPSDKEvent can be
 * exhaustive.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.bookreader.component.IComponent
import com.valletix.xs_evaluatekit.data.EvaluationData

sealed class PDPSDKEvent(val event: String) {
    /**
     * Events keyed by trackId or videoId carry only the identifier string, not the track or video
     * itself.
     */
    class RepeatStart(val trackId: String) : PDPSDKEvent("复读标记起点")
    class RepeatEnd(val trackId: String) : PDPSDKEvent("复读标记结束点")
    class FollowTrack(val trackId: String) : PDPSDKEvent("点击跟读")
    class FollowTrackAgain(val trackId: String) : PDPSDKEvent("跟读再次评测")
    class FollowSplitEvaluation(val evaluationData: EvaluationData) :
        PDPSDKEvent("长句拆分评测")

    class FollowSplitEvaluationAgain(val evaluationData: EvaluationData) :
        PDPSDKEvent("长句拆分再次评测")

    /**
     * Shares its label with FollowSplitEvaluationAgain, so consumers must tell the two apart by
     * type, not by event.
     */
    class FollowSplitPlayRecord(val evaluationData: EvaluationData) :
        PDPSDKEvent("长句拆分再次评测")

    object ReciteStart : PDPSDKEvent("开始背诵")
    object ReciteHint : PDPSDKEvent("背诵提示")
    class ReciteTrack(val trackId: String) : PDPSDKEvent("点击背诵")
    object ReciteTrackCancel : PDPSDKEvent("取消背诵")
    class ClickTrack(val trackId: String) : PDPSDKEvent("点击点读")
    class ClickVideo(val videoId: String) : PDPSDKEvent("点击动画")
    object ClickCatalogItem : PDPSDKEvent("点击目录")
    class PlaySpeed(val speed: Float) : PDPSDKEvent("更改倍速")
    class TranslateSwitch(val isOpen: Boolean) : PDPSDKEvent("翻译开关")
    class FocusMode(val isOpen: Boolean) : PDPSDKEvent("专注模式")
    class EvaluationPlayOriginal(val isOpen: Boolean) : PDPSDKEvent("评测前播放原声")
    class ProtectEyesight(val isOpen: Boolean) : PDPSDKEvent("护眼模式")
    class ScheduleStopFollowOrRecite(val scheduleTime: Int?) : PDPSDKEvent("定时关闭复读或连读")
    class HandCloseTrackView(val isOpen: Boolean): PDPSDKEvent("手动关闭点读框")
    class ShowEvaluationResult(val isRestart: Boolean, val pagePosition: Int, val evaluationData: EvaluationData) :
        PDPSDKEvent("展示评测结果")
    object CloseReading : PDPSDKEvent("关闭阅读")
    /**
     * Unlike the other events, it holds a component reference, which keeps that object reachable
     * for as long as the event is held.
     */
    class GoToBook(val component: IComponent, val canBack: Boolean, val nextClick: Boolean) : PDPSDKEvent("去看书")
}
