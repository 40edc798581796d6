package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.TypeConverter
import com.renvatec.sdk.nb_tools.moshi.fromJson
import com.renvatec.sdk.nb_tools.moshi.toJson

/**
 * Room type converter that stores an EvaluationDetail list as one JSON text column.
 */
class DetailConverters {
    @TypeConverter
    fun fromDetailList(details: List<EvaluationDetail>): String = details.toJson()

    @TypeConverter
    fun toDetailList(json: String): List<EvaluationDetail> = json.fromJson()
}
