/*
 * Usage record of five strings, built through getInstance rather than the constructor so that the
 * time field is filled in automatically.
 */
package com.jalririo.yingyudiandu.base

/**
 * 统计: one use of the app (type "2": a purchased book opened), with the ids it names, kept
 * by JsonFileUtils until uploadData sends it.
 */
class TongjiBean(
    private var type: String,
    private var uid: String,
    private var bid: String,
    private var pid: String,
    private var time: String
) {

    /**
     * The time is whole seconds since the epoch, as text: 1700000000123 ms becomes "1700000000".
     */
    companion object {
        /** Each call builds a new record stamped with the current time. */
        fun getInstance(type: String, uid: String, bid: String, pid: String): TongjiBean =
            TongjiBean(type, uid, bid, pid, (System.currentTimeMillis() / 1000).toString())
    }
}
