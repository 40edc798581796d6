/*
 * Sends reader events to UMS analytics in two shapes. Log texts and speech-evaluation results go
 * as string maps through UmsAgent.onEventMap. Page-action events and error reports go as
 * ActionParam objects through UmsAgent.onParamEventSyn. The user id and engine type are cached by
 * updateUserId and updateEngineType and read later by the upload methods, so those setters must
 * run first for maps to carry a user and for engine-gated events to be sent. Log uploads go out
 * only for the PUHUI engine and action events only when EngineType.isRJ accepts the engine, while
 * error reports and evaluation uploads are sent for every engine.
 */
package com.renvatec.pepsdk.service.impl

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.init.service.IPepBigDataService
import com.renvatec.sdk.nb_tools.DateUtil
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.moshi.toJson
import com.renvatec.sdk.nb_tools.service.IBigDataService
import com.velvalix.frame.bigdata.ums.ActionParam
import com.velvalix.frame.bigdata.ums.UmsAgent
import com.renvatec.sdk.componentui.component.follow.RecordUrlUpLoad
import org.json.JSONObject

/**
 * 人教大数据接口
 */
class PepBigDataServiceImpl : IPepBigDataService, IBigDataService {

    private var TAG = "RJBigData"

    private var pepBookOpenTime: Long = 0

    /**
     * Stays null until updateUserId runs; the maps then carry an empty "user_id".
     */
    private var userId: String? = null

    /**
     * Stays null until updateEngineType runs, so the PUHUI check in onUmsLogUpload fails until
     * then.
     */
    private var engineType: String? = null

    override fun init() {
    }

    override fun onBookOpened(bookInfo: PdpSDKBookInfo) {
        pepBookOpenTime = System.currentTimeMillis()
    }

    override fun onBookClosed(bookInfo: PdpSDKBookInfo) {
    }

    /**
     * Empty text is dropped, and the map is built for every engine but sent only for the
     * PUHUI engine.
     */
    override fun onUmsLogUpload(text: String) {
        if (text.isNullOrEmpty()) return
        val bigMap = HashMap<String, String>()
        // The timestamp is taken when the call runs, not when the logged event happened.
        val dateFormat = DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss")
        bigMap["func_code"] = "sk_error"//固定值
        bigMap["pram1"] = text//上传内容
        bigMap["create_time"] = dateFormat//char//发生时间
        bigMap["user_id"] = userId.orEmpty()//char//用户标识
        bigMap["app_key"] = PdpSDKManager.config.appKey//char//集团标识 集团唯一标识，如：RENVATEC、PEP、
        if (engineType == EngineType.PUHUI) {
            UmsAgent.onEventMap(PdpSDKManager.application.applicationContext, "puhui", bigMap)
        }
    }

    override fun onUmsAgentParamEventSyn(jsonObject: JSONObject, bookInfo: PdpSDKBookInfo) {
        // Action events are dropped unless EngineType.isRJ accepts the cached engine type.
        if (!EngineType.isRJ(engineType)) return

        // optJSONObject hands back the nested object itself, so these puts also change the
        // caller's jsonObject; a missing or non-object "passive_type" starts from an empty object,
        // and existing keys of these four names are overwritten.
        val passiveData = (jsonObject.optJSONObject("passive_type") ?: JSONObject()).apply {
            put("textbook_id", bookInfo.bookId)
            put("textbook_name", bookInfo.bookName)
            put("zxxkc", bookInfo.categoryLesson)
            // The paid flag is sent as the Chinese yes or no word, not as a boolean.
            put("is_pay", if (bookInfo.isBuy) "是" else "否")
        }

        val actionParam = ActionParam()
        actionParam.action_type = jsonObject.optString("action_type")
        // A missing "action_title" falls back to "sys_999999"; missing type and group become empty
        // strings.
        actionParam.action_title = jsonObject.optString("action_title", "sys_999999")
        actionParam.group_type = jsonObject.optString("group_type")
        // Keys with empty values are skipped and each kept pair ends with a comma, e.g.
        // textbook_id=b1, zxxkc="", is_pay=否 gives "textbook_id:b1,is_pay:否,", in the order keys()
        // yields them.
        actionParam.passive_type = passiveData.keys()
            .asSequence()
            .fold("") { acc, key -> acc + if (passiveData.optString(key).isEmpty()) "" else "$key:${passiveData.optString(key)}," }

        NBLog.d(PrinterType.PDP_RJ, TAG, "UmsAgentParam : ${actionParam.toJson()}")
        UmsAgent.onParamEventSyn(actionParam)
    }

    override fun onErrorReporting(function: String, message: String) {
        NBLog.d(TAG, "onErrorReporting start")
        val actionParam = ActionParam()
        actionParam.action_title = "sys_400003"
        actionParam.action_type = "gb_errorReporting"
        actionParam.request="diandu-sdk-c"
        // The user id comes from the SDK config here, not from the field set by updateUserId.
        val userId = PdpSDKManager.config.getUserId("")
        val dateFormat = DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss")
        actionParam.passive_type =
            "function:" + function + ",log_type:功能异常,create_time:" + dateFormat + ",user_id:" + userId + ",app_key:" + PdpSDKManager.config.appKey;
        // The process name prefixes the message, e.g. "[com.app:reader] timeout"; when no process
        // matches, String.format writes "[null] timeout".
        actionParam.result = String.format("[%s] %s", getCurProcessName(PdpSDKManager.application.baseContext), message)
        NBLog.d(TAG, "UmsAgentParam : ${actionParam.toJson()}")
        UmsAgent.onParamEventSyn(actionParam)
    }
    fun getCurProcessName(context: Context): String? {
        // Scans the running app processes for this process's pid and returns its name, or null
        // when none matches.
        val pid = Process.myPid()
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    override fun updateUserId(userId: String) {
        this.userId = userId
    }

    override fun updateEngineType(engineType: String) {
        this.engineType = engineType
    }

    /**
     * The evaluation is reported as an event map like onUmsLogUpload, for every engine.
     */
    override fun doKSCUpload(
        text: String,
        evalType: String?,
        soundPath: String?,
        study: String,
        evalResult: RecordUrlUpLoad.EvalResultBean,
        evaluationMode: String,
        pronouncingText: String,
        pronouncingCount: Int,
        modifyCount: Int
    ) {
        val bigMap = HashMap<String, String>()
        bigMap["func_code"] = "ksc"
        bigMap["text"] = text
        bigMap["eval_type"] = evalType.orEmpty()
        bigMap["sound_path"] = soundPath.orEmpty()
        bigMap["study"] = study
        bigMap["score"] = evalResult.score.toString()
        bigMap["integrity"] = evalResult.integrity.toString()
        bigMap["empty"] = evalResult.init.toString()
        bigMap["evaluation_mode"] = evaluationMode
        // The caller's pronouncingText is the key and the summed counts the value, e.g. 3 and 2
        // give "5". A key equal to an earlier fixed key replaces that entry, and one equal to
        // create_time, user_id or app_key is overwritten by the lines below.
        bigMap[pronouncingText] = (pronouncingCount + modifyCount).toString()
        bigMap["create_time"] = DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss")
        bigMap["user_id"] = userId.orEmpty()
        bigMap["app_key"] = PdpSDKManager.config.appKey
        // Sent under the event id "ksc" with the current application context.
        UmsAgent.onEventMap(PdpSDKManager.application.applicationContext, "ksc", bigMap)
    }
}
