/*
 * Exposes settings as properties, each read and written through SPDelegate in the preferences file
 * named DEFAULT_SP.
 */
package com.renvatec.sdk.nb_tools.persistence.sp

import android.content.Context

class SPUtil(val context: Context) {

    var deviceID: String? by SPDelegate(context, DEFAULT_SP, "", SP_KEY_DEVICE_ID)
    var rjOldDeviceId: String? by SPDelegate(context, DEFAULT_SP, "", SP_KEY_NAME)
    var isShow: Boolean by SPDelegate(context, DEFAULT_SP, true, SP_KEY_NAME)


    companion object {
        const val DEFAULT_SP = "magic_book_sdk_sp"
        const val SP_KEY_NAME = "sp_key_name"
        const val SP_KEY_DEVICE_ID = "magic_book_sdk_device_id"
    }
}
