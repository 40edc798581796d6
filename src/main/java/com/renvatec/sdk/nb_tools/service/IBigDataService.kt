package com.renvatec.sdk.nb_tools.service

/**
 * Callback for log upload and error reporting.
 */
interface IBigDataService {

    /**
     * ums log上传
     * @param text
     */
    fun onUmsLogUpload(text: String)

    /**
     * 异常上报
     * @param function
     * @param message
     */
    fun onErrorReporting(function: String, message: String)
}
