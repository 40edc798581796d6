/*
 * Groups nullable sections decoded by Moshi, each defaulting to null; most are mutable var
 * properties, while extra_url and config are fixed after construction.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookInitialize(
        var engine_info: EngineInfo? = null,
        var pro_init_info: InitInfo? = null,
        var current_init_info: InitInfo? = null,
        var public_init_info: PublishInitInfo? = null,
        var extraInfo: ExtraInfo? = null,
        var task_info: CampTaskInfo? = null,
        var sync_study_info: SyncStudyInfo? = null,
        val extra_url: String? = null,
        val config: PdpInitConfig? = null,
)
