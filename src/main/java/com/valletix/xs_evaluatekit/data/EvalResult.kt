/*
 * EvalResult holds one evaluation outcome (scores, per-word details, audio paths and exercise
 * position), and its companion turns it into a JSON object for upload. getUploadJson writes the
 * overall score, then one entry per detail with its score and word, passing each word through
 * getAlphaWord, which may swap it using the EvaluationUtil's sourceMap.
 */
package com.valletix.xs_evaluatekit.data

import android.text.TextUtils
import com.valletix.xs_evaluatekit.EvaluationUtil
import com.squareup.moshi.JsonClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class EvalResult(
    var result_type: String? = null,   //评测语种
    var content: String? = null,       //评测的内容的wrds
    var scoreDisplay: String? = null,
    var score: Float = 0f,
    var pron: Float = 0f,
    var fluency: Float = 0f,
    var integrity: Float = 0f,
    var isRaw: Boolean = false,
    var detail: MutableList<Detail>? = null,  //评测word的详细信息
    var enginetype: String? = null,    //评测引擎
    var url: String? = null,           //音频的服务器地址，非本地路径
    var localpath: String? = null,     //录音保存的路径
    var audiopath: String? = null,     //上传的路径
    var exerciseIndex: Int = 0,        //题的下标，0开始
    var isEnglishLesson: Boolean = false,
    var wavetime: Long = 0,             //评测间隔时间
    var batchId: Long =0                 //单题批次

)
{
    /**
     * Declared outside the constructor, so data-class equals, hashCode, copy and toString ignore
     * it.
     */
    var beginTime: Long = 0             //开始录音的时间

    // 没有逐词结果即为空结果
    val emtpy: Boolean
        get() = detail.isNullOrEmpty()

    companion object {
        // JvmOverloads gives Java callers overloads that omit score and evalUtil; score then
        // defaults to the result's own score, or 0 when the result is null.
        @JvmStatic
        @JvmOverloads
        fun getUploadJson(evalResult: EvalResult?,
                          score: Float = evalResult?.score ?: 0.0f,
                          evalUtil: EvaluationUtil? = null): JSONObject {
            val json = JSONObject()
            try {
                json.putOpt("score", score)
                val array = JSONArray()
                // without details only the score is reported
                if (evalResult?.detail == null) return json
                evalResult.detail?.run {
                    for (detailLocal in this) {
                        val objLocal = JSONObject()
                        objLocal.putOpt("score", detailLocal.score)
                        // A non-empty chWord takes priority; otherwise word is used, even if it is
                        // null.
                        if (!TextUtils.isEmpty(detailLocal.chWord)) {
                            objLocal.putOpt("word",
                                getAlphaWord(evalResult, evalUtil, detailLocal.chWord))
                        } else {
                            objLocal.putOpt("word",
                                getAlphaWord(evalResult, evalUtil, detailLocal.word))
                        }
                        array.put(objLocal)
                    }
                }
                json.putOpt("details", array)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return json
        }

        private fun getAlphaWord(evalResult: EvalResult?,
                                 evalUtil: EvaluationUtil?,
                                 originWord: String?): String? {
            var word = originWord
            // Words are replaced only for the "en.alpha.score" engine and only when an
            // EvaluationUtil is given; a word missing from sourceMap, or a null sourceMap, keeps
            // its original value.
            if (null != evalResult && "en.alpha.score" == evalResult.enginetype && null != evalUtil) {
                val s = evalUtil.sourceMap?.get(originWord)
                if (null != s) {
                    word = s
                }
            }
            return word
        }
    }

}
