package com.renvatec.sdk.init.service

import com.renvatec.sdk.data.PdpSDKBookInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * SDK大数据服务
 */
public interface IPepBigDataService {
    fun init()

    fun updateUserId(userId: String)

    /**
     * 同步UMS Agent的参数事件
     * @param jsonObject JSONObject
     */
    @Throws(JSONException::class)
    fun onUmsAgentParamEventSyn(jsonObject: JSONObject, bookInfo: PdpSDKBookInfo)

    /**
     * 书籍打开时调用
     */
    fun onBookOpened(bookInfo: PdpSDKBookInfo)

    /**
     * 书籍关闭时调用
     */
    fun onBookClosed(bookInfo: PdpSDKBookInfo)

    /**
     * 更新大数据引擎的engineType
     * @param engineType String
     */
    fun updateEngineType(engineType: String = "engine_sdk_renjiao")
}
