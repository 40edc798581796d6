/*
 * Holds a video's id, name, URL, float bounds, pixel position and size, and duration, and passes
 * the id and the four float bounds to BaseElementInfo. It also keeps a mutable list of related
 * tracks. relatedFirstTrack and relatedLastTrack index that list directly, so both throw
 * IndexOutOfBoundsException when it is empty.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonClass

/**
 * 视频信息
 */
@JsonClass(generateAdapter = true)
data class VideoInfo (
  val video_id: Int = 0,
  val video_name: String? = null,
  val video_url: String? = null,

  val video_right: Float = 0f,
  val video_bottom: Float = 0f,
  val video_top: Float = 0f,
  val video_left: Float = 0f,
  val video_left_px: Int = 0,
  val video_top_px: Int = 0,
  val video_height_px: Int = 0,
  val video_width_px: Int = 0,

  val video_duration: Double = 0.0,
  var relatedTracks: MutableList<TrackInfo> = ArrayList()
): BaseElementInfo(video_id, video_left, video_top, video_right, video_bottom) {

  /**
   * 获取关联列表中的第一个track
   */
  val relatedFirstTrack: TrackInfo
    get() = relatedTracks[0]
  /**
   * 获取关联列表中的最后一个track
   */
  val relatedLastTrack: TrackInfo
    get() = relatedTracks[relatedTracks.size - 1]

  /**
   * Uses the list's equals-based contains, so a match depends on TrackInfo's equals.
   */
  fun containsTrackInfo(trackInfo: TrackInfo): Boolean {
    return relatedTracks.contains(trackInfo)
  }
}
