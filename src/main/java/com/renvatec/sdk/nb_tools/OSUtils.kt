/*
 * Identifies vendor Android builds by manufacturer name, the build display string and system
 * properties. Detection helpers give false and version getters give empty text when nothing
 * matches. As a result, isEMUI and isMagicOS are true exactly when their version property is
 * non-empty.
 */
package com.renvatec.sdk.nb_tools

import android.os.Build

/**
 * Tells the vendor ROM and its version from the build and the system properties.
 */
object OSUtils {

    /**
     * Reads a system property through reflection on SystemProperties.get. Any exception, or a
     * result that is not a String, gives an empty string.
     */
    private fun prop(key: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java).invoke(null, key) as? String ?: ""
    } catch (e: Exception) {
        ""
    }

    fun isHarmonyOs(): Boolean = try {
        // Catches Throwable rather than Exception, so a missing class or method yields false
        // instead of an error.
        Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null) == "harmony"
    } catch (e: Throwable) {
        false
    }

    fun getHarmonyOsVersion(): String = prop("hw_sc.build.platform.version")

    /**
     * The comparison ignores case, so "XIAOMI" and "xiaomi" also match.
     */
    fun isXiaoMi(): Boolean = Build.MANUFACTURER.equals("Xiaomi", true)

    fun getMIUIVersion(): String = prop("ro.miui.ui.version.name")

    fun isEMUI(): Boolean = getEMUIVersion().isNotEmpty()

    fun getEMUIVersion(): String = prop("ro.build.version.emui")

    fun isMagicOS(): Boolean = getMagicOsVersion().isNotEmpty()

    fun getMagicOsVersion(): String = prop("ro.build.version.magic")

    /**
     * Flyme is detected only by "Flyme" in the display string, which is also what the version
     * getter returns.
     */
    fun isFlymeOS(): Boolean = Build.DISPLAY.orEmpty().contains("Flyme", true)

    fun getFlymeOSVersion(): String = Build.DISPLAY.orEmpty()

    fun isOppo(): Boolean = Build.MANUFACTURER.equals("OPPO", true)

    fun getColorOsVersion(): String = prop("ro.build.version.opporom")

    fun isVivo(): Boolean = Build.MANUFACTURER.equals("vivo", true)

    fun getFuntouchOrOriginOsVersion(): String = prop("ro.vivo.os.version")
}
