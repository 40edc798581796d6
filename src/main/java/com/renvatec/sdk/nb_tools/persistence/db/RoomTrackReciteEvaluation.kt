/*
 * Declares an open Moshi-annotated class whose five constructor values, of which only userId has a
 * default, are passed straight to the TrackEvaluation constructor.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class RoomTrackReciteEvaluation(
    open override var userId: String = "",
    open override var bookId: String,
    open override var pageId: Long,
    open override val track_id: Int,
    open override val sub_track_id: Int,
): TrackEvaluation(userId,  bookId,  pageId,  track_id,  sub_track_id)
