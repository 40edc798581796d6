/*
 * Holder of user and version values for a web page's user agent. Every property is nullable,
 * starts null and is set one at a time.
 */
package com.jalririo.yingyudiandu.module.x5webview

/**
 * 网页 UserAgent 里附带的用户与版本信息
 */
class UaData {
    var uid: String? = null
    var key: String? = null
    var name: String? = null
    var from: String? = null
    var code_version: String? = null
    var cv: String? = null
    var ali_tag: String? = null
    var device_version: String? = null
}
