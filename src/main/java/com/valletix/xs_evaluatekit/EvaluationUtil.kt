/*
 * Converts and classifies text for speech evaluation. It turns phonetic-symbol strings into letter
 * codes and numbered pinyin into tone-marked pinyin, picks an evaluation type from bracketed
 * marker tags or the text's shape, and estimates timeouts in milliseconds. The instance keeps one
 * piece of state, sourceMap, which updateSourceMap rebuilds. The companion holds the regex
 * patterns and two lazily built lookup tables shared by every instance, plus static helpers for
 * wav paths, MD5 signing, a caller check and a Base64 wrapper with a fixed suffix.
 * getEvaluationTextType and getEvaluationTextTypeOnlyByShowText reduce the chosen type to 0, 1 or
 * null.
 */
package com.valletix.xs_evaluatekit

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.EvaluationServerType
import com.valletix.xs_evaluatekit.extension.base64
import com.valletix.xs_evaluatekit.extension.md5
import okio.ByteString.Companion.decodeBase64
import java.io.File
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class EvaluationUtil {

    /**
     * Keyed by the alphaMap code and holding the original token, slashes included. For example
     * "/æ/ /eɪ/" gives "ae" to "/æ/" and "ey" to "/eɪ/".
     */
    val sourceMap: ArrayMap<String, String> = ArrayMap()

    fun updateSourceMap(content: String?) {
        // Null or empty input returns before the clear, so the previous contents survive. Slashes
        // and colons are not in the symbol class, so tokens keep them here.
        val split = replaceSymbols(content) ?: return
        this.sourceMap.clear()
        split.forEach {
            // Strips slashes, both colon forms and the length mark so that the token can equal an
            // alphaMap key exactly. A whole word such as "/kæt/" becomes "kæt" and matches
            // nothing.
            val alphaString = SINGLE_ALPHA_SYMBOLS2.matcher(it).replaceAll("")
            alphaMap.forEach { entry ->
                if (TextUtils.equals(alphaString, entry.key)) {
                    // Two symbols with the same code, such as "ɛə" and "eə" (both "ar"), share one
                    // key, so the later token overwrites the earlier one.
                    this.sourceMap[alphaMap[alphaString]!!] = it
                    return@forEach
                }
            }
        }
    }

    fun replaceAlpha(content: String?): Array<String>? {
        if (content.isNullOrEmpty()) return null
        // Punctuation goes first, then separators, so "/iː/, /p/" becomes "/iː/ /p/" and then "i
        // p".
        val symbols = COMPILE_SYMBOLS.matcher(content).replaceAll("")

        val alphaString = SINGLE_ALPHA_SYMBOLS.matcher(symbols).replaceAll("")
        // Splits on single spaces and drops only trailing empty pieces, so a double space inside
        // the text leaves an empty token.
        val split = alphaString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return split
    }

    /**
     * Each token is looked up whole in alphaMap and unknown tokens are skipped. For example ["æ",
     * "t"] gives "ae t", and "ju" expands to the two codes "y uw".
     */
    fun convertAlpha(content: Array<String>): String {
        val builder = StringBuilder()
        for ((i, value) in content.withIndex()) {
            if (alphaMap.containsKey(value)) {
                val alphaStr = alphaMap[value]
                // The separator depends on the token's index, not on whether the builder already
                // holds text.
                if (i != 0) {
                    builder.append(" ")
                    builder.append(alphaStr)
                } else {
                    builder.append(alphaStr)
                }
            }
        }
        return builder.toString()
    }

    companion object {

        /**
         * Appended last to every signature input in signEngine.
         */
        private const val key = "YOUR_SIGN_KEY"
        /**
         * Used with matches(), so the whole string must start and end with a slash and hold at
         * least one character between them.
         */
        private const val ALPHA_REGEX = "/.+?/"
        private const val SYMBOLS_REGEX =
            "[`!@#$%^&*()+=|{}';',.<>?！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
        /**
         * The final empty alternative matches the empty string, and replacing it with "" changes
         * nothing.
         */
        private const val SINGLE_ALPHA_REGEX = "/|:|\t|ː|"

        private val ALPHA_PATTERN: Pattern = Pattern.compile(ALPHA_REGEX)
        private val COMPILE_SYMBOLS: Pattern = Pattern.compile(SYMBOLS_REGEX)
        private val SINGLE_ALPHA_SYMBOLS: Pattern = Pattern.compile(SINGLE_ALPHA_REGEX)
        private val SINGLE_ALPHA_SYMBOLS2: Pattern = Pattern.compile("""/|ː|:|""")

        /**
         * Numbered pinyin finals mapped to tone-marked forms, where v stands for ü and the digits
         * 1 to 4 are the tones. Insertion order matters because the converters take the first key
         * contained in the text.
         */
        private val rawMap: Map<String, String> by lazy {
            LinkedHashMap<String, String>().apply {
                this["ang1"] = "āng"
                this["ang2"] = "áng"
                this["ang3"] = "ǎng"
                this["ang4"] = "àng"

                this["eng1"] = "ēng"
                this["eng2"] = "éng"
                this["eng3"] = "ěng"
                this["eng4"] = "èng"

                this["ing1"] = "īng"
                this["ing2"] = "íng"
                this["ing3"] = "ǐng"
                this["ing4"] = "ìng"

                this["ong1"] = "ōng"
                this["ong2"] = "óng"
                this["ong3"] = "ǒng"
                this["ong4"] = "òng"

                this["ai1"] = "āi"
                this["ai2"] = "ái"
                this["ai3"] = "ǎi"
                this["ai4"] = "ài"

                this["ei1"] = "ēi"
                this["ei2"] = "éi"
                this["ei3"] = "ěi"
                this["ei4"] = "èi"

                this["ui1"] = "uī"
                this["ui2"] = "uí"
                this["ui3"] = "uǐ"
                this["ui4"] = "uì"

                this["ao1"] = "āo"
                this["ao2"] = "áo"
                this["ao3"] = "ǎo"
                this["ao4"] = "ào"

                this["ou1"] = "ōu"
                this["ou2"] = "óu"
                this["ou3"] = "ǒu"
                this["ou4"] = "òu"

                this["iu1"] = "iū"
                this["iu2"] = "iú"
                this["iu3"] = "iǔ"
                this["iu4"] = "iù"

                this["ie1"] = "iē"
                this["ie2"] = "ié"
                this["ie3"] = "iě"
                this["ie4"] = "iè"

                this["ve1"] = "üē"
                this["ve2"] = "üé"
                this["ve3"] = "üě"
                this["ve4"] = "üè"
                this["ve"] = "üe"

                this["er1"] = "ēr"
                this["er2"] = "ér"
                this["er3"] = "ěr"
                this["er4"] = "èr"

                this["an1"] = "ān"
                this["an2"] = "án"
                this["an3"] = "ǎn"
                this["an4"] = "àn"

                this["en1"] = "ēn"
                this["en2"] = "én"
                this["en3"] = "ěn"
                this["en4"] = "èn"

                this["in1"] = "īn"
                this["in2"] = "ín"
                this["in3"] = "ǐn"
                this["in4"] = "ìn"

                this["un1"] = "ūn"
                this["un2"] = "ún"
                this["un3"] = "ǔn"
                this["un4"] = "ùn"

                this["vn1"] = "ǖn"
                this["vn2"] = "ǘn"
                this["vn3"] = "ǚn"
                this["vn4"] = "ǜn"
                this["vn"] = "ün"

                this["a1"] = "ā"
                this["a2"] = "á"
                this["a3"] = "ǎ"
                this["a4"] = "à"

                this["o1"] = "ō"
                this["o2"] = "ó"
                this["o3"] = "ǒ"
                this["o4"] = "ò"

                this["e1"] = "ē"
                this["e2"] = "é"
                this["e3"] = "ě"
                this["e4"] = "è"

                this["i1"] = "ī"
                this["i2"] = "í"
                this["i3"] = "ǐ"
                this["i4"] = "ì"

                this["u1"] = "ū"
                this["u2"] = "ú"
                this["u3"] = "ǔ"
                this["u4"] = "ù"

                this["v1"] = "ǖ"
                this["v2"] = "ǘ"
                this["v3"] = "ǚ"
                this["v4"] = "ǜ"
                this["v"] = "ü"
            }
        }

        /**
         * Phonetic symbols mapped to short letter codes. The lookup is exact on the whole key, so
         * multi-symbol keys such as "eɪ" match only when a token is exactly that pair.
         */
        private val alphaMap: Map<String, String> by lazy {
            LinkedHashMap<String, String>().apply {
                this["ɪ"] = "ih"

                this["ə"] = "ax"

                this["ɒ"] = "oo"

                this["ʊ"] = "uh"

                this["ʌ"] = "ah"

                this["e"] = "eh"

                this["æ"] = "ae"

                this["i"] = "iy"

                this["ju"] = "y uw"

                this["ɜ"] = "er"

                this["ɔ"] = "ao"

                this["u"] = "uw"

                this["ɑ"] = "aa"

                this["eɪ"] = "ey"

                this["aɪ"] = "ay"

                this["ɔɪ"] = "oy"

                this["aʊ"] = "aw"

                this["əʊ"] = "ow"

                this["ɪə"] = "ir"

                this["ɛə"] = "ar"

                this["eə"] = "ar"

                this["ʊə"] = "ur"

                this["p"] = "p"

                this["p"] = "P"

                this["b"] = "b"

                this["t"] = "t"

                this["d"] = "d"

                this["k"] = "k"

                this["g"] = "g"

                this["f"] = "f"

                this["v"] = "v"

                this["θ"] = "th"

                this["ð"] = "dh"

                this["s"] = "s"

                this["z"] = "z"

                this["ʃ"] = "sh"

                this["ʒ"] = "zh"

                this["tʃ"] = "ch"

                this["dʒ"] = "jh"

                this["h"] = "hh"

                this["m"] = "m"

                this["mb"] = "m"

                this["n"] = "n"

                this["nb"] = "nb"

                this["ŋ"] = "ng"

                this["l"] = "l"

                this["r"] = "r"

                this["j"] = "y"

                this["w"] = "w"

                this["dr"] = "dr"

                this["dz"] = "dz"

                this["tr"] = "tr"

                this["ts"] = "ts"
            }
        }

        /**
         * Allows 1000 ms per character, with null giving 0. For example "你好" gives 2000.
         */
        fun calCnTextLength(text: String?): Long {
            if (text == null) {
                return 0
            }
            return (text.length * 1000).toLong()
        }

        fun calTextLength(text: String): Long {
            val split = text.trim().split("\\s+".toRegex())
            val length = Math.ceil(2 + 0.5 * split.size)
            return (length * 1000L).toLong()
        }

        /**
         * Only the two Chinese type strings use the per-character rule, capped at 299000, so 400
         * characters give 299000 rather than 400000. Every other string uses the word rule.
         */
        fun calTimeOutMillis(text: String, evalType: String): Long =
            when (evalType) {
                "cn.word.score", "cn.sent.score" -> minOf(calCnTextLength(text), 299000)

                else -> calTextLength(text)
            }

        /**
         * Only builds a path string. The file name carries the current second, so two calls within
         * the same second return the same path.
         */
        fun initWavPath(context: Context, baseFile: File?): String {
            val formatTime =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
            var absolutePath: String? = null
            if (baseFile == null) {
                Log.d("", "评测默认wav地址为空")
                absolutePath = File(File(context.cacheDir, "xs_wav"), "record_${formatTime}.wav").absolutePath
            } else {
                absolutePath = File(baseFile, "record_${formatTime}.wav").absolutePath
            }
            return absolutePath
        }

        fun getEvaluationTypeByShowText(
            showText: String,
            evaluationText: String,
            isEnglish: Boolean
        ): Pair<EvaluationCoreType, EvaluationServerType> {
            //region 判断评测类型
            val evaluationCoreType: EvaluationCoreType
            // Only the English-sentence outcomes switch this to NATIVE, and every other branch
            // keeps AUTO.
            var serverType = EvaluationServerType.AUTO
            // Marker tags in showText are tested in this order and the first one found wins. Only
            // when no tag is present do isEnglish and the shape of evaluationText decide.
            evaluationCoreType = if (isNsp(showText)) {
                EvaluationCoreType.ENGLISH_NSP
            } else if (isTextAlpha(showText)) {
                EvaluationCoreType.ENGLISH_ALPHA
            } else if (isTextRaw(showText)) {
                EvaluationCoreType.CHINESE_RAW
            } else if (isTextCNPhrases(showText)) {
                EvaluationCoreType.CHINESE_SENT
            } else if (isTextENPhrases(showText)) {
                serverType = EvaluationServerType.NATIVE
                EvaluationCoreType.ENGLISH_SENTENCE
            } else if (!isEnglish) { //语数
                // Pinyin such as "ni3 hao3" passes isRaw because spaces are removed first. Chinese
                // characters do not pass, so they fall to CHINESE_SENT.
                if (isRaw(evaluationText)) {//单字
                    EvaluationCoreType.CHINESE_RAW
                } else {
                    EvaluationCoreType.CHINESE_SENT
                }
            } else { //英语
                // A slash-wrapped string such as "/kæt/" is treated as phonetic symbols, and any
                // other English text becomes a sentence.
                if (isAlpha(evaluationText)) {//音标
                    EvaluationCoreType.ENGLISH_ALPHA
                } else {//全句
                    serverType = EvaluationServerType.NATIVE
                    EvaluationCoreType.ENGLISH_SENTENCE
                }
            }
            //endregion
            return Pair(evaluationCoreType, serverType)
        }

        /*
          签名：md5(userId+bookId+evalType+serverType+key)
          */
        @Throws(NoSuchAlgorithmException::class)
        fun signEngine(userId: String?, bookId: String?, evalType: String?, serverType: String?): String {
            // String templates turn a null argument into the text "null", so null and "null"
            // inputs sign the same.
            val header = "$userId$bookId$evalType$serverType$key"
            return (header.md5())
        }

        /**
         * 校验签名：sign 须与 signEngine 对同样参数算出的值相同
         */
        fun verifySign(userId: String?, bookId: String?, evalType: String?, serverType: String?, sign: String?): Boolean =
            signEngine(userId, bookId, evalType, serverType) == sign

        /**
         * Returns true if the app's package name contains the hard-coded fragment. Otherwise it
         * compares the concrete class name of the passed Context with one activity class name, so
         * only that exact class, not a subclass, passes.
         */
        fun verifyCaller(context: Context): Boolean {
            val packageName = context.packageName
            if (packageName.contains("com.valletix")) return true
            val name = context.javaClass.name
            return name == "com.renvatec.sdk.bookreader.activity.BookReaderActivity"
        }

        fun getEvaluationTextType(
            showText: String,
            evaluationText: String,
            isEnglish: Boolean
        ): Int? {
            // CHINESE_SENT, which the classifier can return, falls to the else branch and gives
            // null.
            return when (getEvaluationTypeByShowText(showText, evaluationText, isEnglish).first) {
                EvaluationCoreType.CHINESE_RAW -> {
                    0 //单字//拼音
                }
                EvaluationCoreType.ENGLISH_WORD,
                EvaluationCoreType.ENGLISH_SENTENCE,
                EvaluationCoreType.ENGLISH_PRED,
                EvaluationCoreType.ENGLISH_ALPHA,
                EvaluationCoreType.ENGLISH_NSP -> {
                    1 // 全句//英文音标//自然拼读
                }
                else -> {
                    null
                }
            }
        }

        /**
         * 仅根据显示文本判断评测类型
         * @param showText 显示文本
         * @param isEnglish 是否为英文
         * @return 0: 单字/拼音，1: 全句/英文音标/自然拼读，null: 未知类型
         */
        fun getEvaluationTextTypeOnlyByShowText(
            showText: String,
            isEnglish: Boolean
        ): Int? {
            // Unlike getEvaluationTextType, this ignores the Chinese sentence/word tag. For
            // example, with isEnglish false, "ma1" gives 0, while "你好" gives null.
            val match = isTextRaw(showText)
            val nsp = isNsp(showText)
            val show =
                !match && (isEnglish || !isRaw(showText))
            val text =
                nsp || isTextAlpha(showText) || isTextENPhrases(showText) || isEnglish
            return when {
                !show -> 0
                text -> 1
                else -> null
            }
        }


        /**
         * 判断评测类型, true 为 已知评测类型
         */

        fun isHaveKnowEvalType(text: String?): Boolean {
            // Ignores the subject and the evaluation text, and is true if any of the five marker
            // checks finds its tag.
            return isNsp(text) || isTextAlpha(text) || isTextRaw(text) || isTextCNPhrases(text) || isTextENPhrases(
                text
            )
        }

        /**
         * 是否是自然拼读
         */

        fun isNsp(text: String?): Boolean {
            // Each of these marker checks is a plain substring test, so the tag may sit anywhere
            // in the text. Null or empty text gives false.
            return if (text.isNullOrEmpty()) false else text.contains("【自然拼读】")
        }

        /**
         * 是否是英文音标
         */

        fun isTextAlpha(text: String?): Boolean {
            return if (text.isNullOrEmpty()) false else text.contains("【英文音标】")
        }

        /**
         * 是否是中文拼音
         */

        fun isTextRaw(text: String?): Boolean {
            return if (text.isNullOrEmpty()) false else text.contains("【中文拼音】")
        }

        /**
         * 是否为中文句子/中文单字
         */

        fun isTextCNPhrases(text: String?): Boolean {
            return if (text.isNullOrEmpty()) false else text.contains("【中文句子】") || text.contains("【中文单字】")
        }

        /**
         * 是否为英文句子/英文单词
         */

        fun isTextENPhrases(text: String?): Boolean {
            return if (text.isNullOrEmpty()) false else text.contains("【英文句子】") || text.contains("【英文单词】")
        }

        /**
         * 是否为拼音
         */

        @JvmStatic
        fun isRaw(text: String): Boolean {
            // Only lowercase ASCII letters and digits may remain after spaces are removed. An
            // empty or all-space string, uppercase letters or tone-marked vowels all give false.
            val content = text.replace(" ", "")
            val pattern = Pattern.compile("^[a-z0-9]+$")
            val m = pattern.matcher(content)
            return (m.matches())
        }

        fun convertRawWord(content: String): String {
            var x = content
            // Replaces every occurrence of only the first key found, then stops, and the input is
            // used as the source. "hao3" meets "ao3" before "o3" and becomes "hǎo".
            for (entry in rawMap.entries) {
                if (content.contains(entry.key)) {
                    x = content.replace(entry.key, entry.value)
                    break
                }
            }
            return x
        }

        @JvmStatic
        fun convertRaw(content: String): String {
            // Each space-separated syllable is converted on its own. For example "ni3 hao3"
            // becomes "nǐ hǎo", "lv" becomes "lü", and a syllable with no key, such as "ma", stays
            // as it is.
            val contents = content.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val builder = StringBuilder()
            for ((i, value) in contents.withIndex()) {
                var x: String = value
                for (entry in rawMap.entries) {
                    if (value.contains(entry.key)) {
                        x = value.replace(entry.key, rawMap.get(entry.key)!!)
                        break
                    }
                }
                if (i != 0) {
                    builder.append(" ")
                    builder.append(x)
                } else {
                    builder.append(x)
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun isAlpha(content: String?): Boolean {
            if (content.isNullOrEmpty()) return false
            // Because "." also matches slashes and spaces, "/a/ /b/" matches as one string, while
            // "kæt" without slashes does not.
            val matcher = ALPHA_PATTERN.matcher(content)
            return matcher.matches()
        }

        /**
         * Removes the punctuation class only, leaving slashes and colons, which updateSourceMap
         * strips later for each token.
         */
        private fun replaceSymbols(content: String?): Array<String>? {
            if (content.isNullOrEmpty()) return null
            val symbols = COMPILE_SYMBOLS.matcher(content).replaceAll("")
            val split = symbols.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return split
        }

        /**
         * True if any character falls between U+4E00 and U+9FFF. An empty string gives false, and
         * full-width punctuation alone does not count.
         */
        fun isChinese(str: String): Boolean =
            if (TextUtils.isEmpty(str)) false else str.toCharArray().any {
                '一'.code <= it.code && it.code < '\uA000'.code
            }

        /**
         * 计算评测预留时间
         * @param evaluationContent 评测内容
         * @param defaultDuration 音频时长
         */
        @JvmStatic
        fun calculateEvaluationMillis(
            evalType: EvaluationCoreType,
            evaluationContent: String,
            defaultDuration: Long = 0
        ): Long {
            var maxDuration: Long
            val limit: Long
            // Newlines become spaces so that line breaks split words in the English branch. In the
            // Chinese branch length also counts spaces and punctuation.
            val content = evaluationContent.replace("\n", " ")
            if (EvaluationCoreType.CHINESE_SENT == evalType) {
                // Uses 500 ms per character plus 2000. For example "我爱你" gives 3500, and with
                // defaultDuration 5000 the max step gives 5002.
                maxDuration = content.length * 500L
                maxDuration += 2000
                limit = 300 * 1000L //上限300s
            } else {
                // Uses 1000 ms per single-space piece plus 2500, so "good morning" gives 4500. A
                // double space adds an empty piece that is also counted.
                val words = content.split(" ")
                maxDuration = words.size * 1000L
                maxDuration += 2500
                limit = 120 * 1000L //上限120s
            }
            maxDuration = Math.max(maxDuration, defaultDuration + 2)
            // The cap is applied last, so a long defaultDuration is still cut to 300000 or 120000.
            return limit.coerceAtMost(maxDuration)
        }

        internal fun encipher(content: String): String {
            // Appends the fixed suffix in plain text after the encoded content.
            val base64 = base64(content) + "zXLMrIK9k7AfDdUIsw&"
            return base64
        }

        internal fun verifyText(content: String): String? {
            // The expected tail is the encoded form of the suffix. Bytes are compared after UTF-8
            // encoding, so the check is exact and case-sensitive.
            val originText = base64("zXLMrIK9k7AfDdUIsw&")
            val contentBytes = content.toByteArray()
            val originBytes = originText.toByteArray()
            val isEncrypt = contentBytes
                .copyOfRange(contentBytes.size - originBytes.size, contentBytes.size)
                .contentEquals(originBytes)
            return if (isEncrypt) {
                val base64Text = contentBytes.copyOfRange(0, contentBytes.size - originBytes.size)
                // okio returns null for text that is not valid Base64, and then this returns null
                // too, the same as when the tail does not match.
                String(base64Text).decodeBase64()?.utf8()
            } else {
                null
            }
        }

        /**
         * Uses the same 0 and 1 codes as the classifiers above, chosen from the subject alone.
         */
        fun getEvaluationTextTypeBySubject(isEnglish: Boolean) =
            if (isEnglish) 1 else 0

    }
}
