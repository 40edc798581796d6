/*
 * Describes one bottom-bar function button: its icon as a drawable resource or a URL, its label,
 * its button type, its enabled state and per-page JSON settings. The companion builds the four
 * built-in reading buttons with fixed drawables. It also builds extension buttons from a parsed
 * PdpBottomMenuItem, taking their page map from getPageNumberMap. Callers toggle isEnable, after
 * which getTextColor picks and parses the matching color string, and getExtraInfo looks up page
 * settings by page-number string.
 */
package com.renvatec.sdk.componentui.data

import android.graphics.Color
import android.text.TextUtils
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.sdk_rj.R
import org.json.JSONObject

data class PdpBottomFunData(
    // 图片url   image/网络
    val iconSrc: Int? = null,
    val iconDisableSrc: Int? = null,
    val iconUrl: String? = null,
    val iconDisableUrl: String? = null,

    val name: String,
    val type: PdpSDKButton,
    var isEnable: Boolean = true,
    private val textColor: String? = null,
    private val disableTextColor: String? = null,
    /**
     * "pdp_data_map":{
     *      "2":{ // pdp|page
     *          "delay_time": 8,
     *          "dialog": {
     *              "title": "请点读"
     *              ...
     *           }
     *      }
     * }
     */
    val pdpPageMap : Map<String, JSONObject>? = null,
    var extra : JSONObject? = null,
    var action : JSONObject? = null
) {

    /**
     * Returns null when the chosen color string is null or empty, so callers can keep their own
     * default color; otherwise it returns an ARGB int.
     */
    fun getTextColor(): Int? {
        // isEnable decides which stored string is used: textColor when enabled, disableTextColor
        // when disabled.
        return if (this.isEnable){
            textColor
        }else{
            this.disableTextColor
        }?.let {
            if (TextUtils.isEmpty(it).not()){
                // Accepts three spellings of one color: "#71A532" is used as is, "0x71A532"
                // becomes "#71A532", and a bare "71A532" gets a leading "#". Color.parseColor
                // throws IllegalArgumentException for anything it still cannot parse.
                if (it.startsWith("#")||it.startsWith("0x")){
                    Color.parseColor(if (it.startsWith("0x")) "#" + it.substring(2) else it)
                }else{
                    Color.parseColor("#$it")
                }
            }else{
                null
            }
        }
    }

    /**
     * Keys in pdpPageMap are page numbers as strings, so page "4" finds the settings of a range
     * that covers 3 to 5; a null pageNo or a missing map gives null.
     */
    fun getExtraInfo(pageNo : String?):JSONObject?{
        return pageNo?.let { pdpPageMap?.get(it) }
    }

    /**
     * Each check compares against the PdpSDKButton given at construction; type is a val, so the
     * answer never changes for one instance.
     */
    fun isRepeatRead(): Boolean = PdpSDKButton.REPEAT ==this.type
    fun isContinueRead():Boolean = PdpSDKButton.CONTINUE == this.type
    fun isFollowRead() :Boolean = PdpSDKButton.FOLLOW == this.type
    fun isRecite() : Boolean = PdpSDKButton.RECITE == this.type
    fun isExtraCenterButton() : Boolean = PdpSDKButton.EXTENSION_BUTTON_CENTER == this.type
    fun isExtraButton() : Boolean = PdpSDKButton.EXTENSION_BUTTON == this.type

    companion object{
        /**
         * Turns a menu item into an enabled button that uses URL icons instead of drawables; a
         * missing name becomes an empty string and extra stays null.
         */
        fun getBottomFunData(item: PdpBottomMenuItem,type:PdpSDKButton = PdpSDKButton.EXTENSION_BUTTON):PdpBottomFunData{
            return PdpBottomFunData(
                iconUrl = item.icon,
                iconDisableUrl = item.icon_disable,
                name = item.name ?: "",
                type = type,
                textColor = item.title_color,
                disableTextColor = item.disable_title_color,
                pdpPageMap = item.getPageNumberMap(),
                action = item.action
            )
        }
        /**
         * Built-in buttons carry colors only when isPep is true; otherwise both color strings are
         * null and getTextColor returns null.
         */
        fun getRepeatReadData(isPep:Boolean):PdpBottomFunData{
            return PdpBottomFunData(
                iconSrc = R.drawable.pdp_bottom_repeat_reading,
                iconDisableSrc = R.drawable.pdp_bottom_repeat_reading_disable,
                name = "复读",
                type = PdpSDKButton.REPEAT,
                textColor = if (isPep)"#71A532" else null,
                disableTextColor = if (isPep)"#D4F4AE" else null
            )
        }

        fun getContinueReadData(isPep:Boolean):PdpBottomFunData{
            return PdpBottomFunData(
                iconSrc = R.drawable.pdp_bottom_continue_reading,
                iconDisableSrc = R.drawable.pdp_bottom_continue_reading_disable,
                name = "连读",
                type = PdpSDKButton.CONTINUE,
                textColor = if (isPep)"#FE7386" else null,
                disableTextColor = if (isPep)"#FDD6DC" else null
            )
        }

        /**
         * This is the only built-in button whose label, as well as its colors, depends on isPep.
         */
        fun getFollowReadData(isPep:Boolean):PdpBottomFunData{
            return PdpBottomFunData(
                iconSrc = R.drawable.pdp_bottom_follow_reading,
                iconDisableSrc = R.drawable.pdp_bottom_follow_reading_disable,
                name = if (isPep)"评测"else"跟读",
                type = PdpSDKButton.FOLLOW,
                textColor = if (isPep)"#E4930F" else null,
                disableTextColor = if (isPep)"#FFDCA2" else null
            )
        }
        fun getReciteReadData(isPep:Boolean):PdpBottomFunData{
            return PdpBottomFunData(
                iconSrc = R.drawable.pdp_bottom_recite_reading,
                iconDisableSrc = R.drawable.pdp_bottom_recite_reading_disable,
                name = "背诵",
                type = PdpSDKButton.RECITE,
                textColor = if (isPep)"#57D8D1" else null,
                disableTextColor = if (isPep)"#C4F8F5" else null
            )
        }
    }

}
