/*
 * Helpers that open this app's details page in system settings, turn file or asset Uris into
 * asset-relative paths, test for a local file Uri and check whether a package is installed.
 * Failures from starting the Activity and from the package lookup are logged through NBLog and
 * reported as false.
 */
package com.renvatec.sdk.nb_tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.renvatec.sdk.nb_tools.log.NBLog
import kotlin.jvm.JvmStatic

object NBUtils {

    fun openSetting(activity: Activity): Boolean {
        var isUtils = false
        try {
            val localIntent = Intent()
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package" Uri naming this app's own package selects its page in the details
            // settings screen.
            localIntent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(localIntent)
            isUtils = true
        } catch (e: Exception) {
            isUtils = false
            NBLog.e("PermissionActivity： 跳转设置界面失败; e = $e")
        }
        return isUtils;
    }

    fun Uri.getAssetPath(): String? {
        val path = if (scheme.equals("file", ignoreCase = true)) {
            // Asset file uris may carry "android_asset" as the authority instead of in the path
            ("/$authority$path").takeIf {
                authority.equals("android_asset", ignoreCase = true)
            }
        } else {
            path;
        }
        if (path.isNullOrEmpty()) return null;
        // The "/android_asset/" prefix is stripped, so the example gives "fonts/a.ttf". Paths
        // without the prefix come back unchanged.
        return path.takeIf {
            it.startsWith("/android_asset")
        }?.replace("/android_asset/", "") ?: path;
    }

    fun Uri.isLocalFileUri(): Boolean {
        // True only for a file Uri whose authority is present but empty; a null authority gives
        // false.
        if (scheme.equals("file", ignoreCase = true)) {
            authority?.let {
                return it.isEmpty()
            }
            return false
        }
        return false
    }


    @JvmStatic
    fun isAppInstalled(packageName: String, context: Context): Boolean {
        return try {
            val pm: PackageManager = context.packageManager
            // An unknown package makes getApplicationInfo throw, which is reported as not
            // installed.
            pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            NBLog.e(e.toString())
            false
        }
    }

}
