package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

// 用@JsonClass注解，用code gen来生成json adapter
@JsonClass(generateAdapter = true)
open class BaseResultBean(
  var useref: Int = 0,
  var version: String? = null,
  var rank: Int = 0,
  var res: String? = null,
  var tone: Int = 0,
  var phn: Int = 0,
  var integrity: Int = 0,
  var pron: Int = 0,
  var delaytime: Int = 0,
  var textmode: Int = 0,
  var systime: Int = 0,
  var pretime: Int = 0,
  var info: InfoBean? = null,
  var usehookw: Int = 0,
  var overall: Int = 0,
  var rhythm: RhythmBean? = null,
  var wavetime: Long = 0,
  var accuracy: Int = 0,
  var forceout: Int = 0,
  var precision: Int = 0,
  // 统计信息
  var statics: MutableList<StaticsBean>? = null,
  var details: MutableList<DetailsBean>? = null
)
