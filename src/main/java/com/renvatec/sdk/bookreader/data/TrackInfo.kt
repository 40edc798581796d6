/*
 * Describes one audio track on a book page. It holds its bounds, which are passed to
 * BaseElementInfo, along with its text, audio URL and evaluation settings, and Moshi builds it
 * from JSON. Scores, results and linked tracks are mutable, and the child-track fields are
 * excluded from JSON.
 */
package com.renvatec.sdk.bookreader.data

import com.valletix.xs_evaluatekit.data.EvalResult
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackInfo(
    val track_continue_play_id: Int? = null,
    val is_recite: String? = null,
    val track_url_source: String? = null,
    val track_id: Int = 0,
    val track_name: String? = null,
    val track_url: String? = null,
    val is_ai_dub: Boolean = false,
    val track_index: Int = 0,
    val track_text: String? = null,
    val track_right: Float = 0f,
    val track_bottom: Float = 0f,
    val track_top: Float = 0f,
    val track_left: Float = 0f,
    val track_duration: Double = 0.0,
    val track_genre: String? = null,
    val is_evaluation: String? = null,
    val track_evaluation: String? = null,
    val sentence_evaluating: List<Evaluation>? = null,
    var relatedVideoInfo: VideoInfo? = null,
    var sameContinueIdTrackInfo: TrackInfo?,
    var followScore: Float? = null,
    var reciteScore: Float? = null,
    var followEvaluation:EvalResult? = null,
    var reciteEvaluation:EvalResult? = null
) : BaseElementInfo(track_id, track_left, track_top, track_right, track_bottom) {
    /**
     * 子音轨（独立音轨）：id 列表及其音轨，打开书本时关联
     */
    @Json(ignore = true)
    var child_track_ids: List<Int>? = null

    /**
     * Excluded from JSON, so after parsing this stays null until code sets it.
     */
    @Json(ignore = true)
    var child_track_info_list: MutableList<TrackInfo>? = null

    /**
     * Returns true only when sentence_evaluating is non-null and holds at least one entry.
     */
    fun hasLongSentenceSplit(): Boolean {
        return !sentence_evaluating.isNullOrEmpty() && sentence_evaluating.size > 0
    }

    /**
     * Only the exact string "2" disables this. Null, "1" or any other value counts as supported.
     */
    fun isSupportFollowRead(): Boolean {
        return  is_evaluation != "2"
    }

    /**
     * Uses the same rule on is_recite, where only "2" returns false.
     */
    fun isSupportRecite(): Boolean {
        return  is_recite != "2"
    }
}
