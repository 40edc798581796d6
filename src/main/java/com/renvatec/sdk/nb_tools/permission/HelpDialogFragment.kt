/*
 * Asks for runtime permissions through a fragment with no view and sorts the answer into the
 * listener's granted, denied or never-ask callback.
 */
package com.renvatec.sdk.nb_tools.permission

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment without a view that asks for permissions on behalf of an activity and removes itself
 * once the answer is in.
 */
class HelpDialogFragment : Fragment() {

    private var requestCode = 0
    private var listener: OnGrantedListener? = null

    /**
     * Registered as a field initialiser, before the fragment is created, as the activity result
     * API requires.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { answer ->
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // Turns each boolean into PERMISSION_GRANTED or PERMISSION_DENIED, e.g. {CAMERA=true,
            // RECORD_AUDIO=false} becomes {CAMERA=0, RECORD_AUDIO=-1}.
            val result: Map<String?, Int?> = answer.mapValues {
                if (it.value) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            }
            val denied = answer.filterValues { !it }.keys
            when {
                // onNeverAsk is called only when no denied permission shows a rationale; if any
                // still does, the whole result goes to onDenied.
                denied.isEmpty() -> listener?.onGranted(requestCode, answer.keys.toTypedArray())
                // 拒绝且不再询问：系统不会再弹出申请框
                denied.none { shouldShowRequestPermissionRationale(it) } -> listener?.onNeverAsk(requestCode, result)
                else -> listener?.onDenied(requestCode, result)
            }
        }

    fun requestAllPermissions(
        activity: FragmentActivity,
        permissions: Array<String>,
        requestCode: Int,
        listener: OnGrantedListener
    ) {
        this.requestCode = requestCode
        this.listener = listener
        // commitNow attaches the fragment at once, so the launcher can be used on the next line.
        activity.supportFragmentManager.beginTransaction().add(this, TAG).commitNow()
        launcher.launch(permissions)
    }

    companion object {
        private const val TAG = "HelpDialogFragment"

        fun newInstance(): HelpDialogFragment = HelpDialogFragment()
    }
}
