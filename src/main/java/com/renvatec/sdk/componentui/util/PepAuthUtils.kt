/*
 * Builds the parameter map for an authentication request and signs it. The map holds the app key,
 * user, timestamp, device id and name, book id and a fixed key, plus a channel and version for Pep
 * requests. It then adds an MD5 check_id and a SHA-1 sign over all sorted entries. It drops
 * fixed_key last, so the key counts in the signature but is absent from the returned map.
 */
package com.renvatec.sdk.componentui.util

import com.renvatec.sdk.data.PdpSdkUtils
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.DateUtil
import com.renvatec.sdk.nb_tools.DevicesUtils
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.md5
import com.renvatec.sdk.nb_tools.sha1

object PepAuthUtils {

    private val TAG: String = "人教鉴权"

    fun bodyEncrypt(bookId:String ,userId:String, isAuth: Boolean): HashMap<String, Any> {
        val queryMap = hashMapOf<String, Any>().apply {
            this["app_key"] = PdpSDKManager.config.appKey
            this["user_id"] = userId
            this["timestamp"] = DateUtil.formatCurrentTime("yyyyMMddHHmmss")
            val deviceId = DevicesUtils.getDeviceId(PdpSDKManager.application)
            // An empty device id is only logged and still goes into the map.
            if (deviceId.isEmpty()) NBLog.d(PrinterType.PDP_RJ, TAG, "获取deviceId失败为空")
            this["device_id"] = deviceId
            this["device_name"] = DevicesUtils.getDeviceName()
            this["book_id"] = bookId
            // The Pep fields are used only when both isPep() and isAuth hold.
            if (PdpSdkUtils.isPep() && isAuth == true) {//人教才有
                this["fixed_key"] = "YOUR_PEP_FIXED_KEY"
                this["app_channel"] = "android"
                this["version"] = "20250905"
            } else {
                this["fixed_key"] = "YOUR_FIXED_KEY"
            }
        }
        val checkId = PdpSDKManager.application.packageName + ".sdk" + "." + userId
        queryMap["check_id"] = checkId.md5()
        //签名顺序ASCLL
        val sign = queryMap.toSortedMap().toString().replace(",", "&").replace(" ", "").replace("{", "").replace("}", "").sha1()
        // The sign is the SHA-1 of the sorted map's toString with the braces and spaces stripped
        // and commas turned into &. For example, {a=1, b=2} becomes a=1&b=2. Spaces inside values,
        // such as in a device name, are stripped too.
        queryMap["sign"] = sign
        // This removal comes after signing, so fixed_key is part of the signature but is not in
        // the returned map.
        queryMap.remove("fixed_key")
        NBLog.d(PrinterType.PDP_RJ, TAG, "checkId:${checkId}, queryMap:${queryMap}")
        return queryMap
    }
}
