package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.TypeConverter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Room type converter that stores an EvaluationDetail list as one JSON text column; a NULL column
 * stands for no list.
 */
class DetailConverters {
    private val adapter: JsonAdapter<List<EvaluationDetail>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, EvaluationDetail::class.java))

    @TypeConverter
    fun fromDetailList(details: List<EvaluationDetail>?): String? = details?.let { adapter.toJson(it) }

    @TypeConverter
    fun toDetailList(json: String?): List<EvaluationDetail>? = json?.let { adapter.fromJson(it) }
}
