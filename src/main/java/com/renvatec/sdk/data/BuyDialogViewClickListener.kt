/*
 * Single-method callback that receives a Dialog; BuyDialogStyleConfig holds one for confirm and
 * one for cancel.
 */
package com.renvatec.sdk.data

import android.app.Dialog

interface BuyDialogViewClickListener {
    fun onClickListener(dialog: Dialog)
}
