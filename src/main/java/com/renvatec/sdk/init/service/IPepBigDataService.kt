/*
 * Contract for the SDK's analytics reporting. init and updateUserId set up the reporter, and
 * onBookOpened and onBookClosed are called when a PdpSDKBookInfo opens and closes. Events and
 * recording-evaluation results are sent through onUmsAgentParamEventSyn and doKSCUpload.
 */
package com.renvatec.sdk.init.service

import com.renvatec.sdk.componentui.component.follow.RecordUrlUpLoad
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

    /**
     * 上报一次录音评测：展示文本、评测类型、录音路径、评测结果与正音计数
     */
    fun doKSCUpload(
        text: String,
        evalType: String?,
        soundPath: String?,
        study: String,
        evalResult: RecordUrlUpLoad.EvalResultBean,
        evaluationMode: String,
        pronouncingText: String,
        pronouncingCount: Int,
        modifyCount: Int
    )
}
